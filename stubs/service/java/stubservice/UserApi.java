package stubservice;

import stubservice.StubService.ApiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stand-in service's endpoints (part of StubService) for the account, real-name and face
 * records, start-up checks, messages, orders and the WeChat payment order.
 */
final class UserApi {

    private static final String[] SMRZ = {"user_id", "name", "gender", "address", "id_card_no", "id_card_front",
            "id_card_back", "user_validity_start", "user_validity_end", "phone", "create_time", "company_no",
            "company_img", "company_address", "agent_name", "agent_id_card_no", "agent_id_card_front",
            "agent_id_card_back", "agent_img", "company_name", "modify_time", "resident_address", "resident_img", "resident_no", "status"};

    static void register(StubService s) {
        s.on("/client/index/registered", r -> {
            String account = r.need("account", "手机号码");
            String pwd = r.need("password", "密码");
            if (!pwd.equals(r.p("chkpwd"))) throw new ApiError("两次密码不一致");
            if (r.st.account(account) != null) throw new ApiError("该手机号已注册");
            r.st.addUser(account, pwd).put("equipment", r.p("equipment"));
            r.msg = "注册成功";
            return null;
        });
        s.on("/client/index/login", r -> {
            Rec u = r.st.account(r.need("account", "手机号码"));
            if (u == null) throw new ApiError("账号不存在，请先注册");
            if (!u.s("password").equals(r.p("password"))) throw new ApiError("密码错误");
            u.put("equipment", r.p("equipment"));
            r.cookie = r.st.newSession(u);
            r.msg = "登录成功";
            Rec d = u.pick("type", "face", "user_id", "name", "phone", "create_time", "status").with("loginkey", r.cookie);
            Rec smrz = u.rec("smrz");
            if (smrz != null && u.s("type").equals("company")) {
                d.with("company_type", smrz.s("company_type"), "company_img", smrz.s("company_img"),
                        "company_address", smrz.s("company_address"), "company_no", smrz.s("company_no"));
            }
            return d;
        });
        s.on("/client/index/forgetpwd", r -> {
            Rec u = r.st.account(r.need("account", "手机号码"));
            if (u == null) throw new ApiError("账号不存在");
            String pwd = r.need("password", "新密码");
            if (!pwd.equals(r.p("chkpwd"))) throw new ApiError("两次密码不一致");
            u.put("password", pwd);
            r.st.sessions.values().removeIf(id -> id.equals(u.s("user_id")));
            r.msg = "密码修改成功";
            return null;
        });
        s.on("/client/index/chkpwd", r -> {
            Rec u = r.user();
            if (!u.s("password").equals(r.p("oldpwd"))) throw new ApiError("原密码错误");
            u.put("password", r.need("newpwd", "新密码"));
            r.msg = "密码修改成功";
            return null;
        });
        s.on("/client/index/defend_type", r -> {
            Rec d = r.st.config.rec("defend");
            if (d.s("defend_check").equals("defend")) throw new ApiError(d.s("defend_text"));
            return d.pick("defend_title", "defend_text", "defend_check", "create_time");
        });
        StubService.Handler version = r -> {
            Rec v = r.st.config.rec("version");
            return v.pick("code", "content", "ismust").with("url", r.st.abs(v.s("url")));
        };
        s.on("/client/index/updateversion", version);
        s.on("/client/user/checkversion", version);
        s.on("/client/index/selectCity", r -> {
            String pid = r.p("pid").isEmpty() ? "0" : r.p("pid");
            List<Rec> out = new ArrayList<>();
            for (Rec c : r.st.cities) if (c.s("pid").equals(pid)) out.add(Rec.of("id", c.get("id"), "name", c.s("name")));
            return out;
        });
        s.on("/client/error/umeng_fh_log", r -> {
            r.st.errorLogs.add(Rec.of("error_log", r.p("error_log"), "business_interf", r.p("business_interf"),
                    "business_para", r.p("business_para"), "business", r.p("business"), "uid", r.p("uid"),
                    "version", r.p("version"), "device", r.p("device"), "create_time", Store.now()));
            return null;
        });

        // real name and face
        s.on("/client/truename/truename_upload", r -> {
            r.user();
            if (r.file == null || r.file.length == 0) throw new ApiError("请选择要上传的图片");
            r.msg = "上传成功";
            return Rec.of("path", r.st.upload(r.file, r.fileName));
        });
        s.on("/client/truename/true_apply", r -> {
            Rec u = r.user();
            Rec old = u.rec("smrz");
            if (old != null && old.l("islock") == 1) throw new ApiError("实名信息已锁定，不能修改");
            String method = r.p("method").isEmpty() ? "personal" : r.p("method");
            boolean company = method.equals("company");
            if (company) {
                r.need("company_no", "统一社会信用代码");
                r.need("company_address", "企业地址");
                r.need("company_img", "营业执照照片");
            }
            Rec smrz = Rec.of("user_id", u.s("user_id"),
                    "name", company ? r.need("company_name", "企业名称") : r.need("name", "姓名"),
                    "id_card_no", company ? r.p("id_card_no") : r.need("id_card_no", "身份证号码"),
                    "id_card_front", r.need("id_card_front", "身份证正面照片"),
                    "id_card_back", r.need("id_card_back", "身份证反面照片"), "gender", r.p("gender"), "address", r.p("address"),
                    "resident_no", r.p("resident_no"), "resident_img", r.p("resident_img"),
                    "resident_address", r.p("resident_address"), "phone", r.p("phone").isEmpty() ? u.s("phone") : r.p("phone"),
                    "create_time", old == null ? Store.now() : old.s("create_time"), "modify_time", Store.now(),
                    "islock", 0, "status", "审核成功");
            for (String k : new String[]{"company_name", "company_no", "company_img", "company_address", "company_type", "agent_name",
                    "agent_id_card_no", "agent_id_card_front", "agent_id_card_back", "agent_img"}) smrz.put(k, r.p(k));
            u.with("smrz", smrz, "type", method, "name", smrz.s("name"), "status", "审核成功");
            r.st.notify(u.s("user_id"), "realname");
            r.msg = "实名认证提交成功";
            return null;
        });
        s.on("/client/truename/check_complete", r -> {
            Rec u = r.user();
            Rec smrz = u.rec("smrz");
            if (smrz == null) throw new ApiError("您尚未申请实名认证");
            return Rec.of("type", u.s("type"), "all", smrz.pick(SMRZ).with("islock", smrz.l("islock"),
                    "create_time", u.s("create_time")));
        });
        s.on("/client/truename/chkface", r -> {
            Rec u = r.user();
            if (u.s("face").isEmpty()) throw new ApiError("您还没有采集人像，请先采集人像", "NOFACE");
            return u.s("face");
        });
        s.on("/client/truename/setchkface", r -> {
            Rec u = r.user();
            String path = r.p("path");
            if (!r.st.uploads.containsKey(path)) throw new ApiError("请先上传人像");
            u.put("face", path);
            r.msg = "人像设置成功";
            return null;
        });

        // messages and orders
        s.on("/client/feibiao/msglist", r -> {
            Rec u = r.user();
            List<Rec> all = new ArrayList<>(r.st.messages.getOrDefault(u.s("user_id"), Collections.emptyList()));
            List<Rec> notices = r.st.texts.list("notices");
            for (int i = notices.size() - 1; i >= 0; i--) {
                all.add(notices.get(i).pick("title", "content", "create_time").with("msg_id", "N" + (i + 1)));
            }
            return page(all, r);
        });
        s.on("/client/order/list", r -> {
            Rec u = r.user();
            List<Rec> out = new ArrayList<>();
            for (Rec o : r.st.orders) {
                if (!o.s("user_id").equals(u.s("user_id")) || o.b("cancelled")) continue;
                out.add(0, o.pick("no", "order_id", "name", "create_time", "tips", "amount").with("payment_status", payState(o)));
            }
            return out;
        });
        s.on("/client/order/info", r -> {
            Rec u = r.user();
            for (Rec o : r.st.orders) {
                if (o.s("user_id").equals(u.s("user_id")) && o.s("type").equals(r.p("type")) && o.s("type_id").equals(r.p("type_id"))) {
                    return o.pick("no", "name", "create_time", "amount").with("payment_status", payState(o), "details", new ArrayList<>());
                }
            }
            throw new ApiError("订单不存在");
        });
        s.on("/pay/weixin/payment", r -> {
            Rec u = r.user();
            Rec o = r.st.order(r.need("no", "订单号"));
            if (o == null || !o.s("user_id").equals(u.s("user_id"))) throw new ApiError("订单不存在");
            if (o.b("paid")) throw new ApiError("订单已支付");
            if (o.b("cancelled")) throw new ApiError("订单已取消");
            // An unpaid stand-in: the order stays unpaid until a payment notice (tests only set it paid).
            String prepay = "wx" + r.st.id() + Long.toHexString(System.nanoTime());
            o.put("prepayid", prepay);
            String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
            long ts = System.currentTimeMillis() / 1000;
            // The appid and partnerid are fixed, and the sign is the hex of Java's String.hashCode
            // over the prepay id, nonce and timestamp. WeChat Pay signs these app-payment fields
            // with a digest keyed by the merchant's API key, so WeChat would not accept this reply
            // to open a payment.
            return Rec.of("appid", "wxstubappid", "partnerid", "1900000000", "prepayid", prepay, "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", ts, "sign", Integer.toHexString((prepay + nonce + ts).hashCode()).toUpperCase());
        });
    }

    static String payState(Rec o) {
        return o.b("paid") ? "已完成" : "待支付";
    }

    /** Rows of page "page" (1-based) of "limit" rows; all rows when limit is absent. */
    static List<Rec> page(List<Rec> all, StubService.Req r) {
        int limit = (int) Rec.num(r.p("limit"));
        int page = Math.max(1, (int) Rec.num(r.p("page")));
        if (limit <= 0) return all;
        int from = Math.min(all.size(), (page - 1) * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }
}
