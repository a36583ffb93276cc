/*
 * Lets a jump report a message and show or hide a loading indicator.
 */
package com.belrefen.tiku.jump;

public interface JumpCallback {
	void onMessage(final String message);

	void onLoading(boolean show);
}
