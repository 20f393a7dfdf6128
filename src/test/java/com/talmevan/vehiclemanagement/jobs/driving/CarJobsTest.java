/*
 * These Robolectric tests drive the vehicle screens against the in-process stub service and check
 * views, toasts and the stub's stored records. Each test logs in, seeds cars with car(), then
 * opens screens from the intents that started() captures or from intents it builds itself. The
 * static cars counter and service.store() are shared by every test, and the store is read and
 * written only while holding its monitor. A detail screen must be opened through detail(), which
 * waits for the asynchronous load, before its views are asserted.
 */
package com.talmevan.vehiclemanagement.jobs.driving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.TrafficPermitActivity;
import com.talmevan.vehiclemanagement.activity.guaShi.AnErrorActivity;
import com.talmevan.vehiclemanagement.activity.guaShi.CarIntoActivity;
import com.talmevan.vehiclemanagement.activity.guaShi.CarListActivity;
import com.talmevan.vehiclemanagement.activity.guaShi.CarTransferActivity;
import com.talmevan.vehiclemanagement.activity.guaShi.CarTransferInto1Activity;
import com.talmevan.vehiclemanagement.activity.guaShi.CarTransferIntoActivity;
import com.talmevan.vehiclemanagement.activity.guaShi.loss.BoardLossActivity;
import com.talmevan.vehiclemanagement.activity.guaShi.loss.CarLossActivity;
import com.talmevan.vehiclemanagement.activity.guaShi.loss.DrivingLossActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;


import stubservice.Rec;

/** Vehicles: list, detail, loss reports and their undo, transfer by QR code, error reports. */
public class CarJobsTest extends Screens {

    /**
     * Numbering for seeded cars. car() raises it before each use, so the first car gets fbc_id C1,
     * vin LVIN0001 and version YD-1, and the second gets C2, LVIN0002 and YD-2, keeping ids
     * distinct across calls.
     */
    private static int cars;

    /** The user has granted the camera and storage. */
    @Before
    public void deviceAllowsPhotos() {
        allowCameraAndStorage();
    }

    /** A car of the user: the branch office approved the vehicle and issued its plate. */
    static Rec car(Rec user, String companyNo) {
        // The store's monitor is held so the record is added and its status changed as one step.
        synchronized (service.store()) {
            // The record starts with an empty car_no and status 制证中. Only the cbcStatus call below
            // moves it on.
            Rec f = Rec.of("fbc_id", "C" + (++cars), "user_id", user.s("user_id"), "vin_no", "LVIN000" + cars,
                    "car_no", "", "brand", "雅迪", "car_version", "YD-" + cars, "car_color", "白色", "user_name", "张三",
                    "id_card_no", "110101199001011234", "id_card_address", "广东省广州市", "company_no", companyNo,
                    "car_img", "/static/thumb.png", "vin_img", "/static/thumb.png", "apply", "制证中", "status", "制证中");
            service.store().fbcs.add(f);
            // Returns what cbcStatus gives back for this fbc_id. Tests use that Rec as the car and
            // read its car_no and status from it.
            return service.store().cbcStatus(f.s("fbc_id"), "已完成", "");
        }
    }

    /**
     * Returns the controller, not the activity, so a test can pause and resume the screen to make
     * it reload.
     */
    static ActivityController<CarIntoActivity> detail(Rec car) {
        ActivityController<CarIntoActivity> c = Robolectric.buildActivity(CarIntoActivity.class,
                new Intent(app(), CarIntoActivity.class).putExtra("fbc_id", car.s("fbc_id")));
        c.setup();
        // The detail loads its bean asynchronously. Waiting for both the bean and the plate text
        // matching car_no keeps later assertions from reading an empty screen.
        waitUntil(() -> c.get().getBeanData() != null && text(c.get(), R.id.tv_plate_number).equals(car.s("car_no")));
        return c;
    }

    /**
     * Reads under the store's lock because the service updates this same Rec when reports, undos
     * and transfers are processed.
     */
    static String status(Rec car) {
        synchronized (service.store()) {
            return car.s("status");
        }
    }

