package com.talmevan.vehiclemanagement.jobs.illegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.soltelio.intelligenttrafficjj.fragment.violation.Violation2Fragment;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.Illegal.UnifiedExamActivity;
import com.talmevan.vehiclemanagement.activity.Illegal.UnifiedExamResultActivity;
import com.talmevan.vehiclemanagement.activity.Illegal.WatchIIIegalVideoActivity;
import com.talmevan.vehiclemanagement.activity.ViolationRecordActivity;
import com.talmevan.vehiclemanagement.activity.cbcsp.Illegal.IIIegelVideoListActivity;
import com.talmevan.vehiclemanagement.activity.mfxx.bean.VideoBean;
import com.talmevan.vehiclemanagement.activity.user.PortraitCollectActivity;
import com.talmevan.vehiclemanagement.bean.CompulsoryExaminationBean;
import com.talmevan.vehiclemanagement.util.ContextUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.song.videoplayer.DemoQSVideoView;

import java.time.Duration;

import stubservice.Rec;

public class IllegalStudyTest extends IllegalTest {
    private Rec deal;

    /** 学习视频 of a new user's study deal (闯红灯), reached from the 处理中 tab. */
    private ActivityController<IIIegelVideoListActivity> videos(boolean faceCollected) {
        Rec user = loggedInUser();
        if (faceCollected) user.put("face", "/static/thumb.png");
        Rec car = car(user);
        service.store().addViolation(car.s("car_no"), "闯红灯", "解放路口");
        ViolationRecordActivity rec = records();
        handle(rec);
        deal = lastDeal();
        View tab = page(rec, Violation2Fragment.class);
        refresh(tab.findViewById(R.id.swipe_refresh));
        row(tab.findViewById(R.id.recycler), 0).findViewById(R.id.tv_video).performClick();
        return Robolectric.buildActivity(IIIegelVideoListActivity.class, next(IIIegelVideoListActivity.class)).setup();
    }

    /**
     * The deal's videos (video_list) with progress; a tap runs the face check (chkface, face image
     * download) and plays from the resume point; leaving reports the position (sub_study), the
     * end reports it +2 s and says so; the list reloads on return; a finished video only says so.
     */
    @Test
    public void studyVideosAreWatchedUnderFaceCheck() {
        ActivityController<IIIegelVideoListActivity> lc = videos(true);
        RecyclerView rv = lc.get().findViewById(R.id.recycler);
        assertEquals("违法行为与处罚", text(row(rv, 0), R.id.tv_title));
        assertEquals("00:00:00-00:10:00", text(row(rv, 0), R.id.tv_time));
        row(rv, 0).performClick();
        ActivityController<WatchIIIegalVideoActivity> wc = watch(lc, 0);
        DemoQSVideoView player = wc.get().findViewById(R.id.videoview);
        assertTrue(player.isPlaying());
        player.seekTo(300_000);
        waitUntil(() -> "00:05:00".equals(text(wc.get(), R.id.tv_time)));
        assertEquals("检测通过", text(wc.get(), R.id.tv_checkstatus));
        wc.get().findViewById(R.id.ll_back).performClick();
        wc.pause().stop().destroy();
        waitUntil(() -> progress("I01").l("study_time") == 300);
        back(lc);
        waitUntil(() -> "00:05:00-00:10:00".equals(text(row(rv, 0), R.id.tv_time)));

        watchToEnd(lc, 0);
        assertEquals(1, progress("I01").l("status"));
        back(lc);
        waitUntil(() -> shown(row(rv, 0), R.id.tv_look));
        assertFalse(shown(row(rv, 0), R.id.tv_time));
        row(rv, 0).performClick();
        assertEquals("你已看完视频", toast());
    }

    /** Without a collected face the check (chkface NOFACE) sends the user to face capture, for videos and exam. */
    @Test
    public void faceCheckWithoutFaceOpensFaceCapture() {
        IIIegelVideoListActivity list = videos(false).get();
        row(list.findViewById(R.id.recycler), 0).performClick();
        next(PortraitCollectActivity.class);
        list.findViewById(R.id.tv_exam).performClick();
        next(PortraitCollectActivity.class);
    }

    /**
     * The deal exam (question_list; 3600 s, pass 90): 8 of 10 right scores 80 and fails; the next
     * attempt starts again with the full time, the face watch masks it when no face is matched (the
     * licence-refusing engine matches none), and when the time runs out it is handed in.
     */
    @Test
    public void examBelowPassMarkFailsAndTimeRunsOut() {
        IIIegelVideoListActivity list = videos(true).get();
        UnifiedExamActivity exam = exam(list);
        assertTrue(text(exam, R.id.tv_time).matches("60:00|59:59"));
        assertEquals("(1/10)", text(exam, R.id.tv_total));
        answer(exam, 8);
        Intent result = next(UnifiedExamResultActivity.class);
        assertFalse(result.getBooleanExtra("isPass", true));
        assertEquals(80, result.getIntExtra("score", 0));
        UnifiedExamResultActivity shown = Robolectric.buildActivity(UnifiedExamResultActivity.class, result).setup().get();
        assertEquals("80分", text(shown, R.id.unified_exam_result_2));
        assertEquals("不及格", text(shown, R.id.unified_exam_result_3));
        assertEquals("0", deal.s("status"));

        UnifiedExamActivity again = exam(list);
        assertTrue(text(again, R.id.tv_time).matches("60:00|59:59"));
        assertFalse(shown(again, R.id.layout_masking));
        waitUntil(() -> shown(again, R.id.layout_masking));
        ShadowChoreographer.setPaused(true); // no frames drawn while the hour passes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3605));
        assertFalse(next(UnifiedExamResultActivity.class).getBooleanExtra("isPass", true));
    }

