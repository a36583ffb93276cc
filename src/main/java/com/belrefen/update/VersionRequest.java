/*
 * Version check request. buildParams gathers the installed version code, OS level, device version
 * and channel into the request parameters and sets the endpoint url. parseData reads the reply and
 * copies the fields of listReturn into the UpdateInfo singleton. buildParams must run before
 * parseData, because the version code it records is what the server's version is compared with.
 */
package com.belrefen.update;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.app.AppEnvironment;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.DeviceUtil;
import com.belrefen.util.Logger;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionRequest extends StatusResponse {
    private int currentVersionCode;
    private final String method;
    private Context context;

    public VersionRequest(TaskCallback callback, short uniqueID, Context context) {
        super(callback, uniqueID);
        method = "getVersion";
        this.context = context;
    }

    @Override
    protected Map<String, String> buildParams() {
        // Kept in a field so parseData can compare the server's version with it.
        currentVersionCode = DeviceUtil.getVersionCode(context);
        String deviceVersion = DeviceUtil.getDeviceVersion(context);
        final Map<String, String> map = new ArrayMap<>();
        map.put("phoneModel", "1");
        map.put("appVersion", currentVersionCode + "");
        map.put("phoneVersion", Build.VERSION.SDK_INT + "");
        map.put("deviceVersion", deviceVersion);
        map.put("channel", AppEnvironment.channel);
        ApiUrls.putProjectActParams(map, method);
        url = ApiUrls.versionIndexUrl;
        Logger.logWarn(url, map);
        return map;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        Logger.logInfo("UpdateVersionReq" + json);
        JSONObject root = new JSONObject(json);
        // A missing or null listReturn leaves every UpdateInfo field unchanged.
        if (!root.isNull("listReturn")) {
            JSONObject listReturn = root.optJSONObject("listReturn");
            UpdateInfo.getInstance().versionType = listReturn
                    .optInt("vtype");
            UpdateInfo.getInstance().versionTitle = listReturn
                    .optString("vtitle");
            UpdateInfo.getInstance().versionInfo = listReturn
                    .optString("vinfo");
            UpdateInfo.getInstance().versionPath = listReturn
                    .optString("vpath").trim();
            UpdateInfo.getInstance().versionCode = listReturn
                    .optInt("appVersion");
            // Both flags are recomputed only when vtype is positive; otherwise they keep their
            // earlier values. Example: installed version 40, server version 42 and vtype 1 set
            // both flags true, while server version 40 sets both false.
            if (UpdateInfo.getInstance().versionType > 0) {
                boolean result = UpdateInfo.getInstance().versionCode > currentVersionCode;
                UpdateInfo.getInstance().updateAvailable = result;

                UpdateInfo.getInstance().updatePrompted = result;
            }
        }
    }
}