    /** Job 7: the list shows each car, opens its detail or permit, and reloads on a pull. */
    @Test
    public void carListOpensDetailAndPermitAndRefreshes() {
        Rec user = logIn();
        // The second car has a company_no, and the row assertions below expect it to be labelled
        // 营运车辆 while the plain car is not.
        Rec plain = car(user, ""), company = car(user, "91440101MA5ABCDE");
        launch().findViewById(R.id.ll_gs_car).performClick();
        CarListActivity list = open(started(CarListActivity.class));
        RecyclerView rows = list.findViewById(R.id.recycler);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        // Lets the RecyclerView lay out its children, since getChildAt returns nothing before
        // layout.
        settle(20);
        String first = texts(rows.getChildAt(0)), second = texts(rows.getChildAt(1));
        // Row 0 is expected to hold the car seeded later.
        assertTrue(first, first.contains(company.s("car_no")) && first.contains("正常") && first.contains("营运车辆"));
        assertTrue(second, second.contains(plain.s("car_no")) && !second.contains("营运车辆"));

        rows.getChildAt(1).performClick();
        assertEquals(plain.s("fbc_id"), started(CarIntoActivity.class).getStringExtra("fbc_id"));
        rows.getChildAt(0).findViewById(R.id.tv_traffic_permit).performClick();
        assertEquals(company.s("fbc_id"), started(TrafficPermitActivity.class).getStringExtra("id"));

        // A third car is seeded while the list is open, so only a pull-to-refresh can make it
        // appear. The wait also requires the spinner to stop.
        car(user, "");
        SwipeRefreshLayout layout = list.findViewById(R.id.layout_refresh);
        refresh(layout);
        waitUntil(() -> rows.getAdapter().getItemCount() == 3 && !layout.isRefreshing());
    }

    /** Job 9: the detail shows owner, car, status, plate and photos (a tap zooms) and the actions. */
    @Test
    public void carDetailShowsTheCarAndItsActions() {
        Rec user = logIn();
        Rec car = car(user, "");
        CarIntoActivity detail = detail(car).get();
        String owner = texts(detail.findViewById(R.id.view_possess_into));
        assertTrue(owner, owner.contains("张三") && owner.contains("110101199001011234") && owner.contains("广东省广州市"));
        String data = texts(detail.findViewById(R.id.view_car_into));
        assertTrue(data, data.contains("雅迪") && data.contains("LVIN000") && data.contains("白色"));
        assertEquals("正常", text(detail, R.id.tv_status));
        // For a car with an empty company_no the operating label is blank; trim allows for
        // whitespace.
        assertEquals("", text(detail, R.id.tv_yingyun).trim());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());
        // The undo action is hidden while the car's status is 正常.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_undo).getVisibility());
        assertEquals("报错", text(detail, R.id.titlebar_more));

