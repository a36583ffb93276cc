package com.belrefen.other.presenter;

/**
 * Receives the unread message count of UnreadCountLoader.
 */
public interface CountListener {

    void onCount(int count);
}
