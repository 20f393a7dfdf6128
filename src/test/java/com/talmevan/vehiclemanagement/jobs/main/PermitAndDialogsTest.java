/*
 * Robolectric tests drive the vehicle-permit screen, the map picker dialog, the payment result
 * popup and the two exam answer tables against the stub service from the base class. The permit
 * tests log in, register a car on the service, and open the permit by that car's "fbc_id". They
 * wait for the plate number to appear, then check the fields and follow taps into the full card
 * and violation screens. Refusals are produced by changing the service's store between openings.
 * The dialog tests host each dialog on a bare Activity, and the table test reads and writes
 * through DBUtil and DB1Util directly.
 */
package com.talmevan.vehiclemanagement.jobs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.soltelio.intelligenttrafficjj.fragment.violation.Violation1Fragment;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.TrafficPermFullActivity;
import com.talmevan.vehiclemanagement.activity.TrafficPermitActivity;
import com.talmevan.vehiclemanagement.activity.ViolationRecordActivity;
import com.talmevan.vehiclemanagement.activity.cbcsp.bean.GetinfoBean;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.AcceptPointBean;
import com.talmevan.vehiclemanagement.activity.user.LoginActivity;
import com.talmevan.vehiclemanagement.bean.CompulsoryExaminationBean;
import com.talmevan.vehiclemanagement.db.DB1Util;
import com.talmevan.vehiclemanagement.db.DBUtil;
import com.talmevan.vehiclemanagement.util.MapUtil;
import com.talmevan.vehiclemanagement.view.HookIcon;
import com.talmevan.vehiclemanagement.view.PayResultPopupView;
import com.talmevan.vehiclemanagement.view.SelectMapDiaLog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubservice.Rec;

/** The vehicle permit, its card and violation tabs; the map picker, the payment popup, the exam answer tables. */
public class PermitAndDialogsTest extends MainScreens {
    /**
     * Passes the car's "fbc_id" as the "id" extra; the field values arrive after opening, so
     * callers wait on the plate number before reading anything.
     */
    private static TrafficPermitActivity permit(Rec car) {
        Intent i = new Intent(app(), TrafficPermitActivity.class).putExtra("id", car.s("fbc_id"));
        return open(TrafficPermitActivity.class, i);
    }

