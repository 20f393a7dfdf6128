package com.talmevan.vehiclemanagement.jobs.driving;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.activity.driving.DrivingIndexActivity;
import com.talmevan.vehiclemanagement.activity.driving.exercise.BaseExerciseActivity;
import com.talmevan.vehiclemanagement.activity.driving.exercise.ExerciseWrongActivity;
import com.talmevan.vehiclemanagement.activity.driving.wrong.WrongExerciseActivity;
import com.talmevan.vehiclemanagement.activity.practiceTest.PracticeTestSelectActivity;
import java.util.Arrays;
import com.talmevan.vehiclemanagement.activity.driving.exercise.ExerciseActivity;
import com.talmevan.vehiclemanagement.activity.driving.exercise.fragment.BaseExerciseFragment;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubservice.Rec;

/** Driving-theory practice: subject index, chapter practice, wrong-question book, mock-exam entry. */
public class DrivingJobsTest extends Screens {

    /** The index from the home tile, opened on the subject tab asked for, with its rows laid out. */
    static DrivingIndexActivity index(int tab) {
        launch().findViewById(R.id.tv_subject).performClick();
        DrivingIndexActivity index = open(started(DrivingIndexActivity.class));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) index.findViewById(R.id.slidingtab)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        waitUntil(() -> list(index).getAdapter().getItemCount() > 1);
        return index;
    }

    /** The chapter list of the tab on show. */
    static RecyclerView list(DrivingIndexActivity index) {
        ViewPager pager = index.findViewById(R.id.viewpager);
        settle(20);
        View page = index.getSupportFragmentManager().getFragments().get(pager.getCurrentItem()).getView();
        return page.findViewById(R.id.recycler);
    }

    /** Jobs 1 and 6: the subject tabs show the progress header and chapter rows; the exam entry. */
    @Test
    public void subjectTabsShowProgressChaptersAndExamEntry() {
        logIn();
        DrivingIndexActivity index = index(0);
        RecyclerView rows = list(index);
        waitUntil(() -> !text(row(rows, 0), R.id.tv_all_page).isEmpty());
        assertEquals("0题", text(row(rows, 0), R.id.tv_page));
        assertEquals("12题", text(row(rows, 0), R.id.tv_all_page));
        assertEquals("道路交通安全法律、法规和规章", text(row(rows, 1), R.id.tv_title));
        assertEquals("6", text(row(rows, 1), R.id.tv_all_page));

        ViewGroup tabs = (ViewGroup) ((ViewGroup) index.findViewById(R.id.slidingtab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        RecyclerView rows4 = list(index);
        waitUntil(() -> !text(row(rows4, 0), R.id.tv_all_page).isEmpty());
        assertEquals("8题", text(row(rows4, 0), R.id.tv_all_page));
        assertEquals("安全行车常识", text(row(rows4, 1), R.id.tv_title));

        // job 6: the header's mock-exam entry asks get_test_status; with no exam applied for it
        // opens the exam selection (the practice-test flow)
        row(rows4, 0).findViewById(R.id.ll_my_test).performClick();
        started(PracticeTestSelectActivity.class);
    }

    /** Taps row i of the index and returns the exercise screen that opens once the questions arrive. */
    static Intent tapChapter(DrivingIndexActivity index, int i) {
        row(list(index), i).performClick();
        return started(ExerciseActivity.class);
    }

    /** The view of question page p0 (0-based) of an exercise screen. */
    static View page(BaseExerciseActivity a, int p0) {
        settle(20);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseExerciseFragment && ((BaseExerciseFragment) f).getP0() == p0) return f.getView();
        }
        throw new AssertionError("no page " + p0);
    }

    static void choose(View page, int option) {
        ((ViewGroup) page.findViewById(R.id.ll_option)).getChildAt(option).performClick();
    }

    static String counter(View page, int id) {
        return text(page.findViewById(id), R.id.imgText);
    }

    /**
     * Job 2: a chapter opens its questions; the guide shows once; a right answer counts and moves
     * on after 500 ms, a wrong one counts, opens the hint popup and silently enters the wrong-question
     * book; each answer is logged (set_log) and the index then shows the progress; memory mode shows
     * the analysis and locks the options.
     */
    @Test
    public void chapterPracticeCountsLogsAndSwitchesModes() {
        Rec user = logIn();
        Intent intent = tapChapter(index(0), 1);
        assertFalse(intent.getBooleanExtra("isdone", true));
        ExerciseActivity ex = open(intent);
        ViewPager pager = ex.findViewById(R.id.viewpager);
        View q1 = page(ex, 0);
        assertEquals("判断题", text(q1, R.id.tv_question_type));
        assertEquals("/6", text(q1.findViewById(R.id.quesetion_view), R.id.tv_all_page));
        settle(500);
        PopupWindow guide = popup();
        assertTrue(guide.isShowing());
        guide.getContentView().performClick();
        assertFalse(guide.isShowing());

        choose(q1, 0);
        assertEquals("1", counter(q1, R.id.opview_right));
        assertEquals(View.VISIBLE, q1.findViewById(R.id.ll_analysis).getVisibility());
        waitUntil(() -> logOf(user, "101") != null);
        assertEquals(0, pager.getCurrentItem());
        settle(500);
        assertEquals(1, pager.getCurrentItem());

        View q2 = page(ex, 1);
        assertEquals("2", text(q2.findViewById(R.id.quesetion_view), R.id.tv_page));
        choose(q2, 1);
        assertEquals("1", counter(q2, R.id.opview_wrong));
        PopupWindow hint = popup();
        assertNotSame(guide, hint);
        assertTrue(hint.isShowing());
        assertEquals("A", text(hint.getContentView(), R.id.tv_answer));
        waitUntil(() -> logOf(user, "101").l("num") == 2);
        assertEquals(1, logOf(user, "101").l("right_num"));
        assertEquals(1, logOf(user, "101").l("wrong_num"));
        waitUntil(() -> service.store().wrongBook.containsKey(user.s("user_id")));
        assertTrue(service.store().wrongBook.get(user.s("user_id")).contains("10002"));
        settle(500);
        assertEquals(1, pager.getCurrentItem());

        View q3 = page(ex, 2);
        ViewGroup modes = ex.findViewById(R.id.seg_tab);
        modes.getChildAt(1).performClick();
        settle(0);
        assertEquals(View.VISIBLE, q3.findViewById(R.id.ll_analysis).getVisibility());
        choose(q3, 0);
        assertEquals("1", counter(q3, R.id.opview_right));
        modes.getChildAt(0).performClick();
        settle(0);
        assertEquals(View.GONE, q3.findViewById(R.id.ll_analysis).getVisibility());

        ExerciseActivity again = open(intent);
        settle(500);
        assertSame(hint, popup());
        again.finish();
        assertEquals("2", text(row(list(index(0)), 1), R.id.tv_page));
    }

    /**
     * The chapter's progress: an unfinished chapter goes on from its first undone question; a
     * finished one starts over at 1 with zeroed counters and sends neither logs nor wrong questions.
     */
    @Test
    public void finishedChapterStartsOverWithoutLogs() {
        Rec user = logIn();
        synchronized (service.store()) {
            java.util.Map<String, Rec> logs = new java.util.HashMap<>();
            logs.put("101", Rec.of("num", 6L, "right_num", 5L, "wrong_num", 1L));
            logs.put("102", Rec.of("num", 2L, "right_num", 2L, "wrong_num", 0L));
            service.store().exerciseLog.put(user.s("user_id"), logs);
        }
        DrivingIndexActivity index = index(0);
        Intent going = tapChapter(index, 2);
        assertFalse(going.getBooleanExtra("isdone", true));
        View q3 = page(open(going), 0);
        assertEquals("3", text(q3.findViewById(R.id.quesetion_view), R.id.tv_page));
        assertEquals("路口黄色信号灯持续闪烁，表示什么？", text(q3, R.id.tv_question_content));

        Intent done = tapChapter(index, 1);
        assertTrue(done.getBooleanExtra("isdone", false));
        View q1 = page(open(done), 0);
        assertEquals("1", text(q1.findViewById(R.id.quesetion_view), R.id.tv_page));
        assertEquals("0", counter(q1, R.id.opview_right));
        choose(q1, 1);
        assertEquals("1", counter(q1, R.id.opview_wrong));
        settle(200);
        waitUntil(() -> true);
        assertEquals(6, logOf(user, "101").l("num"));
        assertEquals(1, logOf(user, "101").l("wrong_num"));
        assertEquals(null, service.store().wrongBook.get(user.s("user_id")));
    }

    static Rec logOf(Rec user, String classifyId) {
        synchronized (service.store()) {
            java.util.Map<String, Rec> logs = service.store().exerciseLog.get(user.s("user_id"));
            return logs == null ? null : logs.get(classifyId);
        }
    }

    /**
     * Job 2, more questions: a chapter without questions toasts 暂无题目; one of 60 opens with the
     * first 50 and fetches page 2 at once, whose 10 questions follow as 51 to 60.
     */
    @Test
    public void chapterLoadsMoreQuestionsAfterTheFirstPage() {
        logIn();
        Rec chapter = Rec.of("classify_id", "190", "subject", "科目四", "name", "加载练习");
        synchronized (service.store()) {
            service.store().chapters.add(chapter);
        }
        try {
            DrivingIndexActivity index = index(1);
            row(list(index), 3).performClick();
            awaitToast("暂无题目");

            synchronized (service.store()) {
                for (int i = 1; i <= 60; i++) {
                    service.store().questions.add(Rec.of("question_id", String.valueOf(19000 + i), "classify_id", "190",
                            "type", "判断", "content", "第" + i + "题", "answer_right", "A", "explain", "",
                            "answer", Arrays.asList(Arrays.asList("A", "正确"), Arrays.asList("B", "错误"))));
                }
            }
            ExerciseActivity ex = open(tapChapter(index, 3));
            ViewPager pager = ex.findViewById(R.id.viewpager);
            waitUntil(() -> pager.getAdapter().getCount() == 60);
            pager.setCurrentItem(50);
            assertEquals("第51题", text(page(ex, 50), R.id.tv_question_content));
            pager.setCurrentItem(59);
            assertEquals("第60题", text(page(ex, 59), R.id.tv_question_content));
        } finally {
            synchronized (service.store()) {
                service.store().chapters.remove(chapter);
                service.store().questions.removeIf(q -> q.s("classify_id").equals("190"));
            }
        }
    }

    /**
     * Jobs 3 to 5: the collect button adds a question to the wrong-question book and removes it;
     * the header's 我的错题 lists the book by chapter; a row opens its questions for practice
     * without the mode tabs and without answer logs, where the button removes the question.
     */
    @Test
    public void wrongQuestionBookAndItsPractice() {
        Rec user = logIn();
        DrivingIndexActivity index = index(0);
        ExerciseActivity ex = open(tapChapter(index, 2));
        View q1 = page(ex, 0);
        View collect = q1.findViewById(R.id.collect_view);
        assertEquals("加入错题库", text(collect, R.id.tv_mistakes));
        collect.performClick();
        awaitToast("加入成功");
        assertEquals("移除错题库", text(collect, R.id.tv_mistakes));
        assertTrue(book(user).contains("10007"));
        collect.performClick();
        awaitToast("移除成功");
        assertEquals("加入错题库", text(collect, R.id.tv_mistakes));
        assertFalse(book(user).contains("10007"));
        collect.performClick();
        waitUntil(() -> book(user).contains("10007"));
        ex.finish();

        drain();
        row(list(index), 0).findViewById(R.id.ll_my_eror).performClick();
        WrongExerciseActivity wrong = open(started(WrongExerciseActivity.class));
        waitUntil(() -> "1".equals(text(wrong, R.id.tv_wrong_all_nume)));
        RecyclerView rows = wrong.findViewById(R.id.recycler);
        settle(20);
        assertEquals("道路交通信号", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals("1", text(rows.getChildAt(0), R.id.tv_num));
        rows.getChildAt(0).performClick();
        ActivityController<ExerciseWrongActivity> pc = Robolectric.buildActivity(ExerciseWrongActivity.class, started(ExerciseWrongActivity.class)).setup();
        ExerciseWrongActivity practice = pc.get();
        assertEquals(View.GONE, practice.findViewById(R.id.seg_tab).getVisibility());
        View w1 = page(practice, 0);
        assertEquals("1", text(w1.findViewById(R.id.quesetion_view), R.id.tv_page));
        assertEquals("移除错题库", text(w1.findViewById(R.id.collect_view), R.id.tv_mistakes));
        choose(w1, 0);
        assertEquals(View.VISIBLE, w1.findViewById(R.id.ll_analysis).getVisibility());
        w1.findViewById(R.id.collect_view).performClick();
        awaitToast("移除成功");
        assertTrue(book(user).isEmpty());
        assertEquals(null, logOf(user, "102"));
        pc.recreate(); // turned, or restored after the process was gone
        assertEquals(View.GONE, pc.get().findViewById(R.id.seg_tab).getVisibility());
    }

    static java.util.Set<String> book(Rec user) {
        synchronized (service.store()) {
            return new java.util.HashSet<>(service.store().wrongBook.get(user.s("user_id")));
        }
    }

    /**
     * The answer checks on the exercise screen, past chapter practice's true/false ones: a single
     * choice grades the first letter tapped and ignores later taps; a multiple choice grades on 确定
     * (none chosen: 请选择答案), where a second tap deselects and the order does not count, but a
     * missing letter or a wrong one does.
     */
    @Test
    public void answerChecksOfSingleAndMultipleChoice() {
        logIn();
        View single = page(open(tapChapter(index(1), 2)), 0);
        assertEquals("单选题", text(single, R.id.tv_question_type));
        choose(single, 0);
        choose(single, 1);
        assertEquals("1", counter(single, R.id.opview_wrong));
        assertEquals("0", counter(single, R.id.opview_right));

        String[] taps = {"31220", "03", "012"}; // DBA (C tapped twice), AD, ABC; the answer is ABD
        for (int t = 0; t < taps.length; t++) {
            logIn(); // each case by a new user, as a half-done chapter goes on from its first undone question
            ExerciseActivity ex = open(tapChapter(index(1), 2));
            ((ViewPager) ex.findViewById(R.id.viewpager)).setCurrentItem(3);
            View multi = page(ex, 3), confirm = ((ViewGroup) multi.findViewById(R.id.ll_option)).getChildAt(4);
            String right = counter(multi, R.id.opview_right);
            if (t == 0) {
                confirm.performClick();
                assertEquals("请选择答案", toast());
            }
            for (char c : taps[t].toCharArray()) choose(multi, c - '0');
            confirm.performClick();
            assertEquals(View.GONE, confirm.getVisibility());
            assertEquals(t == 0, !right.equals(counter(multi, R.id.opview_right)));
        }
    }

    /**
     * Answers go by the page and the choice on show: after a swipe back, a right answer moves on
     * to the next page, not to the farthest one made; a multiple choice forgets a letter tapped
     * before a switch to 记忆模式 and back.
     */
    @Test
    public void answersFollowThePageAndChoiceOnShow() {
        logIn();
        ExerciseActivity ex = open(tapChapter(index(1), 2));
        ViewPager pager = ex.findViewById(R.id.viewpager);
        pager.setCurrentItem(2); // pages 3 and 4 made
        settle(20);
        pager.setCurrentItem(1);
        choose(page(ex, 1), 0);
        settle(500);
        assertEquals(2, pager.getCurrentItem());

        pager.setCurrentItem(3);
        View multi = page(ex, 3);
        choose(multi, 0);
        ViewGroup modes = ex.findViewById(R.id.seg_tab);
        modes.getChildAt(1).performClick();
        settle(0);
        modes.getChildAt(0).performClick();
        settle(0);
        for (int o : new int[]{0, 1, 3}) choose(multi, o); // ABD, the answer
        ((ViewGroup) multi.findViewById(R.id.ll_option)).getChildAt(4).performClick();
        assertEquals("2", counter(multi, R.id.opview_right));
    }
}
