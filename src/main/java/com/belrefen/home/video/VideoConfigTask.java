/*
 * Parses the system config response into a VideoInfo taken from its open_video block. It also
 * keeps the raw JSON in configJson for VideoLoader.
 */
package com.belrefen.home.video;

import com.belrefen.home.request.SystemConfigRequest;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoConfigTask extends SystemConfigRequest {

    private VideoInfo info;

    public VideoConfigTask(TaskCallback l) {
        super(l);
    }

    @Override
    protected void parseData(String data) throws JSONException {
        // Empty data leaves both info and configJson as they were.
        if (StringUtil.isEmptyOrNull(data)) {
            return;
        }
        configJson = data;
        JSONObject obj = new JSONObject(data), json = obj.optJSONObject("open_video");
        // Without open_video, info keeps its earlier value, which is null if nothing was parsed
        // before.
        if (json != null) {
            String iponex = json.optString("iponex");
            String normal = json.optString("normal");
            info = new VideoInfo();
            info.setIponex(iponex);
            info.setNormal(normal);
        }
    }

    public VideoInfo getInfo() {
        return info;
    }
}
