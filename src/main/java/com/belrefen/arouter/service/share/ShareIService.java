/*
 * Service contract for sharing a title, content and image title from a context, given a methodName
 * string.
 */
package com.belrefen.arouter.service.share;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 功能描述：分享服务
 *
 */
public interface ShareIService extends IProvider {

    void share(Context context, String methodName, String title,
               String shareContent, String imageTitle);
}
