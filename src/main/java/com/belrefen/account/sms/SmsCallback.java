/*
 * Result sink for SmsSender: it receives the parsed reply on success or an error message.
 */
package com.belrefen.account.sms;

import com.belrefen.bean.BelrefenBean;

public interface SmsCallback {

    void onSuccess(BelrefenBean bean);

    void onError(String errMsg);


}
