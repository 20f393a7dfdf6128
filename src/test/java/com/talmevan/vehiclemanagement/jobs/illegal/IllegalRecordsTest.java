/*
 * Robolectric tests that drive the violation screens end to end against a stub service. Each test
 * seeds service.store() with a logged-in user, a car and violations, clicks through real
 * activities and fragments, then checks both the views and the records the screens wrote back to
 * the store. The flows covered are the car list and its QR transfer, the three violation tabs of
 * ViolationRecordActivity, paying a fine through WeChat, and the paged violation log. offline()
 * swaps the connectivity shadow's active network so that later requests fail, and lastOrder reads
 * the store's order list under the store's monitor.
 */
package com.talmevan.vehiclemanagement.jobs.illegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltelio.intelligenttrafficjj.fragment.violation.Violation1Fragment;
import com.soltelio.intelligenttrafficjj.fragment.violation.Violation2Fragment;
import com.soltelio.intelligenttrafficjj.fragment.violation.Violation3Fragment;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.Illegal.IIIegelCarListActivity;
import com.talmevan.vehiclemanagement.activity.Illegal.IIIegelProofActivity;
import com.talmevan.vehiclemanagement.activity.Illegal.IIIegelTicketActivity;
import com.talmevan.vehiclemanagement.activity.Illegal.IllegelListActivity;
import com.talmevan.vehiclemanagement.activity.MainActivity;
import com.talmevan.vehiclemanagement.activity.ViolationRecordActivity;
import com.talmevan.vehiclemanagement.activity.cbcsp.Illegal.IIIegelVideoListActivity;
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.GetinfoBean;
import com.talmevan.vehiclemanagement.activity.guaShi.CarIntoActivity;
import com.talmevan.vehiclemanagement.activity.guaShi.CarTransferIntoActivity;
import com.talmevan.vehiclemanagement.activity.guaShi.bean.CarIntoBean;
import com.talmevan.vehiclemanagement.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubservice.Rec;

/**
 * The helpers called without a qualifier here (car, records, handle, page, refresh, row, text and
 * the rest) come from IllegalTest or its supertypes.
 */
public class IllegalRecordsTest extends IllegalTest {

    /** Home tile → car list (get_fbc_list); a row opens the car's detail; 查看违法 its records. */
    @Test
    public void carListFromHomeOpensDetailAndRecords() {
        // The car is seeded before any screen opens, so the list's first load already includes it.
        Rec car = car(loggedInUser());
        MainActivity main = launch();
        main.findViewById(R.id.ll_xsz).performClick();
        IIIegelCarListActivity list = follow(IIIegelCarListActivity.class);
        View row = row(list.findViewById(R.id.recycler), 0);
        assertEquals(car.s("car_no"), text(row, R.id.tv_plate_number));
        assertEquals("正常", text(row, R.id.tv_status));
        row.performClick();
        assertEquals(car.s("fbc_id"), next(CarIntoActivity.class).getStringExtra("fbc_id"));
        // This is a button inside the same row, not the row itself, so it starts the records
        // screen rather than the car detail; the bean it carries must name the same plate.
        row.findViewById(R.id.tv_traffic_permit).performClick();
        Intent records = next(ViolationRecordActivity.class);
        assertEquals(car.s("car_no"), ((GetinfoBean.DataBean) records.getSerializableExtra("bean")).getCar_no());
    }

