/*
 * Static helpers over Android SharedPreferences that store the signed-in user, a few app flags and
 * install data. Most keys live in the "user" file, which save writes and get reads back as a
 * UserInfo, so the generic getters and setters share its key space and save(null) wipes their
 * values too. Key strings do not follow the UserInfo field names, so save and get must keep the
 * same key-to-field pairs. The "other_data" and "installInfo" files sit outside that wipe, and
 * saveAppVersionCode uses "installInfo" to clear user info once per version upgrade. Some writes
 * use commit (blocking, returns success) and others use apply (background).
 */
package com.belrefen.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.common.R;

/**
 * user preference
 *
 */
public final class UserPreferences {
    public static final String LOGIN_DATE = "login_date";
    public  static final String               URL_STATUS            = "url_status";
private UserPreferences(){
}
    /**
     * preference file name
     */
    private static final String USER_PREFERENCE_NAME = "user";
    /**
     * Separate file read and written only by getShareFirstOpen and setShareFirstOpen, so
     * save(null) does not reset these flags.
     */
    private static final String DATA_OTHER           = "other_data";
    /**
     * wifi state
     */
    private static final String WIFI_STATE           ="wifi_STATE";

    /**
     * to save user info
     *
     * @return true if success, otherwise false
     */
    public static boolean save(Context context, UserInfo user) {
        // With no context nothing is written and false is reported, the same result as a failed
        // commit.
        if ( null == context ) {
            return false;
        }
        // Mode 0 is Context.MODE_PRIVATE, and every call in this class opens the file with it.
        SharedPreferences preferences = context.getSharedPreferences( USER_PREFERENCE_NAME, 0 );
        SharedPreferences.Editor editor;
        // A null user wipes the file except "phone" and "password": both are read before the edit
        // and written back in the same editor, so getLastPhone and getLastPassword still return
        // them afterwards.
        if ( null == user ) {
            String mobile = preferences.getString( "phone", "" );
            String pwd = preferences.getString( "password", "" );
            // An Editor always runs clear() before the puts when it commits, whatever order they
            // were chained in, so the two restored entries survive.
            editor = preferences.edit()
                    .clear()
                    .putString( "phone", mobile )
                    .putString( "password", pwd );

        } else {
            // Several keys differ from the getters they hold: product id goes under "projectId",
            // course id under "subjectId", extra info under "subjectName", the subjectId field
            // under "hadCommectApp", the auth token under "studentFlag", district under
            // "accessToken" and address under "password". get reads back the same pairs.
            editor = preferences.edit()
                    .putInt( "memberid", user.getMembersId() )
                    .putString( "sessionid", user.getSessionId() )
                    .putInt( "uid", user.getUid() )
                    .putString( "img", user.getAvatarUrl() )
                    .putString( "nickname", user.getNickname() )
                    .putString( "email", user.getEmail() )
                    .putInt( "studentId", user.getStudentId() )
                    .putString( "city", user.getCity() )
                    .putString( "phone", user.getMobile() )
                    .putString( "projectId", user.getProductId() )
                    .putString( "subjectId", user.getCourseId() )
                    .putBoolean( "hasPhone", user.isHasPhone() )
                    .putString( "subjectName", user.getExtraInfo() )
                    .putLong( "avatarModifyTime", user.getUpdateTime() )               // 头像修改时间
                    .putString( "doSubject", user.doSubject )
                    .putInt( "hadCommectApp", user.subjectId )
                    .putInt( "bindStatus", user.getAuthState() )
                    .putString( "studentFlag", user.getAuthToken() )
                    .putString( "accessToken", user.district )
                    .putString( "password", user.address );
        }
        // commit writes to disk before returning, and its result is the method's result.
        return editor.commit();
    }

    /**
     * to save modify time of avatar
     */
    public static boolean saveAvatarModifyTime(Context context, long time) {
        if ( null == context ) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences( USER_PREFERENCE_NAME, 0 );
        // Only this one key changes; the rest of the saved user stays as it is.
        return preferences.edit()
                .putLong( "avatarModifyTime", time )
                .commit();
    }

