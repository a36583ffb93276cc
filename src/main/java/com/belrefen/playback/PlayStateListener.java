/*
 * Receives loading-state changes and the first LiveInfo resolved by VideoLauncher.
 */
package com.belrefen.playback;

import com.belrefen.course.entity.LiveInfo;

public interface PlayStateListener {

    void setLoading(boolean flag);

    void onItemReady(LiveInfo liveInfo);

}
