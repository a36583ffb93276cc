/*
 * Receives the startup video info, or null with a message on failure.
 */
package com.belrefen.home.video;

public interface VideoCallback {

    void onResult(VideoInfo info, String value);
}
