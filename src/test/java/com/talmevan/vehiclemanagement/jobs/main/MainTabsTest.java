/*
 * Launches the main screen against the stub service's store, seeded with users, cars, violations,
 * orders and messages, then reads and taps the tab fragments' views. Home-tab tests cover the
 * self-paging banner and its dots, counters derived from the user's cars and violations, and which
 * screen each tile opens given the user's real-name record, account type and face. Other tests
 * cover the orders list with pull refresh, message paging, the mine tab's profile and links, and
 * the logout confirmation. After launch, user records are often changed in place, then a tile is
 * tapped again to show each tap reads the current state from the service.
 */
package com.talmevan.vehiclemanagement.jobs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.Illegal.IIIegelCarListActivity;
import com.talmevan.vehiclemanagement.activity.MainActivity;
import com.talmevan.vehiclemanagement.activity.MsgIntoActivity;
import com.talmevan.vehiclemanagement.activity.cbcsp.CBCListActivity;
import com.talmevan.vehiclemanagement.activity.driving.DrivingIndexActivity;
import com.talmevan.vehiclemanagement.activity.guaShi.CarListActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.PointsToLearnActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.StudyListActivity;
import com.talmevan.vehiclemanagement.activity.practiceTest.PracticeTestSelectActivity;
import com.talmevan.vehiclemanagement.activity.syxx.SYStudyListActivity;
import com.talmevan.vehiclemanagement.activity.user.ContactCustomerServiceActivity;
import com.talmevan.vehiclemanagement.activity.user.LoginActivity;
import com.talmevan.vehiclemanagement.activity.user.PortraitCollectActivity;
import com.talmevan.vehiclemanagement.activity.user.PortraitShowActivity;
import com.talmevan.vehiclemanagement.activity.user.SMRZNoApplyActivity;
import com.talmevan.vehiclemanagement.activity.user.SMRZShowCompanyActivity;
import com.talmevan.vehiclemanagement.activity.user.SMRZShowPersonActivity;
import com.talmevan.vehiclemanagement.activity.user.bean.SMRZBean;
import com.talmevan.vehiclemanagement.activity.user.bean.SMRZCompanyBean;
import com.talmevan.vehiclemanagement.activity.user.bean.SMRZPersonBean;
import com.talmevan.vehiclemanagement.fragment.Fragment1;
import com.talmevan.vehiclemanagement.fragment.Fragment2;
import com.talmevan.vehiclemanagement.fragment.Fragment3;
import com.talmevan.vehiclemanagement.fragment.Fragment4;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubservice.Rec;

