/*
 * Starts a chapter question download through TaskLauncher, records a click event, and on
 * completion copies the questions into the shared ExamSession and routes to the tiku screen.
 * loadChapter has to run before any callback arrives: it sets the view, resets the session type to
 * 0, stores a Chapter built from the bean, and starts the task with this presenter as callback.
 * Each TaskCallback method reacts only to code 2, the chapter task code, and talks to the
 * ChapterView only while it is non-null. release clears the view and releases the task.
 */
package com.belrefen.tiku.mock;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.belrefen.app.analytics.Analytics;
import com.belrefen.arouter.Router;
import com.belrefen.bean.TkChapterExerciseItemBean;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.request.ChapterQuestionList;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.task.TaskLauncher;
import com.belrefen.util.ReleaseUtil;

import java.util.Map;

public class ChapterPresenter implements TaskLauncher.TaskCallback {

    private TaskLauncher taskLauncher;
    private ChapterQuestionList chapterTask;
    private ChapterView view;

    public void release() {
        this.view = null;
        ReleaseUtil.releaseTask(chapterTask);
    }

    public void loadChapter(ChapterView view, TkChapterExerciseItemBean bean, Context context) {
        this.view = view;
        // startChapterTask, unlike the practice, section and answer launchers, does not write
        // ExamSession.type, so it is set to 0 here before the task starts.
        ExamSession.getInstance().type = 0;
        Chapter chapter = new Chapter();
        chapter.setIcid(bean.icid);
        chapter.setTitle(bean.title);
        ExamSession.getInstance().chapter = chapter;
        // The launcher is created lazily and reused, so each later call overwrites its single
        // chapterTask slot.
        if (taskLauncher == null) {
            taskLauncher = new TaskLauncher();
        }
        // The returned task is kept so onSuccess can read its questions and release can stop it.
        chapterTask = taskLauncher.startChapterTask(chapter, this);

        //分析数据
        Map<String, String> map = new ArrayMap<>();
        map.put("icid", String.valueOf(chapter.getIcid()));
        map.put("title", String.valueOf(chapter.getTitle()));
        Analytics.trackEvent(context, "ClickChapterPaper", map);
    }

    @Override
    public void onStart2(short code) {
        switch (code) {
            case 2:
                if (this.view != null)
                    this.view.setLoading(true);
                break;
        }
    }

    @Override
    public void onError(short code, int flagBits, String errString) {
        switch (code) {
            case 2:
                break;
            default:
                return;
        }
        if (this.view == null) {
            return;
        }
        this.view.setLoading(false);
        // Flag 8192 shows the error and routes to login, 4096 shows the server message, and any
        // other non-zero flag shows a fixed no-network text.
        if (flagBits == 8192) {
            this.view.onError(errString);
            Router.toLogin();
        }else if(flagBits == 4096){
            view.onError(errString);
        }else{
            this.view.onError("好像没有网络哦~~");
        }

    }

    @Override
    public void onSuccess(short code) {
        switch (code) {
            case 2:
                break;
            default:
                return;
        }
        if (view != null) {
            view.setLoading(false);
        }
        // This is the same task object TaskLauncher stored, so this writes the list its handler
        // already put into ExamSession.
        ExamSession.getInstance().allQuestions = chapterTask.questions;
        chapterTask = null;
        // The Handler binds to the calling thread's Looper; navigation runs 300 ms later even if
        // release was called in between.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Router.navigateWithKey("/tiku/", (short) 103);
            }
        }, 300);
    }
}
