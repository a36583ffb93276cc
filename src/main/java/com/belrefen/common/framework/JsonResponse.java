/*
 * Base class for responses whose body is a JSON object with code, message and data. handleText
 * parses the text and reads code and message under the names from getKeyMap. It maps code to error
 * flags through getErrorCodes and calls the subclass's parseData only when those flags are zero.
 * Finally it ORs the flags into the inherited resultFlags.
 */
package com.belrefen.common.framework;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.belrefen.util.task.BaseTextResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponse extends BaseTextResponse {
	public int code;

	public String message;

	private short errorFlags = 0x0;

	public JsonResponse(final TaskCallback t) {
		super(t);
	}

	public JsonResponse(final TaskCallback t, short excludedErrFlags) {
		super(t, excludedErrFlags);
		// Only values that fit in the low 12 code bits are accepted.
		if (excludedErrFlags > (short) 4095) {
			throw new IllegalArgumentException("The code cannot be greater than 4095");
		}
	}

	/**
	 * Keeps the low 12 bits. For example, 0x2064 gives 0x064, which is 100, while getFlagBits
	 * gives 0x2000, which is 8192.
	 */
	public static final short getCodeBits(short bitCode) {
		return (short) (bitCode & 0xfff);
	}

	public static final short getFlagBits(short bitCode) {
		return (short) (bitCode & 0x7000);
	}

	@Override
	protected final void handleText(String textResult) throws JSONException {
		if (TextUtils.isEmpty(textResult)) {
			this.errorFlags = 16384;
		}

		JSONObject jsonObj;

		try {
			jsonObj = new JSONObject(textResult);
		}
		catch (JSONException e) {
			jsonObj = null;
			this.errorFlags = 16384;
		}

		Map<String, String> keyMap = getKeyMap();

		if (jsonObj != null) {
			// A missing code reads as 0, which is not in the default table and so becomes 4096.
			code = jsonObj.optInt(keyMap.get("code"));
			message = jsonObj.optString(keyMap.get("message"));

			SparseIntArray errorCodes = getErrorCodes();
			// Codes absent from the table become 4096. Text that is empty or not JSON ends with
			// 16384.
			this.errorFlags = (short) errorCodes.get(code, 4096);
			if (this.errorFlags == 0x0) {
				parseData(jsonObj.optString(keyMap.get("data")));
			}
		}
		else {
			this.errorFlags = 16384;
		}

		this.resultFlags |= this.errorFlags;
	}

	/**
	 * Override the method if the server data has different field name.
	 */
	protected Map<String, String> getKeyMap() {
		Map<String, String> keyMap = new ArrayMap<String, String>();
		keyMap.put("message", "message");
		keyMap.put("code", "code");
		keyMap.put("data", "data");
		return keyMap;
	}

	protected abstract void parseData(String json) throws JSONException;

	/**
	 * Lower order 12bits represents the code;
	 * 
	 * Higher order bits represent the flags;
	 * 
	 * Codes missing here are treated as 4096.
	 */
	protected SparseIntArray getErrorCodes() {
		SparseIntArray errorCodes = new SparseIntArray();
		// Only 100 and 11999999 count as success; 104 maps to 8192.
		errorCodes.put(100, 0);
		errorCodes.put(11999999, 0);
		errorCodes.put(104, 8192);
		return errorCodes;
	}
}