        detail.findViewById(R.id.iv_car_photo).performClick();
        // The zoom appears as a dialog, so the latest shadow dialog is checked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        detail.findViewById(R.id.tv_traffic_permit).performClick();
        assertEquals(car.s("fbc_id"), started(TrafficPermitActivity.class).getStringExtra("id"));
    }

    /** Fills a loss report (time, 广东省 region, detail, cause, signature) and submits it. */
    static void fileLoss(Activity loss) {
        tap(loss, R.id.tv_select_time);
        pick();
        tap(loss, R.id.tv_select_address);
        // Region option 1 yields the 广东省-广州市-越秀区 prefix that lossReportsAndTheirUndo expects in
        // yishi_address.
        pick(1);
        type(loss, R.id.et_address_into, "天河路1号");
        type(loss, R.id.et_guashi_cause, "停放时被盗");
        sign(loss);
        loss.findViewById(R.id.tv_submit).performClick();
        // Submission completes asynchronously. The form closes itself on success, and that is what
        // the wait detects.
        waitUntil(loss::isFinishing);
        assertEquals("提交成功", toast());
    }

    /**
     * Jobs 10 and 9: a loss report from the detail's icon is filed (signature uploaded, guashi_apply);
     * the detail then hides the actions and 报错 and offers the undo, which restores the car.
     */
    @Test
    public void lossReportsAndTheirUndo() {
        Rec user = logIn();
        Rec car = car(user, "");
        ActivityController<CarIntoActivity> c = detail(car);
        CarIntoActivity detail = c.get();
        drain();
        detail.findViewById(R.id.iv_car_guasi).performClick();
        Activity loss = open(started(CarLossActivity.class));
        assertEquals("车辆挂失", ((com.talmevan.vehiclemanagement.view.TitleBar) loss.findViewById(R.id.titlebar)).getTitleText());
        fileLoss(loss);
        assertEquals("车辆挂失", status(car));
        synchronized (service.store()) {
            Rec report = service.store().losses.get(service.store().losses.size() - 1);
            assertEquals("car_miss", report.s("apply_type"));
            // The stored address is the picked region joined by hyphens with the typed detail
            // appended; startsWith allows for trailing text.
            assertTrue(report.s("yishi_address"), report.s("yishi_address").startsWith("广东省-广州市-越秀区天河路1号"));
            // The signature's upload key must be the sign_src of the report, proving the upload
            // happened before guashi_apply.
            assertTrue(service.store().uploads.containsKey(report.s("sign_src")));
        }

        // Pausing and resuming makes the detail fetch the car again so it shows the new status.
        c.pause().resume();
        waitUntil(() -> "车辆挂失".equals(text(detail, R.id.tv_status)));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals("", text(detail, R.id.titlebar_more));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_undo).getVisibility());
        detail.findViewById(R.id.tv_undo).performClick();
        // The wait covers both the toast and the reloaded status, since the undo reply arrives
        // asynchronously.
        waitUntil(() -> "撤销成功".equals(toast()) && "正常".equals(text(detail, R.id.tv_status)));
        assertEquals("正常", status(car));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());

        // The same filling helper works for the driving-licence form, and the resulting status
        // differs (行驶证挂失).
        detail.findViewById(R.id.iv_driving).performClick();
        fileLoss(open(started(DrivingLossActivity.class)));
        assertEquals("行驶证挂失", status(car));
    }

    /**
     * The loss form's checks, in order: a region with 省 and 市 (Beijing's 北京市 alone fails), a
     * time, a cause, and a signature (cleared again, it is missing); nothing reaches the service.
     */
    @Test
    public void lossFormChecksEachField() {
        Rec user = logIn();
        Rec car = car(user, "");
        CarIntoActivity detail = detail(car).get();
        drain();
        detail.findViewById(R.id.iv_board).performClick();
        Activity loss = open(started(BoardLossActivity.class));
        View submit = loss.findViewById(R.id.tv_submit);
        submit.performClick();
        assertEquals("请选择挂失地点", toast());
        tap(loss, R.id.tv_select_address);
        pick(0);
        // Option 0 fills the field with a municipality, whose province and city are both 北京市, yet
        // the next submit still reports the address as missing.
        assertEquals("北京市-北京市-东城区", text(loss, R.id.tv_select_address));
        submit.performClick();
        assertEquals("请选择挂失地点", toast());
        tap(loss, R.id.tv_select_address);
        // Option 2 is a region that passes, so the next check in order (time) is reached.
        pick(2);
        submit.performClick();
        assertEquals("请选择挂失时间", toast());
        tap(loss, R.id.tv_select_time);
        pick();
        submit.performClick();
        assertEquals("请填写挂失原因", toast());
        type(loss, R.id.et_guashi_cause, "遗失");
        sign(loss);
        // Clearing after signing leaves the pad empty, so the signature check still fails.
        loss.findViewById(R.id.tv_clearsign).performClick();
        submit.performClick();
        assertEquals("请签上电子签名", toast());
        // Gives any stray request time to land. The unchanged status shows nothing was submitted.
        settle(100);
        assertEquals("正常", status(car));
    }

    static Bitmap qr(CarTransferActivity transfer) {
        ImageView code = transfer.findViewById(R.id.iv_code);
        // The QR bitmap is set asynchronously, so the wait is for a BitmapDrawable rather than any
        // drawable.
        waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) code.getDrawable()).getBitmap();
    }

    static CarListActivity carList() {
        return open(new Intent(app(), CarListActivity.class));
    }

    /**
     * Jobs 11, 8 and 12: the owner shows the transfer QR code (车辆过户); the buyer scans it from the
     * car list (shaoma), confirms the car, takes the group photo, signs and submits (trade): the
     * car passes to the buyer and both buyer screens close.
     */
    @Test
    public void transferByQrCode() {
        Rec owner = logIn();
        Rec car = car(owner, "");
        CarIntoActivity detail = detail(car).get();
        drain();
        detail.findViewById(R.id.iv_car_guahu).performClick();
        Bitmap code = qr(open(started(CarTransferActivity.class)));
        // The generated code is 600 pixels wide.
        assertEquals(600, code.getWidth());

        // A second logIn makes the buyer the current user; the owner's car stays in the store.
        Rec buyer = logIn();
        synchronized (service.store()) { // the buyer's approved real-name record (user area)
            // The buyer's real-name data supplies the new owner's user_name (李四) checked at the
            // end.
            buyer.put("smrz", Rec.of("name", "李四", "id_card_no", "440101199202021234", "address", "广东省深圳市"));
        }
        CarListActivity list = carList();
        scan(list, code);
        CarTransferIntoActivity confirm = open(started(CarTransferIntoActivity.class));
        assertEquals(car.s("car_no"), text(confirm, R.id.tv_plate_number));
        assertEquals("正常", text(confirm, R.id.tv_status));
        assertEquals(View.GONE, confirm.findViewById(R.id.tv_undo).getVisibility());
        drain();
        confirm.findViewById(R.id.tv_next).performClick();
        // The confirm screen starts the submit step for a result; that intent is kept to deliver
        // the result back later.
        IntentForResult step2 = shadowOf(confirm).getNextStartedActivityForResult();
        CarTransferInto1Activity submit = open(step2.intent);

        // The upload count is taken before the photo so the wait below detects exactly one new
        // upload.
        int uploads = service.store().uploads.size();
        submit.findViewById(R.id.iv_camera).performClick();
        IntentForResult camera = shadowOf(submit).getNextStartedActivityForResult();
        shadowOf(submit).receiveResult(camera.intent, Activity.RESULT_OK, cameraPicture());
        waitUntil(() -> service.store().uploads.size() == uploads + 1);
        sign(submit);
        submit.findViewById(R.id.tv_submit).performClick();
        waitUntil(submit::isFinishing);
        assertEquals("提交成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());
        // Delivering RESULT_OK to the confirm screen must make it finish too, closing both buyer
        // screens.
        shadowOf(confirm).receiveResult(step2.intent, Activity.RESULT_OK, null);
        assertTrue(confirm.isFinishing());

        assertEquals("过户", status(car));
        synchronized (service.store()) {
            // The transfer adds a new record for the buyer at the end of fbcs, carrying the same
            // car_no.
            Rec mine = service.store().fbcs.get(service.store().fbcs.size() - 1);
            assertEquals(buyer.s("user_id"), mine.s("user_id"));
            assertEquals(car.s("car_no"), mine.s("car_no"));
            assertEquals("李四", mine.s("user_name"));
        }
    }

    /**
     * Transfer branches: a picture without a code toasts 解析二维码失败; the owner scanning their
     * own code gets the service's refusal; the buyer's submit needs the signature first, then the
     * group photo, before anything is sent.
     */
    @Test
    public void transferRefusesBadScansAndIncompleteSubmits() {
        Rec owner = logIn();
        Rec car = car(owner, "");
        Intent show = new Intent(app(), CarTransferActivity.class);
        CarIntoActivity detail = detail(car).get();
        // The transfer screen is opened directly with the detail's bean instead of through the
        // icon.
        show.putExtra("bean", detail.getBeanData());
        Bitmap code = qr(open(show));
        CarListActivity list = carList();
        // A blank 80 by 80 bitmap holds no code, so decoding fails locally with a synchronous
        // toast.
        scan(list, Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888));
        assertEquals("解析二维码失败", toast());
        scan(list, code);
        // awaitToast is used because this refusal comes from the service reply, not a local check.
        awaitToast("不能过户给自己");

        CarTransferInto1Activity submit = open(new Intent(app(),
                CarTransferInto1Activity.class).putExtra("bean", detail.getBeanData()));
        submit.findViewById(R.id.tv_submit).performClick();
        // The signature is checked first; with it present the photo check follows.
        assertEquals("请手写电子签名", toast());
        sign(submit);
        submit.findViewById(R.id.tv_submit).performClick();
        awaitToast("请检查是否拍照");
        // Neither refusal changed the car, so its status is still 正常.
        assertEquals("正常", status(car));
    }

    /** Job 13: 报错 on the detail opens the report; empty text is refused, a text is sent (sub_error). */
    @Test
    public void errorReportFromTheDetail() {
        Rec user = logIn();
        Rec car = car(user, "");
        CarIntoActivity detail = detail(car).get();
        drain();
        // On the detail the title bar's more button reads 报错 and opens the report.
        detail.findViewById(R.id.titlebar_more).performClick();
        AnErrorActivity report = open(started(AnErrorActivity.class));
        report.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入报错内容", toast());
        type(report, R.id.et_content, "车身颜色应为红色");
        report.findViewById(R.id.tv_submit).performClick();
        waitUntil(report::isFinishing);
        assertEquals("提交成功", toast());
        // The report screen returns RESULT_OK on success so its caller can react.
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        synchronized (service.store()) {
            // The newest error report must carry this car's fbc_id and the typed text unchanged.
            Rec sent = service.store().errorReports.get(service.store().errorReports.size() - 1);
            assertEquals(car.s("fbc_id"), sent.s("fbc_id"));
            assertEquals("车身颜色应为红色", sent.s("detail"));
        }
    }
}
