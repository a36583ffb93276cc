/*
 * Runs one ProgramTask at a time and hands its MiniProgram to a single ProgramCallback. A new load
 * cancels the running task, and detach drops the callback so a late response is ignored.
 */
package com.belrefen.community.program;

import com.belrefen.common.framework.JsonResponse;
import com.belrefen.home.model.MiniProgram;
import com.belrefen.util.task.TaskCallback;

/**
 * @module 数据加载器
 */
public class ProgramLoader implements TaskCallback {

    private ProgramCallback callback;
    private ProgramTask task;

    public void detach() {
        callback = null;
    }

    public void load(ProgramCallback callback) {
        this.callback = callback;
        // Only the newest task may report back.
        if (task != null) {
            task.cancel();
        }
        task = new ProgramTask(this);
        task.execute();
    }


    @Override
    public void onTaskBack(short what) {
        short code = JsonResponse.getCodeBits(what);
        short flag = JsonResponse.getFlagBits(what);
        switch (code) {
            case 1:
                if (task == null) {
                    return;
                }
                if (callback == null) {
                    return;
                }
                // The summary is delivered only for a zero flag and a non-null summary. In either
                // case the callback and task are then cleared, so each load reports at most once.
                if (flag == 0) {
                    MiniProgram summary = task.getSummary();
                    if (summary != null) {
                        callback.onSummaryReceived(summary);
                    }
                }
                callback = null;
                task = null;
                break;
        }
    }
}
