/*
 * Drives the payment steps after an order is created: onTaskBack splits each task result into a
 * code part and a flag part and reacts per step. Code 1 is the create-order result, where a paid
 * order ends with a success message, pay channel 1 starts a PreorderTask, other channels open the
 * order's pay URL in the H5 route, and flag 8192 sends the user to login. Code 2 is the preorder
 * result, which opens the returned pay URL or shows the error message. release frees both tasks
 * and drops the callback.
 */
package com.belrefen.pay2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.arouter.Router;
import com.belrefen.pay.request.CreateOrderTask;
import com.belrefen.pay.request.PreorderTask;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

public class PayFlowTask implements TaskCallback {
    private PayCallback callback;
    private CreateOrderTask orderTask;
    private PreorderTask preorderTask;

    public void release() {
        // After this, callback is null and onTaskBack ignores any late result.
        ReleaseUtil.releaseAll(orderTask, preorderTask);
        this.callback = null;
    }

    @Override
    public void onTaskBack(short what) {
        // The code part selects the step and the flag part its outcome.
        short               backState = CreateOrderTask.getCodeBits(what);
        short flag = CreateOrderTask.getFlagBits(what);
        switch (backState) {
            case 1:
                // Once callback is null, after release or a finished preorder, results are
                // ignored.
                if (null == callback) {
                    return;
                }
                if (orderTask == null)
                    return;
                switch (flag) {
                    // Any flag other than 0 or 8192 shows the task's own message and code.
                    default:
                        this.callback.setLoading2(false);
                        this.callback.showMessage(this.orderTask.message, this.orderTask
                                .code);
                        break;

                    case 0:

                        OrderInfo info = orderTask.getOrderInfo();
                        if (info == null) {
                            this.callback.setLoading2(false);
                            return;
                        }
                        // A paid order needs no payment step and ends with a success message and
                        // code 100.
                        if (info.isPaid()) {
                            this.callback.setLoading2(false);
                            this.callback.showMessage("兑换成功", 100);
                            return;
                        }
                        // 支付渠道为1时先请求前置订单
                        if (1 == info.getPayChannel()) {
                            // Loading stays on while the preorder runs; its result returns to this
                            // object under code 2.
                            preorderTask = new PreorderTask(PayFlowTask.this, info, (short) 2);
                            preorderTask.start();
                            return;
                        }
                        this.callback.setLoading2(false);
                        String payUrl = info.getPayUrl();
                        if (!StringUtil.isEmptyOrNull(payUrl)) {
                            // Other channels open the pay URL in the H5 route with type 2, while
                            // an empty URL only ends loading.
                            ARouter.getInstance().build("/common/h5/index")
                                    .withByte("type", (byte) 2)
                                    .withString("url", payUrl)
                                    .navigation();
                        }
                        break;

                    case 8192:
                        this.callback.setLoading2(false);
                        Router.toLogin();
                        break;
                }
                // Cleared after the default, URL and login cases; the early returns above leave it
                // set.
                this.orderTask = null;
                break;

            case 2:
                if (null == callback) {
                    return;
                }
                // Loading ends for every preorder outcome, before the null check.
                this.callback.setLoading2(false);
                if (preorderTask == null)
                    return;
                // c stays null on failure, so the navigation below runs only for a successful
                // preorder with a URL.
                String c = null;
                switch (flag) {
                    case 0:
                        OrderInfo info = this.preorderTask.getOrderInfo();
                        if (info == null) {
                            return;
                        }
                        c = info.getPayUrl();
                        break;
                    default:
                        this.callback.showMessage(this.preorderTask.message, this.preorderTask
                                .code);
                        break;
                }
                if (!StringUtil.isEmptyOrNull(c)) {

                   ARouter.getInstance().build("/common/h5/index")
                            .withByte("type", (byte) 2)
                            .withString("url", c)
                            .navigation();
                }
                preorderTask = null;
                // The callback is dropped after the preorder step, so any later result is ignored.
                this.callback = null;
                break;
        }
    }
}
