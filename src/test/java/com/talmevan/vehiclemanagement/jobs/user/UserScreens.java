package com.talmevan.vehiclemanagement.jobs.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talmevan.vehiclemanagement.AppTest;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.MainActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** What the account and real-name job tests share: the device, walking the screens, reading them. */
abstract class UserScreens extends AppTest {
    private static int phones;

    /** The user granted the camera and storage. */
    @Before
    public void deviceAllowsPhotos() {
        allowCameraAndStorage();
    }

    static String newPhone() {
        return String.format("1581234%04d", ++phones);
    }

    /** Taps a view whose request, once answered, opens a screen; waits for that screen's Intent. */
    static void tapToOpen(Activity a, int id) {
        drain();
        tap(a, id);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    /** The code the SMS stand-in "sent" to the number, read from its log. */
    static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String msg = logs.get(logs.size() - 1).msg;
        assertTrue(msg, msg.contains(phone));
        return msg.substring(msg.length() - 4);
    }

    /** Opens MainActivity on the 我的 tab (Fragment4). */
    static MainActivity mineTab() {
        MainActivity main = launch();
        tap(main, R.id.activity_main_layout5);
        return main;
    }

    /**
     * The screen the host opened for a result answers OK with the data; waits for the upload that
     * starts. Returns the Intent that opened it.
     */
    static Intent answer(Activity host, Intent data) {
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        int before = service.store().uploads.size();
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, data);
        waitUntil(() -> service.store().uploads.size() > before);
        waitUntil(() -> !loading());
        return request;
    }
}
