/*
 * Drives a payment and reports to a PayView: it obtains a code when none is given, creates an
 * order, and hands WeChat orders to WxPayHelper. startPay with an empty code runs an OpenIdTask
 * whose result re-enters startPay with the fetched code; with a code it starts a PayCreateRequest.
 * onTaskBack sorts task results by request code, and the WxPayCallback methods report the WeChat
 * outcome using the trade number stored when the order was created. queryPayStatus runs a separate
 * request whose token is shown as a message.
 */
package com.belrefen.pay.flow;

import com.belrefen.account.model.UserInfo;
import com.belrefen.login.task.OpenIdTask;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.pay.R;
import com.belrefen.pay.model.OrderInfo;
import com.belrefen.pay.request2.MoreLoginRequest;
import com.belrefen.pay.request2.PayCreateRequest;
import com.belrefen.pay.result.WxPayHelper;
import com.belrefen.util.Logger;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

public class PayPresenter implements WxPayHelper.WxPayCallback, TaskCallback {
    private PayView view;
    private PayCreateRequest orderTask;
    private MoreLoginRequest queryTask;
    private OpenIdTask bindTask;

    /**
     * code is the last code used for an order, tradeNo the order number reported on success, and
     * phone is kept across the OpenIdTask round trip and cleared when a WeChat payment ends.
     */
    private String code, tradeNo, phone;

    public PayPresenter() {
    }

    public void detach() {
        view = null;
        code = null;
    }

    public void setView(PayView v) {
        view = v;
        // Attaching a view releases any running query and order requests.
        ReleaseUtil.releaseAll(queryTask, orderTask);
    }

    public void startPay(String phone, String code) {
        this.phone = phone;

        // 没有 code 时先请求获取，结果在 onTaskBack 中继续下单
        if (StringUtil.isEmptyOrNull(code)) {
            // Without a stored auth token nothing is started and the call returns silently.
            if (!StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())) {
                if (null != bindTask) {
                    bindTask.stop();
                }
                bindTask = new OpenIdTask(this);
                bindTask.execute();
            }

            return;
        }

        if (orderTask != null)
            orderTask.cancel();

        this.code = code;
        // Requires an attached view, since showProgress is called without a null check.
        view.showProgress(true);
        orderTask = new PayCreateRequest(this, (short) 47, phone, code);
        orderTask.start();
    }

    public void queryPayStatus(Map<String, Object> map) {
        if (queryTask != null)
            queryTask.cancel();

        view.showProgress(true);
        queryTask = new MoreLoginRequest(this, (short) 38, map);
        queryTask.start();
    }

    @Override
    public void onCancel() {
        if (view == null)
            return;
        view.showError(null, R.string.pay_cancel_pay);
        phone = null;
    }

    @Override
    public void onSuccess() {
        if (view != null) {
            view.onPaid(tradeNo);
        }
        phone = null;
    }

    @Override
    public void onError(int error) {
        if (view == null)
            return;
        // Error values 1, 2 and 3 map to messages; any other value passes resId 0.
        int resId = 0;
        switch (error) {
            case 1:
                resId = R.string.pay_hint_wx_out;
                break;
            case 2:
                resId = R.string.pay_hint_param_err;
                break;
            case 3:
                resId = com.ixberix.tiku.cpa.R.string.pay_fail;
                break;
        }
        view.showError(null, resId);
        phone = null;
    }

    @Override
    public void onTaskBack(short tkcode) {
        if (view == null)
            return;
        view.showProgress(false);
        short code = StatusResponse.getCodeBits(tkcode);
        short status = StatusResponse.getFlagBits(tkcode);
        switch (code) {
            case 1:
                if (null == bindTask) {
                    return;
                }
                // On success the fetched code is stored, shown through onCodeChecked and fed back
                // into startPay with the saved phone; a failed or empty result ends here with
                // progress already hidden.
                if (0 == status) {
                    this.code = bindTask.getOpenId();
                    if (!StringUtil.isEmptyOrNull(this.code)) {
                        if (null != view) {
                            view.onCodeChecked(this.code);
                        }

                        startPay(phone, this.code);
                    }
                }
                break;
            case 38:
                if (queryTask == null)
                    return;
                if (status == 0) {
                    String copartners = queryTask.getToken();
                    if (StringUtil.isEmptyOrNull(copartners))
                        break;
                    view.showMessage(copartners);
                } else {
                    view.showError(queryTask.errorMessage, 0);
                }
                break;
            case 47:
                if (orderTask == null) return;
                // Order type "free" counts as paid at once; "wxapp" with order JSON starts the
                // WeChat payment and records the trade number for onSuccess; any other type stops
                // with progress hidden and nothing shown.
                if (status == 0) {
                    OrderInfo info = orderTask.getOrderInfo();
                    String type = info.type;
                    Logger.log(type);
                    if ("free".equals(type)) { // 免费订单
                        tradeNo = orderTask.getOrderNo();
                        view.onPaid(tradeNo);
                    } else if ("wxapp".equals(type) && !StringUtil.isEmptyOrNull(info.orderInfoJson)) {
                        WxPayHelper.getInstance().pay(this, info.orderInfoJson);
                        tradeNo = orderTask.getOrderNo();
                    }
                } else if (status == 20480) {
                    tradeNo = orderTask.getOrderNo();
                    view.onPaid(tradeNo);
                } else {
                    view.showError(orderTask.errorMessage, 0);
                }
                break;
        }
    }

}
