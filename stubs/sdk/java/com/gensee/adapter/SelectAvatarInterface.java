// Stand-in for the Gensee live SDK's com.gensee.adapter.SelectAvatarInterface (SDK not served):
// told which face was picked in the face grid.
package com.gensee.adapter;

import android.graphics.drawable.Drawable;

public interface SelectAvatarInterface {

    void selectAvatar(String faceName, Drawable drawable);
}
