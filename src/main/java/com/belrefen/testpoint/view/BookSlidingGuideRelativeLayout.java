/*
 * Shows a gesture hint image over the content and hides itself after use. showGuide adds the image
 * once, near the bottom center, with a click handler. The first click swaps the horizontal hint
 * for the vertical one and the next click hides the layout. Swipes act as well: a vertical drag
 * hides the layout, and a leftward drag shows the vertical hint.
 */
package com.belrefen.testpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrefen.util.DensityUtil;
import com.ixberix.tiku.cpa.R;

public class BookSlidingGuideRelativeLayout extends RelativeLayout
{

	float touchDownX = 0.0f;
	float touchDownY = 0.0f;
	float touchUpX = 0.0f;
	float touchUpY = 0.0f;
	private ImageView guideImage;
	private boolean guideSwitched;
	private Context context;


	public BookSlidingGuideRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public void showGuide(int guideResource)
	{
		if (context == null)
		{
			return;
		}
		if (guideImage == null)
		{
			guideImage = new ImageView(context);
			guideImage.setScaleType(ImageView.ScaleType.CENTER);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.bottomMargin = DensityUtil.dp2px(getContext(), 55);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			addView(guideImage, layoutParams);
		}

		// Zero selects the horizontal gesture image as the default.
		int resId = guideResource == 0 ? R.drawable.icon_book_gesture_horizontal : guideResource;

		guideImage.setImageResource(resId);
		guideImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!guideSwitched)
				{
					guideSwitched = true;
					guideImage.setImageResource(R.drawable.icon_book_gesture_vertical);
				}
				else
				{
					setVisibility(GONE);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				touchDownX = event.getX();
				touchDownY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				touchUpX = event.getX();
				touchUpY = event.getY();
				// Distances are in pixels. A down at y 400 and an up at y 200 differ by 200, over
				// 150, so the layout hides. A down at x 500 and an up at x 300 show the vertical
				// hint, and a rightward drag does nothing.
				if ((touchDownY - touchUpY) > 150 || (touchUpY - touchDownY) > 150)
				{
					setVisibility(GONE);
				}
				else if ((touchDownX - touchUpX) > 150)
				{
					showGuide(R.drawable.icon_book_gesture_vertical);
				}
				break;
		}
		// Returning true, ACTION_DOWN included, is what lets ACTION_UP reach this method.
		return true;
	}
}
