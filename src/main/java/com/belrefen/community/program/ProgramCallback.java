/*
 * Receives the mini-program summary from ProgramLoader after a successful, non-empty response.
 */
package com.belrefen.community.program;

import com.belrefen.home.model.MiniProgram;

/**
 * @module 小程序入口参数回调
 */
public interface ProgramCallback {

    void onSummaryReceived(MiniProgram summary);

}
