/*
 * Shows an image-sharing sheet for the image URL passed as the "url" route parameter. initViews
 * closes the page at once when the URL is empty or null. Otherwise it hands the URL to the shared
 * ShareManager and initialises MobSDK. The two WeChat buttons then ask ShareManager to share, with
 * this activity as the platform listener. Cancel, success and error each show a toast and close
 * the page, and releaseResources clears ShareManager.
 */
package com.ixberix.tiku.cpa;

import android.view.View;

import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.share.data.ShareManager;
import com.belrefen.util.StringUtil;
import com.mob.MobSDK;

import java.util.HashMap;

@Route(path = "/share/activity")
public class ShareActivity extends BaseActivity implements PlatformActionListener {

  /**
   * Set from the "url" extra by ShareActivity$$ARouter$$Autowired.
   */
  @Autowired(name = "url")
  String shareUrl;

  @Override
  protected void releaseResources() {
    ShareManager.getInstance().clear();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.share_image_activity;
  }

  @Override
  protected void initViews() {
    if (StringUtil.isEmptyOrNull(shareUrl)) {
      finish();
      return;
    }
    ShareManager.getInstance().imageUrl = shareUrl;
    MobSDK.init(this);
  }

  @Override
  public void onCancel(Platform platform, int i) {
    showToast(R.string.share_cancel);
    finish();
  }

  @Override
  public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
    showToast(R.string.share_success);
    finish();
  }

  @Override
  public void onError(Platform platform, int i, Throwable throwable) {
    showToast(R.string.share_fail);
    finish();
  }

  @OnClick({R.id.share_img_weixin, R.id.share_img_weixin_moments, R.id.share_fl})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.share_img_weixin:
      case R.id.share_img_weixin_moments:
        // The clicked view's id tells ShareManager which of the two WeChat targets to share to.
        // Tapping the surrounding frame instead just closes the sheet.
        ShareManager.getInstance().shareImage(view.getId(), this);
        break;
      case R.id.share_fl:
        finish();
        break;
    }
  }
}
