/*
 * Requests a resource key. The URL is the gateway base plus "resource-api/" plus apiMethod. The
 * constructor builds the parameters from a VideoInfo, adds a token made from the student id,
 * session id and apiMethod, and keeps that token as signKey. parseData Base64-decodes the response
 * data and AES-decrypts it, using the two halves of signKey as the two key arguments, then stores
 * the result in decryptedKey. splitKeyAndIv then splits such a string around "|".
 */
package com.belrefen.media.net;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.media.VideoInfo;
import com.belrefen.pay.util.Base642;
import com.belrefen.util.StringUtil;
import com.belrefen.util.crypto.Base64AesUtils;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

/**
 * 获取资源密钥
 *
 */
public class ResourceKeyRequest extends JsonResponse {

	/**
	 * Used both in the URL and in the token, so the two always name the same method.
	 */
	private String apiMethod = "getsewisekey";

	private String sourceId;
	private Map<String, String> params;

	public String decryptedKey;

	public ResourceKeyRequest(TaskCallback taskCallback, VideoInfo video) {
		super(taskCallback);
		setRequestMethod(1);
		requestUrl = ApiUrls.getApigatewayBaseUrl() + "resource-api/"
				+ apiMethod;
		initParams(video);
	}

	public ResourceKeyRequest(TaskCallback taskCallback, short flag,
			VideoInfo video) {
		super(taskCallback, flag);
		setRequestMethod(1);
		requestUrl = ApiUrls.getApigatewayBaseUrl() + "resource-api/"
				+ apiMethod;
		initParams(video);
	}

	protected String signKey;

	/**
	 * 初始化参数
	 */
	private void initParams(VideoInfo video) {
		params = new ArrayMap<String, String>();
		// The video's sub URL serves as the source id. It is left out when null or empty, and
		// getSourceId may then return null.
		sourceId = video.getSubUrl();
		if (sourceId != null && sourceId.length() > 0) {
			params.put("source_id", sourceId);
		}
		// 课程编号
		long courseId = video.courseId;
		// Left out when the course id is zero or negative.
		if (courseId > 0) {
			params.put("course_id", courseId + "");
		}
		/** 数据来源默认为app课程学习(学生手机端) */
		params.put("type", "app");
		/** 签名 */
		String key = ApiUrls.buildToken(UserInfo.getInstance().getStudentId()
				+ "", UserInfo.getInstance().getSessionId(), apiMethod);
		signKey = key;
		params.put("token", signKey);
		/** 学员id */
		params.put("student_id",
				UserInfo.getInstance().getStudentId() + "");

	}

	/**
	 * @return 分割后的加密信息
	 */
	public final static String[] splitKeyAndIv(String decryptedIv) {
		// The input needs a "|" followed by at least 32 characters. "abc|" followed by 40
		// characters gives "abc" and the first 32 of them. Without a "|", indexOf returns -1 and
		// substring throws.
		int sl = decryptedIv.indexOf("|");
		return new String[] { decryptedIv.substring(0, sl),
				decryptedIv.substring(sl + 1,  sl + 1 + 32) };
	}

	@Override
	protected Map<String, String> getParams() {
		// Builds a Basic authentication header from UserInfo.district and hands it to addHeaders.
		// Only the body parameters are returned.
		Map<String, String> heads = new ArrayMap<String, String>();
		heads.put("Authentication", "Basic "
				+ UserInfo.getInstance().district);
		addHeaders(heads);
		return params;
	}

	@Override
	protected void parseData(String data) {
		if (StringUtil.isEmptyOrNull(data)) {
			return;
		}
		// Empty data or an empty token returns early and leaves decryptedKey null.
		if (StringUtil.isEmptyOrNull(signKey)) {
			return;
		}
		byte[] raw = Base642.decode(data);// 对数据进行base64解码
		// A 32-character token gives characters 0–15 as the first argument and 16–31 as the
		// second. With an odd length the second half is one character longer.
		decryptedKey = Base64AesUtils.decryptAes(raw,
				signKey.substring(0, signKey.length() / 2),
				signKey.substring(signKey.length() / 2));

	}

	@Override
	protected SparseIntArray getErrorCodes() {
		SparseIntArray errocodes = new SparseIntArray();
		errocodes.put(0, 0);
		errocodes.put(104, 8192);
		return errocodes;
	}

	public String getSourceId() {
		return sourceId;
	}

	@Override
	protected Map<String, String> getKeyMap() {
		Map<String, String> keyMap = new ArrayMap<String, String>();
		keyMap.put("message", "message");
		// Maps the response's "status" field to code and its "result" field to data.
		keyMap.put("code", "status");
		keyMap.put("data", "result");
		return keyMap;
	}

}
