/*
 * Logs in with third-party user data. buildParams serializes the caller's userData map to JSON as
 * login_info. parseData builds a UserInfo from app_user_info and fills its bind state, student id,
 * new-user flag and unionid from user_info. It then starts AppLogTask with user_info and, when
 * is_new is "y", posts an oauth success event carrying the unionid and the nickname.
 */
package com.belrefen.login.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.event.EventIService;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.log.AppLogTask;
import com.belrefen.util.GsonUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherLoginTask extends StatusResponse {
    private UserInfo account;
    private Map<String, Object> userData;

    public OtherLoginTask( TaskCallback tcb, short taskID, Map<String, Object> userData ) {
        super( tcb, taskID );
        this.userData = userData;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.memberApiUrl + "otherLogin";

        Map<String, String> params = new ArrayMap<String, String>();
        String loginInfo = GsonUtil.toJson( userData );
        params.put( "login_info", loginInfo );
        params.put( "version", "v1.0.1" );
        params.put( "login_type", "u_data" );
        params.put( "project_id", UserInfo.getInstance().getProductId() );
        params.put( "app_source", "35" );
        params.put( "source", "35" );
        params.put( "comefrom", "15" );
        return params;
    }

    @Override
    protected void parseData( String json ) throws JSONException {
        if ( StringUtil.isEmptyOrNull( json ) ) {
            return;
        }
        JSONObject obj = new JSONObject( json );
        JSONObject joinfo = obj.optJSONObject( "app_user_info" );
        if ( joinfo != null ) {
            account = new UserInfo( joinfo );
        }

        JSONObject user_info = obj.optJSONObject( "user_info" );
        // user_info is ignored when app_user_info was absent, because there is no account to fill.
        if ( user_info != null && account != null ) {
            account.setAuthState( user_info.optInt( "is_bind" ) );
            account.setAuthToken( user_info.optString( "student_id" ) );
            // verified is true only when is_new is exactly "y"; any other value, or a missing key,
            // gives false.
            account.verified = "y".equals( user_info.optString( "is_new" ) );
            // The unionid is stored in the province field and reused below as the event's id.
            account.province = user_info.optString( "unionid" );

            // The log task is started with a null callback, so its result is not observed here.
            new AppLogTask(null, user_info.toString()).start();
            if (account.verified) {
                EventIService es = Router.getService(EventIService.class);
                // Without an event service the method returns early, but the account fields above
                // have already been set.
                if (es == null) return;
                // The nickname is read from the caller's map, and an empty string is sent when no
                // map was given.
                String nick = userData != null ? userData.get("nickname").toString() : "";
                es.postEvent("app_wx_oauth_success", account.province, nick);
            }
        }
    }
    public UserInfo getAccount() {
        return account;
    }

    @Override
    protected Map<String, String> getKeyMap() {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put( "ret", "message" );
        map.put( "status", "code" );
        map.put( "data", "data" );
        return map;
    }

}
