/*
 * Starts question-bank requests and a preload job, and turns their results into TaskCallback calls
 * tagged with a short task code: 1 favorite, 2 chapter, 4 load, 8 by name, 16 preload, 256
 * practice, 512 section and 1024 answer. Each start method first calls onStart2 with its code,
 * stores the task in this launcher's slot for that kind, wraps the callback in a TaskResultHandler
 * and starts the task. The practice, section and answer starters also write rights into
 * ExamSession.type. On completion the handler splits the code, dispatches on the code part, reads
 * the task back from its slot, copies questions into ExamSession for the practice, section,
 * chapter and answer tasks, and calls onSuccess or onError.
 */
package com.belrefen.tiku.task;

import android.content.Context;

import com.belrefen.common.framework.StatusResponse;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.ChapterQuestionList;
import com.belrefen.tiku.request.CreatePaperRequest;
import com.belrefen.tiku.request.ExportPaperRequest;
import com.belrefen.tiku.request.FavoriteRequest;
import com.belrefen.tiku.request.ItemInfoPreloader;
import com.belrefen.tiku.request.MockSubmitTask;
import com.belrefen.tiku.request.RepeatExam;
import com.belrefen.tiku.request.SubmitPracticeRequest;
import com.belrefen.util.task.TaskListener;

import java.util.List;

/**
 * 启动任务 将任务与之对应的状态绑定
 */
public class TaskLauncher {

    /**
     * Each slot holds one task kind, and handlers read the slot rather than their own task, so a
     * second task of the same kind started on this launcher replaces the first one's slot.
     */
    private SubmitPracticeRequest loadTask;
    private CreatePaperRequest practiceTask;
    private ExportPaperRequest sectionTask;
    private FavoriteRequest favoriteTask;
    private ChapterQuestionList chapterTask;
    private MockSubmitTask questionTask;
    private RepeatExam answerTask;


    /**
     * 开始加载考试任务
     *
     * @param callback 处理任务结果
     * @return SubmitPracticeRequest
     */
    public SubmitPracticeRequest startLoadTask(TaskCallback callback) {
        // onStart2 is called synchronously, before the request exists, on the caller's thread.
        if (callback != null)
            callback.onStart2((short) 4);
        // Tag 4 makes onTaskBack route the result to onLoadResult.
        loadTask = new SubmitPracticeRequest(new TaskResultHandler(callback), (short) 4);
        loadTask.start();
        return loadTask;
    }

    /**
     * 练习 任务
     *
     * @param rights int 权限
     * @param paper  int 试卷ID
     * @param callback TaskCallback 回调
     * @return CreatePaperRequest
     */
    public CreatePaperRequest startPracticeTask(int rights, int paper, TaskCallback callback) {
        if (callback != null)
            callback.onStart2((short) 256);
        ExamSession.getInstance().type = rights;
        // The paper id is sent as a decimal string; for example 37 becomes "37".
        practiceTask = new CreatePaperRequest(new TaskResultHandler(callback), (short) 256, paper + "");
        practiceTask.start();
        return practiceTask;
    }

    /**
     * 预加载题目任务
     *
     * @param context   当前上下文
     * @param questions List 题目列表
     * @param callback TaskCallback 回调
     * @return ItemInfoPreloader
     */
    public ItemInfoPreloader startQuestionTask(Context context, List<Question> questions, TaskCallback callback) {
        if (callback != null)
            callback.onStart2((short) 16);
        // The preloader reports through ProgressCallbackAdapter, not TaskResultHandler, so it has
        // no error path and is not kept in a slot.
        ItemInfoPreloader questionPreloadTask = new ItemInfoPreloader(context, questions, new ProgressCallbackAdapter(callback));
        questionPreloadTask.start();
        return questionPreloadTask;
    }

    /**
     * 设置 章节练习任务
     *
     * @param rights int 权限
     * @param eid    int 考试ID
     * @param sid    int 考试题目ID
     * @param callback TaskCallback 回调
     * @return ExportPaperRequest
     */
    public ExportPaperRequest startSectionTask(int rights, int eid, int sid, TaskCallback callback) {
        if (callback != null)
            callback.onStart2((short) 512);
        ExamSession.getInstance().type = rights;
        // eid and sid go to the request unchanged; ExercisePresenter and MockPaperPresenter pass 0
        // for sid.
        sectionTask = new ExportPaperRequest(new TaskResultHandler(callback), (short) 512, eid, sid);
        sectionTask.start();
        return sectionTask;
    }

