/*
 * Receives WeChat callbacks through ShareSDK's handler activity. Leaving by back press or a
 * get-message request relaunches this app through its own launch intent. A shown message whose
 * extInfo contains "template_id" is sent on as a WxOnceMessageRequest when it also contains
 * "openid", and any other extInfo is shown as a toast.
 */
package com.ixberix.tiku.cpa.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.belrefen.home.request.WxOnceMessageRequest;

public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
	}

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			if (obj.extInfo.contains("template_id")) {
				if (obj.extInfo.contains("openid")) {
					WxOnceMessageRequest request = new WxOnceMessageRequest(
							null, obj.extInfo, (short) 256);
					request.start();
				}
				// Template messages without an openid end here silently instead of being toasted.
				return;
			} else {
				Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