    /**
     * @return last username from preference, or empty if is null
     */
    public static String getLastPhone(Context context) {
        if ( null == context ) {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences( USER_PREFERENCE_NAME, 0 );
        // Still returns the last saved mobile after save(null), because that wipe keeps the
        // "phone" entry.
        return preferences.getString( "phone", "" );
    }

    /**
     * @return last password from preference, or empty if is null
     */
    public static String getLastPassword(Context context) {
        if ( null == context ) {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences( USER_PREFERENCE_NAME, 0 );
        return preferences.getString( "password", "" );
    }

    /**
     * @return saved user info from preference, or null if is null
     */
    public static UserInfo get(Context context) {
        // Returns null only when there is no context; otherwise a fresh UserInfo is built on every
        // call.
        if ( null == context ) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences( USER_PREFERENCE_NAME, 0 );
        UserInfo userInfo = new UserInfo();
        // "memberid" marks a stored user: save(user) always writes it and save(null) removes it.
        // Without it, the account fields keep whatever UserInfo's constructor set.
        if ( preferences.contains( "memberid" ) ) {
            userInfo.setCity( preferences.getString( "city", "" ) );
            userInfo.setMembersId( preferences.getInt( "memberid", 0 ) );
            userInfo.setSessionId( preferences.getString( "sessionid", "" ) );
            userInfo.setStudentId( preferences.getInt( "studentId", 0 ) );
            userInfo.setUid( preferences.getInt( "uid", 0 ) );
            userInfo.setAvatarUrl( preferences.getString( "img", "" ) );
            userInfo.setEmail( preferences.getString( "email", "" ) );
            userInfo.setNickname( preferences.getString( "nickname", "" ) );
            userInfo.setMobile( preferences.getString( "phone", "" ) );
            userInfo.setUpdateTime( preferences.getLong( "avatarModifyTime", 0 ) );
            userInfo.doSubject = preferences.getString( "doSubject", "" );
            // Defaults to -1, not 0, when the key was never stored.
            userInfo.subjectId = preferences.getInt( "hadCommectApp", -1 );
            userInfo.setAuthToken( preferences.getString( "studentFlag", "" ) );
            userInfo.setHasPhone( preferences.getBoolean( "hasPhone", false ) );
            userInfo.address = preferences.getString( "password", "" );
        }
        // These fields are read even with no stored user, so a fresh install or a wiped file still
        // gets course "37", product "8" and the default subject name from resources.
        userInfo.district = preferences.getString( "accessToken", "" );
        userInfo.setAuthState( preferences.getInt( "bindStatus", 0 ) );
        // saveSubjectId and saveSubjectName write the same keys read here, so a later pick
        // overrides what save stored.
        userInfo.setCourseId( preferences.getString( "subjectId", "37" ) );
        userInfo.setExtraInfo( preferences.getString( "subjectName",
                context.getResources().getString(R.string.gen_default_subject_name) )
        );
        userInfo.setProductId( preferences.getString( "projectId", "8" ) );
        return userInfo;
    }


    /**
     * @return value to be retrieved, default value is the <var>d</var> if it does not exist, or not a boolean value
     */
    public static boolean getShareFirstOpen(Context context, String name, boolean d) {
    	// Unlike the setter, this has no null check, so the context must be non-null.
    	return context.getSharedPreferences(DATA_OTHER, 0).getBoolean(name, d);
    }
    
    /**
     * set shared boolean data
     * @param data should be updated or created
     */
    public static void setShareFirstOpen(Context context, String name, boolean data) {
    	if(null == context) {
    		return ;
    	}
    	
    	// The commit result is dropped, so a failed write cannot be seen by the caller.
    	context.getSharedPreferences(DATA_OTHER, 0).edit().putBoolean(name, data).commit();
    }

    /**
     * 获取多选项配置
     *
     * @param name 配置项
     * @param d    默认值
     * @return 返回value
     */
    public static boolean getSharedBooleanData(Context context, String name, boolean d) {
        // Reads the "user" file, so a flag stored here is removed by save(null) and reads back as
        // d afterwards.
        return context.getSharedPreferences(USER_PREFERENCE_NAME, 0).getBoolean(name, d);
    }

    /**
     * 设置多选项配置
     */
    public static void setSharedBooleanData( Context context, String name, boolean data ) {
        if ( null == context ) {
            return;
        }

        context.getSharedPreferences( USER_PREFERENCE_NAME, 0 ).edit().putBoolean( name, data ).commit();
    }

    /**
     * 获取int类型的配置文件
     *
     * @param context  上下文
     * @param name     配置项
     * @param defValue 默认值
     * @return 返回配置项
     */
    public static final int getSharedIntData(Context context, String name, int defValue) {
        // getInt throws ClassCastException if the name was stored with another type, for example
        // the string key "phone".
        return context.getSharedPreferences(USER_PREFERENCE_NAME, 0).getInt(name, defValue);
    }

    /**
     * 加入Int类型配置文件
     *
     * @param context 上下文
     * @param name    配置项
     * @param data    配置value
     */
    public static final void setSharedIntData(Context context, String name, int data) {
        if (null == context) {
            return;
        }
        context.getSharedPreferences(USER_PREFERENCE_NAME, 0).edit().putInt(name, data).commit();
    }

    /**
     * getWifiState
     */
    public static boolean getWifiState(Context context) {
        // A null context reports true, while a missing key with a valid context reports false.
        if(null == context){
            return true;
        }
        return context.getSharedPreferences(USER_PREFERENCE_NAME, 0).getBoolean(WIFI_STATE,false);
    }

    /**
     * saveWifiState
     */
    public static void setWifiState(Context context,boolean data){
        if(null==context){
            return ;
        }
        // apply writes in the background, so the call returns before the value reaches disk.
        context.getSharedPreferences(USER_PREFERENCE_NAME, 0).edit().putBoolean(WIFI_STATE,data).apply();
    }

    /**
     * 获取配置文件
     *
     * @param context  上下文
     * @param name     配置项
     * @param defValue 默认值
     * @return 返回配置项
     */
    public static final String getSharedPreData(Context context, String name, String defValue) {
        // Reads any string key in the user file, including the ones save writes, such as
        // "subjectId".
        return context.getSharedPreferences(USER_PREFERENCE_NAME, 0).getString(name, defValue);
    }

    /**
     * 加入String类型配置文件
     *
     * @param context 上下文
     * @param name    配置项
     * @param data    配置value
     */
    public static void setSharedPreData(Context context, String name, String data) {
        if (null == context) {
            return;
        }
        context.getSharedPreferences(USER_PREFERENCE_NAME, 0).edit().putString(name, data).commit();
    }

    /**
     * No null check here or in the guide and survey accessors below; each flag sits in the user
     * file, so save(null) resets it to false.
     */
    public static boolean getIsShowTagGuide(Context context) {
        return context.getSharedPreferences(USER_PREFERENCE_NAME, 0).getBoolean("is_show_tag_guide", false);
    }

    public static void setIsShowTagGuide(Context context, boolean isShowed) {
        context.getSharedPreferences(USER_PREFERENCE_NAME, 0).edit().putBoolean("is_show_tag_guide", isShowed).apply();
    }

    public static boolean getIsShowAnswerSheetGuide(Context context) {
        return context.getSharedPreferences(USER_PREFERENCE_NAME, 0).getBoolean("is_show_answerSheet_guide", false);
    }

    public static void setIsShowAnswerSheetGuide(Context context, boolean isShowed) {
        context.getSharedPreferences(USER_PREFERENCE_NAME, 0).edit().putBoolean("is_show_answerSheet_guide", isShowed).apply();
    }


    public static boolean getHaveDoWrongQuestionSurvey(Context context) {
        return context.getSharedPreferences(USER_PREFERENCE_NAME, 0).getBoolean("have_done_wrong_question_survey", false);
    }

    public static void setHaveDoWrongQuestionSurvey(Context context, boolean isShowed) {
        context.getSharedPreferences(USER_PREFERENCE_NAME, 0).edit().putBoolean("have_done_wrong_question_survey", isShowed).apply();
    }

    /**
     * 设置待批阅数量
     */
    public static void saveToScoreNum(Context context,int toScoreNum){
        // A null context silently skips the write.
        if(context != null){
            SharedPreferences preferences = context.getSharedPreferences( USER_PREFERENCE_NAME, 0 );
            preferences.edit().putInt( "toScoreNum", toScoreNum)
                    .apply();
        }
    }

    /**
     * 获取待批阅数量
     */
    public static int getToScoreNum(Context context){
        if(context == null){
            return 0;
        }
        SharedPreferences preference = context.getSharedPreferences(USER_PREFERENCE_NAME,0);
        return preference.getInt("toScoreNum",0);
    }

    /**
     * 获取是否是第一次打开本地提分
     */
    public static boolean getIsFirstOpenTestPoint(Context context){
        if(context == null){
            return false;
        }
        // Defaults to true, so the feature counts as first-opened until saveIsFirstOpenTestPoint
        // stores false; "installInfo" is not wiped by save(null).
        return context.getSharedPreferences("installInfo", 0).getBoolean("isFirstOpenTestPoint", true);
    }

    /**
     * 保存是否第一次打开本地提分
     * @param isFirstOpenTestPoint 是否第一次打开提分练习
     */
    public static void saveIsFirstOpenTestPoint(Context context,boolean isFirstOpenTestPoint){
        // Requires a non-null context, unlike the getter above.
        SharedPreferences.Editor editor = context.getSharedPreferences("installInfo", 0).edit();
        editor.putBoolean("isFirstOpenTestPoint", isFirstOpenTestPoint);
        editor.commit();
    }

    /**
     * 保存当前选择的科目id
     * @param subjectId ：科目id
     */
    public static void saveSubjectId(Context context,String subjectId){
        if(null == context){
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences( USER_PREFERENCE_NAME, 0 );
        preferences.edit()
                .putString( "subjectId",subjectId)
                .apply();
    }

    /**
     * 保存当前选择的科目名称
     * @param subjectName ：科目名称
     */
    public static void saveSubjectName(Context context,String subjectName){
        if(null == context){
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences( USER_PREFERENCE_NAME, 0 );
        preferences.edit()
                .putString( "subjectName",subjectName)
                .apply();
    }

    /**
     * 保存app versionCode，版本升级时清除用户信息
     */
    public static final void saveAppVersionCode(Context context){
        if(null == context){
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences( "installInfo", 0 );
        // Starts at 0 on a fresh install, so the first run with any positive versionCode takes the
        // upgrade branch.
        int oldVersionCode  = preferences.getInt("version_code",0);
        int newVersionCode;
        try {
            newVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, nothing is cleared and the stored code stays as it
            // was.
            return;
        }
        // Example: stored 12, installed 13 clears user info and stores 13; a second call with 13
        // and 13 does nothing, and so does a lower installed code.
        if(newVersionCode > oldVersionCode){
            // The user is cleared before the new code is stored, so if the process dies before
            // apply lands, the next launch clears again instead of skipping.
            UserInfo.getInstance().clear(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("version_code",newVersionCode);
            editor.apply();
        }
    }
}
