package stubservice;

import stubservice.StubService.ApiError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in service's endpoints (part of StubService) under /client/cartest: the question bank,
 * chapter practice logs and the wrong-question book, and the mock exam (application, fee order,
 * papers scored from the right_num the app submits, reservation of an exam slot).
 */
final class PracticeApi {

    static final String[] QUESTION = {"question_id", "classify_id", "type", "content", "url", "answer_right", "explain",
            "area_id", "company_id", "create_time", "license_id", "manage_id", "subject"};

    static void register(StubService s) {
        // chapter practice
        s.on("/client/cartest/get_log", r -> {
            Rec u = r.user();
            Map<String, Rec> logs = r.st.exerciseLog.computeIfAbsent(u.s("user_id"), k -> new java.util.HashMap<>());
            String subject = r.need("subject", "科目");
            int all = 0, done = 0;
            List<Rec> rows = new ArrayList<>();
            for (Rec c : r.st.chapters) {
                if (!c.s("subject").equals(subject)) continue;
                int count = questions(r.st, c.s("classify_id")).size();
                Rec log = logs.get(c.s("classify_id"));
                List<Rec> exercise = new ArrayList<>();
                if (log != null) {
                    exercise.add(log.pick("num", "right_num", "wrong_num").with("classify_id", c.s("classify_id"),
                            "question_count", String.valueOf(count)));
                    done += (int) log.l("num");
                }
                all += count;
                rows.add(Rec.of("classify_id", c.s("classify_id"), "name", c.s("name"),
                        "question_count", String.valueOf(count), "exercise_log", exercise));
            }
            return Rec.of("all_count", all, "study_count", done, "rate", (all == 0 ? 0 : done * 100 / all) + "%", "child_count", rows);
        });
        s.on("/client/cartest/get_question_list", r -> {
            Rec u = r.user();
            List<Rec> qs = questions(r.st, r.p("classify_id"));
            // A half-done chapter goes on from its first undone question (the app numbers its pages
            // from the logged number); later pages keep the start that page 1 had.
            Rec log = r.st.exerciseLog.computeIfAbsent(u.s("user_id"), k -> new java.util.HashMap<>()).get(r.p("classify_id"));
            if (log != null && Rec.num(r.p("page")) <= 1) log.put("from", log.l("num") < qs.size() ? log.l("num") : 0L);
            List<Rec> out = new ArrayList<>();
            for (Rec q : qs.subList(log == null ? 0 : (int) log.l("from"), qs.size())) out.add(question(r.st, q));
            return UserApi.page(out, r);
        });
        s.on("/client/cartest/set_log", r -> {
            Rec u = r.user();
            String cid = r.need("classify_id", "章节");
            int count = questions(r.st, cid).size();
            if (count == 0) throw new ApiError("章节不存在");
            Rec log = r.st.exerciseLog.computeIfAbsent(u.s("user_id"), k -> new java.util.HashMap<>())
                    .computeIfAbsent(cid, k -> Rec.of("num", 0L, "right_num", 0L, "wrong_num", 0L));
            log.with("num", Math.min(count, log.l("num") + Math.max(0, Rec.num(r.p("num")))),
                    "right_num", log.l("right_num") + Math.max(0, Rec.num(r.p("right_num"))),
                    "wrong_num", log.l("wrong_num") + Math.max(0, Rec.num(r.p("wrong_num"))));
            return new ArrayList<>();
        });
        s.on("/client/cartest/set_wrong_question", r -> {
            String qid = bankQuestion(r).s("question_id");
            wrong(r).add(qid);
            r.msg = "加入成功";
            return new ArrayList<>();
        });
        s.on("/client/cartest/delete_wrong_question", r -> {
            if (!wrong(r).remove(bankQuestion(r).s("question_id"))) throw new ApiError("该题不在错题库中");
            r.msg = "移除成功";
            return new ArrayList<>();
        });
        s.on("/client/cartest/wrong_count", r -> {
            Set<String> book = wrong(r);
            List<Rec> rows = new ArrayList<>();
            for (Rec c : r.st.chapters) {
                int n = 0;
                for (Rec q : questions(r.st, c.s("classify_id"))) if (book.contains(q.s("question_id"))) n++;
                if (n > 0) rows.add(Rec.of("classify_id", c.s("classify_id"), "name", c.s("name"), "num", String.valueOf(n)));
            }
            return Rec.of("total", book.size(), "child", rows);
        });
        s.on("/client/cartest/get_wrong_question_list", r -> {
            Set<String> book = wrong(r);
            List<Rec> out = new ArrayList<>();
            for (Rec q : questions(r.st, r.p("classify_id"))) if (book.contains(q.s("question_id"))) out.add(question(r.st, q));
            return UserApi.page(out, r);
        });

        // mock exam
        s.on("/client/cartest/school_list", r -> r.st.schools);
        s.on("/client/cartest/get_license", r -> r.st.licenses);
        s.on("/client/cartest/apply_test", r -> {
            Rec u = r.user();
            Rec license = r.st.license(r.p("license_id"));
            String subject = r.p("subject");
            if (license == null || !(subject.equals("科目一") || subject.equals("科目四"))) throw new ApiError("请选择车型和科目");
            for (Rec t : r.st.cartests) {
                if (t.s("user_id").equals(u.s("user_id")) && t.in("status", "待考试")) throw new ApiError("您已申请考试，请直接参加考试");
            }
            String price = r.st.config.rec("fees").s("cartest");
            Rec o = r.st.newOrder(u, "cartest", "", price, subject + "考试预约");
            Rec t = Rec.of("id", r.st.id(), "user_id", u.s("user_id"), "license_id", license.s("license_id"),
                    "subject", subject, "school_id", r.p("school_id"), "area_id", "", "order_id", o.s("order_id"), "order_no", o.s("no"),
                    "price", price, "status", "待支付", "score", "", "result", "", "create_time", Store.now());
            o.put("type_id", t.s("id"));
            r.st.cartests.add(t);
            return t.pick("license_id", "order_id", "order_no", "school_id", "subject", "user_id").with("dcittime", r.p("dcittime"));
        });
        s.on("/client/cartest/get_test_status", r -> {
            Rec t = latest(r);
            if (t == null) throw new ApiError("您还没有申请考试");
            if (t.in("status", "待预约")) return Rec.of("status", t.s("status"), "data", passedPaper(r.st, t));
            return Rec.of("status", t.s("status"), "data", cartest(r.st, t));
        });
        s.on("/client/cartest/get_order_status", r -> {
            Rec t = byOrder(r);
            Rec o = r.st.order(t.s("order_id"));
            return cartest(r.st, t).with("status", o.b("cancelled") ? "已取消" : o.b("paid") ? "已支付" : "未支付");
        });
        s.on("/client/cartest/failed_order", r -> {
            Rec t = byOrder(r);
            Rec o = r.st.order(t.s("order_id"));
            if (o.b("paid")) throw new ApiError("订单已支付，不能取消");
            o.put("cancelled", true);
            t.put("status", "已取消");
            return null;
        });
        s.on("/client/cartest/get_test_question", r -> {
            Rec u = r.user();
            Rec t = latest(r);
            String subject = r.p("subject");
            if (t == null || !t.in("status", "待考试") || !t.s("subject").equals(subject)) throw new ApiError("请先申请" + subject + "考试");
            // A paper left without submitting hands out no questions (question_list false) until
            // the app submits it.
            for (Rec p : r.st.papers.values()) {
                if (p.s("cartest_id").equals(t.s("id")) && !p.b("submitted")) return Rec.of("id", p.s("id"), "question_list", false);
            }
            List<Rec> list = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            int size = (int) r.st.config.rec("exam").l("paper_size");
            for (Rec q : r.st.questions) {
                if (list.size() < size && subjectOf(r.st, q).equals(subject)) {
                    list.add(question(r.st, q).with("license_id", t.s("license_id")));
                    ids.add(q.s("question_id"));
                }
            }
            Rec paper = Rec.of("id", r.st.id(), "user_id", u.s("user_id"), "cartest_id", t.s("id"), "subject", subject,
                    "question_ids", ids, "submitted", false, "create_time", Store.now());
            r.st.papers.put(paper.s("id"), paper);
            return Rec.of("id", paper.s("id"), "question_list", list);
        });
        s.on("/client/cartest/submit_test", r -> {
            Rec u = r.user();
            Rec paper = r.st.papers.get(r.p("id"));
            if (paper == null || !paper.s("user_id").equals(u.s("user_id"))) throw new ApiError("试卷不存在");
            if (paper.b("submitted")) throw new ApiError("试卷已提交");
            int n = ((List<?>) paper.get("question_ids")).size();
            long right = Math.max(0, Math.min(n, Rec.num(r.p("right_num"))));
            long score = n == 0 ? 0 : 100 / n * right;
            boolean pass = score >= r.st.config.rec("exam").l("pass");
            paper.with("submitted", true, "right_num", right, "score", score, "result", pass ? "及格" : "不及格",
                    "submit_time", Store.now());
            Rec t = findTest(r.st, paper.s("cartest_id"));
            t.with("score", String.valueOf(score), "result", pass ? "及格" : "不及格");
            if (pass) t.put("status", "待预约");
            r.msg = "交卷成功";
            return null;
        });
        s.on("/client/cartest/get_pre_test_data", r -> {
            Rec exam = r.st.config.rec("exam");
            List<List<Object>> slots = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            for (int d = 1; d <= exam.l("reserve_days"); d++) {
                c.add(Calendar.DAY_OF_MONTH, 1);
                String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                for (String am : new String[]{"上午", "下午"}) {
                    List<Object> slot = new ArrayList<>();
                    slot.add(day);
                    slot.add(am);
                    slot.add(reserved(r.st, day, am));
                    slot.add(exam.s("reserve_capacity"));
                    slots.add(slot);
                }
            }
            return slots;
        });
        s.on("/client/cartest/pre_test", r -> {
            Rec u = r.user();
            Rec t = latest(r);
            if (t == null || !t.in("status", "待预约")) throw new ApiError("暂无可预约的考试");
            Rec paper = passed(r.st, t);
            if (!paper.s("pre_test_id").isEmpty()) throw new ApiError("您已预约考试");
            String day = r.need("pre_time", "考试日期"), am = r.need("cleartime", "考试时段");
            if (reserved(r.st, day, am) >= r.st.config.rec("exam").l("reserve_capacity")) throw new ApiError("该时段已约满");
            Rec res = Rec.of("id", r.st.id(), "user_id", u.s("user_id"), "cartest_id", t.s("id"), "pre_time", day,
                    "cleartime", am, "license_id", r.p("license_id").isEmpty() ? t.s("license_id") : r.p("license_id"),
                    "name", r.need("name", "考生姓名"), "phone", r.need("phone", "手机号码"),
                    "id_card_no", r.need("id_card_no", "身份证号"), "school_id", t.s("school_id"), "score", t.s("score"),
                    "status", "已预约", "subject", t.s("subject"), "create_time", Store.now(), "usetime", "");
            r.st.reservations.add(res);
            paper.put("pre_test_id", res.s("id"));
            r.st.notify(u.s("user_id"), "reserve", day, am);
            r.msg = "预约成功";
            return null;
        });
        s.on("/client/cartest/get_pre_result", r -> {
            Rec u = r.user();
            Rec res = null;
            for (Rec x : r.st.reservations) if (x.s("user_id").equals(u.s("user_id"))) res = x;
            if (res == null) return null;
            Rec school = school(r.st, res.s("school_id"));
            if (school == null) school = Rec.of();
            Rec lic = r.st.license(res.s("license_id"));
            return res.pick("cleartime", "create_time", "id", "id_card_no", "license_id", "name", "phone", "pre_time",
                    "school_id", "score", "status", "subject", "user_id", "usetime")
                    .with("license", lic == null ? Rec.of("license_id", "", "type", "") : lic.pick("license_id", "type"),
                            "school", school.pick("school_id", "name", "address", "area_id"));
        });
    }

