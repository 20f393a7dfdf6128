package stubservice;

import stubservice.StubService.ApiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The stand-in service's endpoints (part of StubService) for violations (/client/illegal): the
 * records of the user's cars, deals that group a car's open violations (deal_type "study": videos
 * and an exam; otherwise "fine": an order to pay), tickets, study videos and progress, and the exam
 * questions. Violation status: -1 open, 0 in a deal, 1 handled.
 */
final class IllegalApi {

    static final String[] ILLEGAL = {"address", "camera_id", "car_no", "create_time", "deal_id", "id", "illegal_type",
            "img_list", "is_change_img", "is_use", "status"};
    static final String[] DEAL = {"car_no", "check_id", "check_name", "create_time", "deal_name", "deal_status",
            "deal_type", "id", "id_card_address", "id_card_front", "id_card_no", "manage_id", "status", "user_id",
            "user_name", "user_phone", "vedio_study_status", "vin_no"};

    static void register(StubService s) {
        s.on("/client/illegal/get_illegal_log", r -> {
            Rec car = CarApi.carByNo(r, r.p("car_no"));
            String status = r.p("status");
            List<Rec> out = new ArrayList<>();
            if (status.equals("-1")) {
                out.add(header(car).with("status", "-1", "illegal_list", violations(r.st, car, "-1")));
            } else {
                for (Rec d : r.st.deals) {
                    if (d.s("car_no").equals(car.s("car_no")) && d.s("user_id").equals(car.s("user_id")) && d.s("status").equals(status)) {
                        out.add(0, deal(r.st, d));
                    }
                }
            }
            return out;
        });
        s.on("/client/illegal/illegal_log", r -> {
            List<Rec> all = new ArrayList<>();
            for (Rec car : CarApi.cars(r)) {
                if (!car.in("status", "过户")) all.addAll(violations(r.st, car, null));
            }
            all.sort((a, b) -> b.s("create_time").compareTo(a.s("create_time")));
            return UserApi.page(all, r);
        });
        s.on("/client/illegal/add_deal", r -> {
            Rec car = CarApi.carByNo(r, r.p("car_no"));
            List<Rec> open = new ArrayList<>();
            String[] openIds = ids(violations(r.st, car, "-1"));
            for (Rec v : r.st.violations) if (v.in("id", openIds)) open.add(v);
            if (open.isEmpty()) throw new ApiError("暂无未处理的违法记录");
            Rec d = header(car).with("id", r.st.id(), "user_id", car.s("user_id"), "create_time", Store.now(),
                    "deal_status", "0", "status", "0", "vedio_study_status", "0");
            StringBuilder name = new StringBuilder();
            long fine = 0;
            boolean study = false;
            for (Rec v : open) {
                Rec type = type(r.st, v.s("illegal_type"));
                name.append(name.length() == 0 ? "" : "、").append(v.s("illegal_type"));
                fine += type.l("fine");
                study |= type.s("deal_type").equals("study");
                v.with("status", "0", "deal_id", d.s("id"));
            }
            d.with("deal_name", car.s("user_name"), "illegal_names", name.toString(), "deal_type", study ? "study" : "fine",
                    "fine", String.valueOf(fine));
            r.st.deals.add(d);
            r.msg = "处理成功";
            return null;
        });
        s.on("/client/illegal/get_ticket", r -> deal(r.st, mine(r)));
        s.on("/client/illegal/add_order", r -> {
            Rec d = mine(r);
            if (d.s("deal_type").equals("study")) throw new ApiError("该违法需学习处理，无需缴纳罚款");
            if (d.s("deal_status").equals("1")) throw new ApiError("你已支付!");
            for (Rec o : r.st.orders) {
                if (o.s("type").equals("illegal") && o.s("type_id").equals(d.s("id")) && !o.b("cancelled")) return o.s("no");
            }
            return r.st.newOrder(r.user(), "illegal", d.s("id"), d.s("fine") + ".00", d.s("car_no") + " " + d.s("illegal_names")).s("no");
        });
        s.on("/client/illegal/video_list", r -> {
            Rec d = study(r);
            Map<String, Rec> progress = r.st.dealVideos.computeIfAbsent(d.s("id"), k -> new java.util.HashMap<>());
            List<Rec> out = new ArrayList<>();
            for (Rec v : r.st.videos.list("illegal")) {
                Rec p = progress.getOrDefault(v.s("video_id"), Rec.of("status", 0, "study_time", 0L));
                out.add(StudyApi.video(r.st, v).with("deal_id", d.s("id"), "video_status", p));
            }
            return out;
        });
        s.on("/client/illegal/sub_study", r -> {
            Rec d = study(r);
            Rec video = null;
            for (Rec v : r.st.videos.list("illegal")) if (v.s("video_id").equals(r.p("video_id"))) video = v;
            if (video == null) throw new ApiError("视频不存在");
            Map<String, Rec> progress = r.st.dealVideos.computeIfAbsent(d.s("id"), k -> new java.util.HashMap<>());
            Rec p = progress.computeIfAbsent(video.s("video_id"), k -> Rec.of("status", 0, "study_time", 0L));
            long length = seconds(video.s("tlen"));
            long t = Math.min(length, Math.max(p.l("study_time"), Rec.num(r.p("study_time"))));
            p.with("study_time", t, "status", t >= length ? 1 : 0);
            if (videosDone(r.st, d)) d.put("vedio_study_status", "1");
            return null;
        });
        s.on("/client/illegal/question_list", r -> {
            r.user();
            List<Rec> out = new ArrayList<>();
            int size = (int) r.st.config.rec("exam").l("illegal_paper_size");
            for (Rec q : r.st.questions) {
                if (out.size() >= size) break;
                List<?> answers = (List<?>) q.get("answer");
                Rec e = Rec.of("id", Rec.num(q.s("question_id")), "question_text", q.s("content"), "question_img", "",
                        "question_read", q.s("explain"), "catelog_id", Rec.num(q.s("classify_id")), "user_answer", "");
                for (int i = 0; i < 4; i++) {
                    e.put("answer_" + (char) ('a' + i), i < answers.size() ? String.valueOf(((List<?>) answers.get(i)).get(1)) : "");
                }
                StringBuilder right = new StringBuilder();
                for (char c : q.s("answer_right").toCharArray()) right.append(c - 'A' + 1);
                out.add(e.with("answer_right", right.toString()));
            }
            for (Rec e : out) e.put("score", out.isEmpty() ? 0 : 100 / out.size());
            return out;
        });
        s.on("/client/illegal/study_finish", r -> {
            Rec d = study(r);
            if (!videosDone(r.st, d)) throw new ApiError("请先完成视频学习");
            closeDeal(r.st, d, "1");
            r.msg = "交卷成功";
            return null;
        });
    }

