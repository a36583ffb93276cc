/*
 * Runs one VipTask at a time and turns its completion flag into one call on the caller's
 * VipCallback. start cancels any running task before creating a new one, and cancel drops the
 * callback and releases the task. After a result is delivered, both references are cleared.
 */
package com.belrefen.account.vip;

import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

public class VipChecker implements TaskCallback {
    private VipCallback listener;
    private VipTask task;

    public void cancel() {
        listener = null;
        ReleaseUtil.releaseTask(task);
    }

    public void start(VipCallback cb) {
        if (cb == null) {
            return;
        }

        listener = cb;

        if (task != null) {
            task.cancel();
        }

        task = new VipTask(this);
        task.execute();
    }

    @Override
    public void onTaskBack(short flag) {
        short code = JsonResponse.getCodeBits(flag);
        short ret = JsonResponse.getFlagBits(flag);

        // Completions whose code bits are not 1 are ignored and leave the callback registered.
        if (code != 1) {
            return;
        }

        if (listener == null) {
            return;
        }

        if (task == null) {
            return;
        }

        if (ret != 0) {
            listener.onError(task.message);
        } else {
            if (task.isVip()) {
                listener.onVip();
            } else {
                listener.onNotVip(task.getBuyId());
            }
        }

        listener = null;
        task = null;
    }
}