    static List<Rec> questions(Store st, String classifyId) {
        List<Rec> out = new ArrayList<>();
        for (Rec q : st.questions) if (q.s("classify_id").equals(classifyId)) out.add(q);
        return out;
    }

    static String subjectOf(Store st, Rec q) {
        for (Rec c : st.chapters) if (c.s("classify_id").equals(q.s("classify_id"))) return c.s("subject");
        return "";
    }

    /** A bank question as ExerciseBean.Data / PracticeTestBean.Question. */
    static Rec question(Store st, Rec q) {
        List<Rec> answers = new ArrayList<>();
        for (Object a : (List<?>) q.get("answer")) {
            List<?> pair = (List<?>) a;
            answers.add(Rec.of("option", pair.get(0), "content", pair.get(1), "question_id", q.s("question_id"), "url", ""));
        }
        return q.pick(QUESTION).with("subject", subjectOf(st, q), "answer", answers, "userOption", "");
    }

    private static Rec bankQuestion(StubService.Req r) {
        for (Rec q : r.st.questions) if (q.s("question_id").equals(r.p("question_id"))) return q;
        throw new ApiError("题目不存在");
    }

    private static Set<String> wrong(StubService.Req r) {
        return r.st.wrongBook.computeIfAbsent(r.user().s("user_id"), k -> new LinkedHashSet<>());
    }

