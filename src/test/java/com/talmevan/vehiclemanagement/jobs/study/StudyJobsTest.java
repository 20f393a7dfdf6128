/*
 * Drives the full-score, points and review study screens through Robolectric against the stub
 * service's store, which the tests both seed and read back. Each test seeds a user with member()
 * and applications with study(), then opens a screen from a home tile or directly. It taps views
 * and checks the started Intents, toasts, list rows and the stored application fields. Helpers
 * such as videos() and watch() chain the list, hub and video-list screens, so the player is
 * reached the way a user reaches it. The static seq counter gives every seeded application its own
 * id.
 */
package com.talmevan.vehiclemanagement.jobs.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import com.talmevan.vehiclemanagement.AppTest;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.MainActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.BusinessNoteActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.FillintheActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.MSXXnoticeActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.NoteActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.SelectAcceptPointActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.SubmitApplyActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.SubmitApplySignatureActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.VideoListActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.VideoBean;
import com.talmevan.vehiclemanagement.activity.syxx.SYNoteActivity;
import com.talmevan.vehiclemanagement.activity.syxx.SYSubmitApplyActivity;
import com.talmevan.vehiclemanagement.activity.syxx.SYSubmitApplySignatureActivity;
import com.talmevan.vehiclemanagement.activity.syxx.bean.SYXXApplyDetailBean;
import com.talmevan.vehiclemanagement.global.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import stubservice.Rec;

/**
 * Full-score, points and review study. The face-supervised study runs as far as the
 * licence-refusing face engine lets it: the first 15 s grace window, then "检测有误" and a paused video.
 */
public class StudyJobsTest extends AppTest {

