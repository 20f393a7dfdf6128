package com.talmevan.vehiclemanagement.jobs.driving;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talmevan.vehiclemanagement.AppTest;

/** What the driving and vehicle job tests share: the screen the app starts among others. */
abstract class Screens extends AppTest {

    /** Waits for the app to start a screen of this class and returns its Intent (others are skipped). */
    static Intent started(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
