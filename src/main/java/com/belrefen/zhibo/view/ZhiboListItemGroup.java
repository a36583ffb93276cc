/*
 * Binds a ZhiboItem into one list row and handles its booking tap. The item state picks a label
 * and colour, which are applied to the title, the side bar and the state badge. A flag label shows
 * "playing" when videoStatus is 3, a booking label when the item has not started, and is hidden
 * otherwise. A tap on the flag sends event 1 with the item only when that bind offered booking,
 * which canBook records.
 */
package com.belrefen.zhibo.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.util.ui.callback.UiCallback;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.belrefen.util.ui.view.RoundRectButton;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.ZhiboItem;

public final class ZhiboListItemGroup extends AbsRelativeLayout implements
		View.OnClickListener {

	private TextView titleText;
	private TextView timeText;
	private TextView teacherText;
	private TextView stateText;
	private RoundRectButton vipButton;
	private RoundRectButton seriesButton;
	private ImageView replayImage;
	private View vSignView;
	private TextView flagText;

	private ZhiboItem item;

	private Resources resources;

	private static final int COLOR_VIP = 0xFFF05D6F;
	private static final int COLOR_SERIES = 0xFFA4D077;
	private static final int COLOR_OFF = 0xFFD8D8D8;
	private static final int COLOR_SOON = 0xFF88CDDD;
	private static final int COLOR_BOOKED = 0xFF86C5EF;

	/**
	 * Shared by every row and loaded from resources on the first onInit; 0 means they are not
	 * loaded yet.
	 */
	private static int defaultColor = 0;

	private static int accentColor = 0;

	/**
	 * Reset on every bind, so a value from a previously bound item does not carry over.
	 */
	private boolean canBook;

	/** Set by the list adapter; receives event 1 (book) with the item. */
	public UiCallback eventListener;

	public ZhiboListItemGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		titleText = (TextView) findViewById(R.id.zhiboTitleText);
		timeText = (TextView) findViewById(R.id.zhiboTimeText);
		teacherText = (TextView) findViewById(R.id.zhiboTeacherText);
		stateText = (TextView) findViewById(R.id.zb_tv_state);
		vipButton = (RoundRectButton) findViewById(R.id.zb_tv_vip);
		vipButton.setFillColor(COLOR_VIP);
		vipButton.setCornerRadius(12);
		seriesButton = (RoundRectButton) findViewById(R.id.zb_tv_series);
		seriesButton.setFillColor(COLOR_SERIES);
		seriesButton.setCornerRadius(12);
		replayImage = (ImageView) findViewById(R.id.zb_replay_flag_img);
		vSignView = findViewById(R.id.gen_v_sign);
		flagText = (TextView) findViewById(R.id.zb_flag_text);
		flagText.setOnClickListener(this);
		resources = getResources();
		if (defaultColor == 0) {
			defaultColor = accentColor = resources.getColor(R.color.gen_default);
		}

	}

	@Override
	protected void onSetData(Object value) {
		item = (ZhiboItem) value;
		canBook = false;
		int color;
		replayImage.setVisibility(View.GONE);
		// State 2 shows the "on" label at size 13 in the default colour; state 3 shows "off" in
		// grey, plus the replay image when videoStatus is 4; any other state shows "soon" at size
		// 10.
		switch (item.getState()) {
		case 2:
			stateText.setText(resources.getString(R.string.zb_on));
			stateText.setTextSize(13);
			color = defaultColor;
			break;
		case 3:
			stateText.setText(resources.getString(R.string.zb_off));
			stateText.setTextSize(13);
			if (item.videoStatus == 4) {
				replayImage.setVisibility(View.VISIBLE);
				color = COLOR_OFF;
			} else {
				color = COLOR_OFF;
			}
			break;
		default:
			stateText.setText(resources.getString(R.string.zb_soon));
			stateText.setTextSize(10);
			color = COLOR_SOON;
			break;
		}

		titleText.setTextColor(color);
		titleText.setText(item.title);
		timeText.setText(resources.getString(R.string.zb_time, item.getTimeText()));
		teacherText
				.setText(resources.getString(R.string.zb_teacher, item.teacher));
		// The side bar and the state badge take the same colour. The badge background is mutated
		// before recolouring so other views using the same drawable keep their colour, and it must
		// be a GradientDrawable for the cast.
		vSignView.setBackgroundColor(color);
		((GradientDrawable) stateText.getBackground().mutate()).setColor(color);

		vipButton.setVisibility(item.vip ? View.VISIBLE : View.GONE);
		seriesButton.setVisibility(item.series ? View.VISIBLE : View.GONE);

		GradientDrawable gdBg;
		// videoStatus 3 wins over the booking label. Each bind builds a new outline: 2 px stroke,
		// transparent fill, radius 12.
		if (item.videoStatus == 3) {
			gdBg = new GradientDrawable();
			gdBg.setStroke(2, accentColor);
			gdBg.setColor(0);
			gdBg.setCornerRadius(12);

			flagText.setBackgroundDrawable(gdBg);
			flagText.setVisibility(View.VISIBLE);
			flagText.setTextColor(accentColor);
			flagText.setText(R.string.zb_playing);
		} else {
			if (!item.hasStarted()) {
				gdBg = new GradientDrawable();
				gdBg.setStroke(2, COLOR_BOOKED);
				gdBg.setColor(0);
				gdBg.setCornerRadius(12);

				flagText.setBackgroundDrawable(gdBg);
				flagText.setVisibility(View.VISIBLE);
				flagText.setTextColor(COLOR_BOOKED);
				// A booked item shows its booking count; otherwise the row offers booking and sets
				// canBook.
				if (item.isBooked()) {
					flagText.setText(getResources().getString(
							R.string.zb_booked, item.bookCount));
				} else {
					canBook = true;
					flagText.setText(R.string.zb_book_now);
				}
			} else {
				flagText.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void onClose() {

	}

	@Override
	public void onClick(View v) {
		// All three conditions must hold: the flag was tapped, this bind offered booking, and a
		// listener is set.
		if (v.getId() == R.id.zb_flag_text && canBook && null != eventListener) {
			eventListener.onEvent((short) 1, item);
		}
	}

}
