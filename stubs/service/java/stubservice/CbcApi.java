package stubservice;

import stubservice.StubService.ApiError;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in service's endpoints (part of StubService) for non-standard vehicle (CBC)
 * applications: notes, shapes, companies, the application itself, its detail, fee order and
 * receiving method, and the branches and issuing offices.
 */
final class CbcApi {

    /** The fields of an application (CBCListBean, GetinfoBean.DataBean). */
    static final String[] FIELDS = {"fbc_id", "user_id", "type", "user_phone", "user_name", "id_card_address", "car_no",
            "vin_no", "brand", "vin_img", "certificate_img", "invoices_img", "car_version", "car_color", "id_card_no",
            "id_card_front", "id_card_back", "resident_no", "resident_img", "resident_address", "company_img",
            "company_address", "company_no", "corporate_name", "agent_id_card_front", "agent_id_card_back", "agent_img",
            "car_img", "service_type", "car_type", "signature_img", "payment", "payment_time", "area_id", "area_name",
            "agent_id", "agent_name", "receive_status", "collection_type", "mail_address", "mail_type", "mail_no",
            "mail_name", "mail_phone", "receive_method", "apply", "status", "explain", "reviewed_id", "reviewed_name",
            "seized_id", "seized_name", "create_time", "update_time", "license_startdate", "license_enddate",
            "company_id", "company_name", "is_buy_bx", "bx_end_time", "bx_type", "bx_company", "validate"};

