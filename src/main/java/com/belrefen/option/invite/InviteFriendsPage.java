/*
 * Invite-rewards screen. onInit binds and styles the views, then starts four requests together:
 * invite info 105, share ranking 108, register ranking 109 and completed count 110. Each request
 * reports back through onTaskBack, which splits the return id into a code and flag bits and routes
 * by code, so replies may arrive in any order. Until the invite info loads, the rule, invite-count
 * and invite buttons do nothing. onClose releases all four requests.
 */
package com.belrefen.option.invite;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.framework.FrameworkUtil;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.option.model.Invite;
import com.belrefen.option.model.RegisteredStudent;
import com.belrefen.option.request.GiftPeopleNumRequest;
import com.belrefen.option.request.InviteTask;
import com.belrefen.option.request.RegisterTopRequest;
import com.belrefen.option.request.ShareRankingRequest;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpa.OptionActivity;
import com.ixberix.tiku.cpa.R;
import com.mob.MobSDK;

/**
 * 
 * 邀请有奖界面
 *
 */
public class InviteFriendsPage extends BaseUiFragment implements
		View.OnClickListener, TaskCallback {

	private InviteTask inviteInfoTask;

	private RegisterTopRequest stuNumTask;

	private ShareRankingRequest timeNumTask;

	private GiftPeopleNumRequest collectTask;

	private TextView inviteNumView;

	private TextView inviteStuNumView;

	private TextView inviteTimeNumView;

	private TextView collectStuNumView;

	/**
	 * Set only by a 105 reply with flag 0; while null, the click handlers and shareInvite return
	 * without acting.
	 */
	private Invite inviteInfo;

	@Override
	protected int getBody() {
		return R.layout.op_fm_invite_friends;
	}

	@Override
	public void onClick(View v) {
		Intent invite;
		switch (v.getId()) {
		// 返回按钮
		case com.belrefen.media.R.id.gen_btn_topleft:
			finish();
			break;
		// 邀请按钮
		case R.id.op_btn_invite:
			shareInvite();
			break;
		// 邀请规则
		case R.id.op_tv_invite_rule:
		// The title banner and the rule text both open the rule page, launched as 579 with the
		// rule URL under the inviteUrl extra.
		case R.id.op_rl_title:
			if (inviteInfo != null && !StringUtil.isEmptyOrNull(inviteInfo.getRuleUrl())) {
				invite = new Intent();
				invite.putExtra("inviteUrl", inviteInfo.getRuleUrl());
				OptionActivity.launchWithIntent(mActivity,
						(short) 579, invite);
			}

			break;
		// 好友邀请
		case R.id.op_yet_invite_num:
			if (inviteInfo == null)
				return;
			String url = inviteInfo.getInviteUrl();
			if (StringUtil.isEmptyOrNull(url))
				return;
			// Same extra key as the rule page, but id 580 carries the invite URL instead.
			invite = new Intent();
			invite.putExtra("inviteUrl", url);
			OptionActivity.launchWithIntent(mActivity,
					(short) 580, invite);
			break;
		}

	}

	@Override
	public void onClose() {
		super.onClose();
		ReleaseUtil.releaseAll(inviteInfoTask, stuNumTask, timeNumTask,
				collectTask);
	}

	@Override
	public void onInit() {
		super.onInit();

		View title = root.findViewById(R.id.op_rl_title);
		title.setOnClickListener(this);
		FrameworkUtil.setViewRatio(mActivity, title, 1.6968325f);
		// The back button is set a third of the status bar height below the top, e.g. 72 px gives
		// a 24 px margin.
		View back = root.findViewById(com.belrefen.media.R.id.gen_btn_topleft);
		back.setOnClickListener(this);
		((RelativeLayout.LayoutParams) back.getLayoutParams()).topMargin = getStatusBarHeight()/3;
		
		View inviteRule = root.findViewById(R.id.op_tv_invite_rule);
		inviteRule.setOnClickListener(this);
		GradientDrawable shape = new GradientDrawable();
		// Corner radii scale by screen density, e.g. 12 at density 3 gives 36 px, while the stroke
		// widths of 1 and 3 stay in raw pixels.
		shape.setCornerRadius(12 * AppEnvironment.density);
		shape.setStroke(1, getResources().getColor(com.belrefen.faq.R.color.white));
		inviteRule.setBackgroundDrawable(shape);
		inviteNumView = (TextView) root.findViewById(R.id.op_yet_invite_num);
		inviteNumView.setOnClickListener(this);
		root.findViewById(R.id.op_btn_invite).setOnClickListener(this);
		View bankGroup = root.findViewById(R.id.op_invite_bank_group);
		shape = new GradientDrawable();
		shape.setStroke(3, getResources().getColor(com.belrefen.faq.R.color.app_main_color));
		shape.setCornerRadius(10 * AppEnvironment.density);
		bankGroup.setBackgroundDrawable(shape);
		inviteStuNumView = (TextView) root
				.findViewById(R.id.op_tv_invite_stu_num);
		inviteTimeNumView = (TextView) root
				.findViewById(R.id.op_tv_invite_time_num);
		collectStuNumView = (TextView) root.findViewById(R.id.op_tv_collect_stu_num);

		// All four requests use this page as callback, and their ids must match the cases in
		// onTaskBack.
		inviteInfoTask = new InviteTask(this, (short) 105);
		inviteInfoTask.start();

		timeNumTask = new ShareRankingRequest(this, (short) 108);
		timeNumTask.start();

		stuNumTask = new RegisterTopRequest(this, (short) 109);
		stuNumTask.start();
		
		collectTask = new GiftPeopleNumRequest(this, (short) 110);
		collectTask.start();
	}

	/**
	 * 分享邀请任务
	 */
	private void shareInvite() {
		if (inviteInfo == null)
			return;
		// The same invite URL fills the title link, the shared link and the site link below.
		String url = inviteInfo.getInviteUrl();
		if (StringUtil.isEmptyOrNull(url))
			return;

		// 初始化shareSDK
		MobSDK.init(mActivity);
		// 一键分享
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// 分享的标题
		oks.setTitle(getString(R.string.op_share_title));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(getString(R.string.op_share_content));
		// imageUrl是图片的网络路径
		oks.setImageUrl("http://static.example/web/tiku/src/resource/images/home/download_cpa.jpg");
		// url是分享的链接
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment("");
		// site是分享此内容的网站名称
		oks.setSite(getString(com.belrefen.faq.R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// 启动分享
		oks.show(mActivity);
		// The event is logged as soon as the share sheet is shown, whether or not anything is then
		// shared.
		Analytics.onEvent(mActivity, "inviteFriends");
	}

	@Override
	public void onTaskBack(short returnId) {
		short reason = StatusResponse.getCodeBits(returnId);
		short state = StatusResponse.getFlagBits(returnId);
		switch (reason) {
		// 邀请信息
		case 105:

			// A null request field makes a late reply return early.
			if (inviteInfoTask == null)
				return;
			// Flag 0 fills the invite count; any other flag, 8192 included, ends in a toast of the
			// request's ret.
			switch (state) {
			case 0:
				inviteInfo = inviteInfoTask.getInvite();
				if (inviteInfo == null)
					return;
				inviteNumView.setText(String.format(
						getString(R.string.op_hint_invite_friend_num),
						inviteInfo.getInviteNum()));
				break;
			case 8192:
				// 未登录：清除用户信息并关闭页面，随后仍提示错误信息
				UserInfo.getInstance().clear(mActivity);
				finish();
			default:
				toast(inviteInfoTask.ret);
				break;
			}
			break;
		// 注册人数排行
		case 109:
			// The ranking and count replies ignore their flag bits and read whatever the request
			// holds; a null student leaves the text as it was.
			if (stuNumTask == null)
				return;
			RegisteredStudent student = stuNumTask.getTopUser();
			if (student != null)
				inviteStuNumView.setText(String.format(
						getString(R.string.op_bank_invite_stu_num),
						student.getNickname(), student.getRegNum()));
			break;
		// 分享次数排行
		case 108:
			if (timeNumTask == null)
				return;
			student = timeNumTask.getRankInfo();
			if (student != null)
				inviteTimeNumView.setText(String.format(
						getString(R.string.op_bank_invite_time_num),
						student.getNickname(), student.getShareTimes()));
			break;
		// 已完成人数
		case 110 :
			if(collectTask == null)
				return;
			collectStuNumView.setText(String.format(getString(R.string.op_bank_collect_stu_num),collectTask.getCompleteNum()));
			break;
		}
	}

}
