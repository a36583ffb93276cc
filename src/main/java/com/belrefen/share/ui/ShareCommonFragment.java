/*
 * Link-sharing screen that can copy share fields from the host activity's intent extras into
 * ShareManager, then wires three WeChat buttons and the background. A button tap goes to
 * ShareManager.shareLink with this fragment as the listener. Every result callback shows a toast
 * and closes the screen, and closing clears the shared fields.
 */
package com.belrefen.share.ui;

import android.content.Intent;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.share.data.ShareManager;
import com.belrefen.util.StringUtil;
import com.ixberix.tiku.cpa.R;
import com.mob.MobSDK;

import java.util.HashMap;

/**
 * 这个分享Fragment是通用的方法
 */
public class ShareCommonFragment extends BaseUiFragment implements View.OnClickListener, PlatformActionListener {

    @Override
    protected int getBody() {
        return R.layout.share_fm_common;
    }

    @Override
    public void onInit() {
        super.onInit();
        Intent intent = getActivity().getIntent();
        String shareUrl = intent.getStringExtra("share_url");
        // Extras are applied only when share_url is non-empty. Otherwise, fields a caller already
        // set on ShareManager are kept.
        if (!StringUtil.isEmptyOrNull(shareUrl)) {
            ShareManager.getInstance().url = shareUrl;
            ShareManager.getInstance().title = intent.getStringExtra("share_title");
            ShareManager.getInstance().imageUrl = intent.getStringExtra("share_img_url");
            ShareManager.getInstance().imagePath = intent.getStringExtra("share_img_path");
            ShareManager.getInstance().content = intent.getStringExtra("share_content");
        }
        // This runs before the click listeners are attached, so the SDK is initialized before any
        // share can start.
        MobSDK.init(getActivity());
        root.findViewById(R.id.share_img_weixin).setOnClickListener(this);
        root.findViewById(R.id.share_img_weixin_moments).setOnClickListener(this);
        root.findViewById(R.id.share_img_favorite).setOnClickListener(this);
        root.findViewById(R.id.share_fl).setOnClickListener(this);
    }

    @Override
    public void onClose() {
        super.onClose();
        ShareManager.getInstance().clear();
    }

    @Override
    public void onClick(View view) {
        // Every id other than the background is passed on. Ids that shareLink does not map are
        // ignored there.
        if (view.getId() != R.id.share_fl) {
            ShareManager.getInstance().shareLink(view.getId(), this);
        } else {
            finish();
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        toast(R.string.share_cancel);
        finish();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        toast(R.string.share_success);
        finish();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        toast(R.string.share_fail);
        finish();
    }
}