    static void register(StubService s) {
        s.on("/client/feibiaoche/getnotes", r -> r.st.texts.rec("notes").s("feibiaoche"));
        s.on("/client/feibiaoche/ebctype", r -> r.st.ebctypes);
        s.on("/client/feibiaoche/get_gxbConfig", r -> r.st.config.s("gxb"));
        s.on("/client/feibiaoche/get_company_list", r -> {
            List<Rec> out = new ArrayList<>();
            for (Rec c : r.st.companies) if (r.p("company_no").isEmpty() || c.s("company_no").equals(r.p("company_no"))) out.add(c);
            return out;
        });
        s.on("/client/feibiaoche/apply", r -> {
            Rec u = r.user();
            Rec smrz = u.rec("smrz");
            if (smrz == null) throw new ApiError("您尚未申请实名认证");
            String vin = r.need("vin_no", "车架号");
            Rec f = Rec.of("brand", r.need("brand", "车辆品牌"), "vin_no", vin,
                    "certificate_img", r.need("certificate_img", "合格证照片"), "invoices_img", r.need("invoices_img", "购车发票照片"),
                    "signature_img", r.need("signature_img", "签名"), "car_color", r.p("car_color"), "type", r.p("type"),
                    "service_type", r.p("service_type"), "car_version", r.p("car_version"), "car_type", r.p("car_type"),
                    "resident_img", r.p("resident_img"), "resident_address", r.p("resident_address"),
                    "resident_no", r.p("resident_no"), "validate", r.p("validate"),
                    "is_company", Rec.num(r.p("is_company")), "company_no", r.p("company_no"),
                    "corporate_name", r.p("corporate_name"), "company_address", r.p("company_address"),
                    "company_img", r.p("company_img"),
                    "user_name", smrz.s("name"), "user_phone", u.s("phone"), "id_card_no", smrz.s("id_card_no"),
                    "id_card_address", smrz.s("address"), "id_card_front", smrz.s("id_card_front"),
                    "id_card_back", smrz.s("id_card_back"), "apply", "待审核", "status", "待审核", "explain", "",
                    "update_time", Store.now());
            for (Rec c : r.st.companies) if (c.s("company_no").equals(f.s("company_no"))) f.put("company_name", c.s("company_name"));
            String id = r.p("fbc_id");
            Rec old = id.isEmpty() || id.equals("0") ? null : mine(r, id);
            if (old != null && !old.s("apply").equals("审核失败")) throw new ApiError("该申请不能重新提交");
            for (Rec o : r.st.fbcs) {
                if (o != old && o.s("vin_no").equalsIgnoreCase(vin) && !o.in("apply", "审核失败") && !o.in("status", "过户")) {
                    throw new ApiError("该车架号已申请");
                }
            }
            if (old == null) {
                old = Rec.of("fbc_id", r.st.id(), "user_id", u.s("user_id"), "create_time", Store.now(), "car_no", "",
                        "area_id", "", "is_buy_bx", "0", "receive_method", "");
                r.st.fbcs.add(old);
            }
            old.putAll(f);
            r.st.notify(u.s("user_id"), "cbc_apply", vin);
            r.msg = "提交成功";
            return null;
        });
        s.on("/client/feibiaoche/applylist", r -> {
            Rec u = r.user();
            List<Rec> out = new ArrayList<>();
            for (Rec f : r.st.fbcs) if (f.s("user_id").equals(u.s("user_id"))) out.add(0, view(f));
            return out;
        });
        s.on("/client/feibiao/getinfo", r -> view(mine(r, r.p("fbc_id"))));
        s.on("/client/feibiaoche/byfbcid", r -> {
            Rec o = feeOrder(r.st, mine(r, r.p("fbc_id")));
            if (o == null) throw new ApiError("暂无订单");
            return o.pick("no", "create_time", "amount").with("payment_status", UserApi.payState(o));
        });
        s.on("/client/feibiaoche/setmailtype", r -> {
            Rec f = mine(r, r.need("id", "申请编号"));
            if (!f.in("apply", "待支付", "待取证", "制证中", "审核成功")) throw new ApiError("当前状态不能选择领取方式");
            boolean mail = r.p("receive_method").equals("邮寄");
            f.with("receive_method", mail ? "邮寄" : "自取",
                    "mail_name", mail ? r.need("mail_name", "收件人") : "", "mail_phone", mail ? r.need("mail_phone", "联系电话") : "",
                    "mail_address", mail ? r.need("mail_address", "邮寄地址") : "", "company_id", r.p("company_id"));
            r.msg = "设置成功";
            if (!mail) return null;
            Rec o = feeOrder(r.st, f);
            if (o == null) o = r.st.newOrder(r.user(), "ebcflapper", f.s("fbc_id"), r.st.config.rec("fees").s("ebcflapper"), "车架号" + f.s("vin_no"));
            return Rec.of("no", o.s("no"));
        });
        s.on("/client/feibiao/wangdian", r -> points(r.st, "wangdian", r.p("area_id")));
        s.on("/client/feibiao/zzd", r -> {
            Rec f = mine(r, r.p("fbc_id"));
            List<Rec> near = points(r.st, "zzd", f.s("area_id"));
            return near.isEmpty() ? points(r.st, "zzd", "") : near;
        });
    }

    /** An application (and car) of the logged-in user. */
    static Rec mine(StubService.Req r, String fbcId) {
        Rec u = r.user();
        Rec f = r.st.fbc(fbcId);
        if (f == null || !f.s("user_id").equals(u.s("user_id"))) throw new ApiError("未查询到车辆信息");
        return f;
    }

    static Rec view(Rec f) {
        return f.pick(FIELDS).with("is_company", f.l("is_company"));
    }

    /** The fee order of an application, null if none is open. */
    static Rec feeOrder(Store st, Rec f) {
        for (Rec o : st.orders) {
            if (o.s("type").equals("ebcflapper") && o.s("type_id").equals(f.s("fbc_id")) && !o.b("cancelled")) return o;
        }
        return null;
    }

    /** Points of one kind (wangdian, zzd, study) in an area; all areas for "" or "0". */
    static List<Rec> points(Store st, String kind, String area) {
        List<Rec> out = new ArrayList<>();
        for (Rec p : st.points) {
            if (!((List<?>) p.get("kinds")).contains(kind)) continue;
            if (area.isEmpty() || area.equals("0") || p.s("area_id").equals(area)) {
                out.add(p.pick("company_id", "company", "address", "lat", "lng", "area_id", "companyphone"));
            }
        }
        return out;
    }
}
