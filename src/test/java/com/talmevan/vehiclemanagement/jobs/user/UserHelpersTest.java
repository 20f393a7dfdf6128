/*
 * Checks the shared helpers as other areas' screens use them: date-time, region and list pickers,
 * photo upload with its fallback to log-in, and the time stamp on a list refresh. Each test builds
 * the screen of another area directly and reads its views afterwards.
 */
package com.talmevan.vehiclemanagement.jobs.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.cbcsp.CBCCarInfoActivity;
import com.talmevan.vehiclemanagement.activity.guaShi.CarTransferInto1Activity;
import com.talmevan.vehiclemanagement.activity.guaShi.bean.CarIntoBean;
import com.talmevan.vehiclemanagement.activity.guaShi.loss.CarLossActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.StudyListActivity;
import com.talmevan.vehiclemanagement.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubservice.Rec;

/** The shared helpers as the screens of other areas use them. */
public class UserHelpersTest extends UserScreens {

    @Test
    public void pickersGiveDateTimeRegionAndListChoice() {
        CarLossActivity loss = Robolectric.buildActivity(CarLossActivity.class).setup().get();
        tap(loss, R.id.tv_select_time);
        pick(0);
        // The date-time picker fills in year-month-day and hour:minute:second.
        assertTrue(text(loss, R.id.tv_select_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        tap(loss, R.id.tv_select_address);
        pick(0);
        // The region is three names joined by hyphens, and the first choice starts with 北京.
        assertTrue(text(loss, R.id.tv_select_address), text(loss, R.id.tv_select_address).matches("[^-]+-[^-]+-[^-]+"));
        assertTrue(text(loss, R.id.tv_select_address).startsWith("北京"));

        CBCCarInfoActivity info = Robolectric.buildActivity(CBCCarInfoActivity.class).setup().get();
        tap(info, R.id.et_car_type);
        // The second item of the vehicle-type list.
        pick(1);
        assertEquals("三轮车", text(info, R.id.et_car_type));
    }

    @Test
    public void fileUploadSendsThePhotoOrSendsTheUserToLogIn() {
        Rec user = logIn();
        // A bean with only fbc_id set, built with Gson, is enough to open the screen.
        CarIntoBean.Data car = new Gson().fromJson("{\"fbc_id\":\"1\"}", CarIntoBean.Data.class);
        Intent start = new Intent(app(), CarTransferInto1Activity.class).putExtra("bean", car);
        CarTransferInto1Activity into = Robolectric.buildActivity(CarTransferInto1Activity.class, start).setup().get();
        tap(into, R.id.iv_camera);
        // While logged in, the photo uploads, and answer waits for that upload.
        answer(into, cameraPicture());

        service.store().users.remove(user.s("user_id"));  // the session no longer names an account
        tap(into, R.id.iv_camera);
        // -1 is Activity.RESULT_OK. The result is delivered directly because answer would wait for
        // an upload that is refused.
        shadowOf(into).receiveResult(shadowOf(into).getNextStartedActivityForResult().intent, -1, cameraPicture());
        awaitToast("未登录");
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The log-in screen starts with NEW_TASK and CLEAR_TASK, so it replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    @Test
    public void listLoadEndsRefreshAndStampsTheTime() {
        logIn();
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
        String before = clock.format(new Date());
        StudyListActivity list = Robolectric.buildActivity(StudyListActivity.class).setup().get();
        TextView stamp = list.findViewById(R.id.xlistview_header_time);
        waitUntil(() -> stamp.getText().toString().matches("\\d\\d:\\d\\d"));
        String stamped = stamp.getText().toString();
        // The clock is read before launch and after the stamp appears, so a minute that turns over
        // during the load still passes.
        assertTrue(stamped, stamped.equals(before) || stamped.equals(clock.format(new Date())));
    }
}
