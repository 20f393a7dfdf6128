/*
 * Drives MainActivity's two launch requests, the version check and the maintenance check, against
 * the stub service, and asserts what the user then sees. A matching version shows nothing, and a
 * newer one shows a changes popup. Tapping update downloads the APK, checks its package and
 * signature, and installs it after a settings round trip; a foreign APK is deleted, and skipping a
 * mandatory update exits. A failed check is written to the service's error log, and maintenance
 * shows a toast. Tests rewrite the shared config's "version" or "defend" entry, and restoreConfig
 * writes the values captured at construction back after each test.
 */
package com.talmevan.vehiclemanagement.jobs.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.PopupWindow;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.MainActivity;
import com.talmevan.vehiclemanagement.global.AppConfig;
import com.talmevan.vehiclemanagement.util.ContextUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import stubservice.Rec;

/** The update check and the maintenance check that MainActivity runs on launch. */
public class LaunchChecksTest extends MainScreens {
    /**
     * The store's config record is shared by every test run against the service, so changes made
     * here outlive the test unless written back.
     */
    private final Rec config = service.store().config;
    /**
     * Captured when JUnit builds the instance for each test, narrowed to the four keys the check
     * reads, so restoreConfig can put them back.
     */
    private final Rec version = config.rec("version").pick("code", "url", "content", "ismust");
    private final Rec defend = config.rec("defend").pick("defend_title", "defend_text", "defend_check", "create_time");

    /**
     * Kept so failedUpdateCheckIsReported can match the report's uid against this user's id.
     */
    private Rec user;

    /** Logged in, so that the tabs' own requests do not send the user to log in meanwhile. */
    @Before
    public void logInFirst() {
        user = logIn();
    }

    @After
    public void restoreConfig() {
        // Writes both entries back even when a test touched one or removed "version" outright, so
        // the next test starts from the same config.
        config.with("version", version, "defend", defend);
    }

    private void serverVersion(String code, String content, String ismust) {
        // Replaces the whole version entry; the url is a resource the stub serves, which the
        // update test compares byte for byte with the download, and ismust "1" makes the update
        // mandatory.
        config.with("version", Rec.of("code", code, "url", "/static/app.apk", "content", content, "ismust", ismust));
    }

    private static PopupWindow awaitPopup() {
        // The popup appears only after the check's answer arrives, so poll rather than read it
        // right after launch.
        waitUntil(() -> popup() != null);
        return popup();
    }

