/*
 * Resolves the launcher activity from the package manager instead of naming it, and builds that
 * activity through its lifecycle. After one pass of the main looper, it walks the decor view tree
 * to print every visible non-empty text and draws the same tree into a bitmap. The address it
 * prints comes from the service that AppTest starts before any test.
 */
package com.talmevan.vehiclemanagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn -B test -Dtest=AppStart; left out of the normal test run): starts
 * the stand-in service, then the app from its launcher under Robolectric, prints the texts the main
 * screen shows and saves a screenshot to target/app-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch Intent comes from the manifest's launcher entry, so the test follows
        // whichever activity the app declares there.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible in order, as the system would.
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // An always-true condition makes waitUntil idle the main looper once, running posts queued
        // during setup before the tree is read.
        waitUntil(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + main.getSimpleName() + " (service " + service.url() + ")");
        printTexts(root);
        // The size follows the screen set by the Config qualifiers. NATIVE graphics mode makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target when it is
        // missing.
        File png = new File(System.getProperty("user.dir"), "target/app-start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png);
    }

    private static void printTexts(View view) {
        // A view that is not visible hides its whole subtree, so the walk stops there. A TextView
        // with empty text prints nothing, and a ViewGroup's children are visited in order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
