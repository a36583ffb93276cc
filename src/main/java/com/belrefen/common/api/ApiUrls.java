/*
 * Holds the backend endpoint urls and the helpers that fill request parameters. Each base-url
 * getter picks one of three hosts from AppFlags.debugEnabled and AppFlags.testEnabled, and the
 * static url fields join a path onto those bases. The put*Params methods fill a caller's map with
 * the login identity from UserInfo, the fixed source 35 and values from AppEnvironment. Where an
 * act is given, they also add a token that buildToken computes over the same student id, session
 * id and act that were written into the map, so the token and the plain parameters always agree.
 */
package com.belrefen.common.api;

import android.text.TextUtils;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.app.AppFlags;
import com.belrefen.util.crypto.Md5Utils;

import java.util.Map;

public class ApiUrls {

    /**
     * These fields are evaluated once, when the class is initialized, so the AppFlags values in
     * force the first time ApiUrls is touched decide every host below. Changing the flags later
     * affects only direct calls to the getters.
     */
    public static final String membersPath = getApideaBaseUrl() + "Members";
    public static final String settingsPath = getApideaBaseUrl() + "Set";
    public static final String carePath = getApideaBaseUrl() + "Care";
    public static final String payPath = getApideaBaseUrl() + "Pay";

    public static final String alipayNotifyPath = getApideaBaseUrl() + "Pay/alipayNotifyUrl";

    public static final String tikuPath = getApideaBaseUrl() + "Tiku";
    public static final String pathUrl = getApideaBaseUrl() + "Path";
    public static final String noteUrl = getApideaBaseUrl() + "Note";
    public static final String otherUrl = getApideaBaseUrl() + "Other";
    public static final String projectUrl = getApideaBaseUrl() + "Project";
    public static final String signUrl = getApideaBaseUrl() + "Sign";
    public static final String questionBankUrl = getApideaBaseUrl() + "QuestionBank";
    public static final String oneWordUrl = getApideaBaseUrl() + "OneWord";
    public static final String appAdsUrl = getApideaBaseUrl() + "AppAds";
    public static final String versionIndexUrl = getApideaBaseUrl() + "Version/index";
    public static final String tkZhiboUrl = getApideaBaseUrl() + "TkZhibo";
    /**
     * Unlike its neighbours, this one is built on the zhibo host rather than the apidea host.
     */
    public static final String applyingUrl = getZhiboBaseUrl() + "index/applaying/";
    public static final String orderUrl = getApideaBaseUrl() + "Order";
    public static final String redEnvelopeUrl = getApideaBaseUrl() + "RedEnvelope";
    public static final String courseLearningUrl = getApideaBaseUrl() + "CourseLearning";
    public static final String startPageUrl = getApideaBaseUrl() + "StartPage";
    public static final String chapterPointUrl = getApideaBaseUrl() + "ChapterPoint";
    public static final String tkCourseUrl = getApideaBaseUrl() + "TkCourse/";
    public static final String courseUrl = getApideaBaseUrl() + "Course";
    public static final String kjcyUrl = getApideaBaseUrl() + "Kjcy";
    public static final String doTimeUrl = getApideaBaseUrl() + "DoTime";
    public static final String shareRegUrl = getApideaBaseUrl() + "ShareReg";
    public static final String giftUrl = getApideaBaseUrl() + "Gift";
    public static final String synchroLogUrl = getApideaBaseUrl() + "DownLog";


    /**
     * Built from signUrl, which is declared above and so is already initialized. A field placed
     * before signUrl would read it as null, and the url would start with the text null.
     */
    public static final String signRuleUrl = ApiUrls.signUrl + "?source=35&act=getSignRule&token=YOUR_SIGN_RULE_TOKEN";


    /**
     * Built on the mtiku host. The trailing slash lets callers append a method name directly.
     */
    public static final String memberApiUrl = getMtikuBaseUrl()+"api/member/";
    public static final String bonusPointsApiUrl = getMtikuBaseUrl()+"api/bonuspoints/";//积分
    

    /**
     * Generic post and get endpoints on the galaxy host, versioned under v1.
     */
    public static final String postUrl = getGalaxyBaseUrl() + "v1/common/post";
    public static final String getUrl = getGalaxyBaseUrl() + "v1/common/get";

    public static final String tikuUrlAlias = getApideaBaseUrl() + "Tiku";

    /**
     * Normalizes the inputs before hashing: a null or empty sessionId or act becomes "" and a null
     * or empty sid becomes "0". It then returns the MD5 of a fixed prefix followed by sessionId,
     * act and sid, in that order. For example, a guest call with act "list" hashes prefix + "" +
     * "list" + "0". Changing the order or the defaults changes every token.
     */
    public static final String buildToken(String sid, String sessionId, String act) {
        sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        act = TextUtils.isEmpty(act) ? "" : act;
        sid = TextUtils.isEmpty(sid) ? "0" : sid;
        return Md5Utils.md5("YOUR_TOKEN_SALT" + sessionId + act + sid);
    }

    /**
     * Writes the identity without an act or token. When logged out it sends student_id "0" and an
     * empty session. The session goes under the key apidea_session_id, whereas the act helpers use
     * session_id.
     */
    public static final void putCommonParams(Map<String, String> params) {
        String sessionId = "";
        int sid = 0;
        if (UserInfo.getInstance().isLoggedIn()) {
            sid = UserInfo.getInstance().getStudentId();
            sessionId = UserInfo.getInstance().getSessionId();
        }

        params.put("student_id", String.valueOf(sid));
        params.put("apidea_session_id", sessionId);
        params.put("source", "35");
        params.put("version", AppEnvironment.deviceId);
        params.put("versionCode", "" + AppEnvironment.screenHeight);
    }

