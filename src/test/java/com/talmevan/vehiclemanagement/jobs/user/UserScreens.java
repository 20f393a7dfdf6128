package com.talmevan.vehiclemanagement.jobs.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talmevan.vehiclemanagement.AppTest;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** What the account and real-name job tests share: the device, walking the screens, reading them. */
abstract class UserScreens extends AppTest {
    private static int phones;

    /** The phone's storage is mounted and the user granted the camera and storage. */
    @Before
    public void deviceAllowsPhotos() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static String newPhone() {
        return String.format("1581234%04d", ++phones);
    }

    /** The screen the last tap opened, checked to be of the class, built from its Intent. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(Activity a, int id) {
        tap(a.getWindow().getDecorView(), id);
    }

    static void tap(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        waitUntil(() -> true);
    }

    /** Taps a view whose request, once answered, opens a screen; waits for that screen's Intent. */
    static void tapToOpen(Activity a, int id) {
        while (shadowOf(a).getNextStartedActivity() != null) {
            // screens opened before this tap
        }
        tap(a, id);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    /** The latest toast's text; utilcode's ToastUtils shows it in a TextView of its own. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        TextView v = t == null ? null : firstText(t.getView());
        return v != null ? v.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static TextView firstText(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = firstText(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return v instanceof TextView ? (TextView) v : null;
    }

    /** Waits for a toast with this text (ToastUtils shows it a moment after the call). */
    static void toastIs(String text) {
        waitUntil(() -> text.equals(toast()));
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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.activity_main_layout5);
        return main;
    }

    /** Waits until a request's loading dialog has closed. */
    static void loaded() {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        });
    }

    static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF80A0C0);
        return b;
    }

    /** What a camera app hands back when it keeps the photo small: the picture itself. */
    static Intent cameraPicture() {
        return new Intent().putExtra("data", picture());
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
        loaded();
        return request;
    }
}
