/*
 * Receives the learning record built from a successful study-curve response.
 */
package com.belrefen.learn.api;

import com.belrefen.learn.bean.LearnRecordBean;

public interface RecordCallback {
    void onRecordLoaded(LearnRecordBean recordBean);
}
