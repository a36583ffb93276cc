// Stand-in for Umeng's com.umeng.update.UmengUpdateListener (the update SDK exists in no registry).
package com.umeng.update;

public interface UmengUpdateListener {

    /** status is an UpdateStatus value. */
    void onUpdateReturned(int status, UpdateResponse response);
}
