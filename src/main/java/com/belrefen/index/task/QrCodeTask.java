/*
 * Asks the server for the QR code picture with the product id and the kJCYPicQR action.
 * parseResponse keeps the data string only when status is 100, and getQrCodeUrl returns it to the
 * caller.
 */
package com.belrefen.index.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.task.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeTask extends BaseResponse {

    private int status;
    private String data;

    public QrCodeTask(TaskCallback callback, short taskId) {
        super(callback, taskId);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.otherUrl;

        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putActParams(params, "kJCYPicQR");
        return params;
    }

    @Override
    protected void parseResponse(String response) throws JSONException {

        JSONObject json = new JSONObject(response);
        status = json.optInt("status");
        if (status == 100) {

            data = json.optString("data");

        }

    }

    /**
     * Returns null until a response with status 100 arrives; that value is the raw data string
     * from the reply.
     */
    public String getQrCodeUrl() {
        return data;
    }

}
