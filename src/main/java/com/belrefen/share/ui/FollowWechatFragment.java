/*
 * Screen that asks the user to follow a WeChat account. Tapping the follow text calls
 * WeChatHelper.copyAndOpenWeChat with the account name string, and tapping the outer container
 * closes the screen.
 */
package com.belrefen.share.ui;

import android.view.View;

import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.util.WeChatHelper;
import com.ixberix.tiku.cpa.R;

public class FollowWechatFragment extends BaseUiFragment
		implements View.OnClickListener {

	@Override
	protected int getBody() {
		return R.layout.share_fm_follow_wechat;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_tv_follow_wechat:
				WeChatHelper.copyAndOpenWeChat(getActivity(),
						getString(R.string.gen_gdwx_weixin_name));
				break;
			case R.id.share_all_parent: {
				finish();
				break;
			}
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		root.findViewById(R.id.share_all_parent).setOnClickListener(this);
		root.findViewById(R.id.share_tv_follow_wechat).setOnClickListener(this);
	}

}
