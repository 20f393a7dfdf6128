/*
 * Registers the car endpoints on the StubService, and each handler reads the request and changes
 * the shared lists held in r.st: fbcs, losses, errorReports, transferCodes and violations.
 * Handlers that act on one car find it through car(), which adds a plate check to CbcApi.mine.
 * Handlers that only change state set r.msg and return null, while the others return the picked
 * fields. A transfer needs three calls in order: the owner's qrcode stores a code for the car, the
 * buyer's shaoma looks that code up, and the buyer's trade closes the seller's record and adds a
 * copy owned by the buyer.
 */
package stubservice;

import stubservice.StubService.ApiError;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in service's endpoints (part of StubService) for the user's cars (/client/guashi):
 * the list and counts, detail, loss reports and their undo, transfer by QR code, error reports.
 * A car is a CBC application with an issued plate (car_no); its status is 正常, a loss (车辆挂失,
 * 车牌挂失, 行驶证挂失) or 过户 once transferred away.
 */
final class CarApi {

    /**
     * Keys copied into each get_fbc_list row by pick; flags() then adds is_show, rollback and
     * company_no, and detail() does the same over DETAIL.
     */
    static final String[] LIST = {"area_id", "car_no", "fbc_id", "license_enddate", "license_startdate", "status",
            "is_buy_bx", "bx_end_time", "bx_company", "bx_type", "company_no"};
    static final String[] DETAIL = {"area_id", "brand", "car_color", "car_img", "car_no", "car_version", "fbc_id",
            "id_card_address", "id_card_no", "license_enddate", "license_startdate", "status", "user_name", "vin_img",
            "vin_no", "company_no"};

    static void register(StubService s) {
        s.on("/client/guashi/get_fbc_list", r -> {
            List<Rec> out = new ArrayList<>();
            for (Rec f : cars(r)) out.add(flags(f, f.pick(LIST)));
            return out;
        });
        s.on("/client/guashi/get_fbc_count", r -> {
            // Transferred cars are skipped before any count, so all_count leaves them out.
            // update_count adds up, over the remaining cars, each violation on that plate whose
            // status is "-1": two normal cars, one with two such violations, give all_count 2 and
            // update_count 2.
            int all = 0, car = 0, no = 0, cert = 0, illegal = 0;
            for (Rec f : cars(r)) {
                if (f.in("status", "过户")) continue;
                all++;
                if (f.in("status", "车辆挂失")) car++;
                if (f.in("status", "车牌挂失")) no++;
                if (f.in("status", "行驶证挂失")) cert++;
                for (Rec v : r.st.violations) if (v.s("car_no").equals(f.s("car_no")) && v.in("status", "-1")) illegal++;
            }
            return Rec.of("all_count", all, "car_miss_count", car, "cert_miss_count", cert, "no_miss_count", no, "update_count", illegal);
        });
        s.on("/client/guashi/get_fbc_detail", r -> detail(car(r, r.p("fbc_id"))));
        s.on("/client/guashi/apply", r -> {
            Rec f = car(r, r.p("fbc_id"));
            // The apply_type is checked before the car's status, so an unknown type reports the
            // type error even for a car that is already lost.
            String status = lossStatus(r.p("apply_type"));
            if (status == null) throw new ApiError("挂失类型有误");
            if (!f.in("status", "正常")) throw new ApiError("车辆当前状态不能挂失");
            Rec loss = Rec.of("id", r.st.id(), "fbc_id", f.s("fbc_id"), "apply_type", r.p("apply_type"),
                    "yishi_time", r.need("yishi_time", "遗失时间"), "yishi_address", r.need("yishi_address", "遗失地点"),
                    "explain", r.need("explain", "遗失原因"), "sign_src", r.need("sign_src", "签名"),
                    "status", "审核中", "create_time", Store.now());
            r.st.losses.add(loss);
            // The car takes the loss kind as its status, which is what lets rollback_apply accept
            // it later and blocks a second apply or a transfer meanwhile.
            f.with("status", status, "update_time", Store.now());
            r.st.notify(f.s("user_id"), "loss", f.s("car_no"), status);
            r.msg = "提交成功";
            return null;
        });
        s.on("/client/guashi/rollback_apply", r -> {
            Rec f = car(r, r.p("fbc_id"));
            if (lossStatus(f) == null) throw new ApiError("当前状态不能撤销");
            // Every loss record for this car still in 审核中 is marked 已撤销, not only the newest;
            // records in other states are left as they are.
            for (Rec l : r.st.losses) if (l.s("fbc_id").equals(f.s("fbc_id")) && l.in("status", "审核中")) l.put("status", "已撤销");
            f.with("status", "正常", "update_time", Store.now());
            r.msg = "撤销成功";
            return null;
        });
        s.on("/client/guashi/sub_error", r -> {
            Rec f = car(r, r.p("fbc_id"));
            r.st.errorReports.add(Rec.of("fbc_id", f.s("fbc_id"), "detail", r.need("detail", "错误描述"), "create_time", Store.now()));
            r.msg = "提交成功";
            return null;
        });
        s.on("/client/guashi/qrcode", r -> {
            Rec f = car(r, r.p("fbc_id"));
            if (!f.in("status", "正常")) throw new ApiError("车辆当前状态不能过户");
            return r.st.transferCode(f.s("fbc_id"));
        });
        s.on("/client/guashi/shaoma", r -> {
            Rec u = r.user();
            // String.valueOf turns a code that is not in transferCodes into the text "null", so
            // the lookup runs with that text instead of failing on a null key; the f == null check
            // then rejects it.
            Rec f = r.st.fbc(String.valueOf(r.st.transferCodes.get(r.p("code"))));
            if (f == null || !f.in("status", "正常")) throw new ApiError("二维码无效或已过期");
            if (f.s("user_id").equals(u.s("user_id"))) throw new ApiError("不能过户给自己");
            return detail(f);
        });
        s.on("/client/guashi/trade", r -> {
            Rec u = r.user();
            Rec f = r.st.fbc(r.p("fbc_id"));
            // trade takes no code; it accepts any car whose id is still a value in transferCodes,
            // so only an outstanding code from qrcode lets the transfer through.
            if (f == null || !r.st.transferCodes.containsValue(f.s("fbc_id")) || !f.in("status", "正常")) {
                throw new ApiError("请先扫描车主的过户二维码");
            }
            if (f.s("user_id").equals(u.s("user_id"))) throw new ApiError("不能过户给自己");
            Rec smrz = u.rec("smrz");
            // The buyer's real-name record supplies the name, ID number, address and ID photos
            // written into the new record below.
            if (smrz == null) throw new ApiError("您尚未申请实名认证");
            String photo = r.need("group_photo", "合影照片"), sign = r.need("sign_src", "签名");
            // Every code that points at this car is dropped, so a later scan or trade with an old
            // code fails.
            r.st.transferCodes.values().removeIf(id -> id.equals(f.s("fbc_id")));
            // The seller's record is kept with status 过户, so cars() still lists it to the seller
            // while the counts and carByNo skip it.
            f.with("status", "过户", "update_time", Store.now());
            Rec mine = new Rec();
            // The copy carries over plate, brand and the other car fields; the with() below gives
            // it a new id, the buyer as owner and from_fbc_id pointing back at the seller's
            // record.
            mine.putAll(f);
            mine.with("fbc_id", r.st.id(), "user_id", u.s("user_id"), "user_name", smrz.s("name"), "user_phone", u.s("phone"),
                    "id_card_no", smrz.s("id_card_no"), "id_card_address", smrz.s("address"),
                    "id_card_front", smrz.s("id_card_front"), "id_card_back", smrz.s("id_card_back"),
                    "status", "正常", "apply", "已完成", "from_fbc_id", f.s("fbc_id"), "group_photo", photo,
                    "sign_src", sign, "create_time", Store.now(), "update_time", Store.now());
            r.st.fbcs.add(mine);
            r.st.notify(f.s("user_id"), "transfer", f.s("car_no"));
            // Both the seller and the buyer get a transfer notice for the plate.
            r.st.notify(u.s("user_id"), "transfer", f.s("car_no"));
            r.msg = "提交成功";
            return null;
        });
    }

