/*
 * Base for requests whose replies need decrypting. It owns a parameter map for subclasses and a
 * helper that splits a token in half before passing it to Crypto.
 */
package com.belrefen.course.request;

import java.util.HashMap;
import java.util.Map;

import com.belrefen.media.crypto.Crypto;
import com.belrefen.pay.util.Base642;
import com.belrefen.util.task.TaskCallback;

public abstract class EncryptedCourseRequest extends StatusRequest {

	/**
	 * 接口请求参数
	 */
	protected Map<String, String> params;

	public EncryptedCourseRequest(TaskCallback callback, short requestCode) {
		super(callback, requestCode);
		this.params = new HashMap<String, String>();
	}

	/**
	 * The key is Base642-decoded, and t is split at length / 2, so a 9-character t gives 4
	 * characters of data and 5 of params.
	 */
	protected String decrypt(String t, String encryptedKey) {
		byte[] keys = Base642.decode(encryptedKey);
		String data = t.substring(0, t.length() / 2);
		String params = t.substring(t.length() / 2, t.length());
		return Crypto.decrypt(keys, data, params);
	}

}