    /**
     * 收藏任务
     *
     * @param id        int tkb
     * @param collected boolean 是否收藏
     * @param callback TaskCallback 回调
     * @return FavoriteRequest
     */
    public FavoriteRequest startFavoriteTask(int id, boolean collected, TaskCallback callback) {
        if (callback != null)
            callback.onStart2((short) 1);
        // A collected item maps to mode 2 and an uncollected one to mode 1; for example,
        // startFavoriteTask(5, true, cb) sends mode 2.
        int mode = collected ? 2 : 1;
        favoriteTask = new FavoriteRequest(id, mode, new TaskResultHandler(callback), (short) 1);
        favoriteTask.start();
        return favoriteTask;
    }

    /**
     * 章节列表 任务
     *
     * @param bean chapter
     * @param callback TaskCallback 回调
     * @return ChapterQuestionList
     */
    public ChapterQuestionList startChapterTask(Chapter bean, TaskCallback callback) {
        if (callback != null)
            callback.onStart2((short) 2);
        chapterTask = new ChapterQuestionList(bean, new TaskResultHandler(callback), (short) 2);
        chapterTask.start();
        return chapterTask;
    }

    /**
     * 按照题目名称 加载试题
     *
     * @param name 名称
     * @param page 页
     * @param callback 回调
     * @return MockSubmitTask
     */
    public MockSubmitTask startQuestionByName(String name, int page, TaskCallback callback) {
        if (callback != null)
            callback.onStart2((short) 8);
        questionTask = new MockSubmitTask(new TaskResultHandler(callback), (short) 8, name, page);
        // This task is run with execute(), unlike the others, which use start().
        questionTask.execute();
        return questionTask;
    }


    /**
     * 再次练习
     *
     * @param rights 权限ID
     * @param eid    试卷ID
     * @param callback 回调处理
     * @return RepeatExam
     */
    public RepeatExam startAnswerTask(int rights, int eid, TaskCallback callback) {
        if (callback != null) {
            callback.onStart2((short) 1024);
        }
        ExamSession.getInstance().type = rights;
        answerTask = new RepeatExam(new TaskResultHandler(callback), (short) 1024, eid);
        answerTask.start();
        return answerTask;
    }

    /**
     * As an inner class, the handler reads and clears the enclosing launcher's slots, so all
     * handlers created by one launcher share them.
     */
    private class TaskResultHandler implements TaskListener {
        private TaskCallback callback;

        public TaskResultHandler(TaskCallback callback) {
            this.callback = callback;
        }

        /**
         * loadTask stays set after reporting, unlike the practice, section, favorite, chapter and
         * answer slots.
         */
        private void onLoadResult(int flagBits) {
            if (loadTask == null)
                return;
            // A zero flag means success; any other flag goes to onError with the task's
            // errorMessage.
            if (flagBits == 0) {
                if (callback != null)
                    callback.onSuccess((short) 4);
            } else {
                if (callback != null)
                    callback.onError((short) 4, flagBits, loadTask.errorMessage);
            }
        }

        private void onPracticeResult(int flagBits) {
            if (practiceTask == null)
                return;
            if (flagBits == 0) {
                // Questions and pending mode 132 are stored before onSuccess, so the callback can
                // already read them.
                ExamSession.getInstance().allQuestions = practiceTask.questions;
                ExamSession.getInstance().pendingMode = 132;
                if (callback != null)
                    callback.onSuccess((short) 256);
            } else {
                if (callback != null)
                    callback.onError((short) 256, flagBits, practiceTask.errorMessage);
            }
            // The slot is cleared in both branches, so a second callback with code 256 returns at
            // the null check.
            practiceTask = null;
        }

