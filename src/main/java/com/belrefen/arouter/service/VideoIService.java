/*
 * Service contract for playing a video described by a map of named parameters within a given
 * context.
 */
package com.belrefen.arouter.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * 功能描述：视频服务
 *
 */
public interface VideoIService extends IProvider {

    void playVideo(Map<String,Object> videoParams, Context context);
}
