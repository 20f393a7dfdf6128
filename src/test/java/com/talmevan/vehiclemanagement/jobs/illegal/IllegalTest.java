package com.talmevan.vehiclemanagement.jobs.illegal;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltelio.intelligenttrafficjj.fragment.violation.Violation1Fragment;
import com.talmevan.vehiclemanagement.AppTest;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.Illegal.IIIegelCarListActivity;
import com.talmevan.vehiclemanagement.activity.ViolationRecordActivity;

import stubservice.Rec;
import stubservice.Store;

/** What the violation job tests share: a user's car, the walk to its records, and reading screens. */
abstract class IllegalTest extends AppTest {
    private static int cars;

    /** A plated car of the user: a CBC application the branch office has issued (制证中). */
    static Rec car(Rec user) {
        Store st = service.store();
        String id = String.valueOf(900000 + ++cars);
        Rec f = Rec.of("fbc_id", id, "user_id", user.s("user_id"), "car_no", "", "vin_no", "VIN" + id,
                "user_name", "李明", "id_card_no", "110101199001011234", "id_card_address", "北京市东城区",
                "apply", "待审核", "status", "待审核", "create_time", "2020-01-01 00:00:00");
        synchronized (st) {
            st.fbcs.add(f);
        }
        return st.cbcStatus(id, "制证中", "");
    }

    /** The records of the user's only car, walked to as the user does: car list, the row's 查看违法 (feibiaogetinfo). */
    static ViolationRecordActivity records() {
        IIIegelCarListActivity list = open(IIIegelCarListActivity.class, null);
        row(list.findViewById(R.id.recycler), 0).findViewById(R.id.tv_traffic_permit).performClick();
        return follow(ViolationRecordActivity.class);
    }

    /** Tab 0's 处理违法, confirmed: the open violations become a deal (add_deal). */
    static void handle(ViolationRecordActivity rec) {
        View tab = page(rec, Violation1Fragment.class);
        waitUntil(() -> ((RecyclerView) tab.findViewById(R.id.recycler)).getAdapter().getItemCount() > 0);
        tab.findViewById(R.id.tv_submit).performClick();
        confirm("确定处理违法?");
        awaitToast("处理成功");
    }

    /** The latest deal on the service. */
    static Rec lastDeal() {
        return service.store().deals.get(service.store().deals.size() - 1);
    }

    static boolean shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
