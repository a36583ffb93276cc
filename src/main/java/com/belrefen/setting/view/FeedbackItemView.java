/*
 * Renders one feedback entry as a chat-style pair, with the user's message on the right beside an
 * avatar and time, and the reply on the left. onInit looks up the child views and onSetData then
 * fills them. The item's status picks the left text, and statuses other than 1 to 3 hide the right
 * side and the time so that only the reply shows.
 */
package com.belrefen.setting.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.media.R;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.util.ImageLoader;
import com.belrefen.util.time.DateFormats;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.util.ui.view.RoundImageView;

/**
 * Desc ${意见反馈列表 item}
 */
public class FeedbackItemView extends AbsLinearLayout {
	private TextView timeText, rightMsg, leftMsg;
	private RoundImageView rightHead, leftHead;
	private RelativeLayout rightItemLayout;

	public FeedbackItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSetData(Object obj) {
		// Anything other than a FeedbackItem, null included, leaves the row as it was.
		if (!(obj instanceof FeedbackItem)) {
			return;
		}
		FeedbackItem item = (FeedbackItem) obj;
		leftHead.setImageResource(R.drawable.ac_default_avatar);
		Resources resource = rightMsg.getResources();
		switch (item.getStatus()) {
			case 1:
				// Appending "" turns a null content into the text "null".
				rightMsg.setText(item.getContent() + "");
				showRightItem(item);
				// Status 1 and status 3 show fixed string resources instead of the reply, and only
				// status 2 shows the reply text.
				leftMsg.setText(resource.getString(com.ixberix.tiku.cpa.R.string.st_fb_nullback));
				break;
			case 2:
				rightMsg.setText(item.getContent() + "");
				showRightItem(item);
				leftMsg.setText(item.getReply());
				break;
			case 3:
				rightMsg.setText(item.getContent() + "");
				showRightItem(item);
				leftMsg.setText(resource.getString(com.ixberix.tiku.cpa.R.string.st_fb_notback));
				break;
			default:
				// showRightItem sets both views back to VISIBLE, so a view hidden here is restored
				// when it later shows status 1 to 3.
				timeText.setVisibility(GONE);
				rightItemLayout.setVisibility(GONE);
				leftMsg.setText(item.getReply());
				break;
		}
	}

	private void showRightItem(FeedbackItem item) {
		// The right avatar comes from the current UserInfo instance rather than the item, with the
		// default avatar as placeholder.
		ImageLoader.loadImageWithPlaceholder(rightHead, UserInfo.getInstance().getAvatarUrlWithTime(), R.drawable.ac_default_avatar);
		timeText.setVisibility(VISIBLE);
		rightItemLayout.setVisibility(VISIBLE);
		// Formats the item's time to minute precision as year-month-day hour:minute.
		String time = DateFormats.formatWithPattern(item.getTime(), "yyyy-MM-dd HH:mm");
		timeText.setText(time + "");
	}

	@Override
	protected void onInit() {
		// onSetData relies on these lookups having run first.
		rightItemLayout = (RelativeLayout) findViewById(com.ixberix.tiku.cpa.R.id.rl_right_item);
		leftHead = (RoundImageView) findViewById(com.ixberix.tiku.cpa.R.id.img_left_head);
		rightHead = (RoundImageView) findViewById(com.ixberix.tiku.cpa.R.id.img_right_head);
		leftMsg = (TextView) findViewById(com.ixberix.tiku.cpa.R.id.tv_left_msg);
		rightMsg = (TextView) findViewById(com.ixberix.tiku.cpa.R.id.tv_right_msg);
		timeText = (TextView) findViewById(com.ixberix.tiku.cpa.R.id.tv_time);
	}

	@Override
	protected void onClose() {
	}

}
