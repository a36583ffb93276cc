/*
 * Parses a login response body and hands the resulting UserInfo to a registered listener, which
 * must be set before setLoginData because results are delivered only through it. Code 109 opens a
 * configured unbind page for the account, any code other than 11999999 shows the server message as
 * a toast, and success builds UserInfo from nested objects. Any parse or read error is caught and
 * printed, and the listener is then not called.
 */
package com.belrefen.bean;

import android.content.Context;

import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.config.AppConfigIService;
import com.belrefen.arouter.service.config.ConfigInfo;
import com.belrefen.app.ToastHelper;
import com.belrefen.util.StringUtil;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class LoginBean {
  /**
   * Null by default, so setLoginData parses but delivers nothing until
   * setOnDataParseFinishedListener is called.
   */
  private OnDataParseFinishedListener mOnDataParseFinishedListener;


  /**
   * 设置登录信息
   *
   * @param response
   * @param context
   */
  public void setLoginData(ResponseBody response, String account, Context context) {
    try {
      // string() consumes the body, so the same ResponseBody cannot be read again afterwards.
      String dataStr = response.string();
      JSONObject json = new JSONObject(dataStr);
      int code = json.optInt("code");
      if (code == 109) {
        //解绑
        unlockDevice(account);
        return;
      } else if (code != 11999999) {
        // getString throws when "message" is missing; the catch below absorbs that and no toast
        // appears.
        new ToastHelper(context).showText(json.getString("message"));
        return;
      }
      JSONObject dataObj = json.optJSONObject("data");
      // A missing data object ends the call silently, without notifying the listener.
      if (null == dataObj) return;
      JSONObject studentInfo = dataObj.optJSONObject("apidea_student_info");
      if (null != studentInfo) {
        // 设置登录
        UserInfo userInfo = new UserInfo(studentInfo);
        // The token comes from the data object, not from the student info.
        userInfo.setAuthToken(dataObj.optString("m_token"));
        JSONObject giveObj = studentInfo.optJSONObject("gateway_token_info");
        if (null != giveObj) {
          // Set only when gateway_token_info is present; otherwise district keeps whatever
          // UserInfo gave it.
          userInfo.district = giveObj.optString("accesstoken");
        }
        JSONObject otherObj = studentInfo.optJSONObject("user_other_data");
        if (null != otherObj) {
          userInfo.doSubject = otherObj.optString("do_subject");
        }
        if (null != mOnDataParseFinishedListener) {
          mOnDataParseFinishedListener.onFinished(userInfo);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Does nothing unless the service exists, unbindUrl and account are non-empty, and the URL
   * contains ":account:"; every occurrence is replaced, so "x/:account:/y" with account "abc"
   * opens "x/abc/y".
   */
  private void unlockDevice(String account) {
    AppConfigIService appConfigIService = Router.getService(AppConfigIService.class);
    if (null == appConfigIService) {
      return;
    }
    ConfigInfo configInfo = appConfigIService.getConfig();
    if (null != configInfo && !StringUtil.isEmptyOrNull(configInfo.unbindUrl) && !StringUtil.isEmptyOrNull(account)) {
      // 解绑地址中的 :account: 替换为当前账号
      if (configInfo.unbindUrl.contains(":account:")) {
        String endpoint = configInfo.unbindUrl.replace(":account:", account);
        Router.toH5(endpoint);
      }
    }
  }


  /**
   * 设置mOnDataParseFinishedListener
   *
   * @param onDataParseFinishedListener
   */
  public void setOnDataParseFinishedListener(OnDataParseFinishedListener onDataParseFinishedListener) {
    // Replaces any earlier listener; passing null stops delivery.
    mOnDataParseFinishedListener = onDataParseFinishedListener;
  }

  /**
   * 数据解析监听
   */
  public interface OnDataParseFinishedListener {
    void onFinished(UserInfo info);
  }
}
