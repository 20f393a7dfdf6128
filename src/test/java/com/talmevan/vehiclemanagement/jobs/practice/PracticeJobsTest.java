/*
 * Robolectric tests walk the mock exam end to end against the stub service: apply, pay, fetch a
 * paper, answer it, see the result, then reserve. The home tile and the driving header act as a
 * router, opening whichever screen the user's latest application status calls for. For that
 * reason, tests build that status through the same screens instead of writing the store. Helpers
 * chain the steps: select feeds applyUnpaid, which feeds apply, fetchPaper, take and passExam,
 * each returning the next screen or Intent. Assertions read the service's store through test and
 * the paper's id. Paper size is a shared store setting, so any test that changes it restores it in
 * a finally block.
 */
package com.talmevan.vehiclemanagement.jobs.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.vehiclemanagement.AppTest;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.MainActivity;
import com.talmevan.vehiclemanagement.activity.driving.DrivingIndexActivity;
import com.talmevan.vehiclemanagement.activity.driving.bean.ReserveIntoBean;
import com.talmevan.vehiclemanagement.activity.practiceTest.PracticePayActivity;
import com.talmevan.vehiclemanagement.activity.practiceTest.PracticeTestActivity;
import com.talmevan.vehiclemanagement.activity.practiceTest.PracticeTestResultActivity;
import com.talmevan.vehiclemanagement.activity.practiceTest.PracticeTestSelectActivity;
import com.talmevan.vehiclemanagement.activity.practiceTest.PracticeTestStartActivity;
import com.talmevan.vehiclemanagement.activity.practiceTest.ReserveExamActivity;
import com.talmevan.vehiclemanagement.activity.practiceTest.ReserveSuccessActivity;
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.PracticeTestBean;
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.PracticeTestBean.Data.Question;
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.TestIntoBean;
import com.talmevan.vehiclemanagement.activity.practiceTest.bean.TestStatusBean;
import com.talmevan.vehiclemanagement.activity.practiceTest.view.PracticeTest1PopupView;
import com.talmevan.vehiclemanagement.activity.practiceTest.view.PracticeTest2PopupView;
import com.talmevan.vehiclemanagement.activity.practiceTest.view.PracticeTestPopupView;
import com.talmevan.vehiclemanagement.view.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubservice.Rec;

/** The mock exam: status router, apply, exam, result, fee, reservation. */
public class PracticeJobsTest extends AppTest {

    // ---- jobs ----

    @Test
    public void routerOpensApplyThenStartFromHomeTileAndDrivingHeader() {
        // With no application yet, the home tile opens the select screen.
        loggedInUser();
        MainActivity main = open(MainActivity.class, null);
        tap(main, R.id.ll_wrong_question);
        next(PracticeTestSelectActivity.class);

        apply(0, 0);
        DrivingIndexActivity driving = open(DrivingIndexActivity.class, null);
        // The my-test header is only found once the driving screen has loaded, hence the wait
        // before tapping it.
        waitUntil(() -> driving.findViewById(R.id.ll_my_test) != null);
        tap(driving, R.id.ll_my_test);
        Intent start = next(PracticeTestStartActivity.class);
        assertEquals("科目一", statusBean(start).subject);
        assertEquals("C1", statusBean(start).license.getType());
    }

    @Test
    public void applyPicksSubjectCarTypeAndSchoolAndOpensThePayScreen() {
        Rec user = loggedInUser();
        // Subject row 1, car-type row 2 and school row 1 end up on the service as 科目四, B2 and
        // license_id "3", as the assertions below show.
        PracticeTestSelectActivity s = select(1, 2, 1);
        assertEquals("福田驾驶员培训学校", text(s, R.id.tv_select_school));
        tap(s, R.id.cdtv);
        PracticePayActivity pay = follow(PracticePayActivity.class);
        // Applying finishes the select screen and creates an unpaid application; the pay screen
        // shows that application's order number and a fee of 30.0.
        assertTrue(s.isFinishing());
        assertEquals("科目四 考试预约", content(pay, R.id.option1));
        assertEquals(test(user).s("order_no"), content(pay, R.id.option2));
        assertEquals("B2 驾驶证考试费用", content(pay, R.id.option3));
        assertEquals("确认支付 ￥ 30.0", text(pay, R.id.btn_pay));
        // The pay icon is identified by the drawable resource it was created from.
        assertEquals(R.drawable.ico_we_chat, shadowOf(((ImageView) pay.findViewById(R.id.iv_ico)).getDrawable()).getCreatedFromResId());
        assertEquals("科目四", test(user).s("subject"));
        assertEquals("3", test(user).s("license_id"));
        assertEquals("待支付", test(user).s("status"));
    }