    /**
     * Both sid and sessionId stay strings here so that the values written to the map are exactly
     * the ones hashed into the token.
     */
    public static final void putActParams(Map<String, String> params, String act) {
        String sid = "0";
        String sessionId = "";

        if (UserInfo.getInstance().isLoggedIn()) {
            sid = "" + UserInfo.getInstance().getStudentId();
            sessionId = UserInfo.getInstance().getSessionId();
        }

        params.put("source", "35");
        params.put("student_id", sid);
        params.put("session_id", sessionId);
        params.put("version", AppEnvironment.deviceId);
        params.put("versionCode", "" + AppEnvironment.screenHeight);

        // A null act still leaves the identity parameters in the map but adds no act and no token.
        if (act != null) {
            params.put("act", act);
            params.put("token", buildToken(sid, sessionId, act));
        }
    }

    /**
     * If debugEnabled is off, the result is the production host no matter what testEnabled says.
     * If debugEnabled is on, testEnabled chooses between the pre host and the t- host. The other
     * base-url getters follow the same three-way choice.
     */
    public static final String getApideaBaseUrl() {
        String url;
        if (AppFlags.debugEnabled) {
            if (AppFlags.testEnabled) {
                url = "http://pre.apidea.studyapp.example/";
            } else {
                url = "https://t-apidea.studyapp.example/";
            }
        } else {
            url = "https://apidea.studyapp.example/";
        }

        return url;
    }

    /**
     * vid must be non-null because it is trimmed. Surrounding spaces are dropped before it is
     * placed into the CDN path.
     */
    public static final String getVideoUrl(String vid) {
        return "http://video1-cdn.studyapp.example/pub/" + vid.trim() + "/SD.mp4";
    }

    /**
     * A null act returns at once and leaves the map untouched, unlike putActParams.
     */
    public static final void putProjectActParams(Map<String, String> params, String act) {
        if (act == null) {
            return;
        }

        int sid = 0;
        String sessionId = "";

        if (UserInfo.getInstance().isLoggedIn()) {
            sid = UserInfo.getInstance().getStudentId();
            sessionId = UserInfo.getInstance().getSessionId();
        }
        params.put("student_id", "" + sid);
        // project_id comes from UserInfo whether or not the user is logged in.
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("session_id", sessionId);
        params.put("source", "35");
        params.put("act", act);
        params.put("version", AppEnvironment.deviceId);
        params.put("versionCode", "" + AppEnvironment.screenHeight);
        params.put("token", buildToken("" + sid, sessionId, act));
    }

    public static final String getZhiboBaseUrl() {
        String url;
        if (AppFlags.debugEnabled) {
            if (AppFlags.testEnabled) {
                url = "http://yun.zhibo.studyapp.example/";
            } else {
                url = "https://test.zhibo.studyapp.example/";
            }
        } else {
            url = "https://zhibo.studyapp.example/";
        }

        return url;
    }

    public static final String getBokeccVideoUrl(String vid) {
        return "http://union.bokecc.com/file/YOUR_BOKECC_USER_ID/" + vid.trim() + ".mp4";
    }


    /**
     * Always sends the logged-out identity, student id 0 and an empty session, even for a
     * logged-in user. The token therefore hashes "" + act + "0".
     */
    public static final void putGuestActParams(Map<String, String> params, String act) {
        if (act == null) {
            return;
        }

        int sid = 0;
        String sessionId = "";

        params.put("student_id", "" + sid);
        params.put("session_id", sessionId);
        params.put("source", "35");
        params.put("act", act);
        params.put("version", AppEnvironment.deviceId);
        params.put("versionCode", "" + AppEnvironment.screenHeight);
        params.put("token", buildToken("" + sid, sessionId, act));
    }

    public static final String getWeapiBaseUrl() {
        String url;
        if (AppFlags.debugEnabled) {
            if (AppFlags.testEnabled) {
                url = "http://pre-weapi.studyapp.example/";
            } else {
                url = "https://t-weapi.studyapp.example/";
            }
        } else {
            url = "https://weapi.studyapp.example/";
        }

        return url;
    }



    public static final String getGalaxyBaseUrl() {
        String url;
        if (AppFlags.debugEnabled) {
            if (AppFlags.testEnabled) {
                url = "http://pre-galaxy.studyapp.example/";
            } else {
                url = "https://t-galaxy.studyapp.example/";
            }
        } else {
            url = "https://galaxy.studyapp.example/";
        }

        return url;
    }


    public static final String getMtikuBaseUrl() {
        String url;
        if (AppFlags.debugEnabled) {
            if (AppFlags.testEnabled) {
                url = "http://pre-mtiku.studyapp.example/";
            } else {
                url = "https://t-mtiku.studyapp.example/";
            }
        } else {
            url = "https://mtiku.studyapp.example/";
        }

        return url;
    }



    public static final String getApigatewayBaseUrl() {
        String url;
        if (AppFlags.debugEnabled) {
            if (AppFlags.testEnabled) {
                url = "http://pre-apigateway.studyapp.example/";
            } else {
                url = "https://t-apigateway.studyapp.example/";
            }
        } else {
            url = "https://apigateway.studyapp.example/";
        }

        return url;
    }


}
