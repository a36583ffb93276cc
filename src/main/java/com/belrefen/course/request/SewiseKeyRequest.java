/*
 * Requests the playback key for one lesson and stores it with the lesson's download record. The
 * constructor picks the URL from the lesson's status and builds signed parameters. onResponse
 * reads key_iv, decrypts the token built in buildParams with it, and writes the Base642-encoded
 * result to the GDownloadInfo row whose Vid matches the lesson.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.account.model.UserInfo;
import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.course.model.Lesson;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.pay.util.Base642;
import com.belrefen.util.StringUtil;
import com.belrefen.util.crypto.Md5Utils;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SewiseKeyRequest extends EncryptedCourseRequest {
	private String token;
	private String action = "getSewiseKey";
	public String decryptKey;
	private Context context;
	private GDownloadInfoDao downloadDao;
	public Lesson mission;

	public SewiseKeyRequest(TaskCallback callback, short requestCode, Context context, Lesson mission) {
		super(callback, requestCode);
		this.mission = mission;
		this.context = context;
		this.downloadDao = GreenDaoUtils.getDownloadDao(context);
		if (mission != null) {
			// status carries the is_tk_specific value set by CourseInfoRequest. A value of 1 sends
			// the request to ApiUrls.tikuPath with project and subject ids; any other value uses
			// the course learning URL.
			if (mission.status == 1) {
				url = ApiUrls.tikuPath;
				this.params.put("project_id", "" + mission.getProjectId());
				this.params.put("subject_id", "" + mission.getSubjectId());
			} else {
				url = ApiUrls.courseLearningUrl;
			}
			// The lesson's name is sent as sourceid, its end time as course_id and its start time
			// as part_id, while live_id stays empty. Without a mission no parameters or token are
			// built.
			buildParams(mission.getName(), String.valueOf(mission.getEndTime()), "", String.valueOf(mission.getStartTime()));
		}

	}

    /**
     * course_id and part_id are always set, because String.valueOf of a long is never empty.
     * live_id is never set from the constructor, which passes "".
     */
    private void buildParams(String sourceId, String courseId, String liveId, String vid) {
        if (!StringUtil.isEmptyOrNull(sourceId)) {
            this.params.put("sourceid", sourceId);
        }
        if (!StringUtil.isEmptyOrNull(courseId)) {
            this.params.put("course_id", courseId);
        }
        if (!StringUtil.isEmptyOrNull(vid)) {
            this.params.put("part_id", vid);
        }
        if (!StringUtil.isEmptyOrNull(liveId)) {
            this.params.put("live_id", liveId);
        }
        String studentId = "" + UserInfo.getInstance().getStudentId();
        String sessionId = UserInfo.getInstance().getSessionId();
        this.token = ApiUrls.buildToken(studentId, sessionId, this.action);
        // With liveId empty, the hash covers course id, student id and source id concatenated; for
        // example "12", "", "7" and "abc" hash "127abc".
        String sewiseToken = Md5Utils.md5((courseId + liveId + UserInfo.getInstance().getStudentId() + sourceId));
        this.params.put("sewise_token", sewiseToken);
        this.params.put("token", this.token);
        this.params.put("student_id", studentId);
        this.params.put("session_id", sessionId);
        this.params.put("source", "35");
        this.params.put("act", this.action);
    }

	/**
	 * Returns the text before the first "|" and the 32 characters after it; "ab|" followed by 32
	 * characters gives {"ab", those 32}. Input without "|" or with fewer than 32 characters after
	 * it throws StringIndexOutOfBoundsException.
	 */
	public static final String[] splitToken(String t) {
		String[] mToken = new String[2];
		int index = t.indexOf("|");
		mToken[0] = t.substring(0, index);
		++index;
		mToken[1] = t.substring(index, index + 32);
		return mToken;
	}

	@Override
	protected boolean onResponse(String response) throws JSONException {
		JSONObject ob = new JSONObject(response);
		setStatusType(ob.optInt("status"));
		message = ob.optString("ret");
		if (isSuccess()) {
			ob = ob.getJSONObject("data");
			String ivKey = null;
			// The key may sit inside a sewise object or directly under data; the nested one is
			// used when both exist.
			if (ob.has("sewise")) {
				JSONObject sewise = ob.getJSONObject("sewise");
				ivKey = sewise.getString("key_iv");
			} else if (ob.has("key_iv")) {
				ivKey = ob.getString("key_iv");
			}
			// Requires that the constructor got a mission, since this.token is built only then.
			this.decryptKey = decrypt(this.token, ivKey);
			String key = null;
			long startTime = 0;
			if (mission != null) {
				startTime = mission.getStartTime();
				key = VideoIdUtils.buildVidSwapped(mission.getName(), mission.getTeacherName());
			}
			// The download row is looked up by the Vid built from the lesson's name and teacher
			// name, and its key is replaced only when such a row exists.
			if (startTime != 0 || !StringUtil.isEmptyOrNull(key)) {
				GDownloadInfo downloadInfo = downloadDao.queryBuilder().where(GDownloadInfoDao.Properties.Vid.eq(key)).unique();
				if (downloadInfo != null) {
					downloadInfo.setKey(encodeKey(decryptKey));
					downloadDao.insertOrReplace(downloadInfo);
				}
			}
		}
		// The return value comes from the parent's onResponse.
		return super.onResponse(response);
	}

	/**
	 * 将授权码进行加密操作
	 * 
	 * @param authCode
	 * @return 存入数据库中的key。
	 */
	public final String encodeKey(String authCode) {
		// Encodes the bytes in the platform default charset; null or empty input gives null.
		if (!StringUtil.isEmptyOrNull(authCode)) {
			return Base642.encode(authCode.getBytes());
		}
		return null;
	}

	@Override
	protected Map<String, String> getParams() {
		return this.params;
	}
}
