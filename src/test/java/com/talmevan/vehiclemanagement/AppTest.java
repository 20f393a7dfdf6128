package com.talmevan.vehiclemanagement;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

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
