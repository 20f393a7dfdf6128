package com.talmevan.vehiclemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talmevan.vehiclemanagement.activity.MainActivity;
import com.talmevan.vehiclemanagement.activity.user.LoginActivity;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.venusic.handwrite.view.HandWriteView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import stubservice.Rec;
import stubservice.StubService;

/**
 * What the job tests share: the app from its manifest (ContextUtil), the stand-in service on a
 * loopback port with the app's service, Baidu OCR and vehicle-type addresses (system properties
 * service.url, baidu.url, car_type.url) pointed at it before the app first reads them, the device
 * every test runs on, and the user's ways with the screens (opening, tapping, typing, reading texts
 * and toasts), waiting on the paused main looper for the HTTP callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubService service;
    private static int accounts;

    @BeforeClass
    public static void startService() throws IOException {
        if (service == null) {
            service = StubService.start(0);
            for (String p : new String[]{"service.url", "baidu.url", "car_type.url"}) System.setProperty(p, service.url());
        }
    }

    /**
     * Every test's phone: storage mounted; FileProvider's static root cache emptied (it outlives an
     * earlier test's files dir); ButterKnife clicks on (a click turns them back on in the next
     * main-loop turn, which an earlier test may have ended before).
     */
    @Before
    public void device() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        field(DebouncingOnClickListener.class, "enabled").set(null, true);
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The user has granted the camera and storage. */
    protected static void allowCameraAndStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // ---- accounts ----

    /**
     * A new account on the service, logged in through the login screen as a user does; returns
     * the service's record of it.
     */
    protected static Rec logIn() {
        return logInAs(service.store().addUser(String.format("1390000%04d", ++accounts), "secret1"));
    }

    /** Logs in a user the test has prepared on the service (password secret1), as logIn() does. */
    protected static Rec logInAs(Rec user) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, user.s("account"));
        type(login, R.id.et_pwd, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        return user;
    }

    /** logIn(), with the screens the login started and its toast left behind. */
    protected static Rec loggedInUser() {
        Rec user = logIn();
        drain();
        ShadowToast.reset();
        return user;
    }

    /** A stored preference of the app, as a string. */
    protected static String pref(String key) {
        return String.valueOf(SharedPreferencesUtil.getData(key, ""));
    }

    /** The WeChat payment notice for this order (number or id): it is paid; the service carries on from there. */
    protected static void markPaid(String orderNo) {
        synchronized (service.store()) {
            service.store().order(orderNo).put("paid", true);
        }
    }

    // ---- time ----

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        waitUntil(10, condition);
    }

    /** Runs the main looper until the condition holds; fails after the seconds given. */
    protected static void waitUntil(int seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run on ms (and 50 more), for delayed posts and layout frames. */
    protected static void settle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + 50));
    }

    // ---- screens ----

    /** Forgets the screens started so far (Robolectric keeps them app-wide, the latest first). */
    protected static void drain() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // started before
        }
        while (shadowOf(app()).getNextStartedActivityForResult() != null) {
            // started for a result before
        }
    }

    /** The app's launcher screen, created, started and resumed; the screens started so far dropped. */
    protected static MainActivity launch() {
        drain();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> true);
        drain();
        return main;
    }

    /** Opens the screen an Intent names, as the system would (created, started, resumed). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a screen of this class with the Intent (or none) its caller passes. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        waitUntil(() -> true);
        return a;
    }

    /** Waits for the screen the app starts next (on a tap, or once the service answers); its Intent. */
    protected static Intent next() {
        return next(null);
    }

    /** As next(), the screen checked to be of this class. */
    protected static Intent next(Class<?> screen) {
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (screen != null) {
            assertEquals(screen.getName(), next.getComponent().getClassName());
        }
        return next;
    }

    /** The screen the app starts next, checked to be of this class, opened from its Intent. */
    protected static <T extends Activity> T follow(Class<T> screen) {
        return open(screen, next(screen));
    }

    /** The view of the screen's fragment of this class, once it has one. */
    protected static View page(FragmentActivity screen, Class<?> cls) {
        View[] view = new View[1];
        waitUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && (view[0] = f.getView()) != null) return true;
            }
            return false;
        });
        return view[0];
    }

    // ---- views ----

    /** Taps the view, which must act on it, then lets the main looper run. */
    protected static void tap(View v) {
        assertTrue(v.performClick());
        waitUntil(() -> true);
    }

    protected static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    protected static void tap(Activity a, int id) {
        tap(a.getWindow().getDecorView(), id);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    /** The texts of these TextViews, joined. */
    protected static String text(View root, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(((TextView) root.findViewById(id)).getText());
        return b.toString();
    }

    protected static String text(Activity a, int... ids) {
        return text(a.getWindow().getDecorView(), ids);
    }

    /** The texts of the visible TextViews of a view tree, joined. */
    protected static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The first view of this class in a view tree, depth first; null if none. */
    protected static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Row i of a list, once the service has filled it, scrolled to as the user does. */
    protected static View row(RecyclerView list, int i) {
        waitUntil(() -> list.getAdapter().getItemCount() > i);
        list.scrollToPosition(i);
        settle(0);
        waitUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A finger pulled down the list from its top and let go. */
    protected static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 460; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 460, 0));
        waitUntil(() -> true);
    }

    /** The user's pull on a SwipeRefreshLayout: the refresh it hands to its listener. */
    protected static void refresh(SwipeRefreshLayout layout) {
        try {
            ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener").get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** One stroke of a finger across the screen's signature pad. */
    protected static void sign(Activity a) {
        View pad = find(a.getWindow().getDecorView(), HandWriteView.class);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 40, 0));
    }

    // ---- dialogs, popups, toasts ----

    /** The latest toast's text, once the main looper has run (utilcode's ToastUtils shows it in a view of its own). */
    protected static String toast() {
        waitUntil(() -> true);
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        TextView v = t.getView() == null ? null : find(t.getView(), TextView.class);
        return v != null ? v.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text; fails as assertEquals does if none comes. */
    protected static void awaitToast(String text) {
        try {
            waitUntil(() -> text.equals(toast()));
        } catch (AssertionError timedOut) {
            assertEquals(text, toast());
        }
    }

    /** The popup window on show, null if none. */
    protected static PopupWindow popup() {
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** Whether a request's loading dialog is on show. */
    protected static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** Answers yes to the question on show (checked to be this one unless null). */
    protected static void confirm(String question) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (question != null) assertEquals(question, shadowOf(dialog).getMessage().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The picker dialog on show: its wheels turned to these rows in order, as a finger turns them, then confirmed. */
    protected static void pick(int... rows) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(dialog.getWindow().getDecorView(), wheels);
        for (int i = 0; i < rows.length; i++) {
            NumberPicker wheel = wheels.get(i);
            int old = wheel.getValue();
            if (rows[i] != old) {
                wheel.setValue(rows[i]);
                NumberPicker.OnValueChangeListener turned = shadowOf(wheel).getOnValueChangeListener();
                if (turned != null) turned.onValueChange(wheel, old, rows[i]);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !dialog.isShowing());
    }

    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
    }

    /** Whether the app logged a message starting so under the tag. */
    protected static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) if (i.msg.startsWith(start)) return true;
        return false;
    }

    // ---- camera ----

    /** What a camera app hands back when it keeps the photo small: the picture itself. */
    protected static Intent cameraPicture() {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF80A0C0);
        return new Intent().putExtra("data", b);
    }

    /**
     * The ID-card camera's shot of a card carrying its printed fields ("key:value" lines) as a QR
     * code, written where the app reads it (the camera's "outputFilePath"); the camera's result.
     */
    protected static Intent idCardWithCode(Intent camera, String fields) throws IOException {
        try (OutputStream o = new FileOutputStream(camera.getStringExtra("outputFilePath"))) {
            CodeUtils.createImage(fields, 856, 540, null).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return new Intent().putExtra("contentType", camera.getStringExtra("contentType"));
    }

    /** A car list's 添加车辆: the scanner run on a camera picture, its result handed back to the list. */
    protected static void scan(Activity list, Bitmap picture) {
        drain();
        list.findViewById(R.id.view_add_car).performClick();
        IntentForResult scanner = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(200, scanner.requestCode);
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        drain();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner.intent).setup().get();
        IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
        drain();
        shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertTrue(capture.isFinishing());
        shadowOf(list).receiveResult(scanner.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }
}
