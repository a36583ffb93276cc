/*
 * Fetches the decryption key for a course's source video and, when possible, stores it on the
 * matching download record. getParams builds a token from the student and session ids and keeps
 * it. parseData needs that token to decrypt key_iv, so getParams must run first. The decrypted key
 * is left in the public key field. When a DAO has been set, it is also saved Base64-encoded on the
 * GDownloadInfo row whose vid matches this course.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.pay.util.Base642;
import com.belrefen.util.StringUtil;
import com.belrefen.util.crypto.Base64AesUtils;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取视频秘钥keyIv.
 *
 */
public class CourseKeyRequest extends StatusResponse {

    private String       token;
    public String        sourceId;
    public String        key;
    private CourseDetail course;

    public CourseKeyRequest(TaskCallback callback, short taskId,
            CourseDetail course) {
        super(callback, taskId);
        this.course = course;
    }

    /**
     * Returns the text before the first "|" and the 32 characters after it. For example, "ab|"
     * followed by 40 characters gives "ab" and the first 32 of those 40. Input with no "|", or
     * with fewer than 32 characters after it, throws StringIndexOutOfBoundsException.
     */
    public static final String[] splitKeyPair(String pair) {
        String[] sp = new String[2];
        int pot = pair.indexOf("|");
        sp[0] = pair.substring(0, pot);
        sp[1] = pair.substring((pot + 1), (pot + 1 + 32));
        return sp;
    }

    @Override
    protected Map<String, String> getParams() {
        uri = ApiUrls.tkCourseUrl;
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("project_id", String.valueOf(course.getProjectId()));
        params.put("sourceid", course.getSourceId());
        // Kept public so callers can tell which source this key belongs to.
        sourceId = course.getSourceId();
        params.put("part_id", String.valueOf(course.getPartId()));
        String studentId = "" + UserInfo.getInstance().getStudentId();
        String sessionId = UserInfo.getInstance().getSessionId();
        // Stored in a field because parseData splits this same token to decrypt the response.
        token = CourseDirs.buildToken(studentId, sessionId, "getSewiseKey");
        params.put("token", token);
        params.put("student_id", studentId);
        params.put("session_id", sessionId);
        params.put("source", "35");
        params.put("act", "getSewiseKey");
        return params;
    }

    private GDownloadInfoDao downloadInfoDao;

    public void setDownloadInfoDao(GDownloadInfoDao dao) {
        this.downloadInfoDao = dao;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // key_iv is Base64-decoded, then AES-decrypted with the token's first half and second half
        // as the two crypto arguments. For example, a 32-character token is split into characters
        // 0-15 and 16-31. A missing key_iv makes getString throw, and a null token (getParams not
        // run) throws too.
        key = Base64AesUtils.decryptAes(Base642.decode(json.getString("key_iv")), token.substring(0, token.length() / 2), token.substring(token.length() / 2));

        // The key is saved only when a DAO was supplied, the part id is positive and decryption
        // gave a non-empty key.
        if (downloadInfoDao != null && course.getPartId() > 0
                && !StringUtil.isEmptyOrNull(key)) {
            // Looks up by the swapped vid built from sourceId and vid; greenDAO's unique() expects
            // at most one matching row.
            GDownloadInfo info = downloadInfoDao
                    .queryBuilder()
                    .where(GDownloadInfoDao.Properties.Vid
                            .eq(VideoIdUtils.buildVidSwapped(
                                    course.getSourceId(), course.getVid()))).unique();
            if (info != null) {
                info.setKey(encodeKey(key));
                downloadInfoDao.insertOrReplace(info);
            }
        }
    }

    /**
     * Returns null for an empty key; otherwise Base64 of the string's bytes in the platform
     * default charset.
     */
    public final String encodeKey(String temp) {
        if (StringUtil.isEmptyOrNull(temp)) {
            return null;
        }

        return Base642.encode(temp.getBytes());
    }
}
