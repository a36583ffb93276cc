/*
 * Registered as a ShareIService, it opens the ShareSDK one-key share screen for a page. Title,
 * text and image path come from the arguments, and siteUrl serves as both the title link and the
 * shared link. init is empty, and MobSDK is initialised at the start of every share call instead.
 */
package com.belrefen.share;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.arouter.service.share.ShareIService;
import com.mob.MobSDK;

@Route(path = "/share/information")
public class ShareInformationService implements ShareIService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void share(Context context, String siteUrl, String imagePath, String title, String content) {
        MobSDK.init(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(title);
        // 标题跳转链接
        oks.setTitleUrl(siteUrl);
        // 分享文本
        oks.setText(content);
        // 分享图片路径
        oks.setImagePath(imagePath);
        // 分享链接
        oks.setUrl(siteUrl);

        // 启动分享GUI
        oks.show(context);
    }
}