    /** When the time runs out, the answer chosen on the shown question, not yet moved past, counts: 1 of 10 right scores 10. */
    @Test
    public void timeRunningOutGradesTheShownChoice() {
        UnifiedExamActivity exam = exam(videos(true).get());
        int[] options = {R.id.layout_a, R.id.layout_b, R.id.layout_c, R.id.layout_d};
        for (CompulsoryExaminationBean b : ContextUtil.getAllJKQuestionSimulate()) {
            if (!b.getQuestion_text().equals(text(exam, R.id.question_text))) continue;
            for (char c : b.getAnswer_right().toCharArray()) exam.findViewById(options[c - '1']).performClick();
        }
        ShadowChoreographer.setPaused(true); // no frames drawn while the hour passes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3605));
        assertEquals(10, next(UnifiedExamResultActivity.class).getIntExtra("score", -1));
    }

    /** Both videos watched, 9 of 10 right scores 90, the pass mark: study_finish closes the deal. */
    @Test
    public void examAtPassMarkFinishesTheDeal() {
        ActivityController<IIIegelVideoListActivity> lc = videos(true);
        for (int i = 0; i < 2; i++) {
            row(lc.get().findViewById(R.id.recycler), i);
            watchToEnd(lc, i);
            back(lc);
        }
        UnifiedExamActivity exam = exam(lc.get());
        answer(exam, 9);
        Intent result = next(UnifiedExamResultActivity.class);
        assertEquals("交卷成功", toast());
        assertTrue(result.getBooleanExtra("isPass", false));
        assertEquals(90, result.getIntExtra("score", 0));
        assertEquals("1", deal.s("status"));
        UnifiedExamResultActivity shown = Robolectric.buildActivity(UnifiedExamResultActivity.class, result).setup().get();
        assertEquals("及格", text(shown, R.id.unified_exam_result_3));
        shown.findViewById(R.id.layout_last).performClick();
        assertTrue(shown.isFinishing());
    }

    /** Video i played from its resume point to the end: the end is reported and OK closes the player. */
    private void watchToEnd(ActivityController<IIIegelVideoListActivity> lc, int i) {
        RecyclerView rv = lc.get().findViewById(R.id.recycler);
        row(rv, i).performClick();
        ActivityController<WatchIIIegalVideoActivity> wc = watch(lc, i);
        DemoQSVideoView player = wc.get().findViewById(R.id.videoview);
        String[] tlen = ((VideoBean) wc.getIntent().getSerializableExtra("bean")).getTlen().split(":");
        int end = Integer.parseInt(tlen[0]) * 3600 + Integer.parseInt(tlen[1]) * 60 + Integer.parseInt(tlen[2]) - 2;
        player.seekTo(end * 1000);
        String shown = String.format("%02d:%02d:%02d", end / 3600, end / 60 % 60, end % 60);
        waitUntil(() -> shown.equals(text(wc.get(), R.id.tv_time)));
        shadowOf((VideoView) player.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        waitUntil(() -> popup() != null);
        popup().getContentView().findViewById(R.id.pop_ok).performClick();
        assertTrue(wc.get().isFinishing());
        wc.pause().stop().destroy();
    }

    /** The player the list started for video i, at the resume point the list gave. */
    private ActivityController<WatchIIIegalVideoActivity> watch(ActivityController<IIIegelVideoListActivity> lc, int i) {
        Intent intent = next(WatchIIIegalVideoActivity.class);
        assertEquals(progress(i == 0 ? "I01" : "I02").l("study_time"), intent.getLongExtra("study_time", -1));
        lc.pause().stop();
        return Robolectric.buildActivity(WatchIIIegalVideoActivity.class, intent).setup();
    }

    /** Back on the list from the player: it reloads 500 ms after coming back. */
    private static void back(ActivityController<IIIegelVideoListActivity> lc) {
        lc.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The service's record of the deal's progress in a video. */
    private Rec progress(String videoId) {
        synchronized (service.store()) {
            return service.store().dealVideos.getOrDefault(deal.s("id"), java.util.Map.of())
                    .getOrDefault(videoId, Rec.of("status", 0, "study_time", 0));
        }
    }

    /** 考试: the face check, then the questions (question_list) and the exam screen. */
    private static UnifiedExamActivity exam(IIIegelVideoListActivity list) {
        list.findViewById(R.id.tv_exam).performClick();
        Intent intent = next(UnifiedExamActivity.class);
        assertEquals(90, intent.getIntExtra("pass", 0));
        assertEquals(3600, intent.getIntExtra("dtime", 0));
        return Robolectric.buildActivity(UnifiedExamActivity.class, intent).setup().get();
    }

    /** Answers every question, the first `right` correctly and the rest wrongly, and hands in. */
    private static void answer(UnifiedExamActivity exam, int right) {
        int[] options = {R.id.layout_a, R.id.layout_b, R.id.layout_c, R.id.layout_d};
        int n = ContextUtil.getAllJKQuestionSimulate().size();
        for (int q = 0; q < n; q++) {
            String text = text(exam, R.id.question_text), answer = null;
            for (CompulsoryExaminationBean b : ContextUtil.getAllJKQuestionSimulate()) {
                if (b.getQuestion_text().equals(text)) answer = b.getAnswer_right();
            }
            if (q >= right) answer = answer.contains("1") ? "2" : "1";
            for (char c : answer.toCharArray()) exam.findViewById(options[c - '1']).performClick();
            exam.findViewById(R.id.layout_next).performClick();
        }
        confirm("您确定交卷吗？");
    }
}
