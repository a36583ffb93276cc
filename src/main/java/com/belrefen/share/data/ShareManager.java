/*
 * Holds one process-wide set of share fields: link, title, text, image URL, local image path and
 * bitmap. UI screens fill these in and hand them to the ShareSDK WeChat platforms. Callers set the
 * public fields, then call a share method with the clicked button id and a listener. They call
 * clear when the screen closes, because the singleton keeps values between screens. Contract
 * sharing first renders a layout off-screen to a PNG in the disk cache and then shares that file.
 */
package com.belrefen.share.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belrefen.account.model.UserInfo;
import com.belrefen.util.DeviceUtil;
import com.belrefen.util.FileUtil;
import com.belrefen.util.StringUtil;
import com.ixberix.tiku.cpa.CpaApplication;
import com.ixberix.tiku.cpa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ShareManager {

    private static ShareManager instance;

    private ShareManager() {

    }

    /**
     * The instance is created lazily. The class lock makes the null check and the creation one
     * step, so two threads cannot build two managers.
     */
    public static ShareManager getInstance() {
        synchronized (ShareManager.class) {
            if (instance == null) {
                instance = new ShareManager();
            }
            return instance;
        }
    }

    /**
     * These fields are shared and mutable, and the share methods read them directly. A value set
     * by one screen stays until clear is called.
     */
    public String url;

    public String title;
    public String content;
    public String imageUrl;
    public String imagePath;
    public Bitmap imageBitmap;

    /**
     * Sets every share field to null. Screens call this on close so that a later share does not
     * pick up leftover values.
     */
    public void clear() {
        this.url = null;
        this.imageUrl = null;
        this.title = null;
        this.content = null;
        this.imagePath = null;
        this.imageBitmap = null;
    }

    /**
     * Inflates share_contract_content outside any window and puts the user's nickname into the
     * signature text. It then writes the inner content view as a PNG to img/contract.png in the
     * disk cache, replacing any earlier file. Write failures are only printed, and no error
     * reaches the caller.
     */
    public void saveContractImage() {
        Context context = CpaApplication.getInstance().getApplicationContext();
        View view = LayoutInflater.from(context).inflate(R.layout.share_contract_content, null);
        Point point = DeviceUtil.getScreenSize(context);
        view.layout(0, 0, point.x, point.y);
        // The width is forced to the screen width, and the height may grow up to the screen
        // height. For example, on a 1080x1920 screen with content 1200 tall, the view measures
        // 1080x1200. The second layout call then applies that measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(point.x,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                point.y, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        ((TextView) view.findViewById(R.id.share_contract_signature)).setText(String.format(context.getString(R.string.share_contract_signature), UserInfo.getInstance().getNickname()));
        // Only the inner content view is captured, so anything in the layout outside it is left
        // out of the image.
        view = view.findViewById(R.id.share_contract_content);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        File file = new File(FileUtil.getDiskCacheDir(context, "img"), "contract.png");
        try (OutputStream os = new FileOutputStream(file.getAbsolutePath())) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享链接，没有图片时默认使用APP icon图标
     *
     * @param type 点击的分享按钮id
     * @param callback 分享事件回调
     */
    public void shareLink(int type, PlatformActionListener callback) {
        Context context = CpaApplication.getInstance().getApplicationContext();
        Platform platform = null;
        Platform.ShareParams sp = null;
        // Maps the button id to a WeChat platform. Any other id leaves sp null, and the method
        // returns without sharing.
        switch (type) {
            case R.id.share_img_favorite:
                platform = ShareSDK.getPlatform(WechatFavorite.NAME);
                sp = new Platform.ShareParams();
                break;
            case R.id.share_img_weixin:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                sp = new Platform.ShareParams();
                break;
            case R.id.share_img_weixin_moments:
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                sp = new Platform.ShareParams();
                break;
        }
        if (sp == null) {
            return;
        }
        // When neither an image URL nor a path is set, the launcher icon is written once to
        // img/app_icon.png and reused on later calls. If writing fails, the partial file is
        // deleted.
        if (StringUtil.isEmptyOrNull(imageUrl) && StringUtil.isEmptyOrNull(imagePath)) {
            File file = new File(FileUtil.getDiskCacheDir(context, "img"), "app_icon.png");
            if (!file.exists()) {
                Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(com.belrefen.faq.R.drawable.ic_launcher)).getBitmap();
                try (OutputStream os = new FileOutputStream(file.getAbsolutePath())) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                }
            }
            // This assignment goes into the shared field, so later shares keep this path until
            // clear is called.
            imagePath = file.getAbsolutePath();
        }
        // titleUrl是标题的网络链接
        sp.setTitleUrl(url);
        // text是分享文本
        sp.setText(content);
        // url是分享的链接
        sp.setUrl(url);
        // title标题
        sp.setTitle(title);
        // 分享类型，4链接
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // imageUrl是网络图片地址
        sp.setImageUrl(imageUrl);
        // imagePath是本地图片地址
        sp.setImagePath(imagePath);
        // 移除授权
        platform.removeAccount(true);
        // 设置分享事件回调
        platform.setPlatformActionListener(callback);
        // 执行图文分享
        platform.share(sp);
    }

    /**
     * 分享图片
     *
     * @param type 点击的分享按钮id
     * @param callback 分享事件回调
     */
    public void shareImage(int type, PlatformActionListener callback) {
        Platform platform = null;
        Platform.ShareParams sp = null;
        // Only WeChat friends and Moments are mapped here. The favorite button id falls through
        // and the call does nothing.
        switch (type) {
            case R.id.share_img_weixin:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                sp = new Platform.ShareParams();
                break;
            case R.id.share_img_weixin_moments:
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                sp = new Platform.ShareParams();
                break;
        }
        if (sp == null) {
            return;
        }
        // 分享类型
        sp.setShareType(Platform.SHARE_IMAGE);
        // An in-memory bitmap takes precedence. Without one, both the URL and the path parameters
        // come from imageUrl.
        if (imageBitmap != null) {
            sp.setImageData(imageBitmap);
        } else {
            // imageUrl是网络图片地址
            sp.setImageUrl(imageUrl);
            // imagePath同样使用imageUrl
            sp.setImagePath(imageUrl);
        }
        // 移除授权
        platform.removeAccount(true);
        // 设置分享事件回调
        platform.setPlatformActionListener(callback);
        // 执行分享
        platform.share(sp);
    }

    /**
     * 分享合同图片，图片不存在时先生成
     *
     * @param type 点击的分享按钮id
     * @param callback 分享事件回调
     */
    public void shareContract(int type, PlatformActionListener callback) {
        Platform platform = null;
        Platform.ShareParams sp = null;
        Context context = CpaApplication.getInstance().getApplicationContext();
        File file = new File(FileUtil.getDiskCacheDir(context, "img"), "contract.png");
        // An existing contract.png is reused as is, and a new one is rendered only when the file
        // is absent.
        if (!file.exists()) {
            saveContractImage();
        }
        // The path is set before the id check, so even an unmatched id leaves imagePath pointing
        // at the contract file.
        imagePath = file.getAbsolutePath();
        switch (type) {
            case R.id.share_iv_wechat_friend:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                sp = new Platform.ShareParams();
                break;
            case R.id.share_iv_wechat_friends:
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                sp = new Platform.ShareParams();
                break;
        }
        if (sp == null) {
            return;
        }
        // 分享类型
        sp.setShareType(Platform.SHARE_IMAGE);
        // imagePath是本地图片地址
        sp.setImagePath(imagePath);
        // 移除授权
        platform.removeAccount(true);
        // 设置分享事件回调
        platform.setPlatformActionListener(callback);
        // 执行分享
        platform.share(sp);
    }
}