/** The four tabs of the main screen: home (banner, counters, entry tiles), orders, messages, mine. */
public class MainTabsTest extends MainScreens {
    @Test
    public void bannerPagesOnByItselfAndItsDotFollows() {
        logIn();
        View home = page(launch(), Fragment1.class);
        ViewPager banner = home.findViewById(R.id.fra1_top1);
        ViewGroup dots = home.findViewById(R.id.fra1_point_layout);
        // Three banner pages and three dots; the enabled dot marks the current page, so dot 0
        // starts enabled.
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isEnabled());
        // Nothing is tapped: the pager advances on its own, and waitUntil gives it time to reach
        // page 1.
        waitUntil(() -> banner.getCurrentItem() == 1);
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
        // Changing the page by hand moves the enabled dot too, from 1 to 2.
        banner.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());
    }

    @Test
    public void countersShowTheUsersCarsLossesViolationsAndPractice() {
        Rec user = logIn();
        // Four cars of the logged-in user with different statuses, plus one car of another user
        // that must never be counted.
        Rec ok = car(user, "正常");
        car(user, "车牌挂失");
        car(user, "车辆挂失");
        Rec sold = car(user, "过户");
        Rec other = car(service.store().addUser("13911110000", "secret1"), "正常");
        // One violation each on the user's normal car, the user's transferred car and the other
        // user's car.
        for (Rec c : new Rec[]{ok, sold, other}) service.store().addViolation(c.s("car_no"), "闯红灯", "人民路");
        View home = page(launch(), Fragment1.class);
        // Three of the user's four cars are counted, and each loss status counts once; only the
        // normal car's violation is counted, leaving out the transferred car's and the other
        // user's.
        waitUntil(() -> text(home, R.id.tv_all_count).equals("3"));
        assertEquals("1", text(home, R.id.tv_brand_loss));
        assertEquals("1", text(home, R.id.tv_car_loss));
        assertEquals("1", text(home, R.id.tv_illegal));
        waitUntil(() -> text(home, R.id.tv_subject).startsWith("共"));
        // Practice counter reads "共N题，已做题0" with N at least 1, since nothing has been answered
        // yet.
        assertTrue(text(home, R.id.tv_subject).matches("共[1-9]\\d*题，已做题0"));
    }

    /** Full-score and review study: real name first, then a face on file, then the list. */
    @Test
    public void studyEntriesCheckRealNameThenFace() {
        Rec user = logIn();
        MainActivity main = launch();
        tap(main.findViewById(R.id.layout_mfxx));
        // With no real-name record, both study tiles send the user to the not-applied screen with
        // a toast.
        next(SMRZNoApplyActivity.class);
        awaitToast("您尚未申请实名认证");

        // Personal real name but no face on file: the tile opens face capture, after storing the
        // id card number and name in preferences.
        realName(user, "personal");
        tap(main.findViewById(R.id.layout_syxx));
        next(PortraitCollectActivity.class);
        awaitToast("您还没有采集人像，请先采集人像");
        assertEquals("110101199001011234", pref("id_card_no"));
        assertEquals("张三", pref("name"));

        // The face is set on the user record in place; the next taps see it without relaunching
        // and open the two study lists.
        user.put("face", "/static/thumb.png");
        tap(main.findViewById(R.id.layout_mfxx));
        next(StudyListActivity.class);
        tap(main.findViewById(R.id.layout_syxx));
        next(SYStudyListActivity.class);

        // A company account gets only a toast for either study tile, and no screen is started.
        realName(user, "company");
        tap(main.findViewById(R.id.layout_mfxx));
        awaitToast("您的账号为公司实名认证，个人身份认证才可以满分学习");
        tap(main.findViewById(R.id.layout_syxx));
        awaitToast("您的账号为公司实名认证，个人身份认证才可以审验学习");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cbcEntryByAccountType() {
        Rec user = logIn();
        MainActivity main = launch();
        realName(user, "personal");
        tap(main.findViewById(R.id.layout_cbcsp));
        Intent personal = next(CBCListActivity.class);
        // A personal account opens the CBC list with no "company" extra at all.
        assertFalse(personal.hasExtra("company"));

        realName(user, "company");
        tap(main.findViewById(R.id.layout_cbcsp));
        Intent company = next(CBCListActivity.class);
        // A company account sets the flag and passes the real-name bean, whose company number
        // comes from the service's record.
        assertTrue(company.getBooleanExtra("company", false));
        assertEquals("91110000TEST", ((SMRZBean) company.getSerializableExtra("bean")).getCompany_no());

        // A company record still under review blocks the entry with a toast.
        user.rec("smrz").put("status", "待审核");
        tap(main.findViewById(R.id.layout_cbcsp));
        awaitToast("您的账号为公司实名认证,等待审核中");
    }

    @Test
    public void otherTilesOpenTheirScreens() {
        logIn();
        MainActivity main = launch();
        // The subject counter, its row and the driving tile all open the same driving index.
        for (int id : new int[]{R.id.tv_subject, R.id.ll_subject, R.id.fl_driving}) {
            tap(main.findViewById(id));
            next(DrivingIndexActivity.class);
        }
        tap(main.findViewById(R.id.ll_xsz));
        next(IIIegelCarListActivity.class);
        tap(main.findViewById(R.id.ll_gs_car));
        next(CarListActivity.class);
        tap(main.findViewById(R.id.ll_wrong_question));
        next(PracticeTestSelectActivity.class);
        // These four tiles toast that the area lacks the project, yet still open the
        // points-to-learn screen.
        for (int id : new int[]{R.id.ll_gd, R.id.ll_mj, R.id.ll_bl, R.id.ll_bz}) {
            tap(main.findViewById(id));
            awaitToast("该区域未开发此项目");
            next(PointsToLearnActivity.class);
        }
    }

    /**
     * An unpaid, uncancelled exam-fee order; its number doubles as its id.
     */
    private static Rec order(Rec user, String no, String tips) {
        Rec o = Rec.of("order_id", no, "no", no, "user_id", user.s("user_id"), "type", "cartest", "type_id", "1",
                "name", "驾驶证考试费用", "amount", "30.00", "tips", tips, "create_time", "2024-05-01 09:00:00",
                "paid", false, "pay_time", "", "cancelled", false);
        service.store().orders.add(o);
        return o;
    }

    @Test
    public void ordersTabListsTheUsersOrdersAndPullRefreshes() {
        Rec user = logIn();
        order(user, "O" + user.s("user_id") + "1", "科目一考试");
        // Another user's order whose number carries this user's id, so a list that shows one order
        // proves filtering by owner rather than by number.
        order(service.store().addUser("13922220000", "secret1"), "O" + user.s("user_id") + "X", "别人的订单");
        MainActivity main = tab(R.id.activity_main_layout2);
        ListView list = page(main, Fragment2.class).findViewById(R.id.xlistview);
        // The adapter count includes the list's header and footer, so 3 means exactly one order
        // row.
        waitUntil(() -> list.getAdapter().getCount() == 3); // header, one order, footer
        View row = rows(list).get(0);
        assertEquals("驾驶证考试费用", text(row, R.id.tv_title));
        assertEquals("科目一考试", text(row, R.id.tv_content));
        assertEquals("30.00", text(row, R.id.tv_money));
        assertEquals("待支付", text(row, R.id.tv_status));

        // The first order is paid and a second one added; after the pull, 4 entries mean two
        // orders, the newer unpaid one first and the paid one as 已完成.
        markPaid("O" + user.s("user_id") + "1");
        order(user, "O" + user.s("user_id") + "2", "科目二考试");
        pullDown(list);
        waitUntil(() -> list.getAdapter().getCount() == 4);
        List<View> rows = rows(list);
        assertEquals("科目二考试", text(rows.get(0), R.id.tv_content));
        assertEquals("待支付", text(rows.get(0), R.id.tv_status));
        assertEquals("已完成", text(rows.get(1), R.id.tv_status));
    }

    /** Messages come 20 a page: "more" appends the next page, a pull starts again from page 1. */
    @Test
    public void messagesTabPagesAndARowOpensTheMessage() {
        Rec user = logIn();
        List<Rec> mine = service.store().messages.get(user.s("user_id"));
        // Each message is inserted at the front, so after the loop 消息22 leads the store's list and
        // the first page.
        for (int i = 1; i <= 22; i++) {
            mine.add(0, Rec.of("msg_id", "M" + user.s("user_id") + "-" + i, "title", "消息" + i, "content", "内容" + i,
                    "create_time", "2024-05-02 10:00:00"));
        }
        MainActivity main = tab(R.id.activity_main_layout3);
        ListView list = page(main, Fragment3.class).findViewById(R.id.xlistview);
        // 22 entries are the first page's 20 messages plus header and footer.
        waitUntil(() -> list.getAdapter().getCount() == 22);
        View first = rows(list).get(0);
        assertEquals("消息22", text(first, R.id.tv_title));
        assertEquals("内容22", text(first, R.id.tv_content));
        tap(first);
        assertEquals("M" + user.s("user_id") + "-22", next(MsgIntoActivity.class).getStringExtra("id"));

        // Scrolls to the end so the footer gets laid out and the "more" hint can be found and
        // tapped.
        list.setSelection(list.getCount() - 1);
        rows(list);
        View more = list.findViewById(R.id.xlistview_footer_hint);
        assertEquals(View.VISIBLE, more.getVisibility());
        tap(more);
        // After "more" the count covers header, footer and all 25 messages the user has, including
        // ones held before the 22 added here; with no further page the hint hides.
        waitUntil(() -> list.getAdapter().getCount() == 2 + 25);
        assertEquals(View.GONE, more.getVisibility());

        // A pull starts over from page 1, so the count drops back to 22 and the hint shows again.
        pullDown(list);
        waitUntil(() -> list.getAdapter().getCount() == 22);
        assertEquals(View.VISIBLE, more.getVisibility());
    }

    @Test
    public void mineTabShowsTheProfileAndOpensRealNameAndFaceInfo() {
        // A fresh user is set up with real name and face before logging in, so the mine tab's
        // first load already has both.
        Rec user = service.store().addUser("13933330001", "secret1");
        realName(user, "personal");
        user.put("face", "/static/thumb.png");
        logInAs(user);
        MainActivity main = tab(R.id.activity_main_layout5);
        View mine = page(main, Fragment4.class);
        assertEquals("张三", text(mine, R.id.tv_name));
        assertEquals("1.0", text(mine, R.id.tv_version));
        // The face indicator and the photo both arrive after a request, so each is polled rather
        // than read at once.
        waitUntil(() -> mine.findViewById(R.id.iv_face).getVisibility() == View.VISIBLE);
        waitUntil(() -> ((ImageView) mine.findViewById(R.id.iv_photo)).getDrawable() != null);

        tap(mine.findViewById(R.id.layout_smrz));
        Intent person = next(SMRZShowPersonActivity.class);
        assertEquals("110101199001011234", ((SMRZPersonBean) person.getSerializableExtra("bean")).getId_card_no());
        tap(mine.findViewById(R.id.layout_face));
        assertEquals("/static/thumb.png", next(PortraitShowActivity.class).getStringExtra("data"));

        // Switching the same user to a company record changes which screen the real-name row opens
        // and what bean it passes.
        realName(user, "company").put("company_name", "某某电动车行");
        tap(mine.findViewById(R.id.layout_smrz));
        Intent company = next(SMRZShowCompanyActivity.class);
        assertEquals("某某电动车行", ((SMRZCompanyBean) company.getSerializableExtra("bean")).getCompany_name());
        tap(mine.findViewById(R.id.layout_kefu));
        next(ContactCustomerServiceActivity.class);
    }

    @Test
    public void mineTabWithoutRealNameOrFace() {
        logIn();
        MainActivity main = tab(R.id.activity_main_layout5);
        View mine = page(main, Fragment4.class);
        // Without a face on file the face indicator ends hidden, and both rows lead to the
        // apply/capture screens with their toasts.
        waitUntil(() -> mine.findViewById(R.id.iv_face).getVisibility() == View.GONE);
        tap(mine.findViewById(R.id.layout_smrz));
        next(SMRZNoApplyActivity.class);
        awaitToast("您尚未申请实名认证");
        tap(mine.findViewById(R.id.layout_face));
        next(PortraitCollectActivity.class);
        awaitToast("您还没有采集人像，请先采集人像");
    }

    @Test
    public void logOutAsksFirstThenReturnsToLogIn() {
        logIn();
        MainActivity main = tab(R.id.activity_main_layout5);
        View mine = page(main, Fragment4.class);
        tap(mine.findViewById(R.id.tv_logout));
        // Logout first asks; cancelling keeps the activity and the stored login key.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定退出吗？", shadowOf(ask).getMessage().toString());
        tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(main.isFinishing());
        assertFalse(pref("loginkey").isEmpty());

        tap(mine.findViewById(R.id.tv_logout));
        // Confirming clears the login key, finishes the main screen and opens the login screen.
        confirm(null);
        assertEquals("", pref("loginkey"));
        assertTrue(main.isFinishing());
        next(LoginActivity.class);
    }
}