    /** The logged-in user's cars: applications with a plate. */
    static List<Rec> cars(StubService.Req r) {
        Rec u = r.user();
        List<Rec> out = new ArrayList<>();
        // Each match is inserted at index 0, so the list runs opposite to store order, with the
        // last added record first; cars already transferred away are included.
        for (Rec f : r.st.fbcs) if (f.s("user_id").equals(u.s("user_id")) && !f.s("car_no").isEmpty()) out.add(0, f);
        return out;
    }

    static Rec car(StubService.Req r, String fbcId) {
        Rec f = CbcApi.mine(r, fbcId);
        // Applications without an issued plate are refused here even when CbcApi.mine finds them.
        if (f.s("car_no").isEmpty()) throw new ApiError("车辆尚未发放号牌");
        return f;
    }

    /** The user's current car with this plate. */
    static Rec carByNo(StubService.Req r, String carNo) {
        // Records in 过户 are skipped because a transferred-away record keeps its plate, and the
        // first remaining match is returned.
        for (Rec f : cars(r)) if (f.s("car_no").equals(carNo) && !f.in("status", "过户")) return f;
        throw new ApiError("未查询到车辆信息");
    }

    static Rec detail(Rec f) {
        return flags(f, f.pick(DETAIL));
    }

    private static Rec flags(Rec f, Rec out) {
        // company_no is null for a car that is not an operating (company) vehicle
        return out.with("is_show", f.in("status", "正常"), "rollback", lossStatus(f) != null,
                "company_no", f.s("company_no").isEmpty() ? null : f.s("company_no"));
    }

    private static String lossStatus(Rec f) {
        return f.in("status", "车辆挂失", "车牌挂失", "行驶证挂失") ? f.s("status") : null;
    }

    private static String lossStatus(String applyType) {
        // Maps the request's apply_type to the status the car takes; any other value gives null,
        // which apply rejects.
        switch (applyType) {
            case "car_miss":
                return "车辆挂失";
            case "no_miss":
                return "车牌挂失";
            case "cert_miss":
                return "行驶证挂失";
            default:
                return null;
        }
    }
}
