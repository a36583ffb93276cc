/*
 * Fetches a serial number from a public endpoint under the base URL, sending only the common
 * parameters. The result is read back through getSerialNumber.
 */
package com.belrefen.home.serial;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SerialNumberRequest extends JsonResponse {

    private int serialNumber;

    public SerialNumberRequest(TaskCallback callback) {
        super(callback);
        setRequestMethod(1);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.getMtikuBaseUrl() + "api/other/public-get";
        ArrayMap<String, String> map = new ArrayMap<>();
        ApiUrls.putCommonParams(map);
        return map;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        if (StringUtil.isEmptyOrNull(data)) return;
        JSONObject obj = new JSONObject(data);
        // Empty data, or a missing or non-numeric serial_number, leaves the value at 0, which
        // looks the same as a real zero.
        serialNumber = obj.optInt("serial_number");
    }

    public int getSerialNumber() {
        return serialNumber;
    }
}
