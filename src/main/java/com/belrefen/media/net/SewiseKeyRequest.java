/*
 * Fetches the key and iv for a video from the course-learning URL. initParams collects optional
 * identifiers from a VideoInfo and builds a token from the student id, session id and apiName. The
 * token is kept only as signKey, and putActParams adds the remaining parameters. parseData reads
 * sewise.key_iv, Base64-decodes it and AES-decrypts it with the two halves of signKey into keyIv.
 */
package com.belrefen.media.net;

import android.util.SparseIntArray;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.media.VideoInfo;
import com.belrefen.pay.util.Base642;
import com.belrefen.util.crypto.Base64AesUtils;
import com.belrefen.util.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取面授视频的密钥
 *
 */
public class SewiseKeyRequest extends StatusResponse {

	public String keyIv;

	private String apiName = "getSewiseKey";

	private HashMap<String, String> params;

	public SewiseKeyRequest(TaskCallback taskCallback, short flag,
			VideoInfo video) {
		super(taskCallback, flag);
		requestUrl = ApiUrls.courseLearningUrl;
		initParams(video);
	}

	private String signKey;

	private void initParams(VideoInfo video) {
		params = new HashMap<String, String>();
		String sourceId = video.getSubUrl();
		if (sourceId != null && sourceId.length() > 0) {// 视频来源
			params.put("sourceid", sourceId);
		}
		// The course id comes from getProgress and the live id from getDuration. Each is sent only
		// when positive.
		int courseId = video.getProgress();
		if (courseId > 0) {// 课程编号
			params.put("course_id", courseId + "");
		}
		int liveId = video.getDuration();
		if (liveId > 0) {// 直播编号
			params.put("live_id", liveId + "");
		}
		// subject_id is sent only for source type 2 and only when positive.
		if (video.getSourceType() == 2) {
			int subjectId = video.getSourceId();
			if (subjectId > 0)
				params.put("subject_id", subjectId + "");
		}

		signKey = ApiUrls.buildToken(UserInfo.getInstance().getStudentId() + "",
				UserInfo.getInstance().getSessionId(), apiName);

		ApiUrls.putActParams(params, apiName);
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		// A missing "sewise" object or "key_iv" string throws JSONException, and keyIv keeps its
		// previous value.
		JSONObject jsonObjectAll = new JSONObject(data);
		JSONObject res_jb = jsonObjectAll.getJSONObject("sewise");
		String tempStr = res_jb.getString("key_iv");
		byte[] keyData = Base642.decode(tempStr);
		keyIv = Base64AesUtils.decryptAes(keyData,
				signKey.substring(0, signKey.length() / 2),
				signKey.substring(signKey.length() / 2));
	}

	@Override
	protected SparseIntArray getErrorCodes() {
		// Adds status 2100, mapped to 0, to the parent's codes.
		SparseIntArray errocodes = super.getErrorCodes();
		errocodes.put(2100, 0);
		return errocodes;
	}
}