    /**
     * Follows the full-score list from empty to two applications: with none the apply button leads
     * to the notes, and once one is in force the button starts nothing.
     */
    @Test
    public void fullScoreListFromHomeTileShowsEachStatusWithItsAction() {
        Rec user = member();
        Activity list = fromHome(R.id.layout_mfxx);
        // No application is seeded yet, so the screen settles on its no-data layout before the
        // first tap.
        waitUntil(() -> list.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        TextView apply = list.findViewById(R.id.btn_apply);
        assertEquals("报名学习", apply.getText().toString());
        apply.performClick();
        // With nothing applied for, the apply button opens the notes screen rather than the form.
        assertEquals("NoteActivity", name(next()));

        // 3725 seconds is 3600 + 120 + 5, which the passed row shows as 1 h 2 min 5 s of
        // cumulative time.
        Rec passed = study(user, "fullstudy", "passed", 3725);
        study(user, "fullstudy", "failed", 0);
        ListView lv = list.findViewById(R.id.xlistview);
        // The list loaded before these two records existed, so only a pull makes it fetch them.
        pullDown(lv);
        // rows() leaves out header and footer views, so 2 means the two applications only.
        waitUntil(() -> lv.getVisibility() == View.VISIBLE && rows(lv) == 2);
        // The failed application, seeded after the passed one, is row 0 and ends with its reject
        // reason and the re-apply action.
        assertTrue(texts(row(lv, 0)).endsWith("驳回原因照片不清晰重新申请"));
        assertTrue(texts(row(lv, 1)).endsWith("累计时长1时2分5秒去学习"));
        apply.performClick(); // greyed while an application is in force
        assertNull(shadowOf(list).getNextStartedActivity());
        row(lv, 1).findViewById(R.id.tv_dump).performClick();
        assertEquals("ToStudyActivity", name(next()));
        // Joining with a bar shows that the study button stored this id under mfxx_id and left
        // syxx_id empty.
        assertEquals(passed.s("id") + "|", pref("mfxx_id") + "|" + pref("syxx_id"));
        list.findViewById(R.id.tv_xz).performClick();
        // The notes link opens the notes with type 200, the read-only mode in which the notes test
        // sees the apply button hidden.
        assertEquals(200, next().getIntExtra("type", 0));
    }

    /**
     * Covers the points list, which reuses full-score applications, and the review list, where a
     * pending row resubmits and a passed row opens the review study hub.
     */
    @Test
    public void pointsAndReviewListsOfferTheirOwnNotesAndActions() {
        Rec user = member();
        study(user, "fullstudy", "overdue", 0);
        Activity points = fromHome(R.id.ll_gd);
        // The points tile shows this toast and still opens its list.
        assertEquals("该区域未开发此项目", toast());
        ListView lv = list(points, 1);
        // An overdue application is listed with its reason as an invalidation note.
        assertTrue(texts(row(lv, 0)).endsWith("失效原因照片不清晰"));
        points.findViewById(R.id.btn_apply).performClick();
        assertEquals("BusinessNoteActivity", name(next()));
        points.findViewById(R.id.tv_xz).performClick();
        assertEquals(200, next().getIntExtra("type", 0));

        // The passed one is seeded last and shows as row 0, so the pending one is row 1.
        Rec pending = study(user, "approving", "unaudited", 0), passed = study(user, "approving", "passed", 0);
        Activity review = fromHome(R.id.layout_syxx);
        ListView sv = list(review, 2);
        assertTrue(texts(row(sv, 1)).endsWith("等待平台审核...重新提交"));
        row(sv, 1).findViewById(R.id.tv_dump).performClick();
        Activity resubmit = open(next());
        // The resubmit screen receives the pending application's id inside the serialized bean.
        assertEquals(pending.s("id"), ((SYXXApplyDetailBean) resubmit.getIntent().getSerializableExtra("applybean")).getSyxx_id());
        fill(resubmit, "13700137000", "B2");
        point(resubmit);
        resubmit.findViewById(R.id.btn_submit).performClick();
        waitUntil(resubmit::isFinishing);
        // Resubmitting updates the same stored record, so the status stays unaudited and the new
        // car type and phone replace the old ones.
        assertEquals("unaudited|B2|13700137000", pending.s("apply") + "|" + pending.s("cartype") + "|" + pending.s("contact_number"));
        row(sv, 0).findViewById(R.id.tv_dump).performClick();
        assertEquals("SYToStudyActivity", name(next()));
        // The mirror of the full-score case: syxx_id holds the id and mfxx_id is left empty.
        assertEquals("|" + passed.s("id"), pref("mfxx_id") + "|" + pref("syxx_id"));
        review.findViewById(R.id.btn_apply).performClick();
        // As in the full-score list, an application in force stops the apply button from starting
        // a screen.
        assertNull(shadowOf(review).getNextStartedActivity());
        review.findViewById(R.id.tv_xz).performClick();
        // In the review list the notes link opens the review notes, not a type-200 Intent.
        assertEquals("SYNoteActivity", name(next()));
    }

    /**
     * The study tiles check login, then the real-name application, then the face image, then that
     * the account is personal; each failure opens its own screen or only shows a toast.
     */
    @Test
    public void studyTilesNeedLoginPersonalRealNameAndFace() {
        // No user is logged in yet, so the first check fails.
        tap(R.id.layout_mfxx);
        assertEquals("LoginActivity", name(next()));
        assertEquals("请登录", toast());
        logIn();
        // logIn() alone leaves no real-name record, so the second check fails.
        tap(R.id.layout_syxx);
        assertEquals("SMRZNoApplyActivity", name(next()));
        assertEquals("您尚未申请实名认证", toast());
        // A blank face value stands for a user who has not collected a portrait.
        member().put("face", "");
        tap(R.id.layout_mfxx);
        assertEquals("PortraitCollectActivity", name(next()));
        assertEquals("您还没有采集人像，请先采集人像", toast());
        // A company account passes the earlier checks, but review study shows a toast and starts
        // nothing.
        member().put("type", "company");
        MainActivity home = tap(R.id.layout_syxx);
        awaitToast("您的账号为公司实名认证，个人身份认证才可以审验学习");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * The detail screen shows the stored application, its reject reason and acceptance point, and
     * shows a toast once the record is gone from the service.
     */
    @Test
    public void detailShowsTheApplicationItsResultAndAcceptancePoint() {
        Rec user = member();
        Rec failed = study(user, "fullstudy", "failed", 0);
        Activity list = fromHome(R.id.layout_mfxx);
        ListView lv = list(list, 1);
        row(lv, 0).findViewById(R.id.layout_todetail).performClick();
        Activity detail = open(next());
        // The listed views' texts are compared as one concatenated string, in the order given.
        assertEquals("审核失败照片不清晰天河车管分所广州市天河区天河北路100号020-80000001王小明13800138000C1",
                text(detail, R.id.tv_applyresult, R.id.tv_failreason, R.id.tv_companyname, R.id.tv_companyaddr,
                        R.id.tv_companyphone, R.id.tv_name, R.id.tv_phone, R.id.tv_cartype));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_reject).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_toreapply).getVisibility());
        // Removed under the store's lock, so the detail request made next finds no record.
        synchronized (service.store()) {
            service.store().studies.remove(failed);
        }
        // The list was not reloaded, so its stale row still opens the detail request.
        row(lv, 0).findViewById(R.id.layout_todetail).performClick();
        awaitToast("未查询到信息");
    }

    /**
     * Re-applying from the list's button opens the form prefilled from the failed application;
     * re-applying from the detail after a face rejection opens the repeat portrait screen instead.
     */
    @Test
    public void reApplyGoesThroughTheFaceCheckOrStraightToThePrefilledForm() {
        Rec user = member();
        Rec failed = study(user, "fullstudy", "failed", 0);
        Activity list = fromHome(R.id.layout_mfxx);
        TextView apply = list.findViewById(R.id.btn_apply);
        // The button's text changes only after the list has loaded the failed application.
        waitUntil(() -> apply.getText().toString().equals("重新报名"));
        apply.performClick();
        Activity form = open(next());
        // The phone and car type come from the failed application that study() seeded.
        assertEquals("13800138000C1", text(form, R.id.et_phone, R.id.et_allowcartype));
        point(form);
        signature(form, "/uploads/sign.png");
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil(form::isFinishing);
        assertEquals("报名成功，请等待系统审核", toast());
        // The failed record is the only one stored and so the latest; submitting set its status
        // back to unaudited under the same id.
        assertEquals(failed.s("id") + "|unaudited", last("id", "apply"));

        // Rejected again with a face reason, this time with a non-empty last argument, which the
        // later assertions see routed to the repeat portrait screen.
        service.store().reviewStudy(failed.s("id"), "failed", "人像不符", "com.alrato.face");
        row((ListView) list.findViewById(R.id.xlistview), 0).findViewById(R.id.layout_todetail).performClick();
        Activity detail = open(next());
        assertEquals("人像不符", text(detail, R.id.tv_failreason));
        detail.findViewById(R.id.btn_toreapply).performClick();
        Intent face = next();
        // The portrait Intent carries the user's stored face path and the origin constant for a
        // full-score application.
        assertEquals("PortraitCollectRepeatActivity|/static/thumb.png|" + Constant.FromMFXXApply,
                name(face) + "|" + face.getStringExtra("faceurl") + "|" + face.getStringExtra("fromtype"));
        // The detail closes itself after handing over to the portrait screen.
        assertTrue(detail.isFinishing());

        study(user, "approving", "failed", 0);
        Activity review = fromHome(R.id.layout_syxx);
        row(list(review, 1), 0).findViewById(R.id.layout_todetail).performClick();
        Activity sy = open(next());
        // The review detail shows the acceptance point in tv_sldw, not in the company-name view of
        // the full-score detail.
        assertEquals("审核失败照片不清晰天河车管分所广州市天河区天河北路100号",
                text(sy, R.id.tv_applyresult, R.id.tv_failreason, R.id.tv_sldw, R.id.tv_companyaddr));
        sy.findViewById(R.id.btn_toreapply).performClick();
        // Review re-apply opens the review form straight away, with no face step.
        assertEquals("SYSubmitApplyActivity", open(next()).getClass().getSimpleName());
    }

    /** A pending application that the reviewers reject: after a pull the apply button re-applies. */
    @Test
    public void rejectedWhileListedTheReloadedListOffersTheReApply() {
        Rec user = member();
        Rec pending = study(user, "fullstudy", "unaudited", 0);
        Activity list = fromHome(R.id.layout_mfxx);
        ListView lv = list(list, 1);
        assertTrue(texts(row(lv, 0)).endsWith("等待平台审核..."));
        // The store changes while the list still shows the pending row; only the pull below brings
        // in the rejection.
        service.store().reviewStudy(pending.s("id"), "failed", "人像不符", "");
        pullDown(lv);
        waitUntil(() -> texts(row(lv, 0)).endsWith("驳回原因人像不符重新申请"));
        TextView apply = list.findViewById(R.id.btn_apply);
        // The reloaded failed application turns the apply button into re-apply, which opens the
        // form directly.
        assertEquals("重新报名", apply.getText().toString());
        apply.performClick();
        assertEquals("SubmitApplyActivity", name(next()));
    }

    /**
     * Each notes screen shows the service's text for its kind, hands over to its form and closes,
     * and hides the apply button when opened with type 200.
     */
    @Test
    public void notesShowTheServiceTextAndLeadToTheirForms() {
        logIn();
        Class<?>[][] notes = {{NoteActivity.class, SubmitApplyActivity.class},
                {BusinessNoteActivity.class, FillintheActivity.class}, {SYNoteActivity.class, SYSubmitApplyActivity.class}};
        for (Class<?>[] n : notes) {
            Activity note = start(n[0], new Intent());
            // Only the review notes read the approving text; the full-score and points notes both
            // read the fullstudy text.
            String kind = n[0] == SYNoteActivity.class ? "approving" : "fullstudy";
            // Polls until the screen shows the text stored for that kind, since it arrives from
            // the service.
            waitUntil(() -> text(note, R.id.tv_note).equals(service.store().texts.rec("notes").s(kind)));
            note.findViewById(R.id.btn_toapply).performClick();
            assertEquals(n[1].getName(), next().getComponent().getClassName());
            assertTrue(note.isFinishing());
            Activity readOnly = start(n[0], new Intent().putExtra("type", 200));
            assertEquals(View.GONE, readOnly.findViewById(R.id.btn_toapply).getVisibility());
        }
        // The full-score notice screen shows only this fixed title.
        assertEquals("满分学习须知", texts(start(MSXXnoticeActivity.class, new Intent()).findViewById(android.R.id.content)));
    }

    /**
     * Goes the whole way from the list to the notes, the form, the real acceptance-point picker
     * and the real signature pad, and checks every field that submitting stores.
     */
    @Test
    public void fullScoreFormWithPickedPointAndDrawnSignatureSubmitsTheApplication() {
        Rec user = member();
        Activity list = fromHome(R.id.layout_mfxx);
        waitUntil(() -> list.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.btn_apply).performClick();
        Activity note = open(next());
        note.findViewById(R.id.btn_toapply).performClick();
        Activity form = open(next());
        // Name and id number come from the real-name record that member() seeded.
        assertEquals("王小明440106199001011234", text(form, R.id.tv_name, R.id.tv_idcard));
        fill(form, "13800138000", "C1");

        form.findViewById(R.id.layout_selectsld).performClick();
        Intent pick = next();
        // The picker is built from the exact Intent the form started, so its result can be
        // delivered back as that request's answer.
        Activity picker = Robolectric.buildActivity(SelectAcceptPointActivity.class, pick).setup().get();
        ListView pv = picker.findViewById(R.id.listview);
        // Province, city, district and office are tapped in turn, each after its row has loaded.
        for (String place : new String[]{"广东省", "广州市", "天河区", "天河车管分所"}) {
            waitUntil(() -> indexOf(pv, place) >= 0);
            pv.performItemClick(null, indexOf(pv, place), 0);
        }
        // The picker answers with result code 100, the code point() also uses for a picked office.
        assertEquals(100, shadowOf(picker).getResultCode());
        shadowOf(form).receiveResult(pick, 100, shadowOf(picker).getResultIntent());
        assertEquals("天河车管分所", text(form, R.id.tv_acceptpoint));

        form.findViewById(R.id.iv_signatu).performClick();
        Intent sign = next();
        Activity pad = Robolectric.buildActivity(SubmitApplySignatureActivity.class, sign).setup().get();
        sign(pad);
        grant(pad);
        waitUntil(pad::isFinishing);
        String path = shadowOf(pad).getResultIntent().getStringExtra("signature");
        // The upload path is returned and the local signature file has been written and is not
        // empty.
        assertTrue(path.startsWith("/uploads/") && new File(SubmitApplySignatureActivity.path).length() > 0);
        shadowOf(form).receiveResult(sign, Activity.RESULT_OK, shadowOf(pad).getResultIntent());

        form.findViewById(R.id.btn_submit).performClick();
        waitUntil(form::isFinishing);
        assertEquals("报名成功，请等待系统审核", toast());
        // The form reports 200 to its caller once the application is stored.
        assertEquals(200, shadowOf(form).getResultCode());
        // area_id and company_id are the ones the picker returned for the chosen office.
        assertEquals(user.s("user_id") + "|fullstudy|unaudited|王小明|C1|440106|P01|天河车管分所|" + path,
                last("user_id", "kind", "apply", "name", "cartype", "area_id", "company_id", "company", "electronic_signature"));
    }

    /**
     * The full-score form validates the phone, the acceptance point, the car type and the
     * signature in that order; the review form needs no signature but refuses a second application
     * while one is pending.
     */
    @Test
    public void applicationFormsCheckEachFieldInOrderAndTheReviewSignatureIsOptional() {
        member();
        // Opening the tile once runs the real-name check, which keeps name and id number for the
        // forms opened directly below.
        fromHome(R.id.layout_mfxx); // the real-name check keeps name and id number for the forms
        Activity form = start(SubmitApplyActivity.class, new Intent());
        // Each step is phone, car type and the toast expected on submit; 1380013800 has ten digits
        // and fails, and 1C, CC and A1Z are car types that fail.
        String[][] steps = {{"", "", "请输入您的手机号码"}, {"1380013800", "", "请输入正确的的手机号码"},
                {"13800138000", "", "请选择受理点"}, {"13800138000", "", "请输入准驾车型"},
                {"13800138000", "1C", "准驾车型请输入有误"}, {"13800138000", "CC", "准驾车型请输入有误"},
                {"13800138000", "A1Z", "准驾车型请输入有误"}, {"13800138000", "C1", "请签电子签名"}};
        for (String[] step : steps) {
            // An office is picked only before the car-type step, so the steps before it stop at
            // the phone or the missing office.
            if (step[2].equals("请输入准驾车型")) point(form);
            fill(form, step[0], step[1]);
            form.findViewById(R.id.btn_submit).performClick();
            awaitToast(step[2]);
        }
        // The signature pad refuses to save an empty pad, and a drawn then cleared pad counts as
        // empty too.
        Activity pad = start(SubmitApplySignatureActivity.class, new Intent());
        grant(pad);
        awaitToast("您没有签名");
        sign(pad);
        pad.findViewById(R.id.tv_clearsign).performClick();
        // Clears the toasts seen so far, so the second wait cannot match the first toast.
        ShadowToast.reset();
        grant(pad);
        awaitToast("您没有签名");

        // The first review submission succeeds without a signature; the second is refused because
        // the first is still pending.
        for (String expected : new String[]{"报名成功，请等待系统审核", "您已有正在办理的申请"}) {
            Activity sy = start(SYSubmitApplyActivity.class, new Intent());
            fill(sy, "13800138000", "B1");
            point(sy);
            sy.findViewById(R.id.btn_submit).performClick();
            awaitToast(expected);
        }
        // The stored review application has an empty signature.
        assertEquals("approving|B1|", last("kind", "cartype", "electronic_signature"));
    }

    /**
     * The points form submits like the full-score form, and the review signature screen submits
     * the application itself from the extras its form puts.
     */
    @Test
    public void pointsFormAndReviewSignatureScreenSubmitApplications() {
        Rec user = member();
        fromHome(R.id.layout_mfxx);
        Activity form = start(FillintheActivity.class, new Intent());
        fill(form, "13900139000", "D");
        point(form);
        signature(form, "/uploads/s.png");
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil(form::isFinishing);
        // The points form stores a full-score application with the entered car type, phone and
        // signature path.
        assertEquals("fullstudy|D|13900139000|/uploads/s.png", last("kind", "cartype", "contact_number", "electronic_signature"));

        // These are the extras the review signature screen needs to build the application on its
        // own.
        Intent extras = new Intent().putExtra("syxx_id", "0").putExtra("name", "王小明").putExtra("contact_number", "13900139000")
                .putExtra("area_id", "440106").putExtra("id_card_no", "440106199001011234").putExtra("cartype", "C2")
                .putExtra("company_id", "P01");
        Activity pad = start(SYSubmitApplySignatureActivity.class, extras);
        sign(pad);
        grant(pad);
        waitUntil(pad::isFinishing);
        assertEquals("报名成功，请等待系统审核", toast());
        assertEquals(200, shadowOf(pad).getResultCode());
        // The path is generated by the pad, so only its shape is matched.
        assertTrue(last("user_id", "kind", "cartype", "company", "electronic_signature")
                .matches(user.s("user_id") + "\\|approving\\|C2\\|天河车管分所\\|/uploads/.*\\.png"));
    }

    /**
     * The study hub lists the categories in one tab and the application's study records in the
     * other, and each category row opens the video list for its kind.
     */
    @Test
    public void studyHubShowsVideoCategoriesAndStudyRecordsInTwoTabs() {
        Rec user = member();
        Rec passed = study(user, "fullstudy", "passed", 600);
        synchronized (service.store()) {
            // A study log of 610 seconds (600 + 10) shows as 00:10:10 in the records tab.
            service.store().studyLogs.put(passed.s("id"), new ArrayList<>(Collections.singletonList(Rec.of(
                    "date", "2024-05-02 09:00:00", "video_thum", "", "video_title", "道路交通安全法概述", "study_time", "610"))));
        }
        Activity list = fromHome(R.id.layout_mfxx);
        row(list(list, 1), 0).findViewById(R.id.tv_dump).performClick();
        FragmentActivity hub = open(next());
        ListView cats = tab(hub, 0), records = tab(hub, 1);
        waitUntil(() -> rows(cats) == 2 && rows(records) == 1);
        // The first category shows its video count in brackets.
        assertTrue(texts(row(cats, 0)).startsWith("道路交通安全法律法规(3)"));
        assertEquals("道路交通安全法概述00:10:102024-05-02 09:00:00", texts(row(records, 0)));
        hub.findViewById(R.id.layout_tostydy2).performClick();
        // Tapping the second tab header moves the pager and swaps the underlines.
        assertEquals(1, ((ViewPager) hub.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.line_tostydy2).getVisibility());
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.line_tostydy1).getVisibility());
        row(cats, 1).performClick();
        Intent videos = next();
        // The second category's id travels to the video list.
        assertEquals("VideoListActivity|F02", name(videos) + "|" + videos.getStringExtra("category_id"));

        study(user, "approving", "passed", 0);
        Activity review = fromHome(R.id.layout_syxx);
        row(list(review, 1), 0).findViewById(R.id.tv_dump).performClick();
        FragmentActivity syHub = open(next());
        ListView syCats = tab(syHub, 0);
        waitUntil(() -> rows(syCats) == 1);
        row(syCats, 0).performClick();
        Intent syVideos = next();
        // The review hub's single category opens the review video list.
        assertEquals("SYVideoListActivity|S01", name(syVideos) + "|" + syVideos.getStringExtra("category_id"));
    }

    /**
     * A tap in the video list checks storage, saves the face image locally and opens the player
     * with the application's study time; review videos also need the application to still be
     * passed.
     */
    @Test
    public void videoListOpensTheTappedVideoAfterTheFaceImageAndStudyTime() {
        Rec user = member();
        study(user, "fullstudy", "passed", 600);
        ListView lv = list(videos(R.id.layout_mfxx), 2);
        // Two rows for the category's three videos leave the second row's second slot hidden.
        assertEquals(View.INVISIBLE, row(lv, 1).findViewById(R.id.item_videoclass_layout2).getVisibility());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED); // a phone without its SD card
        row(lv, 0).findViewById(R.id.item_videoclass_layout2).performClick();
        awaitToast("SD卡不存在");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        row(lv, 0).findViewById(R.id.item_videoclass_layout2).performClick();
        Intent watch = next();
        // The second slot of row 0 is the second video, and the player receives the 600 s already
        // studied.
        assertEquals("WatchMFXXVideoActivity|F0102|600", name(watch) + "|"
                + ((VideoBean) watch.getSerializableExtra("bean")).getVideo_id() + "|" + watch.getLongExtra("study_time", 0));
        // The face image has been saved to the local path that the pref records.
        assertTrue(new File(pref("userfacelocalpath")).length() > 0);
        Activity other = start(VideoListActivity.class, new Intent().putExtra("category_id", "F02"));
        // Opening the list directly with F02 shows that category's videos.
        assertTrue(texts(row(list(other, 1), 0)).contains("酒后驾驶的危害"));

        Rec review = study(user, "approving", "passed", 0);
        ListView sv = list(videos(R.id.layout_syxx), 1);
        review.put("apply", "unaudited"); // the reviewers take the application back meanwhile
        row(sv, 0).findViewById(R.id.item_videoclass_layout1).performClick();
        // The status is re-checked on each tap, so this tap is refused with a toast.
        awaitToast("申请未通过审核，暂不能学习");
        review.put("apply", "passed");
        row(sv, 0).findViewById(R.id.item_videoclass_layout1).performClick();
        assertEquals("WatchSYXXVideoActivity", name(next()));
    }

    /**
     * Starting at 7195 s, the player reports study time, passes the face check, moves to the next
     * video when one ends, and on completion offers in-class practice.
     */
    @Test
    public void watchingReportsStudyTimeUntilCompleteThenOpensInClassPractice() {
        Rec passed = study(member(), "fullstudy", "passed", 7195);
        ActivityController<?> c = watch(R.id.layout_mfxx);
        Activity watch = c.get();
        // The first report records the starting 7195 s against the first video.
        waitUntil(() -> log(passed, 0).equals("道路交通安全法概述|7195"));
        waitUntil(() -> text(watch, R.id.tv_checkstatus).equals("检测通过"));
        end(watch);
        // After end(), a record for the second video appears, so playback moved on.
        waitUntil(() -> log(passed, 0).startsWith("记分制度与满分教育|")); // the next video plays
        waitUntil(30, () -> popup() != null);
        // The stored time has grown by 10 s, 7195 + 10 = 7205, and the application is now in
        // review.
        assertEquals("reviewing|7205", passed.s("apply") + "|" + passed.s("study_time"));
        popup().getContentView().findViewById(R.id.pop_ok).performClick();
        assertEquals("InClassPracticeActivity", name(next()));
        assertTrue(watch.isFinishing());
        c.pause().stop().destroy();
    }

    /**
     * A day that already has 3600 s logged brings up the popup at once, no time is added, and the
     * failed face check pauses the video.
     */
    @Test
    public void withoutARecognisedFaceTheClockStopsAndOvertimeEndsTheSession() {
        // day is set to today's date, so the seeded 3600 s count as today's study.
        Rec passed = study(member(), "fullstudy", "passed", 0).with("day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "day_time", 3600);
        ActivityController<?> c = watch(R.id.layout_mfxx);
        Activity watch = c.get();
        waitUntil(30, () -> popup() != null);
        // Nothing was added to the seeded zero.
        assertEquals(0, passed.l("study_time"));
        waitUntil(30, () -> text(watch, R.id.tv_checkstatus).equals("检测有误")); // the licence-refusing engine sees no face
        assertEquals(ShadowVideoView.PAUSE, shadowOf((VideoView) watch.findViewById(R.id.videoview)).getCurrentVideoState());
        popup().getContentView().findViewById(R.id.pop_ok).performClick();
        assertTrue(watch.isFinishing());
        c.pause().stop().destroy();
    }

    /**
     * Review study starting at 3595 s completes after one more video; ending the last video closes
     * the player with a toast.
     */
    @Test
    public void reviewStudyCompletesAndTheLastVideoEndsTheSession() {
        Rec passed = study(member(), "approving", "passed", 3595);
        ActivityController<?> c = watch(R.id.layout_syxx);
        Activity watch = c.get();
        end(watch);
        // Ending the first video moves the player on to the next one.
        waitUntil(() -> log(passed, 0).startsWith("交通信号与通行规定|"));
        waitUntil(30, () -> popup() != null);
        assertEquals("reviewing", passed.s("apply"));
        end(watch);
        // The second end has no following video, so the player shows a toast and finishes.
        awaitToast("没有下一个视频");
        assertTrue(watch.isFinishing());
        c.pause().stop().destroy();
    }

    /**
     * Like the full-score overtime case: a day already at 3600 s shows the overtime notice, and
     * its OK closes the player.
     */
    @Test
    public void reviewStudyPastTheDayLimitShowsTheOvertimeNotice() {
        Rec passed = study(member(), "approving", "passed", 0).with("day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "day_time", 3600);
        ActivityController<?> c = watch(R.id.layout_syxx);
        waitUntil(30, () -> popup() != null);
        assertTrue(texts(popup().getContentView()).startsWith("学习时间未达到要求"));
        popup().getContentView().findViewById(R.id.pop_ok).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    // ---- helpers ----

    /** A logged-in user with the real-name and face records that the real-name screens leave. */
    static Rec member() {
        Rec user = logIn();
        // Filled under the store's lock; the nested real-name record and the user's own name,
        // status and face are what the tile checks and forms read.
        synchronized (service.store()) {
            user.with("smrz", Rec.of("user_id", user.s("user_id"), "name", "王小明", "id_card_no", "440106199001011234",
                    "id_card_front", "/static/thumb.png", "id_card_back", "/static/thumb.png", "status", "审核成功"),
                    "name", "王小明", "status", "审核成功", "face", "/static/thumb.png");
        }
        return user;
    }

    /**
     * Never reset, so ids keep growing across every test in the run: the first study() gives
     * 90001, the next 90002.
     */
    private static int seq;

    /** An application of the user that the reviewers have moved to this status. */
    static Rec study(Rec user, String kind, String apply, long seconds) {
        // check_explain is empty only for passed applications; every other status gets the same
        // reject reason.
        Rec a = Rec.of("id", String.valueOf(90000 + ++seq), "kind", kind, "user_id", user.s("user_id"),
                "create_time", "2024-05-01 10:00:00", "study_time", seconds, "check_type", "", "name", "王小明",
                "contact_number", "13800138000", "cartype", "C1", "area_id", "440106", "company_id", "P01",
                "company", "天河车管分所", "apply", apply, "check_explain", apply.equals("passed") ? "" : "照片不清晰");
        synchronized (service.store()) {
            // Added under the lock, so it is appended after every application seeded before it.
            service.store().studies.add(a);
        }
        return a;
    }

    /** The home tab with this tile tapped. */
    static MainActivity tap(int tile) {
        // launch() gives the home screen, whose tiles this taps.
        MainActivity main = launch();
        main.findViewById(tile).performClick();
        return main;
    }

    /** The screen a home tile opens. */
    static <T extends Activity> T fromHome(int tile) {
        // Taps the tile, then opens whatever screen the tap started.
        tap(tile);
        return open(next());
    }

    /** A screen (class or class name) opened by its own Intent, with the extras its callers put. */
    static <T extends Activity> T start(Object c, Intent intent) {
        // ctl() builds and sets up the screen from the given Intent.
        T a = StudyJobsTest.<T>ctl(c, intent).get();
        // Each poll pops one started Intent, so the wait empties the queue and the next next()
        // sees only what this screen starts.
        waitUntil(() -> shadowOf(a).getNextStartedActivity() == null); // forget earlier screens' starts
        return a;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> ctl(Object c, Intent intent) {
        try {
            Class<T> cl = (Class<T>) (c instanceof Class ? c : Class.forName((String) c));
            // setClass points the Intent at the screen being built, whatever component it named
            // before; setup() runs the lifecycle up to resume.
            return Robolectric.buildActivity(cl, intent.setClass(app(), cl)).setup();
        } catch (ClassNotFoundException e) {
            // An unknown name fails the test instead of being thrown as a checked exception.
            throw new AssertionError(e);
        }
    }

    static void fill(Activity form, String phone, String carType) {
        type(form, R.id.et_phone, phone);
        type(form, R.id.et_allowcartype, carType);
    }

    /** The acceptance point picker's answer (the picker itself is walked in the form's test). */
    static void point(Activity form) {
        form.findViewById(R.id.layout_selectsld).performClick();
        // Answers the picker request with the same code 100 and office extras that the real picker
        // returns.
        shadowOf(form).receiveResult(next(), 100, new Intent().putExtra("area_id", "440106")
                .putExtra("company_id", "P01").putExtra("company", "天河车管分所"));
    }

    /** The signature screen's answer (the screen itself is walked in the form's test). */
    static void signature(Activity form, String path) {
        form.findViewById(R.id.iv_signatu).performClick();
        // The form gets only the path extra, as the real pad returns after uploading.
        shadowOf(form).receiveResult(next(), Activity.RESULT_OK, new Intent().putExtra("signature", path));
    }

    /** Taps submit on a signature screen and grants the storage permissions it asks for. */
    static void grant(Activity pad) {
        pad.findViewById(R.id.btn_submit).performClick();
        ShadowActivity.PermissionsRequest r = shadowOf(pad).getLastRequestedPermission();
        // Grants both requested permissions, so the pad goes on to save and submit.
        pad.onRequestPermissionsResult(r.requestCode, r.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /**
     * The first category's videos, as the user reaches them: the tile's list of the one application,
     * its 去学习 (which keeps the application's id for the study screens), the category in the hub.
     */
    static Activity videos(int tile) {
        // Expects a one-row list and taps that row's study button, which stores the application id
        // the later screens use.
        row(list(fromHome(tile), 1), 0).findViewById(R.id.tv_dump).performClick();
        ListView cats = tab(open(next()), 0);
        // Waits for the categories, which arrive from the service, before tapping the first.
        waitUntil(() -> rows(cats) > 0);
        row(cats, 0).performClick();
        return open(next());
    }

    /** Taps the first video of the tile's application (see videos) and opens the player. */
    static ActivityController<?> watch(int tile) {
        ListView lv = videos(tile).findViewById(R.id.xlistview);
        waitUntil(() -> rows(lv) > 0);
        row(lv, 0).findViewById(R.id.item_videoclass_layout1).performClick();
        Intent intent = next();
        // Built from the class the Intent names, since full-score and review study open different
        // players.
        return ctl(intent.getComponent().getClassName(), intent);
    }

    /** The player's video comes to its end. */
    static void end(Activity watch) {
        // Invokes the completion listener directly with no player, which the player treats as the
        // video having ended.
        shadowOf((VideoView) watch.findViewById(R.id.videoview)).getOnCompletionListener().onCompletion(null);
    }

    /** Study record i of the application on the service: title|seconds. */
    static String log(Rec app, int i) {
        synchronized (service.store()) {
            java.util.List<Rec> logs = service.store().studyLogs.get(app.s("id"));
            // Returns an empty string when the application has no log or fewer than i + 1 records,
            // so pollers can keep waiting.
            return logs == null || logs.size() <= i ? "" : logs.get(i).s("video_title") + "|" + logs.get(i).s("study_time");
        }
    }

    /** The screen's list once it shows n rows. */
    static ListView list(Activity a, int n) {
        ListView lv = a.findViewById(R.id.xlistview);
        // Polls until the row count, headers and footers excluded, equals n.
        waitUntil(() -> rows(lv) == n);
        return lv;
    }

    static ListView tab(FragmentActivity hub, int i) {
        FragmentPagerAdapter a = (FragmentPagerAdapter) ((ViewPager) hub.findViewById(R.id.viewpager)).getAdapter();
        // Reads the list view inside page i of the hub's pager.
        return a.getItem(i).getView().findViewById(R.id.xlistview);
    }

    /** Fields of the latest application on the service, joined by |. */
    static String last(String... keys) {
        Rec a = service.store().studies.get(service.store().studies.size() - 1);
        StringBuilder b = new StringBuilder();
        // The bar goes only between values: last("id", "apply") gives "90001|unaudited" for the
        // first seeded application.
        for (String k : keys) b.append(b.length() == 0 ? "" : "|").append(a.s(k));
        return b.toString();
    }

    static int indexOf(ListView lv, String text) {
        ListAdapter a = lv.getAdapter();
        // Builds each row's view from the adapter and returns the first position whose text
        // contains the given text, or -1 if none does.
        for (int i = 0; i < a.getCount(); i++) if (texts(a.getView(i, null, lv)).contains(text)) return i;
        return -1;
    }

    static String name(Intent intent) {
        // The greedy match removes everything up to the last dot, so a.b.NoteActivity becomes
        // NoteActivity.
        return intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    static int rows(ListView lv) {
        // With one header, one footer and an adapter count of 4, the list has 2 data rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Row i of the list, as the list binds it. */
    static View row(ListView lv, int i) {
        // Offsets by the header count, so row 0 is the first data row whatever headers the list
        // has.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }
}
