/*
 * Runs one serial-number request at a time and forwards its result to a SerialCallback. start
 * cancels any pending request before issuing a new one. onTaskBack splits the task code into code
 * and stage bits, then clears both the request and the callback after delivering. release drops
 * the callback and releases the request.
 */
package com.belrefen.home.serial;

import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

public class SerialController implements TaskCallback {

    private SerialNumberRequest request;
    private SerialCallback callback;

    public void release() {
        callback = null;
        ReleaseUtil.releaseTask(request);
    }

    public void start(SerialCallback callback) {
        this.callback = callback;
        if (request != null) {
            request.cancel();
        }
        request = new SerialNumberRequest(this);
        request.start();
    }

    @Override
    public void onTaskBack(short code) {
        // Only code 1 is handled. Other codes return early without clearing state, so the request
        // and callback stay in place. A nonzero stage reports failure using the request's message.
        short status = JsonResponse.getCodeBits(code);
        short stage = JsonResponse.getFlagBits(code);
        switch (status) {
            case 1:
                if (request == null)
                    return;
                if (stage != 0) {
                    if (callback != null) callback.onSerialFailed(request.message);
                } else {
                    if (callback != null) callback.onSerialReceived(request.getSerialNumber());
                }
                break;
            default:
                return;
        }

        request = null;
        callback = null;
    }
}