    /** Ends a deal: handled, and its violations with it. */
    static void closeDeal(Store st, Rec d, String dealStatus) {
        d.with("status", "1", "deal_status", dealStatus, "finish_time", Store.now());
        for (Rec v : st.violations) if (v.s("deal_id").equals(d.s("id"))) v.put("status", "1");
    }

    private static Rec mine(StubService.Req r) {
        Rec u = r.user();
        Rec d = r.st.deal(r.p("deal_id"));
        if (d == null || !d.s("user_id").equals(u.s("user_id"))) throw new ApiError("未查询到违法处理记录");
        return d;
    }

    private static Rec study(StubService.Req r) {
        Rec d = mine(r);
        if (!d.s("deal_type").equals("study")) throw new ApiError("该违法无需学习");
        return d;
    }

    private static boolean videosDone(Store st, Rec d) {
        Map<String, Rec> progress = st.dealVideos.getOrDefault(d.s("id"), Collections.emptyMap());
        for (Rec v : st.videos.list("illegal")) {
            Rec p = progress.get(v.s("video_id"));
            if (p == null || p.l("status") != 1) return false;
        }
        return true;
    }

    /** The person and car part of a deal row. */
    private static Rec header(Rec car) {
        return Rec.of("car_no", car.s("car_no"), "check_id", "", "check_name", "", "create_time", Store.now(),
                "deal_name", "", "id", "", "id_card_front", car.s("id_card_front"), "id_card_no", car.s("id_card_no"),
                "id_card_address", car.s("id_card_address"), "manage_id", "", "user_name", car.s("user_name"),
                "user_phone", car.s("user_phone"), "vin_no", car.s("vin_no"), "deal_type", "", "deal_status", "");
    }

    private static Rec deal(Store st, Rec d) {
        List<Rec> list = new ArrayList<>();
        for (Rec v : st.violations) if (v.s("deal_id").equals(d.s("id"))) list.add(v.pick(ILLEGAL));
        return d.pick(DEAL).with("illegal_list", list);
    }

    /** The violations of a car since its owner has had it (a transfer starts a new record). */
    private static List<Rec> violations(Store st, Rec car, String status) {
        List<Rec> out = new ArrayList<>();
        for (Rec v : st.violations) {
            if (v.s("car_no").equals(car.s("car_no")) && v.s("create_time").compareTo(car.s("create_time")) >= 0
                    && (status == null || v.s("status").equals(status))) out.add(v.pick(ILLEGAL));
        }
        return out;
    }

    private static String[] ids(List<Rec> list) {
        String[] ids = new String[list.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = list.get(i).s("id");
        return ids;
    }

    private static Rec type(Store st, String name) {
        for (Rec t : st.config.list("illegal_types")) if (t.s("illegal_type").equals(name)) return t;
        return Rec.of("fine", "0", "deal_type", "fine");
    }

    static long seconds(String hms) {
        long t = 0;
        for (String part : hms.split(":")) t = t * 60 + Rec.num(part);
        return t;
    }
}
