// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (vendor SDK not served). It reaches no
// platform: authorize()/showUser() sign in locally with a user id derived from the platform name,
// the app's package and the device id, and share() checks its parameters and reports the result.
// Listener callbacks run on the calling thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.TextUtils;

import com.mob.MobSDK;

import java.security.MessageDigest;
import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /** true: authorise without the platform's client app. The stand-in has no client either way. */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void removeAccount(boolean removeCookie) {
        // removeCookie is ignored here and only the stored account is cleared, whereas ShareSDK's
        // removeAccount(true) also clears the platform's web cookies.
        db.clear();
    }

    public void authorize() {
        signIn();
        if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
        }
    }

    /** Reports the signed-in user's data (signing in first if needed); account null = that user. */
    public void showUser(String account) {
        if (!db.isValid()) {
            signIn();
        }
        if (listener == null) {
            return;
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("openid", db.getUserId());
        // These four keys follow WeChat's user-info fields whichever platform this is, while
        // ShareSDK returns each platform's own fields as its server sends them.
        res.put("unionid", digest("union:" + name + ":" + deviceId(MobSDK.getContext())));
        res.put("nickname", db.getUserName());
        res.put("headimgurl", db.getUserIcon());
        listener.onComplete(this, ACTION_USER_INFOR, res);
    }

    public void share(ShareParams sp) {
        // With no listener this stub drops the share entirely, whereas ShareSDK still sends it and
        // only skips the callbacks.
        if (listener == null) {
            return;
        }
        boolean hasImage = sp.imageData != null || !TextUtils.isEmpty(sp.imagePath) || !TextUtils.isEmpty(sp.imageUrl);
        if (sp.shareType == SHARE_IMAGE && !hasImage) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("no image to share"));
        } else if (sp.shareType == SHARE_WEBPAGE && TextUtils.isEmpty(sp.url)) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("no url to share"));
        } else {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    private void signIn() {
        Context ctx = MobSDK.getContext();
        String app = ctx == null ? "" : ctx.getPackageName();
        // digest keeps the first 14 of SHA-1's 20 bytes, so the id is 28 hex characters and the
        // name is the platform name, an underscore and the id's first 8 characters; ShareSDK
        // stores the id and name the platform returns.
        String userId = digest(name + ":" + app + ":" + deviceId(ctx));
        db.put(userId, name + "_" + userId.substring(0, 8), "");
    }

    private static String deviceId(Context ctx) {
        if (ctx == null) {
            return "";
        }
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String digest(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 14; i++) {
                sb.append(String.format("%02x", d[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static class ShareParams {
        String title;
        String titleUrl;
        String text;
        String url;
        String imageUrl;
        String imagePath;
        Bitmap imageData;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
