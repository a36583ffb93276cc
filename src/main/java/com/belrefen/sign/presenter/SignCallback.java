/*
 * Callback contract through which SignPresenter pushes the loading state, messages, a single word,
 * the date-keyed sign and activity maps, and one SignInfo to the sign screen.
 */
package com.belrefen.sign.presenter;

import com.belrefen.option.model.ActivityInfo;
import com.belrefen.option.model.SignInfo;

import java.util.Map;

public interface SignCallback {

	void showCurrentOption(String message);

	void showLoading(boolean show);

	void showMessage(String message);

	void showSignData(Map<String, SignInfo> signInfoMap,
			Map<String, ActivityInfo> activityInfoMap);

	void showSignOption(SignInfo info);
}