    @Test
    public void permitShowsTheCarAndOpensPhotoCardAndViolations() {
        Rec user = logIn();
        // is_buy_bx "1" plus an insurer name makes the screen show "已购买" with the insurer row
        // visible; a car without these fields shows "未购买" and hides that row.
        Rec car = car(user, "正常").with("is_buy_bx", "1", "bx_company", "人保财险");
        TrafficPermitActivity p = permit(car);
        View root = p.getWindow().getDecorView();
        waitUntil(() -> text(root, R.id.tv_plate_num).equals(car.s("car_no")));
        assertEquals("张三", text(root, R.id.tv_name));
        assertEquals("2024/03/05", text(root, R.id.tv_send_date));
        assertEquals("2027/03/05", text(root, R.id.tv_valid_date));
        assertEquals("已购买", text(root, R.id.tv_isbuy));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_bx).getVisibility());
        assertEquals("人保财险", text(root, R.id.tv_company));

        // Tapping the photo shows a dialog, and tapping the first child of that dialog's content
        // view closes it.
        tap(root.findViewById(R.id.iv_car));
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        tap(((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0));
        assertFalse(viewer.isShowing());

        // The layout tap only records the full card's Intent, so the card is opened from it by
        // hand; a tap on its main layout then finishes it.
        tap(root.findViewById(R.id.layout));
        Intent full = next(TrafficPermFullActivity.class);
        TrafficPermFullActivity card = open(TrafficPermFullActivity.class, full);
        View cardRoot = card.getWindow().getDecorView();
        assertEquals(car.s("car_no"), text(cardRoot, R.id.tv_plate_num));
        assertEquals("2027/03/05", text(cardRoot, R.id.tv_valid_date));
        tap(cardRoot.findViewById(R.id.main_layout));
        assertTrue(card.isFinishing());

        View more = root.findViewById(R.id.titlebar_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        tap(more);
        Intent violations = next(ViolationRecordActivity.class);
        // The violation screen gets the car as a serialized GetinfoBean.DataBean under "bean", and
        // its plate must match the permit's.
        assertEquals(car.s("car_no"), ((GetinfoBean.DataBean) violations.getSerializableExtra("bean")).getCar_no());
        ViolationRecordActivity record = open(ViolationRecordActivity.class, violations);
        // The SlidingTabLayout's first child holds one view per tab, so three children mean three
        // tabs; tapping the third moves the pager to index 2.
        ViewGroup tabs = (ViewGroup) ((SlidingTabLayout) record.findViewById(R.id.tab_layout)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("未处理", ((TextView) tabs.getChildAt(0)).getText().toString());
        ViewPager pager = record.findViewById(R.id.view_pager);
        assertTrue(record.getSupportFragmentManager().getFragments().get(0) instanceof Violation1Fragment);
        tap(tabs.getChildAt(2));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void permitWithoutInsuranceAndRefusals() {
        Rec user = logIn();
        Rec car = car(user, "正常");
        TrafficPermitActivity p = permit(car);
        View root = p.getWindow().getDecorView();
        waitUntil(() -> text(root, R.id.tv_plate_num).equals(car.s("car_no")));
        assertEquals("未购买", text(root, R.id.tv_isbuy));
        assertEquals(View.GONE, root.findViewById(R.id.ll_bx).getVisibility());

        // This car belongs to a second account, so the logged-in user asking for it by id gets the
        // not-found toast.
        Rec others = car(service.store().addUser("13944440000", "secret1"), "正常");
        permit(others);
        awaitToast("未查询到车辆信息");

        // Once the user is gone from the store, the app's session is unknown to the service. The
        // permit load then toasts "未登录" and starts the login screen with NEW_TASK and CLEAR_TASK.
        // The mask keeps any other flags out of the comparison.
        service.store().users.remove(user.s("user_id"));
        Activity gone = permit(car);
        awaitToast("未登录");
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The refused screen stays open with an empty plate field.
        assertEquals("", text(gone.getWindow().getDecorView(), R.id.tv_plate_num));
    }

    /**
     * Gson fills an AcceptPointBean from the JSON; fields absent from the JSON stay unset on the
     * bean.
     */
    private static SelectMapDiaLog picker(Activity host, String json) {
        SelectMapDiaLog d = new SelectMapDiaLog(host).setAcceptPointBean(new Gson().fromJson(json, AcceptPointBean.class));
        d.show();
        return d;
    }

    /** As SelectBranchActivity opens it for a chosen acceptance point. */
    @Test
    public void mapPickerNavigatesWithAnInstalledMapAppElseSaysWhatIsWrong() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String point = "{\"company\":\"人民路网点\",\"address\":\"人民路1号\",\"lat\":\"39.915\",\"lng\":\"116.404\"}";
        int[] ids = {R.id.tv_bd_map, R.id.tv_gd_map, R.id.tv_tx_map};
        String[] names = {"请安装百度地图", "请安装高德地图", "请安装腾讯地图"};
        // No map app is installed yet, so each of the three buttons toasts its own install message
        // and closes the dialog.
        for (int i = 0; i < 3; i++) {
            SelectMapDiaLog d = picker(host, point);
            tap(d.findViewById(ids[i]));
            assertEquals(names[i], ShadowToast.getTextOfLatestToast());
            assertFalse(d.isShowing());
        }
        // With lat and lng missing, the position check answers first even though no map app is
        // installed, and the picker stays open.
        SelectMapDiaLog noPlace = picker(host, "{\"company\":\"人民路网点\",\"address\":\"人民路1号\"}");
        tap(noPlace.findViewById(R.id.tv_gd_map));
        assertEquals("位置异常", ShadowToast.getTextOfLatestToast());
        assertTrue(noPlace.isShowing());

        String[] apps = {MapUtil.PN_BAIDU_MAP, MapUtil.PN_GAODE_MAP, MapUtil.PN_TENCENT_MAP};
        String[] uris = {"baidumap://map/direction?", "amapuri://route/plan/?", "qqmap://map/routeplan?"};
        // Packages are added one per pass and never removed, so the third pass has all three apps
        // installed. Each button must still start an Intent for its own app's package, with a URI
        // in that app's scheme carrying the latitude and the address.
        for (int i = 0; i < 3; i++) {
            shadowOf(host.getPackageManager()).addPackage(apps[i]);
            tap(picker(host, point).findViewById(ids[i]));
            Intent nav = shadowOf(app()).getNextStartedActivity();
            assertEquals(apps[i], nav.getPackage());
            assertTrue(nav.getDataString(), nav.getDataString().startsWith(uris[i]));
            assertTrue(nav.getDataString(), nav.getDataString().contains("39.915"));
            assertTrue(nav.getDataString(), nav.getDataString().contains("人民路1号"));
        }
    }

    /** A place whose latitude is empty: each installed map app's pick says so and the picker stays open. */
    @Test
    public void mapPickerRefusesAPlaceWithoutANumericLatitude() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[] apps = {MapUtil.PN_BAIDU_MAP, MapUtil.PN_GAODE_MAP, MapUtil.PN_TENCENT_MAP};
        int[] ids = {R.id.tv_bd_map, R.id.tv_gd_map, R.id.tv_tx_map};
        for (int i = 0; i < 3; i++) {
            shadowOf(host.getPackageManager()).addPackage(apps[i]);
            // An empty latitude string is refused just as a missing one is.
            SelectMapDiaLog d = picker(host, "{\"company\":\"人民路网点\",\"address\":\"人民路1号\",\"lat\":\"\",\"lng\":\"116.404\"}");
            // Clearing toasts first makes the assertion read this tap's toast rather than one left
            // over from an earlier pass.
            ShadowToast.reset();
            tap(d.findViewById(ids[i]));
            assertEquals("位置异常", ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
        }
        // No pick started any activity, even with all three apps installed by the last pass.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** As IIIegelTicketActivity shows it when the payment notice arrives; a tap closes it. */
    @Test
    public void paymentResultPopupShowsTheHookAndClosesOnTap() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PayResultPopupView(host).show();
        PopupWindow p = popup();
        assertTrue(p.isShowing());
        assertTrue(p.getContentView().findViewById(R.id.hook_icon) instanceof HookIcon);
        tap(p.getContentView());
        assertFalse(p.isShowing());
    }

    /**
     * Builds a two-option question with right answer "1", catalogue 3 and ten points; only the id,
     * the text and the user answer vary.
     */
    private static CompulsoryExaminationBean question(int id, String answer) {
        CompulsoryExaminationBean q = new CompulsoryExaminationBean();
        q.setId(id);
        q.setQuestion_text("题目" + id);
        q.setAnswer_a("对");
        q.setAnswer_b("错");
        q.setAnswer_right("1");
        q.setCatelog_id(3);
        q.setScore(10);
        q.setUser_answer(answer);
        return q;
    }

    /** The unified exam keeps each account's answers per test in tyks; tyks1 keeps the first copy. */
    @Test
    public void examAnswerTablesKeepAnswersPerTestAndAccount() {
        Context ctx = app();
        logIn();
        // Both rows go in under test id 7. checkTYKS matches test id and question id together, so
        // test 8 finds nothing.
        DBUtil.insertTYKS(ctx, question(1, ""), 7);
        DBUtil.insertTYKS(ctx, question(2, ""), 7);
        assertTrue(DBUtil.checkTYKS(ctx, 7, 1));
        assertFalse(DBUtil.checkTYKS(ctx, 8, 1));
        assertEquals(2, DBUtil.getTYKS(ctx, 7).size());
        assertEquals("题目1", DBUtil.getTYKS(ctx, 7).get(0).getQuestion_text());
        // DB1Util returns the same two rows, so insertTYKS also fills that table.
        assertEquals(2, DB1Util.getTYKS(ctx, 7).size());

        DBUtil.updateTYKS(ctx, 1, "2", 7);
        // The answer is written to each table with its own call.
        DB1Util.updateTYKS(ctx, 1, "2", 7);
        assertEquals("2", answerOf(DBUtil.getTYKS(ctx, 7), 1));
        // initUserAnswer resets the answers of test 7 to "" in DBUtil's table only; the DB1Util
        // copy keeps "2".
        DBUtil.initUserAnswer(ctx, 7);
        assertEquals("", answerOf(DBUtil.getTYKS(ctx, 7), 1));
        assertEquals("2", answerOf(DB1Util.getTYKS(ctx, 7), 1));

        // A second logIn switches to another account, which sees nothing under test 7.
        logIn();
        assertTrue(DBUtil.getTYKS(ctx, 7).isEmpty());
        assertFalse(DBUtil.checkTYKS(ctx, 7, 1));
    }

    /**
     * Returns the user answer of the question with this id, or null when no question has that id.
     */
    private static String answerOf(java.util.List<CompulsoryExaminationBean> qs, int id) {
        for (CompulsoryExaminationBean q : qs) if (q.getId() == id) return q.getUser_answer();
        return null;
    }
}
