/*
 * Runs a StudyRightsTask for one right and routes the user according to the paper type it parsed.
 * start cancels any earlier task and keeps the new one together with the TaskCallback. The task
 * reports back through the TaskListener methods. onTaskBack splits the packed flag into a task
 * code and a result, and ignores codes other than 1. On result 0 it hands syllabus data to the
 * screen or navigates to the daily task, a question-bank screen or a mock exam.
 */
package com.belrefen.entrance.task;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.arouter.Router;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.util.callback.Presenter;
import com.belrefen.util.task.TaskListener;

public class EntrancePresenter implements Presenter, TaskListener {

    private TaskCallback callback;
    private StudyRightsTask task;

    public void start(TaskCallback cb, long rightId) {
        this.callback = cb;

        // Starting again cancels the previous task before replacing it, so only the latest task is
        // held.
        if (null != task) {
            task.cancel();
        }
        task = new StudyRightsTask(this, rightId);
        task.start();
    }

    @Override
    public void onError(String msg) {
        if (null != callback) {
            callback.showMessage(100, msg);
        }
    }

    @Override
    public void onLoading(boolean visible) {
        if (null != callback) {
            callback.showLoading(visible, 1);
        }
    }

    @Override
    public void onNavigate(Object... args) {
        ARouter.getInstance()
                .build("/tiku/").withShort("KEY", (short) 103)
                .navigation();
    }

    private String description;

    @Override
    public void onComplete() {
        if (null != callback) {
            callback.onFinish();
        }
    }

    @Override
    public void onTaskBack(short flag) {
        // The flag packs a task code and a result. Code 1 is the one StudyRightsTask passes to its
        // super constructor.
        short task = JsonResponse.getCodeBits(flag), result = JsonResponse.getFlagBits(flag);
        if (task != 1) {
            return;
        }
        if (null == callback) {
            return;
        }
        callback.showLoading(false, 1);
        if (null == this.task) {
            return;
        }
        switch (result) {
            case 0:
                switch (this.task.getPaperType()) {

                    case 1:
                    case 2:
                        callback.onDataReady(this.task.getSyllabusList(), this.task.getRightId(), this.task.getPaperType());

                        break;
                    case 3:
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("object", this.task.getTodayPaper());
                        Router.navigateWithBundle("/sign/today/task", bundle);
                        break;
                    case 4:
                        ARouter.getInstance()
                                .build("/tiku/").withShort("KEY", (short) 161)
                                .navigation();
                        break;
                    case 5:
                        // The mock id is stored in the shared ExamSession before navigation
                        // starts.
                        ExamSession.getInstance().mockId = this.task.getSyllabusId();

                        ARouter.getInstance()
                                .build("/tiku/").withString("description", description).withShort("KEY", (short) 178)
                                .navigation();
                        break;

                }
                break;
            // Result 8192 calls onFinish, whose default implementation calls onLogout.
            case 8192:
                callback.onFinish();
                break;
            default:
                // Any other result shows the task's status and message.
                callback.showMessage(this.task.status, this.task.ret);
                break;
        }
    }
}
