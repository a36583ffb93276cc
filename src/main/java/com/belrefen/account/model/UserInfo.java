/*
 * Process-wide user profile, kept as a singleton created on first use and filled from the login
 * JSON or restored from UserPreferences. copyFrom is the field copier shared by update and
 * restore. update also saves the object passed in and calls XiaonengConfig.login. clear blanks the
 * fields, saves null to wipe storage and calls XiaonengConfig.logout. persist saves only when
 * isLoggedIn holds, which needs a positive studentId and a non-empty sessionId on the singleton.
 */
package com.belrefen.account.model;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.db.UserPreferences;
import com.belrefen.util.StringUtil;
import com.belrefen.util.time.DateFormats;
import com.google.gson.annotations.SerializedName;
import com.xiaoneng.config.XiaonengConfig;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserInfo {

    public Map<Long, String> idMap;

    /**
     * 是否等待同步
     */
    public boolean needSync;

    public int studyLevel;
    public String alias;
    public int examType;
    public int classType;
    public int userType;

    /**
     * clear sets this back to -1.
     */
    public int subjectId = -1;

    public boolean verified = false;

    //省  市  地址
    public String province;
    public String district;
    public String address;

    @SerializedName("do_subject")
    public String doSubject; //最后一次选择的科目ID
    private int[] noPathSubjects;//用户未购买轨道考科目id

    /**
     * Starts as an empty string, while the other private strings start as null.
     */
    private String mobile = "";
    private String email;
    private String nickname;
    private String avatarUrl;
    private int authState;
    private int uid;
    private int membersId;//会员id
    private int studentId;//学员id
    private String city;

    private String sessionId;
    /**
     * productId and courseId start with these defaults, are copied by restore but not by copyFrom,
     * and are left unchanged by clear.
     */
    private String productId = "8";
    private String courseId = "37";
    /**
     * 补充参数
     */
    private String extraInfo;

    /**
     * 是否绑定了手机
     */
    private boolean hasPhone;
    /**
     * 上次部分信息修改的时间
     */
    private long updateTime;

    public UserInfo() {
    }

    public UserInfo(JSONObject userObj) {
        this();
        // The opt methods turn missing keys into 0, empty strings or false; has_phone counts as
        // bound only when it equals 1.
        membersId = userObj.optInt("membersId");
        studentId = userObj.optInt("studentId");
        nickname = userObj.optString("nickname");
        sessionId = userObj.optString("sessionId");
        uid = userObj.optInt("uid");
        avatarUrl = userObj.optString("img");
        mobile = userObj.optString("phone");
        email = userObj.optString("email");
        city = userObj.optString("city");
        hasPhone = userObj.optInt("has_phone") == 1;

        // updateTime is set to the construction time, and getAvatarUrlWithTime appends it to the
        // avatar URL.
        updateTime = System.currentTimeMillis();

        JSONObject other = userObj.optJSONObject("user_other_data");
        if (other != null) {
            doSubject = other.optString("do_subject");
            JSONArray noPathSubArr = other.optJSONArray("no_path_subject");
            // noPathSubjects stays null when the array is absent or empty.
            if (noPathSubArr != null && noPathSubArr.length() > 0) {
                noPathSubjects = new int[noPathSubArr.length()];
                for (int i = 0; i < noPathSubjects.length; i++) {
                    noPathSubjects[i] = noPathSubArr.optInt(i);
                }
            }
        }
    }

    private static UserInfo instance;

    /**
     * 获取唯一实例
     */
    public static final UserInfo getInstance() {
        // The lock makes concurrent first calls create a single instance.
        synchronized (UserInfo.class) {
            if (instance == null) {
                instance = new UserInfo();
            }
        }
        return instance;
    }

    /**
     * 是否认证通过
     *
     */
    public boolean isAuthorized() {
        // Needs a non-empty authToken and any authState other than 1.
        return !StringUtil.isEmptyOrNull(authToken) && authState != 1;
    }

    public  void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public  void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 持久化到本地
     */
    public  void persist(Context context) {
        // The singleton is what gets checked and saved, whichever instance this is called on.
        if (isLoggedIn())
            UserPreferences.save(context, UserInfo.getInstance());
    }

    /**
     * 更新用户信息
     */
    public  void update(Context context,UserInfo userInfo) {
        // needSync is cleared and the fields are copied; the argument, not this instance, is what
        // gets saved and used for the login.
        needSync = false;
        copyFrom(userInfo);
        UserPreferences.save(context, userInfo);

        XiaonengConfig.login(userInfo.getStudentId() + "", userInfo.getNickname());
    }

     /**
     * 复制数据
     */
    public void copyFrom(UserInfo userInfo) {
        // Copies references, so both objects share the same noPathSubjects array; productId,
        // courseId, extraInfo, subjectId, examType, classType and the other public study fields
        // are not copied.
        city = userInfo.city;
        email = userInfo.email;
        avatarUrl = userInfo.avatarUrl;
        membersId = userInfo.membersId;
        nickname = userInfo.nickname;
        mobile = userInfo.mobile;
        hasPhone = userInfo.hasPhone;
        sessionId = userInfo.sessionId;
        studentId = userInfo.studentId;
        uid = userInfo.uid;
        updateTime = userInfo.updateTime;
        noPathSubjects = userInfo.noPathSubjects;
        doSubject = userInfo.doSubject;
        authState = userInfo.authState;
        authToken = userInfo.authToken;
        verified = userInfo.verified;
        province = userInfo.province;
        district = userInfo.district;
        address = userInfo.address;
    }

    /**
     * 设置昵称
     */
    public  void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 设置是否绑定手机号
     */
    public  void setHasPhone(boolean bind) {
        hasPhone = bind;
    }

    public  String getNickname() {
        return nickname;
    }

    public  void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * 清除个人信息（登出时使用）
     */
    public  void clear(Context context) {
        // Fields become empty strings and zeros rather than null, so getters return empty values
        // after logout; productId, courseId and extraInfo are kept.
        city = "";
        email = "";
        avatarUrl = "";
        membersId = 0;
        nickname = "";
        mobile = "";
        sessionId = "";
        studentId = 0;
        uid = 0;
        noPathSubjects = null;
        doSubject = "";

        subjectId = -1;
        hasPhone = false;
        authState = 0;
        authToken = "";
        examType = 0;
        classType = 0;

        verified = false;
        province = "";
        district = "";
        address = "";

        // 保存新用户,传null就是清除
        UserPreferences.save(context, null);

        XiaonengConfig.logout();
    }

    /**
     * 设置sessionId
     */
    public  void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 获取studentID
     */
    public  int getStudentId() {
        return studentId;
    }

    /**
     * 设置membersId
     */
    public  void setMembersId(int membersId) {
        this.membersId = membersId;
    }

    /**
     * 从数据库中restore数据
     *
     * @param context
     */
    public  void restore(Context context) {
        // Null when nothing is stored, which leaves this instance untouched.
        UserInfo mine = UserPreferences.get(context);
        if (mine != null) {
            copyFrom(mine);
            // These three are copied here because copyFrom skips them.
            productId = mine.productId;
            courseId = mine.courseId;
            extraInfo = mine.extraInfo;
            // The login call runs only when the restored data passes isLoggedIn.
            if (isLoggedIn()) {
                XiaonengConfig.login(mine.getStudentId() + "", mine.getNickname());
            }
        }

    }


    /**
     * 设置邮箱
     */
    public  void setEmail(String email) {
        this.email = email;
    }

    /**
     * 设置身份验证状态
     *
     * @param state 认证状态
     */
    public  void setAuthState(int state) {
        authState = state;
    }


    /**
     * 保存登录时间
     */
    public  void saveLoginDate(Context context) {
        UserPreferences.setSharedPreData(context,
                "login_date", DateFormats.formatNow());
    }

    /**
     * 设置头像
     */
    public  void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }


    public  final String getSessionId() {
        // Turns null into an empty string so callers can append it directly.
        if (sessionId == null)
            return "";
        return sessionId;
    }

    /**
     * 设置城市
     */
    public  void setCity(String city) {
        this.city = city;
    }

    /**
     * 获取uid
     */
    public int getUid() {
        return uid;
    }

    /**
     * 设置个人信息中的手机号
     */
    public  void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 获取邮箱
     */
    public  String getEmail() {
        return email;
    }

    private String authToken;

    /**
     * 设置身份验证码
     */
    public  void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * 获取头像
     */
    public  String getAvatarUrl() {
        return avatarUrl;
    }


    /**
     * 设置productId
     */
    public  void setProductId(String productId) {
        this.productId = productId;
    }

    public  String getCity() {
        return city;
    }

    /**
     * 设置courseId
     */
    public  void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * 获取membersId
     */
    public  int getMembersId() {
        return membersId;
    }

    /**
     * 设置扩展信息
     */
    public  void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * 获取手机
     */
    public  String getMobile() {
        return mobile;
    }

    /**
     * 获取最后一次修改的时间
     */
    public  long getUpdateTime() {
        return updateTime;
    }

    /**
     * 获取 头像+时间戳
     */
    public  String getAvatarUrlWithTime() {
        // With avatarUrl a.jpg and updateTime 1700 this gives a.jpg?time=1700; a new updateTime
        // changes the URL, so caches keyed on the URL load the image again.
        return avatarUrl + "?time=" + updateTime;

    }

    public  int getAuthState() {
        return authState;
    }

    /**
     * 是否绑定了手机
     */
    public  boolean isHasPhone() {
        return hasPhone;
    }

    /**
     * 是否已登录
     */
    public boolean isLoggedIn() {
        // Reads the singleton rather than this object, so every instance gives the same answer.
        UserInfo userInfo = getInstance();
        return userInfo.studentId > 0 && !TextUtils.isEmpty(userInfo.sessionId);
    }

    /**
     * 返回身份验证码
     */
    public String getAuthToken() {
        return authToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }


    @Override
    public String toString() {
        // Returns an empty string whatever the contents, so printing an instance shows nothing.
        return "";
    }

}