    private static Rec latest(StubService.Req r) {
        Rec u = r.user();
        Rec last = null;
        for (Rec t : r.st.cartests) if (t.s("user_id").equals(u.s("user_id")) && !t.in("status", "已取消")) last = t;
        return last;
    }

    private static Rec passed(Store st, Rec t) {
        for (Rec p : st.papers.values()) if (p.s("cartest_id").equals(t.s("id")) && p.in("result", "及格")) return p;
        return null;
    }

    /** The application's passed paper as ReserveStatusBean.Data.Record (pre_test_id "" until reserved). */
    private static Rec passedPaper(Store st, Rec t) {
        Rec p = passed(st, t);
        Rec school = school(st, t.s("school_id"));
        return p.pick("id", "result", "right_num", "score", "pre_test_id").with("begin_time", p.s("create_time"),
                "end_time", p.s("submit_time"), "order_id", t.s("order_id"), "cartest", cartest(st, t),
                "school", school == null ? "" : school.s("name"));
    }

    private static Rec school(Store st, String id) {
        for (Rec sc : st.schools) if (sc.s("school_id").equals(id)) return sc;
        return null;
    }

    private static Rec findTest(Store st, String id) {
        for (Rec t : st.cartests) if (t.s("id").equals(id)) return t;
        return null;
    }

    private static Rec byOrder(StubService.Req r) {
        Rec u = r.user();
        for (Rec t : r.st.cartests) {
            if (t.s("user_id").equals(u.s("user_id")) && t.s("order_id").equals(r.p("order_id"))) return t;
        }
        throw new ApiError("订单不存在");
    }

    /** A mock-exam application as TestStatusBean.Data_2 / OrderIntoBean.Data. */
    private static Rec cartest(Store st, Rec t) {
        Rec o = st.order(t.s("order_id"));
        Rec lic = st.license(t.s("license_id"));
        return t.pick("license_id", "order_no", "price", "result", "score", "order_id", "create_time", "school_id",
                "subject", "area_id", "user_id").with("status", t.s("status"), "pay_time", o.s("pay_time"),
                "license", lic.pick("license_id", "type"));
    }

    private static int reserved(Store st, String day, String am) {
        int n = 0;
        for (Rec x : st.reservations) if (x.s("pre_time").equals(day) && x.s("cleartime").equals(am)) n++;
        return n;
    }
}
