/*
 * Receives cancel, completion with user data, or error from ShareAuthorizer.
 */
package com.belrefen.auth;

import cn.sharesdk.framework.Platform;

public interface ShareAuthListener {

    void onAuthCancel();
    void onAuthComplete(Platform platform, Object res);
    void onAuthError();
}
