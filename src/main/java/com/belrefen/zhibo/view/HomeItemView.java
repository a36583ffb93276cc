/*
 * A home-list row for a live lesson. It shows either a rotating text tag or the teacher photo,
 * plus the date, the time and a status label with its icon. A click on the right area passes the
 * bound lesson to the inherited event listener. Every branch sets both the tag and photo
 * visibility and the status text and icon, so a recycled row shows no values left over from the
 * previous lesson.
 */
package com.belrefen.zhibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.LiveLesson;

public class HomeItemView extends AbsLinearLayout implements OnClickListener {

	private TextView tagView;
	private TextView titleView;
	private TextView dateView;
	private TextView timeView;
	private TextView statusView;
	private ImageView statusIconView;
	private ImageView photoView;
	/**
	 * Set by setListDataSize. It must be set before data is bound, because onSetData checks it.
	 */
	private int listSize;
	public HomeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	private LiveLesson lesson;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zb_home_right:
			if(null != lesson)
				if (this.mUIEventListener != null) {
					// Event code 4094 carries the lesson. The click does nothing when no lesson is
					// bound yet or no listener is set.
					mUIEventListener.update((short) 4094, lesson);
				}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onInit() {
		tagView = (TextView) findViewById(R.id.zb_home_tv_tag);
		titleView = (TextView) findViewById(R.id.zb_home_tv_title);
		dateView = (TextView) findViewById(R.id.zb_home_tv_date);
		timeView = (TextView) findViewById(R.id.zb_home_tv_hour_minutes);
		statusView = (TextView) findViewById(R.id.zb_home_tv_status);
		statusIconView = (ImageView) findViewById(R.id.zb_home_iv_status);
		findViewById(R.id.zb_home_right).setOnClickListener(this);
		photoView= (ImageView) findViewById(R.id.zb_home_iv_photo);
	}


	@Override
	protected void onSetData(Object data) {
		if (data == null || !(data instanceof LiveLesson)) {
			return;
			
		}
		lesson = (LiveLesson) data;
		titleView.setText(lesson.title);
		String[] tag = mContext.getResources().getStringArray(R.array.zb_home_tag);
		// The tag shows only when listSize is a multiple of the tag count and the lesson has no
		// teacher photo. With 3 tags, size 6 and position 4, it shows tag[1].
		if(listSize % tag.length ==0 && !lesson.hasTeacherPhoto){
			tagView.setText(tag[mPosition%tag.length]);
			tagView.setVisibility(View.VISIBLE);
			photoView.setVisibility(View.GONE);
		}else{
            // Glide shows the placeholder drawable until the photo loads.
            Glide.with(mContext).load(lesson.teacherPhoto)
					.placeholder(R.drawable.zb_iv_teacher_photo_default)
					.into(photoView);
			photoView.setVisibility(View.VISIBLE);
			tagView.setVisibility(View.GONE);
		}
		timeView.setText(lesson.getHourMinutes());
		dateView.setText(lesson.getDateText(getContext()));
		if (lesson.status == 3) {
			statusView.setText(R.string.zb__now_playing);
			statusIconView.setImageResource(R.drawable.zb_home_ic_iveing);
		} else if(!lesson.isEnded()){
			// Now is in seconds, so startTime is compared in seconds. A lesson starting 1200 s
			// from now, or one already past its start, falls in the can-enter branch.
			int now  =(int) (System.currentTimeMillis()/(1000));
			// within 30 minutes of the start the room can be entered
			if((lesson.startTime-now)<60*30){
				statusView.setText(R.string.zb_order_can_into);
				statusIconView.setImageResource(R.drawable.zb_home_ic_iveing);
				
			}else{
				if(lesson.isOrdered()){
					statusView.setText(getResources().getString(R.string.zb_yet_order));
					statusIconView.setImageResource(R.drawable.zb_home_ic_yet_order);
				}else{
					statusView.setText(R.string.zb_order_now);
					statusIconView.setImageResource(R.drawable.zb_home_ic_wait_order);
				}
			}
			
		}else if(lesson.status == 4) { // 回放
			statusView.setText(R.string.zb_replay);
			statusIconView.setImageResource(R.drawable.zb_home_ic_iveing);
		} else {
			statusView.setText(R.string.zb_off);
			statusIconView.setImageResource(R.drawable.white);
		}
	}

    public void setListDataSize(int count) {
        listSize = count;
    }
}