    @Test
    public void sameVersionAndNoMaintenanceShowNothing() {
        // Latest toast before launch, left by logging in; if it is still the latest afterwards,
        // neither check added a toast.
        String loggedIn = toast();
        MainActivity main = launch();
        // Both requests must have been logged before "nothing shown" means anything; asserting
        // earlier could pass before an answer arrives.
        waitUntil(() -> logged("MainActivity", "usercheckversionurl s") && logged("MainActivity", "indexdefend_type s"));
        assertNull(popup());
        assertEquals(loggedIn, toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void newerVersionShowsItsChangesAndNextClosesIt() {
        // Code "2" counts as newer than the installed app here; ismust "0" lets the popup be
        // dismissed without exiting.
        serverVersion("2", "修复已知问题_优化学习页面", "0");
        MainActivity main = launch();
        PopupWindow p = awaitPopup();
        // Each "_" in content becomes a line break under the heading: "修复已知问题_优化学习页面" shows as
        // "更新内容：\n修复已知问题\n优化学习页面".
        assertEquals("更新内容：\n修复已知问题\n优化学习页面", text(p.getContentView(), R.id.pop_newversion_content));
        tap(p.getContentView().findViewById(R.id.pop_newversion_content_next));
        assertNull(popup());
        assertFalse(main.isFinishing());
    }

    /** Update: the APK is downloaded, found to be this app with its signature, and installed. */
    @Test
    public void updateDownloadsChecksAndInstallsThroughFileProvider() throws Exception {
        serverVersion("2", "新版本", "0");
        PackageManager pm = app().getPackageManager();
        String pkg = app().getPackageName();
        // The installed package and the archive at the download path get the same package name and
        // signature, so the check made after the download matches.
        Signature sign = new Signature("3082012a");
        shadowOf(pm).getInternalMutablePackageInfo(pkg).signatures = new Signature[]{sign};
        // The archive info is registered for the download path before the file exists; the app
        // saves the APK there under this name.
        File apk = new File(ContextUtil.packagePath, "azhcg.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = new Signature[]{sign};
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        MainActivity main = launch();
        tap(awaitPopup().getContentView().findViewById(R.id.pop_newversion_content_update));
        assertNull(popup());
        // Android 8+: the install permission is asked for first
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // By the time the permission dialog appears the download has finished, and its bytes equal
        // the served resource.
        assertArrayEquals(Files.readAllBytes(new File(getClass().getResource("/stubservice/static/app.apk").toURI()).toPath()),
                Files.readAllBytes(apk.toPath()));
        // Accepting the dialog starts the unknown-sources settings screen for a result instead of
        // installing at once.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(10086, settings.requestCode);
        // Granting the permission before delivering the result lets the activity go on to start
        // the installer when the result returns.
        shadowOf(pm).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);

        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content uri through the app's fileprovider authority and
        // "download" path, with a read grant so the installer can open it.
        assertEquals("content://com.talmevan.vehiclemanagement.fileprovider/download/azhcg.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** A download that is not this app signed as this app is deleted and never installed. */
    @Test
    public void foreignApkIsDeletedAndMandatoryUpdateSkippedExits() {
        // No archive info is registered this time, so the downloaded file matches neither package
        // nor signature.
        serverVersion("2", "新版本", "0");
        MainActivity main = launch();
        tap(awaitPopup().getContentView().findViewById(R.id.pop_newversion_content_update));
        waitUntil(() -> logged("MainActivity", "apk package or signature mismatch"));
        // On mismatch the file is removed, nothing is started, and the install permission is never
        // asked for.
        assertFalse(new File(ContextUtil.packagePath, "azhcg.apk").exists());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // Code "3" with ismust "1": this time skipping the update must end the app.
        serverVersion("3", "必须更新", "1");
        MainActivity again = launch();
        PopupWindow p = awaitPopup();
        // Tapping next on a mandatory update calls System.exit(0); exitStatus turns that into a
        // returned 0 so the JVM keeps running.
        assertEquals(0, exitStatus(() -> p.getContentView().findViewById(R.id.pop_newversion_content_next).performClick()));
        assertTrue(again.isFinishing());
    }

    /** A failed check is reported to the error log with the version-check address and the user. */
    @Test
    public void failedUpdateCheckIsReported() {
        // Size before launch, so the new report is the entry at index before.
        int before = service.store().errorLogs.size();
        // Without a version entry the stub cannot answer the check, and the app files the failure
        // as a report.
        config.remove("version");
        launch();
        waitUntil(() -> service.store().errorLogs.size() > before);
        Rec report = service.store().errorLogs.get(before);
        assertEquals("版本更新检查", report.s("business"));
        // The report names the version-check address, request parameters carrying
        // "android-client", the user, the app version "1.0" and a device string starting
        // "Android_".
        assertEquals(AppConfig.usercheckversionurl, report.s("business_interf"));
        assertTrue(report.s("business_para").contains("android-client"));
        assertEquals(user.s("user_id"), report.s("uid"));
        assertEquals("1.0", report.s("version"));
        assertTrue(report.s("device").startsWith("Android_"));
    }

    @Test
    public void maintenanceIsToldOnLaunch() {
        // defend_check "defend" turns maintenance on; the toast shows defend_text.
        config.with("defend", Rec.of("defend_title", "系统维护", "defend_text", "系统维护中，请稍后再试",
                "defend_check", "defend", "create_time", "2024-01-01 00:00:00"));
        launch();
        awaitToast("系统维护中，请稍后再试");
    }

    /** Runs the action with System.exit refused (the test JVM goes on); returns its status, -1 for none. */
    private static int exitStatus(Runnable action) {
        // An array so the anonymous manager can write to it; it stays -1 when the action never
        // calls exit.
        int[] status = {-1};
        // Lets every permission through except exit, so the app runs normally apart from the one
        // call being intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int s) {
                // Records the status, then throws so System.exit returns control by exception
                // instead of ending the process.
                status[0] = s;
                throw new SecurityException();
            }
        });
        try {
            action.run();
        } catch (SecurityException exited) {
            // the process would end here
        } finally {
            // Removed in finally so a failing action cannot leave exit blocked for the tests that
            // follow.
            System.setSecurityManager(null);
        }
        return status[0];
    }
}
