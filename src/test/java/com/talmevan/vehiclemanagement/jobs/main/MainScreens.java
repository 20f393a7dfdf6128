package com.talmevan.vehiclemanagement.jobs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talmevan.vehiclemanagement.AppTest;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.MainActivity;
import com.talmevan.vehiclemanagement.activity.user.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubservice.Rec;

/** What the main-screen job tests share: the launch, taps, toasts, the next screen. */
abstract class MainScreens extends AppTest {

    /** The app's launcher screen, created, started and resumed (screens started before are dropped). */
    static MainActivity launch() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the login screen's start of the main screen
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> true);
        return main;
    }

    /** MainActivity on the tab with this tab id (activity_main_layout1/2/3/5). */
    static MainActivity tab(int tabId) {
        MainActivity main = launch();
        tap(main.findViewById(tabId));
        return main;
    }

    /** Logs in a user the test has prepared on the service (password secret1), as logIn() does. */
    static void logInAs(Rec user) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(user.s("account"));
        ((EditText) login.findViewById(R.id.et_pwd)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
    }

    /** Lets the main looper's clock run on, so layout frames and short delays happen. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The rows a list shows now (laid out), header and footer left out. */
    static List<View> rows(ListView list) {
        settle();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            int pos = list.getFirstVisiblePosition() + i;
            if (pos >= list.getHeaderViewsCount() && pos < list.getCount() - list.getFooterViewsCount()) {
                out.add(list.getChildAt(i));
            }
        }
        return out;
    }

    /** A finger pulled down the list from its top and let go. */
    static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 460; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 460, 0));
        waitUntil(() -> true);
    }

    static void tap(View v) {
        assertTrue(v.performClick());
        waitUntil(() -> true);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast, a plain one or utilcode's custom view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        TextView tv = firstText(t.getView());
        if (tv != null) return tv.getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }

    private static TextView firstText(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView tv = firstText(((ViewGroup) v).getChildAt(i));
                if (tv != null) return tv;
            }
        }
        return null;
    }

    /** Waits for a toast with this text. */
    static void awaitToast(String msg) {
        waitUntil(() -> msg.equals(toast()));
    }

    /** Whether the app logged a message starting so under the tag. */
    static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) if (i.msg.startsWith(start)) return true;
        return false;
    }

    /** Waits for the screen the app starts next, checked to be of this class. */
    static Intent next(Activity from, Class<?> cls) {
        Intent[] got = new Intent[1];
        waitUntil(() -> (got[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), got[0].getComponent().getClassName());
        return got[0];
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

    /** The root view of the main screen's page of this fragment class. */
    static View page(MainActivity main, Class<?> cls) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }
}