    /** 添加车辆: the owner's transfer QR code scanned (CaptureActivity, shaoma) opens the transfer; bad scans say so. */
    @Test
    public void addCarByScanningTheOwnersCode() {
        // The car belongs to a second user, not to the one logged in two lines later, so scanning
        // its code is a transfer between owners.
        Rec owned = car(service.store().addUser("13700000001", "secret1"));
        String code = service.store().transferCode(owned.s("fbc_id"));
        loggedInUser();
        IIIegelCarListActivity list = open(IIIegelCarListActivity.class, null);
        scan(list, CodeUtils.createImage(code, 300, 300, null));
        CarIntoBean.Data bean = (CarIntoBean.Data) next(CarTransferIntoActivity.class).getSerializableExtra("bean");
        assertEquals(owned.s("car_no"), bean.getCar_no());

        // The store never issued this code, so the service's answer yields the toast; it is
        // awaited because the answer arrives asynchronously.
        scan(list, CodeUtils.createImage("TRANSFER|0|old", 300, 300, null));
        awaitToast("二维码无效或已过期");
        // A blank bitmap holds no QR code, so decoding fails locally and the toast can be read at
        // once, with no request made.
        scan(list, Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        assertEquals("解析二维码失败", toast());
        // Neither bad scan may have started a screen.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** 未处理: open violations (get_illegal_log -1) with photo zoom; 处理违法 after confirming (add_deal). */
    @Test
    public void unhandledViolationsBecomeADeal() {
        Rec car = car(loggedInUser());
        ViolationRecordActivity rec = records();
        View tab = page(rec, Violation1Fragment.class);
        tab.findViewById(R.id.tv_submit).performClick();
        // With no violations listed, submitting must not ask for confirmation.
        assertNull("nothing to handle, no question", ShadowAlertDialog.getLatestAlertDialog());

        // The violations are added after the tab has loaded, so the refresh on the next line is
        // needed to see them.
        service.store().addViolation(car.s("car_no"), "违规载人", "人民路口");
        service.store().addViolation(car.s("car_no"), "闯红灯", "解放路口");
        refresh(tab.findViewById(R.id.swipe_refresh));
        // Row 1 is 闯红灯, the second violation added, so rows are expected in insertion order.
        View row = row(tab.findViewById(R.id.recycler), 1);
        assertEquals("闯红灯", text(row, R.id.tv_title));
        assertEquals("解放路口", text(row, R.id.tv_address));
        row.findViewById(R.id.iv_photo).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        handle(rec);
        // Handling moves both violations into a deal, so the reloaded 未处理 list must end up empty.
        waitUntil(() -> ((RecyclerView) tab.findViewById(R.id.recycler)).getAdapter().getItemCount() == 0);
        Rec deal = lastDeal();
        assertEquals(car.s("car_no"), deal.s("car_no"));
        assertEquals("study", deal.s("deal_type"));
        // Every violation of this car must point to the new deal's id; violations of other cars
        // are not checked.
        for (Rec v : service.store().violations) {
            if (v.s("car_no").equals(car.s("car_no"))) assertEquals(deal.s("id"), v.s("deal_id"));
        }
    }

    /** 处理违法 confirmed without a network says so and closes its loading dialog, which the user cannot. */
    @Test
    public void handlingOfflineClosesTheLoadingDialog() {
        Rec car = car(loggedInUser());
        service.store().addViolation(car.s("car_no"), "闯红灯", "解放路口");
        View tab = page(records(), Violation1Fragment.class);
        // The list has loaded while still online, so only the submit request is the one that
        // fails.
        waitUntil(() -> ((RecyclerView) tab.findViewById(R.id.recycler)).getAdapter().getItemCount() > 0);
        offline();
        tab.findViewById(R.id.tv_submit).performClick();
        confirm("确定处理违法?");
        awaitToast("请检查网络");
        assertFalse(loading());
    }

    /** 处理中: deals (get_illegal_log 0) expand to their violations; 查看罚单 (get_ticket), 学习视频; the proof. */
    @Test
    public void dealsInProcessOpenTicketVideosAndProof() {
        Rec car = car(loggedInUser());
        service.store().addViolation(car.s("car_no"), "闯红灯", "解放路口");
        service.store().addViolation(car.s("car_no"), "逆向行驶", "中山路");
        ViolationRecordActivity rec = records();
        handle(rec);
        View tab = page(rec, Violation2Fragment.class);
        refresh(tab.findViewById(R.id.swipe_refresh));
        RecyclerView rv = tab.findViewById(R.id.recycler);
        View head = row(rv, 0);
        assertEquals("李明", text(head, R.id.tv_name));
        assertTrue(shown(head, R.id.tv_video));
        assertFalse(shown(head, R.id.tv_fine_pay));
        head.performClick();
        // Expanding the head adds one row per violation: row 0 is the deal, row 1 is 解放路口, and row
        // 2 is 中山路, the second violation added.
        assertEquals("中山路", text(row(rv, 2), R.id.tv_address));

        head.findViewById(R.id.tv_video).performClick();
        assertEquals(lastDeal().s("id"), next(IIIegelVideoListActivity.class).getStringExtra("deal_id"));
        head.findViewById(R.id.tv_violation).performClick();
        Intent ticket = next(IIIegelTicketActivity.class);
        // The extra defaults to true, so a missing extra fails here; 查看罚单 must open the ticket in
        // view mode.
        assertFalse(ticket.getBooleanExtra("isfine", true));

        // The proof is built directly from the ticket's bean, without going through the ticket
        // screen.
        IIIegelProofActivity proof = Robolectric.buildActivity(IIIegelProofActivity.class,
                new Intent().putExtra("bean", ticket.getSerializableExtra("bean"))).setup().get();
        assertEquals("李明", text(proof, R.id.tv_person));
        // The titles are joined with a newline after each one, in the order the violations were
        // added.
        assertEquals("闯红灯\n逆向行驶\n", text(proof, R.id.tv_iiiegel_list));
        assertEquals(car.s("car_no"), text(proof, R.id.tv_plate_num));
    }

    /**
     * 缴纳罚款: the ticket in fine mode (plate QR), add_order and payweixinurl to WeChat Pay, WeChat's
     * answer through WXPayEntryActivity; the order stays unpaid until the payment notice. Then the
     * stale row says it is paid, and 已处理 (status 1) shows the ticket only.
     */
    @Test
    public void fineIsPaidThroughTheTicket() {
        Rec car = car(loggedInUser());
        service.store().addViolation(car.s("car_no"), "违规载人", "人民路口");
        ViolationRecordActivity rec = records();
        handle(rec);
        View tab = page(rec, Violation2Fragment.class);
        refresh(tab.findViewById(R.id.swipe_refresh));
        View head = row(tab.findViewById(R.id.recycler), 0);
        // Unlike the deal in dealsInProcessOpenTicketVideosAndProof, this 违规载人 deal offers 缴纳罚款.
        assertTrue(shown(head, R.id.tv_fine_pay));
        head.findViewById(R.id.tv_fine_pay).performClick();
        IIIegelTicketActivity ticket = follow(IIIegelTicketActivity.class);
        assertEquals("缴纳罚款", text(ticket, R.id.titlebar_title));
        assertEquals("违规载人", text(ticket, R.id.tv_iiiegel_list));
        assertEquals("李明", text(ticket, R.id.tv_person));
        assertNotNull(((ImageView) ticket.findViewById(R.id.img_qrcode)).getDrawable());

        ticket.findViewById(R.id.tv_fine).performClick();
        Rec[] order = new Rec[1];
        // The one-slot array lets the lambda keep the order it found. The wait ends only once the
        // latest order has a prepayid, after both add_order and the payweixinurl step.
        waitUntil(() -> (order[0] = lastOrder()) != null && order[0].containsKey("prepayid"));
        assertEquals("50.00", order[0].s("amount"));
        // WeChat's answer has not arrived yet, and even after it the order stays unpaid until
        // markPaid.
        assertFalse(order[0].b("paid"));
        weChatPaid();
        PopupWindow paid = popup();
        assertTrue(paid.isShowing());
        assertEquals("支付成功", text(paid.getContentView(), R.id.tv_result));
        // The 1.5 s of idle time lets the result popup's delayed close run, after which the ticket
        // screen must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(ticket.isFinishing());

        markPaid(order[0].s("no"));
        // This is the stale head row from before payment, which was never refreshed; tapping it
        // must now answer 你已支付! instead of opening the ticket.
        head.findViewById(R.id.tv_fine_pay).performClick();
        awaitToast("你已支付!");
        View done = page(rec, Violation3Fragment.class);
        refresh(done.findViewById(R.id.swipe_refresh));
        row(done.findViewById(R.id.recycler), 0).findViewById(R.id.tv_violation).performClick();
        IIIegelTicketActivity proof = follow(IIIegelTicketActivity.class);
        assertEquals("电子凭证", text(proof, R.id.titlebar_title));
        // In the 已处理 tab the ticket opens as an electronic proof, with no pay button.
        assertFalse(shown(proof, R.id.tv_fine));
    }

    /** 违法记录: all the user's violations (illegal_log), 10 a page on pull, more as the end shows. */
    @Test
    public void violationLogIsPaged() {
        Rec car = car(loggedInUser());
        // Twelve violations, 路口0 to 路口11, which is more than one page of 10.
        for (int i = 0; i < 12; i++) service.store().addViolation(car.s("car_no"), "闯红灯", "路口" + i);
        // Expected status labels by address; any address not in the map expects 未处理.
        java.util.Map<String, String> status = java.util.Map.of("路口0", "处理中", "路口1", "已处理");
        for (Rec v : service.store().violations) {
            // The store's status values are set directly: "0" for in process and "1" for handled.
            if (v.s("address").equals("路口0")) v.put("status", "0");
            if (v.s("address").equals("路口1")) v.put("status", "1");
        }
        IllegelListActivity log = Robolectric.buildActivity(IllegelListActivity.class).setup().get();
        RecyclerView rv = log.findViewById(R.id.recycler);
        refresh(log.findViewById(R.id.swipe_refresh));
        // The count 11 is the first page of 10 rows plus the footer row.
        waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        for (int i = 0; i < 3; i++) {
            View row = row(rv, i);
            assertEquals(car.s("car_no"), text(row, R.id.tv_car_no));
            assertEquals(status.getOrDefault(text(row, R.id.tv_address), "未处理"), text(row, R.id.tv_status));
        }
        // Bringing row 10, the footer, into view is what asks for the next page.
        row(rv, 10);
        // The count 13 is all 12 violations plus the footer, which at index 12 reads 没有更多数据.
        waitUntil(() -> rv.getAdapter().getItemCount() == 13);
        waitUntil(() -> "没有更多数据".equals(((TextView) row(rv, 12)).getText().toString()));
    }

    /**
     * 违法记录's next page failing (no network) ends the spinner and says so on the footer; a tap
     * there asks for the same page again, so none is skipped.
     */
    @Test
    public void failedPageOfViolationLogIsAskedForAgain() {
        Rec car = car(loggedInUser());
        for (int i = 0; i < 12; i++) service.store().addViolation(car.s("car_no"), "闯红灯", "路口" + i);
        IllegelListActivity log = Robolectric.buildActivity(IllegelListActivity.class).setup().get();
        RecyclerView rv = log.findViewById(R.id.recycler);
        SwipeRefreshLayout swipe = log.findViewById(R.id.swipe_refresh);
        refresh(swipe);
        waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        // The network goes off only after the first page loaded; the returned Runnable restores
        // it.
        Runnable online = offline();
        // Showing the footer asks for page 2, which now fails.
        row(rv, 10);
        awaitToast("请检查网络");
        waitUntil(() -> "加载失败，点击重试".equals(((TextView) row(rv, 10)).getText().toString()));
        assertFalse(swipe.isRefreshing());
        online.run();
        // The tap on the footer retries the same page; 13 rows means 10 + 2 + footer, so no page
        // was skipped.
        row(rv, 10).performClick();
        waitUntil(() -> rv.getAdapter().getItemCount() == 13);
    }

    /** Takes the phone off the network (as NetworkUtils sees it); returns how to put it back. */
    private static Runnable offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The previous network info is kept so that restoring puts back exactly what was active
        // before.
        NetworkInfo was = cm.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(cm);
        // A null active network is how the app's network check sees the phone as offline.
        net.setActiveNetworkInfo(null);
        return () -> net.setActiveNetworkInfo(was);
    }

    /**
     * Returns the newest order, or null while none exists. The lock on the store keeps the
     * isEmpty, size and get calls on one consistent list.
     */
    private static Rec lastOrder() {
        synchronized (service.store()) {
            return service.store().orders.isEmpty() ? null : service.store().orders.get(service.store().orders.size() - 1);
        }
    }

    /** WeChat answering the payment: its result intent to WXPayEntryActivity (the SDK's own channel). */
    private static void weChatPaid() {
        Bundle b = new Bundle();
        PayResp resp = new PayResp();
        // An errCode of 0 is the WeChat SDK's success code.
        resp.errCode = 0;
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = b;
        // The SDK starts the entry activity through an intent. Robolectric only records the
        // intent, so it is taken back on the next line and the activity is built from it by hand.
        MMessageActV2.send(app(), args);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // The entry screen must finish once it has handled the response.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
    }
}
