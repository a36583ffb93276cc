// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (vendor SDK not served): hands out one
// Platform stand-in per platform name.
package cn.sharesdk.framework;

import android.content.Context;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
        MobSDK.init(context);
    }

    /** null for a platform this SDK does not have. */
    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            if (Wechat.NAME.equals(name)) p = new Wechat();
            else if (WechatMoments.NAME.equals(name)) p = new WechatMoments();
            else if (WechatFavorite.NAME.equals(name)) p = new WechatFavorite();
            else if (SinaWeibo.NAME.equals(name)) p = new SinaWeibo();
            else if (QZone.NAME.equals(name)) p = new QZone();
            else return null;
            platforms.put(name, p);
        }
        return p;
    }
}
