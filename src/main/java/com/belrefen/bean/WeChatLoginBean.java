/*
 * Parses a login response body and routes the result to a listener. It builds a UserInfo from the
 * "data" object's app_user_info, overlays values from user_info, posts an event when is_new is
 * "y", and then calls onBindWeChat or onWeChatLoginSuccess depending on bindType.
 * setOnBindWeChatListener must be called before setLoginData for any callback to arrive. Any
 * exception, including a missing "data" object, is printed and swallowed, so no callback fires in
 * that case.
 */
package com.belrefen.bean;

import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.event.EventIService;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class WeChatLoginBean {
    public static final int BIND_WECHAT = 0;//未绑定微信
    public static final int BIND_PHONE = 1;//未绑定手机号

    private OnBindWeChatListener mOnBindWeChatListener;

    private String mNickname = "";

    /**
     * 封装微信登录信息
     *
     * @param responseBody 微信登录后返回的json串
     * @param nickname     含有nickname字段的json串，可为null
     * @param bindType     0：未绑定微信，1：未绑定手机号
     */
    public void setLoginData(ResponseBody responseBody, String nickname, int bindType) {
        try {
            // string() reads and closes the whole body, so the same ResponseBody cannot be passed
            // in twice.
            String json = responseBody.string();
            JSONObject data = new JSONObject(json).getJSONObject("data");
            JSONObject app_user_info = data.optJSONObject("app_user_info");
            UserInfo mUserInfo;

            if (app_user_info != null) {
                mUserInfo = new UserInfo(app_user_info);
            } else {//没有“app_user_info”字段时创建空的UserInfo
                mUserInfo = new UserInfo();
            }

            JSONObject user_info = data.optJSONObject("user_info");
            // When user_info is absent, none of the steps below run and no listener is called.
            if (user_info != null) {
                mUserInfo.setAuthState(user_info.optInt("is_bind"));
                mUserInfo.setAuthToken(user_info.optString("student_id"));
                mUserInfo.verified = "y".equals(user_info.optString("is_new"));
                // province is used to carry the unionid value, which is passed to postEvent.
                mUserInfo.province = user_info.optString("unionid");
                if (mUserInfo.verified) {
                    EventIService service = Router.getService(EventIService.class);
                    if (service != null) {
                        // If nickname is null, mNickname keeps its earlier value, which is "" on a
                        // fresh instance.
                        if (nickname != null) {
                            JSONObject object = new JSONObject(nickname);
                            mNickname = object.optString("nickname");
                        }
                        service.postEvent("app_wx_oauth_success", mUserInfo.province, mNickname);
                    }
                }
                // Any bindType other than BIND_WECHAT (0) takes this branch, so values other than
                // 0 and 1 behave like BIND_PHONE.
                if (bindType != BIND_WECHAT) {
                    if (mUserInfo.getAuthState() == 1) {//当前用户已绑定手机号
                        if (mOnBindWeChatListener != null) {
                            mOnBindWeChatListener.onWeChatLoginSuccess(mUserInfo);
                        }
                    } else {//当前用户未绑定手机号
                        // Copies the nickname and token to the shared UserInfo instance before the
                        // callback.
                        UserInfo.getInstance().setNickname(mNickname);
                        UserInfo.getInstance().setAuthToken(mUserInfo.getAuthToken());
                        if (mOnBindWeChatListener != null) {
                            mOnBindWeChatListener.onWeChatLoginSuccess(mUserInfo);
                        }
                    }
                } else {
                    UserInfo.getInstance().setAuthToken(mUserInfo.getAuthToken());
                    if (mOnBindWeChatListener != null) {
                        mOnBindWeChatListener.onBindWeChat(mUserInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnBindWeChatListener(OnBindWeChatListener onBindWeChatListener) {
        mOnBindWeChatListener = onBindWeChatListener;
    }

    public interface OnBindWeChatListener {
        void onBindWeChat(UserInfo userInfo);

        void onWeChatLoginSuccess(UserInfo userInfo);
    }
}
