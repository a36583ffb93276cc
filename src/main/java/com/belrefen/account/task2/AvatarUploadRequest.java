/*
 * Uploads avatar image bytes to the members API as a file part and reads back the server's status,
 * message and image address. The constructor sets the URL and long timeouts, then prepares the
 * request for upload. getParams identifies the current user from UserInfo, getUploadWriter writes
 * the bytes, and parseJson fills the result fields that the getters and avatarUrl expose.
 */
package com.belrefen.account.task2;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.net.BaseResponse;
import com.belrefen.util.net.TaskCallback;
import com.belrefen.util.net.upload.UploadWriter;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传头像
 */
public class AvatarUploadRequest extends BaseResponse {

	private byte[] avatarBytes;
	private String ret;
	public String avatarUrl;
	private int status;

	public AvatarUploadRequest(TaskCallback ca, short cmd, byte[] img) {
		super(ca, cmd);
		avatarBytes = img;
		url = ApiUrls.membersPath;
		// Both connect and read timeouts are 60 × 1000 = 60000 ms, allowing for a slow upload of a
		// large image.
		request.setConnectTimeout(60 * 1000).setReadTimeout(60 * 1000);
		prepareUpload();
	}

	/*
	必传
	 */
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		// Appending "" turns the numeric ids into their decimal text, so an id of 42 is sent as
		// "42".
		params.put("uid", UserInfo.getInstance().getUid() + "");
		params.put("members_id", UserInfo.getInstance().getMembersId() + "");
		ApiUrls.putActParams(params, "uploadAvatar");
		return params;
	}

	/*
	必传
	 */
	@Override
	protected void parseJson(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		ret = json.optString("ret");
		status = json.optInt("status");
		// avatarUrl is filled only when status is 100 and a data object is present; otherwise it
		// stays null.
		if (status == 100) {
			JSONObject objData = json.optJSONObject("data");
			if (objData != null)
				avatarUrl = objData.optString("img");
		}
	}

	public String getRet() {
		return ret;
	}

	public int getStatus() {
		return status;
	}

	/*
	必传
	 */
	@Override
	public UploadWriter getUploadWriter() {
		return new UploadWriter() {

			@Override
			public void write() throws IOException {
				// The raw image bytes go out as a single file part under the field name
				// avatr_name.
				request.writeFile("avatr_name", avatarBytes);
			}
		};
	}

}