    @Test
    public void startShowsTheChoiceAndFetchesAPaper() {
        Rec user = loggedInUser();
        // apply(1, 2) yields a paid B2 / 科目四 application, so the start screen shows that choice
        // and its rules.
        PracticeTestStartActivity s = open(PracticeTestStartActivity.class, apply(1, 2));
        assertEquals("B2", content(s, R.id.option1));
        assertEquals("科目四", content(s, R.id.option2));
        assertTrue(text(s, R.id.tv_rule).contains("每做错一道题扣两分，合格标准为90分"));
        tap(s, R.id.cdtv);
        Intent exam = next(PracticeTestActivity.class);
        assertTrue(s.isFinishing());
        // This paper has 8 questions, the last one from 科目四, and the service records it under the
        // logged-in user.
        assertEquals(8, paper(exam).getQuestion_list().size());
        assertEquals("科目四", paper(exam).getQuestion_list().get(7).getSubject());
        assertEquals(user.s("user_id"), service.store().papers.get(paper(exam).getId()).s("user_id"));
    }

    @Test
    public void timedExamNavigatesCountsWrongAnswersAndSubmits() {
        Rec user = loggedInUser();
        Intent exam = fetchPaper();
        List<Question> qs = paper(exam).getQuestion_list();
        PracticeTestActivity a = open(PracticeTestActivity.class, exam);
        // Opening the exam shows a countdown of 44:59 and page 1 of 10.
        assertEquals("44:59", ((TitleBar) a.findViewById(R.id.titlebar)).getTitleText());
        assertEquals("1", text(a.findViewById(R.id.question_view), R.id.tv_page));
        assertEquals("/10", text(a.findViewById(R.id.question_view), R.id.tv_all_page));
        assertEquals(qs.get(0).getContent(), text(a, R.id.tv_question_content));

        // Moving on without an answer and moving back from the first question are both refused
        // with toasts.
        tap(a, R.id.next_page);
        awaitToast("请选择答案");
        tap(a, R.id.previous_page);
        awaitToast("已经是第一题");

        // A right answer moves to the next page by itself. A wrong one stays on its page, raises
        // the wrong-answer counter and shows the analysis.
        answer(a, qs.get(0), true);
        assertEquals("2", text(a.findViewById(R.id.question_view), R.id.tv_page));
        answer(a, qs.get(1), false);
        assertEquals("1", text(a.findViewById(R.id.wrong_page), R.id.tv_page));
        assertEquals("/10", text(a.findViewById(R.id.wrong_page), R.id.tv_all_page));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_analysis).getVisibility());
        // From page 2, back returns to page 1, and two taps forward reach page 3.
        tap(a, R.id.previous_page);
        assertEquals(qs.get(0).getContent(), text(a, R.id.tv_question_content));
        tap(a, R.id.next_page);
        tap(a, R.id.next_page);
        assertEquals("3", text(a.findViewById(R.id.question_view), R.id.tv_page));
        // Questions 3 to 10 are all answered right; after the last one, a toast says there is no
        // further page.
        for (int i = 2; i < 10; i++) {
            answer(a, qs.get(i), true);
        }
        awaitToast("已经是最后一页");

        // One wrong answer out of ten gives 90, which the store records as a pass, and the
        // application moves to 待预约.
        tap(a, R.id.submit_exam_view);
        PracticeTestPopupView popup = a.getPracticeTestPopupView();
        assertEquals(PracticeTestPopupView.class, popup.getClass());
        assertEquals("90", popup.getTv_score().getText().toString());
        assertEquals("1", popup.getTv_wrong_num().getText().toString());
        assertEquals("0", popup.getTv_not_answer().getText().toString());
        popup.getBtn_examination().performClick();
        Intent result = next(PracticeTestResultActivity.class);
        Rec p = service.store().papers.get(paper(exam).getId());
        assertEquals(90L, p.l("score"));
        assertEquals("及格", p.s("result"));
        assertEquals("待预约", test(user).s("status"));
    }

    @Test
    public void resultShowsScoreAndTimeUsedAndHidesOnceMoreWhenPassed() {
        loggedInUser();
        // No wrong answers after two idle minutes gives 100 in purple and a time used starting
        // "2:0", and the once-more button is hidden.
        PracticeTestActivity a = take(fetchPaper(), 0, 2);
        a.getPracticeTestPopupView().getBtn_examination().performClick();
        PracticeTestResultActivity r = open(PracticeTestResultActivity.class, next());
        TextView score = r.findViewById(R.id.view_score).findViewById(R.id.tv_socre);
        assertEquals("100", score.getText().toString());
        assertEquals(r.getResources().getColor(R.color.purple), score.getCurrentTextColor());
        String into = text(r, R.id.tv_score_into);
        assertTrue(into, into.startsWith("考试用时2:0") && into.endsWith("答对10题　共10题"));
        assertEquals("考试结果 : 100", text(r, R.id.tv_score_result));
        assertEquals(View.GONE, r.findViewById(R.id.view_once_more).getVisibility());
        tap(r, R.id.view_back);
        assertTrue(r.isFinishing());
    }

    @Test
    public void payScreenHandsOrderToWeChatAndOpensStartOnlyOncePaid() {
        Rec user = loggedInUser();
        // applyUnpaid keeps the pay screen under a controller, so the test can pause, resume and
        // destroy it.
        ActivityController<PracticePayActivity> c = applyUnpaid(0, 0);
        PracticePayActivity pay = c.get();
        // Without the payment app installed, the pay tap only toasts.
        tap(pay, R.id.btn_pay);
        awaitToast("检测到你还没安装微信,无法支付");

        installWeChat(pay);
        tap(pay, R.id.btn_pay);
        // The wait ends once the pay request has returned; the service's order then holds a
        // prepayid.
        waitUntil(pay::isGetPayStatus);
        Rec order = service.store().order(test(user).s("order_id"));
        assertNotNull(order.get("prepayid"));
        // Resuming makes the screen ask for the order status, seen in the logged request path.
        // While the order is unpaid this opens nothing and the status stays 待支付.
        c.pause().resume();
        waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("/client/cartest/get_order_status:")));
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertEquals("待支付", test(user).s("status"));
        // Once the order is marked paid, the next resume opens the start screen and the
        // application becomes 待考试.
        markPaid(order.s("no"));
        c.pause().resume();
        Intent start = next(PracticeTestStartActivity.class);
        assertEquals("科目一", statusBean(start).subject);
        assertEquals("待考试", test(user).s("status"));
    }

    @Test
    public void leavingPayScreenUnpaidCancelsTheOrder() {
        Rec user = loggedInUser();
        ActivityController<PracticePayActivity> c = applyUnpaid(0, 0);
        String orderId = test(user).s("order_id");
        // Destroying the screen while unpaid makes the service cancel the order and mark the
        // application 已取消; the wait covers the request's round trip.
        c.destroy();
        waitUntil(() -> service.store().order(orderId).b("cancelled"));
        assertEquals("已取消", service.store().cartests.stream()
                .filter(t -> t.s("order_id").equals(orderId)).findFirst().get().s("status"));
    }

    @Test
    public void routerOpensReservationThenShowsTheReservation() {
        Rec user = loggedInUser();
        // School row 2 is picked here, and the reservation reports it as the school.
        passExam(2);
        ReserveExamActivity r = reserveScreen();
        assertEquals("C1", content(r, R.id.view_car_type));
        fill(r, "11010519491231002X", "张三", "13900001111");
        // Slot row 0 offers 20 places with none taken, in the morning; tapping it selects it
        // before submitting.
        View slot = row(r, 0);
        assertEquals("计划20人/已申请0人", text(slot, R.id.tv_content));
        assertTrue(text(slot, R.id.tv_time).endsWith("\u3000上午"));
        slot.performClick();
        tap(r, R.id.btn_sumbit);
        Intent done = next(ReserveSuccessActivity.class);
        assertTrue(r.isFinishing());
        assertEquals("岳麓驾驶员培训学校", ((ReserveIntoBean) done.getSerializableExtra("bean")).getSchool());
        // The newest reservation in the store belongs to this user and holds the morning half-day
        // and the typed name; the application status does not change.
        Rec res = service.store().reservations.get(service.store().reservations.size() - 1);
        assertEquals(user.s("user_id"), res.s("user_id"));
        assertEquals("上午", res.s("cleartime"));
        assertEquals("张三", res.s("name"));
        assertEquals("待预约", test(user).s("status"));

        // With a reservation made, the home tile now opens the success screen, filled from the
        // service.
        tap(open(MainActivity.class, null), R.id.ll_wrong_question);
        ReserveSuccessActivity ok = follow(ReserveSuccessActivity.class);
        assertEquals("11010519491231002X", content(ok, R.id.view_card));
        assertEquals("张三", content(ok, R.id.view_name));
        assertEquals("13900001111", content(ok, R.id.view_phone));
        assertEquals("C1", content(ok, R.id.view_car_type));
        assertEquals(res.s("pre_time") + "\u3000上午", content(ok, R.id.view_time));
        assertEquals("岳麓驾驶员培训学校", content(ok, R.id.view_school));
        tap(ok, R.id.view_back);
        assertTrue(ok.isFinishing());
    }

    // ---- rules, branches and error paths ----

    @Test
    public void routerLeavesAnUnpaidApplicationAlone() {
        loggedInUser();
        MainActivity main = open(MainActivity.class, null);
        applyUnpaid(0, 0);
        tap(main, R.id.ll_wrong_question);
        // The tap shows a loading dialog; once it closes, nothing has been started for an unpaid
        // application.
        waitUntil(() -> !loading());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void applyNeedsSubjectAndCarType() {
        loggedInUser();
        PracticeTestSelectActivity s = open(PracticeTestSelectActivity.class, null);
        // Picking neither, and then only the subject, both give the same toast and start nothing.
        tap(s, R.id.cdtv);
        awaitToast("请选择车型和科目");
        ShadowToast.reset();
        tap(s, R.id.tv_subject);
        pick(0);
        tap(s, R.id.cdtv);
        awaitToast("请选择车型和科目");
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    /** Offline, applying toasts 请检查网络 and closes its loading dialog. */
    @Test
    public void applyOfflineClosesTheLoadingDialog() {
        loggedInUser();
        PracticeTestSelectActivity s = select(0, 0);
        // Dropping the network only after the select screen has loaded its lists makes the submit,
        // not the loading, hit the offline path.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(s, R.id.cdtv);
        awaitToast("请检查网络");
        assertFalse(loading());
    }

    @Test
    public void passMarkIsNinetyAndAFailedExamCanBeTakenOnceMore() {
        Rec user = loggedInUser();
        Intent exam = fetchPaper();
        // Two wrong answers out of ten give 80, which is below the pass mark of 90, and a
        // different popup class is shown.
        PracticeTestActivity a = take(exam, 2, 0);
        PracticeTestPopupView popup = a.getPracticeTestPopupView();
        assertEquals(PracticeTest2PopupView.class, popup.getClass());
        assertEquals("80", popup.getTv_score().getText().toString());
        popup.getBtn_examination().performClick();
        PracticeTestResultActivity r = open(PracticeTestResultActivity.class, next());
        // A failed paper puts the application back to 待考试 and shows the score in red. Once more
        // then fetches a new paper with a different id.
        assertEquals("不及格", service.store().papers.get(paper(exam).getId()).s("result"));
        assertEquals("待考试", test(user).s("status"));
        TextView score = r.findViewById(R.id.view_score).findViewById(R.id.tv_socre);
        assertEquals(r.getResources().getColor(R.color.red2), score.getCurrentTextColor());
        assertEquals(View.VISIBLE, r.findViewById(R.id.view_once_more).getVisibility());
        tap(r, R.id.view_once_more);
        Intent again = next(PracticeTestActivity.class);
        assertTrue(!paper(again).getId().equals(paper(exam).getId()));
    }

    @Test
    public void eleventhWrongAnswerOffersToSubmitOnce() {
        loggedInUser();
        // A paper size of 12 is set only for this fetch and restored straight after, so other
        // tests keep the default.
        Object size = paperSize(12L);
        Intent intent;
        try {
            intent = fetchPaper();
        } finally {
            paperSize(size);
        }
        List<Question> qs = paper(intent).getQuestion_list();
        PracticeTestActivity a = open(PracticeTestActivity.class, intent);
        // Wrong answers stay on their page, so each one is followed by a next tap; ten wrong
        // answers open no popup.
        for (int i = 0; i < 10; i++) {
            answer(a, qs.get(i), false);
            tap(a, R.id.next_page);
        }
        assertEquals("10", text(a.findViewById(R.id.wrong_page), R.id.tv_page));
        assertNull(a.getPracticeTestPopupView());
        // The eleventh wrong answer opens the offer-to-submit popup showing 11, and continuing
        // closes it.
        answer(a, qs.get(10), false);
        PracticeTestPopupView popup = a.getPracticeTestPopupView();
        assertEquals(PracticeTest1PopupView.class, popup.getClass());
        assertEquals("11", popup.getTv_wrong_num().getText().toString());
        ((PracticeTest1PopupView) popup).getBtn_continue_examination().performClick();
        assertTrue(!popup.getMPopupWindow().isShowing());
        tap(a, R.id.next_page);
        // A twelfth wrong answer leaves the very same popup object on the screen.
        answer(a, qs.get(11), false);
        assertSame(popup, a.getPracticeTestPopupView());
    }

    @Test
    public void countdownEndSubmitsTheExam() {
        Rec user = loggedInUser();
        Intent exam = fetchPaper();
        PracticeTestActivity a = open(PracticeTestActivity.class, exam);
        answer(a, paper(exam).getQuestion_list().get(0), true);
        // After 44 minutes of looper time nothing is submitted; the 45th minute ends the countdown
        // and submits without a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(44));
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent result = next(PracticeTestResultActivity.class);
        TestIntoBean bean = (TestIntoBean) result.getSerializableExtra("bean");
        // Only the first question was answered right, so the score is 10 with one right answer,
        // which is a fail.
        assertEquals(10, bean.getScore());
        Rec p = service.store().papers.get(paper(exam).getId());
        assertEquals(1L, p.l("right_num"));
        assertEquals("不及格", p.s("result"));
        assertEquals("待考试", test(user).s("status"));
    }

    @Test
    public void startReportsAnEmptyPaperAndARefusal() {
        loggedInUser();
        TestStatusBean.Data.Data_2 bean = statusBean(apply(0, 0));
        // The bean is edited to 科目四, which this user never applied for, so the fetch is refused.
        bean.subject = "科目四";
        PracticeTestStartActivity s = open(PracticeTestStartActivity.class, new Intent().putExtra("testStatusBean", bean));
        tap(s, R.id.cdtv);
        awaitToast("请先申请科目四考试");
        bean.subject = "科目一";
        s = open(PracticeTestStartActivity.class, new Intent().putExtra("testStatusBean", bean));
        // With a paper size of 0 the service has no questions, and the start screen toasts and
        // stays open.
        Object size = paperSize(0L);
        try {
            tap(s, R.id.cdtv);
            awaitToast("暂无题目");
        } finally {
            paperSize(size);
        }
        assertTrue(!s.isFinishing());
    }

    @Test
    public void leavingTheExamAsksFirstAndTheLeftPaperIsSubmittedAsZeroOnNextStart() {
        loggedInUser();
        Intent start = apply(0, 0);
        PracticeTestStartActivity s = open(PracticeTestStartActivity.class, start);
        tap(s, R.id.cdtv);
        Intent exam = next();
        PracticeTestActivity a = open(PracticeTestActivity.class, exam);
        answer(a, paper(exam).getQuestion_list().get(0), true);
        // Back shows the submit popup instead of leaving, and only its submit button finishes the
        // screen.
        a.onBackPressed();
        assertTrue(!a.isFinishing());
        a.getPracticeTestPopupView().getBtn_examination().performClick();
        assertTrue(a.isFinishing());

        // Starting again from the same Intent submits the abandoned paper with score 0 and hands
        // out a new paper.
        s = open(PracticeTestStartActivity.class, start);
        tap(s, R.id.cdtv);
        Intent again = next();
        Rec left = service.store().papers.get(paper(exam).getId());
        assertTrue(left.b("submitted"));
        assertEquals(0L, left.l("score"));
        assertTrue(!paper(again).getId().equals(paper(exam).getId()));
    }

    @Test
    public void reserveChecksInputAndResetDropsTheChosenSlot() {
        Rec user = loggedInUser();
        passExam();
        ReserveExamActivity r = reserveScreen();
        // Reset drops a slot picked beforehand along with the typed fields, so submitting needs a
        // fresh pick.
        row(r, 1).performClick();
        tap(r, R.id.view_reset);
        assertEquals("", content(r, R.id.view_name));
        fill(r, "11010519491231002X", "张三", "13900001111");
        tap(r, R.id.btn_sumbit);
        awaitToast("请选择考试时间");
        row(r, 1).performClick();
        // Each row holds a card, a name, a phone and the toast it must raise; the first card
        // differs from the accepted one only in its last character.
        String[][] bad = {{"110105194912310021", "张三", "13900001111", "输入的身份证格式有误"},
                {"11010519491231002X", "Zhang", "13900001111", "姓名请输入中文"},
                {"11010519491231002X", "张三", "1390000", "输入的手机号码格式有误"},
                {"", "张三", "13900001111", "请输入身份证号"}};
        for (String[] b : bad) {
            fill(r, b[0], b[1], b[2]);
            tap(r, R.id.btn_sumbit);
            awaitToast(b[3]);
        }
        // None of the refused submits reached the service.
        assertTrue(service.store().reservations.stream().noneMatch(x -> x.s("user_id").equals(user.s("user_id"))));
    }

    // ---- helpers ----

    /** The select screen with these subject, car-type and (if given) school picker rows picked. */
    private static PracticeTestSelectActivity select(int subject, int carType, int... school) {
        PracticeTestSelectActivity s = open(PracticeTestSelectActivity.class, null);
        // Picker rows come from the car-type and school lists the screen loads, so picking waits
        // until both lists are non-empty.
        waitUntil(() -> !s.getCarTypeList().isEmpty() && !s.getSchoolNameList().isEmpty());
        tap(s, R.id.tv_subject);
        pick(subject);
        tap(s, R.id.tv_car_type);
        pick(carType);
        // With no school row given, the school stays unpicked.
        for (int row : school) {
            tap(s, R.id.tv_select_school);
            pick(row);
        }
        return s;
    }

    /** Applies through the select screen; returns the pay screen it opens. */
    private static ActivityController<PracticePayActivity> applyUnpaid(int subject, int carType, int... school) {
        tap(select(subject, carType, school), R.id.cdtv);
        // Robolectric only records the started Intent, so the pay screen is built from it by hand
        // and kept under a controller.
        return Robolectric.buildActivity(PracticePayActivity.class, next(PracticePayActivity.class)).setup();
    }

    /** Applies and pays through WeChat, the order marked paid by the test; returns the start Intent. */
    private static Intent apply(int subject, int carType, int... school) {
        ActivityController<PracticePayActivity> c = applyUnpaid(subject, carType, school);
        installWeChat(c.get());
        tap(c.get(), R.id.btn_pay);
        // Waiting for the pay request to return comes first; only then is the order number read
        // from the screen's bean and marked paid. The resume that follows opens the start screen.
        waitUntil(c.get()::isGetPayStatus);
        markPaid(c.get().getBean().getOrder_no());
        c.pause().resume();
        return next(PracticeTestStartActivity.class);
    }

    private static void installWeChat(Activity a) {
        // Only the package name is set, since that is the package the pay screen checks for.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(a.getPackageManager()).installPackage(wechat);
    }

    /** Applies for 科目一 / C1 and fetches a paper from the start screen; returns the exam Intent. */
    private static Intent fetchPaper(int... school) {
        // apply(0, 0) picks 科目一 and C1, and the start screen's fetch then yields the exam Intent.
        PracticeTestStartActivity s = open(PracticeTestStartActivity.class, apply(0, 0, school));
        tap(s, R.id.cdtv);
        return next();
    }

    private static void passExam(int... school) {
        // All answers are right with no time passed. After submitting, the result Intent is taken
        // so later lookups of started screens begin with the caller's own.
        PracticeTestActivity a = take(fetchPaper(school), 0, 0);
        a.getPracticeTestPopupView().getBtn_examination().performClick();
        next();
    }

    /** Opens the exam, lets minutes pass, answers the first questions wrongly and the rest rightly, taps 交卷. */
    private static PracticeTestActivity take(Intent exam, int wrong, int minutes) {
        PracticeTestActivity a = open(PracticeTestActivity.class, exam);
        // Idling before answering makes the time used at least this many minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        List<Question> qs = paper(exam).getQuestion_list();
        for (int i = 0; i < qs.size(); i++) {
            // Question i is answered wrongly when i < wrong; only those need a next tap, since
            // right answers move on by themselves.
            answer(a, qs.get(i), i >= wrong);
            if (i < wrong) {
                tap(a, R.id.next_page);
            }
        }
        tap(a, R.id.submit_exam_view);
        return a;
    }

    /** Answers the shown question by tapping its options (and 确定 for multiple choice). */
    private static void answer(PracticeTestActivity a, Question q, boolean right) {
        ViewGroup options = a.findViewById(R.id.ll_option);
        String letters = q.getAnswer_right();
        // A wrong answer taps the first of A to D that is not in the right answer; for example,
        // right "AC" gives "B".
        if (!right) {
            for (char c : "ABCD".toCharArray()) {
                if (letters.indexOf(c) < 0) {
                    letters = String.valueOf(c);
                    break;
                }
            }
        }
        for (char c : letters.toCharArray()) {
            // Option views sit in letter order, so letter c is child c - 'A'.
            options.getChildAt(c - 'A').performClick();
        }
        if (q.getType().contains("多选")) {
            // For multiple choice, the last child of the options is tapped after the letters.
            options.getChildAt(options.getChildCount() - 1).performClick();
        }
        if (right) {
            // Half a second of looper time lets the automatic move after a right answer run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** The reservation screen the router opens from the home tile for a passed, unreserved paper. */
    private static ReserveExamActivity reserveScreen() {
        tap(open(MainActivity.class, null), R.id.ll_wrong_question);
        ReserveExamActivity r = follow(ReserveExamActivity.class);
        RecyclerView rows = r.findViewById(R.id.recycler);
        // The slot list is ready once its adapter holds 14 rows.
        waitUntil(() -> rows.getAdapter().getItemCount() == 14);
        return r;
    }

    private static void fill(ReserveExamActivity r, String card, String name, String phone) {
        type(r.findViewById(R.id.view_card), R.id.tv_content, card);
        type(r.findViewById(R.id.view_name), R.id.tv_content, name);
        type(r.findViewById(R.id.view_phone), R.id.tv_content, phone);
    }

    /** A slot row of the reservation list, laid out. */
    private static View row(ReserveExamActivity r, int row) {
        RecyclerView rows = r.findViewById(R.id.recycler);
        // A RecyclerView binds no rows until it has been measured and laid out, so it gets a fixed
        // 720 by 4000 area before the row's holder is looked up.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 4000);
        return rows.findViewHolderForAdapterPosition(row).itemView;
    }

    private static String content(Activity a, int row) {
        return text(a.findViewById(row), R.id.tv_content);
    }

    private static TestStatusBean.Data.Data_2 statusBean(Intent i) {
        return (TestStatusBean.Data.Data_2) i.getSerializableExtra("testStatusBean");
    }

    private static PracticeTestBean.Data paper(Intent i) {
        return (PracticeTestBean.Data) i.getSerializableExtra("testBean");
    }

    /** Sets the service's paper size (an operator setting); returns the old one. */
    private static Object paperSize(Object size) {
        // put returns the previous value, which the caller passes back in a finally block to
        // restore it.
        return service.store().config.rec("exam").put("paper_size", size);
    }

    /** The user's latest mock-exam application on the service. */
    private static Rec test(Rec user) {
        // The loop keeps the last match in store order, so the newest application wins; the result
        // is null if the user has none.
        Rec last = null;
        for (Rec t : service.store().cartests) {
            if (t.s("user_id").equals(user.s("user_id"))) {
                last = t;
            }
        }
        return last;
    }
}
