/*
 * Shows the name and start-to-end dates of the activity left in OptionHolder. The details button
 * opens the activity's URL in WebViewActivity, and the close icon finishes the page. onInit reads
 * the activity once, and onClose clears the holder's copy, so a later open with no new activity
 * finishes at once.
 */
package com.belrefen.option.invite;

import android.view.View;
import android.widget.TextView;

import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.option.data.OptionHolder;
import com.belrefen.option.model.ActivityInfo;
import com.belrefen.util.StringUtil;
import com.belrefen.util.time.DateFormats;
import com.ixberix.tiku.cpa.R;
import com.ixberix.tiku.cpa.WebViewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 活动介绍页
 * 
 */
public class ActivityIntroPage extends BaseUiFragment implements
		View.OnClickListener {

	private ActivityInfo activityInfo;

	@Override
	public boolean canBack() {
		return false;
	}

	@Override
	protected int getBody() {
		return R.layout.op_fm_calendar_activity_introduce;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.op_btn_into_activity_details:
			// Nothing opens when the activity or its URL is missing.
			if (activityInfo != null && !StringUtil.isEmptyOrNull(activityInfo.getUrl()))
				WebViewActivity.launchWithAdvInfo(activityInfo.getUrl(),
						"interstitial", "calendarActivity", mActivity);
			break;
		case R.id.op_iv_close:
			finish();
			break;
		}
	}

	/**
	 * The activity dates come as calendar days ("yyyyMMdd", dashes allowed); a day that does not
	 * parse counts as 0.
	 */
	private static long toSeconds(String day) {
		// Dashes are stripped first, so yyyy-MM-dd text parses the same as yyyyMMdd. Parsing uses
		// the default time zone, so the result is local midnight of that day.
		if (StringUtil.isEmptyOrNull(day)) {
			return 0;
		}
		try {
			Date date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(day.replace("-", ""));
			return date.getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	@Override
	public void onClose() {
		super.onClose();
		OptionHolder.getInstance().activity = null;
	}

	@Override
	public void onInit() {
		super.onInit();
		activityInfo = OptionHolder.getInstance().activity;
		// With no activity there is nothing to show, so the page closes before touching any view.
		if (activityInfo == null) {
			finish();
			return;
		}
		((TextView) root.findViewById(R.id.op_tv_activity_name))
				.setText(activityInfo.getName());
		((TextView) root.findViewById(R.id.op_tv_acitivyt_time))
				.setText(DateFormats.formatWithPattern(toSeconds(activityInfo.getStartTime()),
						"yyyy/MM/dd")
						+ "-"
						+ DateFormats.formatWithPattern(toSeconds(activityInfo.getEndTime()),
								"yyyy/MM/dd"));

		root.findViewById(R.id.op_btn_into_activity_details)
				.setOnClickListener(this);
		root.findViewById(R.id.op_iv_close).setOnClickListener(this);
	}

}
