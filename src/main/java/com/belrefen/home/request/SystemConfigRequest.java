/*
 * Fetches the app system config for the current product as a guest call. It pushes the results
 * into the HomeConfigManager singleton: a ConfigInfo built from the whole data object, and a
 * DailyPractice when word_config is present. Menu items become a local HomeEntry list. getKeyMap
 * tells the JsonResponse base which envelope keys hold message, code and data. buildParams sets
 * the URL before returning the parameters.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.service.config.ConfigInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.home.manager.HomeConfigManager;
import com.belrefen.home.model.DailyPractice;
import com.belrefen.home.model.HomeEntry;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemConfigRequest extends JsonResponse {

    protected String configJson;
    private List<HomeEntry> menuList;
    private ConfigInfo config;

    public SystemConfigRequest(TaskCallback callback) {
        super(callback);
        setRequestMethod(1);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.otherUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("app_config", "CONFIG_FOR_APP_CPA");
        ApiUrls.putGuestActParams(params, "getAppSystemConfig");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        if (StringUtil.isEmptyOrNull(data)) return;
        configJson = data;
        JSONObject object = new JSONObject(data);
        // The config reaches the manager as soon as it is built, before the optional sections
        // below are read.
        config = new ConfigInfo(object);
        HomeConfigManager.getInstance().setConfig(config);

        JSONObject dailyJson = object.optJSONObject("word_config");
        // Without word_config the manager's previous DailyPractice is left as it was, not cleared.
        if (dailyJson != null) {
            DailyPractice dailyPractice = new DailyPractice(dailyJson);
            HomeConfigManager.getInstance().setDailyPractice(dailyPractice);
        }
        JSONArray menus = object.optJSONArray("menu");
        // menuList stays null when menu is absent or empty. Elements that are not objects are
        // skipped, so [{...}, 5, {...}] yields two entries.
        if (menus != null && menus.length() > 0) {
            menuList = new ArrayList<>();
            JSONObject itemObj;
            HomeEntry entry;
            for (int i = 0; i < menus.length(); i++) {
                itemObj = menus.optJSONObject(i);
                if (itemObj == null) continue;
                entry = new HomeEntry(itemObj);
                menuList.add(entry);
            }
        }
    }

    public String getConfigJson() {
        return configJson;
    }

    public ConfigInfo getConfig() {
        return config;
    }

    @Override
    protected Map<String, String> getKeyMap() {
        // Maps each generic name the base class asks for to this endpoint's key: message is read
        // from ret, code from status, and data from data.
        Map<String, String> keyMap = new ArrayMap<>();
        keyMap.put("message", "ret");
        keyMap.put("code", "status");
        keyMap.put("data", "data");
        return keyMap;
    }
}
