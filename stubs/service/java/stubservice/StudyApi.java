package stubservice;

import stubservice.StubService.ApiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stand-in service's endpoints (part of StubService) for full-score study (/client/fullstudy,
 * id field mfxx_id) and review study (/client/approving, id field syxx_id): applications, video
 * catalogues, study time that grows with the app's 10-second reports, and study records.
 */
final class StudyApi {

    static void register(StubService s) {
        kind(s, "fullstudy", "mfxx_id", "/client/fullscorestudy/apply");
        kind(s, "approving", "syxx_id", "/client/approving/sy_apply");
    }

    private static void kind(StubService s, String kind, String idKey, String applyPath) {
        String base = "/client/" + kind + "/";
        s.on(applyPath, r -> {
            Rec u = r.user();
            String id = r.p(idKey).isEmpty() ? "0" : r.p(idKey);
            Rec point = r.st.point(r.need("company_id", "受理网点"));
            Rec fields = Rec.of("name", r.need("name", "姓名"), "id_card_no", r.need("id_card_no", "身份证号码"),
                    "address", r.p("address"), "id_card_front", r.p("id_card_front"), "id_card_back", r.p("id_card_back"),
                    "contact_number", r.need("contact_number", "联系电话"),
                    "cartype", r.need(kind.equals("fullstudy") ? "cartype" : "car_type", "准驾车型"),
                    "area_id", r.p("area_id"), "company_id", r.p("company_id"),
                    "company", point != null ? point.s("company") : r.p("company_name"),
                    "electronic_signature", r.p("electronic_signature"), "apply", "unaudited", "check_explain", "");
            Rec app;
            if (id.equals("0")) {
                for (Rec a : r.st.studies) {
                    if (a.s("kind").equals(kind) && a.s("user_id").equals(u.s("user_id"))
                            && a.in("apply", "unaudited", "passed", "reviewing")) throw new ApiError("您已有正在办理的申请");
                }
                app = Rec.of("id", r.st.id(), "kind", kind, "user_id", u.s("user_id"), "create_time", Store.now(),
                        "study_time", 0L, "last_study_time", "", "check_type", "");
                r.st.studies.add(app);
            } else {
                app = mine(r, id, kind);
                if (!app.in("apply", "failed", "overdue", "unaudited")) throw new ApiError("该申请不能重新提交"); // the review list offers 重新提交 on unaudited
            }
            app.putAll(fields);
            String name = r.st.config.rec("study").rec(kind).s("name");
            r.st.notify(u.s("user_id"), "study_apply", name, name);
            r.msg = "报名成功，请等待系统审核";
            return null;
        });
        s.on(base + "index", r -> {
            Rec u = r.user();
            List<Rec> out = new ArrayList<>();
            for (Rec a : r.st.studies) {
                if (!a.s("kind").equals(kind) || !a.s("user_id").equals(u.s("user_id"))) continue;
                Rec row = kind.equals("fullstudy")
                        ? a.pick("user_id", "name", "company", "last_study_time", "create_time", "apply", "cartype",
                        "check_explain", "check_type").with("mfxx_id", a.s("id"))
                        : a.pick("company", "create_time", "apply", "check_explain").with("syxx_id", a.s("id"));
                out.add(0, row.with("study_time", a.l("study_time")));
            }
            return out;
        });
        s.on(base + "getinfo", r -> {
            r.user();
            Rec a;
            try {
                a = mine(r, r.p(idKey), kind);
            } catch (ApiError e) {
                return new ArrayList<>();
            }
            Rec p = r.st.point(a.s("company_id"));
            if (p == null) p = Rec.of("lat", "0", "lng", "0");
            Rec d = kind.equals("fullstudy")
                    ? a.pick("check_type", "apply", "create_time", "name", "contact_number", "id_card_no", "cartype",
                    "check_explain").with("mfxx_id", a.s("id"), "company_name", a.s("company"),
                    "company_address", p.s("address"), "companyphone", p.s("companyphone"))
                    : a.pick("check_type", "apply", "create_time", "company", "name", "contact_number", "id_card_no",
                    "check_explain").with("syxx_id", a.s("id"), "car_type", a.s("cartype"), "address", p.s("address"),
                    "phone", p.s("companyphone"), "study_time", a.l("study_time"));
            return Collections.singletonList(d.with("lat", p.s("lat"), "lng", p.s("lng")));
        });
        s.on(base + "getnotes", r -> r.st.texts.rec("notes").s(kind));
        s.on(base + "get_video_catelog", r -> {
            r.user();
            List<Rec> out = new ArrayList<>();
            for (Rec c : categories(r, kind)) {
                out.add(c.pick("img", "name", "remark", "category_id").with("num", String.valueOf(c.list("videos").size())));
            }
            return out;
        });
        s.on(base + "get_video_list", r -> {
            r.user();
            List<Rec> out = new ArrayList<>();
            for (Rec c : categories(r, kind)) {
                if (c.s("category_id").equals(r.p("category_id"))) for (Rec v : c.list("videos")) out.add(video(r.st, v));
            }
            return out;
        });
        s.on(base + "nextvideo", r -> {
            mine(r, r.p(idKey), kind);
            for (Rec c : categories(r, kind)) {
                List<Rec> vs = c.list("videos");
                for (int i = 0; i + 1 < vs.size(); i++) {
                    if (vs.get(i).s("video_id").equals(r.p("id"))) return Collections.singletonList(video(r.st, vs.get(i + 1)));
                }
            }
            return new ArrayList<>();
        });
        s.on(base + "gettime", r -> {
            Rec a = studying(r, mine(r, r.p(idKey), kind));
            return Rec.of("study_time", a.l("study_time"));
        });
        s.on(base + "addtime", r -> {
            Rec a = studying(r, mine(r, r.p(idKey), kind));
            Rec rule = r.st.config.rec("study").rec(kind);
            if (!a.s("apply").equals("passed")) return Rec.of("status", "complete", "study_time", a.l("study_time"));
            String today = Store.today();
            if (!a.s("day").equals(today)) a.with("day", today, "day_time", 0L);
            if (a.l("day_time") >= rule.l("daily_limit")) return Rec.of("status", "overtime", "study_time", a.l("study_time"));
            long secs = Rec.num(r.p("dtime").split("\\|")[0]);
            secs = Math.max(0, Math.min(Math.min(secs, 60), rule.l("daily_limit") - a.l("day_time")));
            a.with("day_time", a.l("day_time") + secs, "study_time", a.l("study_time") + secs, "last_study_time", Store.now());
            if (a.l("study_time") >= rule.l("required")) {
                a.put("apply", "reviewing");
                r.st.notify(a.s("user_id"), "study_complete", rule.s("name"), rule.s("name"));
                return Rec.of("status", "complete", "study_time", a.l("study_time"));
            }
            return Rec.of("status", "study", "study_time", a.l("study_time"));
        });
        s.on(base + "setstudylog", r -> {
            Rec a = mine(r, r.p(idKey), kind);
            r.st.studyLogs.computeIfAbsent(a.s("id"), k -> new ArrayList<>()).add(0, Rec.of("date", Store.now(),
                    "thum", r.p("video_thum"), "video_thum", r.p("video_thum"), "video_title", r.p("video_title"),
                    "study_time", String.valueOf(Rec.num(r.p("study_time")))));
            return null;
        });
        s.on(base + "getstudylog", r -> {
            Rec a = mine(r, r.p(idKey), kind);
            return r.st.studyLogs.getOrDefault(a.s("id"), new ArrayList<>());
        });
    }

    /** The logged-in user's application of this kind with this id. */
    private static Rec mine(StubService.Req r, String id, String kind) {
        Rec u = r.user();
        Rec a = r.st.study(id);
        if (a == null || !a.s("kind").equals(kind) || !a.s("user_id").equals(u.s("user_id"))) throw new ApiError("未查询到申请信息");
        return a;
    }

    private static Rec studying(StubService.Req r, Rec a) {
        if (!a.in("apply", "passed", "reviewing", "ending")) throw new ApiError("申请未通过审核，暂不能学习");
        return a;
    }

    private static List<Rec> categories(StubService.Req r, String kind) {
        return r.st.videos.list(kind);
    }

    static Rec video(Store st, Rec v) {
        return v.pick("video_id", "title", "tlen", "description")
                .with("thum", st.abs("/static/thumb.png"), "path", st.abs("/static/video/" + v.s("video_id") + ".mp4"));
    }
}