        private void onSectionResult(int flagBits) {
            if (sectionTask == null)
                return;
            if (flagBits == 0) {
                ExamSession.getInstance().allQuestions = sectionTask.questions;
                ExamSession.getInstance().pendingMode = 132;
                if (callback != null)
                    callback.onSuccess((short) 512);
            } else {
                if (callback != null)
                    callback.onError((short) 512, flagBits, sectionTask.errorMessage);
            }
            sectionTask = null;
        }

        private void onFavoriteResult(int flagBits) {
            if (favoriteTask == null)
                return;
            if (callback != null) {
                if (flagBits == 0)
                    callback.onSuccess((short) 1);
                else
                    callback.onError((short) 1, flagBits, favoriteTask.errorMessage);
            }
            // The slot is cleared whether or not a callback was given.
            favoriteTask = null;
        }

        private void onChapterResult(int flagBits) {
            if (chapterTask == null)
                return;
            if (flagBits == 0) {
                // Unlike the practice, section and answer results, the chapter result does not set
                // pendingMode.
                ExamSession.getInstance().allQuestions = chapterTask.questions;
                if (callback != null)
                    callback.onSuccess((short) 2);
            } else {
                if (callback != null)
                    callback.onError((short) 2, flagBits, chapterTask.errorMessage);
            }
            chapterTask = null;
        }


        /**
         * questionTask is not cleared after reporting, so a repeated code-8 callback reports
         * again.
         */
        private void onQuestionResult(int flagBits) {
            if (questionTask == null)
                return;
            if (flagBits == 0) {
                if (callback != null)
                    callback.onSuccess((short) 8);
            } else {
                if (callback != null)
                    callback.onError((short) 8, flagBits, questionTask.errorMessage);
            }
        }

        private void onAnswerResult(int flagBits) {
            if (answerTask == null)
                return;
            if (flagBits == 0) {
                // The answer result fills the session the same way as the practice and section
                // results.
                ExamSession.getInstance().allQuestions = answerTask.questions;
                ExamSession.getInstance().pendingMode = 132;
                if (callback != null)
                    callback.onSuccess((short) 1024);
            } else {
                if (callback != null)
                    callback.onError((short) 1024, flagBits, answerTask.errorMessage);
            }
            answerTask = null;
        }

        @Override
        public void onTaskBack(short code) {
            // For example, a code with code part 512 and flag part 0 calls onSectionResult(0),
            // which stores the section questions and calls onSuccess(512). Code parts not listed,
            // such as 16, are ignored.
            short flagBits = StatusResponse.getFlagBits(code);
            short codeBits = StatusResponse.getCodeBits(code);
            switch (codeBits) {
                case 2:
                    onChapterResult(flagBits);
                    break;
                case 4:
                    onLoadResult(flagBits);
                    break;
                case 1:
                    onFavoriteResult(flagBits);
                    break;
                case 512:
                    onSectionResult(flagBits);
                    break;
                case 256:
                    onPracticeResult(flagBits);
                    break;
                case 8:
                    onQuestionResult(flagBits);
                    break;
                case 1024:
                    onAnswerResult(flagBits);
                    break;
            }
        }
    }

    // 进度回调
    private class ProgressCallbackAdapter implements ItemInfoPreloader.ProgressListener {

        private TaskCallback callback;

        public ProgressCallbackAdapter(TaskCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onProgress(int currentProgress, int MaxProgress) {
            // Both progress values are ignored; every tick fires onSuccess(16), so the callback
            // cannot tell progress from completion.
            if (callback != null)
                callback.onSuccess((short) 16);
        }
    }

    /**
     * Every call to a callback is guarded, so callers may pass null. The same code is passed to
     * onStart2 and then to onSuccess or onError for each task.
     */
    public static interface TaskCallback {
        /**
         * 任务开始回调
         *
         * @param code 任务代码
         */
        void onStart2(short code);

        /**
         * 任务错误回调
         *
         * @param code      任务代码
         * @param flagBits  错误代码
         * @param errString 错误原因
         */
        void onError(short code, int flagBits, String errString);

        /**
         * 任务成功回调
         *
         * @param code 任务代码
         */
        void onSuccess(short code);
    }

    /**
     * 试卷加载回调 (codes 512 新试卷, 1024 重做, 256 再生成)
     */
    public static interface OnLoadListener extends TaskCallback {
    }
}
