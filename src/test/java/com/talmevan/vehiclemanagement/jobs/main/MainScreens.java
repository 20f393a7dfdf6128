package com.talmevan.vehiclemanagement.jobs.main;

import android.view.View;
import android.widget.ListView;

import com.talmevan.vehiclemanagement.AppTest;
import com.talmevan.vehiclemanagement.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import stubservice.Rec;

/** What the main-screen job tests share: the tabs, list rows, the user's real name and cars. */
abstract class MainScreens extends AppTest {

    /** MainActivity on the tab with this tab id (activity_main_layout1/2/3/5). */
    static MainActivity tab(int tabId) {
        MainActivity main = launch();
        tap(main.findViewById(tabId));
        return main;
    }

    /** The rows a list shows now (laid out), header and footer left out. */
    static List<View> rows(ListView list) {
        settle(50);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            int pos = list.getFirstVisiblePosition() + i;
            if (pos >= list.getHeaderViewsCount() && pos < list.getCount() - list.getFooterViewsCount()) {
                out.add(list.getChildAt(i));
            }
        }
        return out;
    }

    /** Real-name record of the user as the service keeps it after approval (done in the user area). */
    static Rec realName(Rec user, String type) {
        Rec smrz = Rec.of("user_id", user.s("user_id"), "name", "张三", "id_card_no", "110101199001011234",
                "company_no", "91110000TEST", "islock", 0, "status", "审核成功");
        user.with("smrz", smrz, "type", type, "name", "张三", "status", "审核成功");
        return smrz;
    }

    private static int cars;

    /** A car of the user with its plate issued (the CBC area's application, done). */
    static Rec car(Rec user, String status) {
        cars++;
        Rec f = Rec.of("fbc_id", "main-" + cars, "user_id", user.s("user_id"), "car_no", "临A9" + (1000 + cars),
                "status", status, "user_name", "张三", "update_time", "2024-03-05 10:20:30", "license_enddate", "2027-03-05",
                "car_img", "/static/thumb.png", "is_buy_bx", "0");
        service.store().fbcs.add(f);
        return f;
    }
}
