package com.talmevan.vehiclemanagement;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.talmevan.vehiclemanagement.activity.user.LoginActivity;
import com.talmevan.vehiclemanagement.util.SharedPreferencesUtil;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubservice.Rec;
import stubservice.StubService;

/**
 * What the job tests share: the app from its manifest (ContextUtil), the stand-in service on a
 * loopback port with the app's service address (system property service.url) pointed at it before
 * the app first reads it, and waiting on the paused main looper for the HTTP callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubService service;

    @BeforeClass
    public static void startService() throws IOException {
        if (service == null) {
            service = StubService.start(0);
            System.setProperty("service.url", service.url());
        }
    }

    private static int accounts;

    /**
     * A new account on the service, logged in through the login screen as a user does; returns
     * the service's record of it.
     */
    protected static Rec logIn() {
        Rec user = service.store().addUser(String.format("1390000%04d", ++accounts), "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(user.s("account"));
        ((EditText) login.findViewById(R.id.et_pwd)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        return user;
    }

    /** A stored preference of the app, as a string. */
    protected static String pref(String key) {
        return String.valueOf(SharedPreferencesUtil.getData(key, ""));
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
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
}
