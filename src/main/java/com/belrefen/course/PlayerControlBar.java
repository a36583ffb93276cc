package com.belrefen.course;

import android.view.View;
import android.widget.TextView;

import com.belrefen.media.VideoInfo;
import com.belrefen.media.R;
import com.belrefen.util.ui.event.UIEventListener;

/**
 * Title bar of the course player: shows the playing entry's title, and sends a reload (899) to
 * the listener when the loading text is tapped.
 */
public final class PlayerControlBar implements View.OnClickListener {

	private View infoBar;
	private TextView titleView;
	private View loadingText;
	private UIEventListener listener;
	private VideoInfo video;
	private String title;

	public void bind(View root) {
		infoBar = root.findViewById(R.id.gp_infobar);
		titleView = (TextView) root.findViewById(R.id.tv_video_name);
		loadingText = root.findViewById(R.id.tv_loading);
		if (loadingText != null) {
			loadingText.setOnClickListener(this);
		}
	}

	public void setListener(UIEventListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/** The entry the bar stands for. */
	public void setVideo(VideoInfo video) {
		this.video = video;
	}

	/** The entry has changed (e.g. the next one plays): shows its title again. */
	public void notifyChanged() {
		if (video != null && titleView != null) {
			titleView.setText(video.title == null || video.title.length() == 0 ? title : video.title);
		}
	}

	public void setShowing(boolean showing) {
		if (infoBar != null) {
			infoBar.setVisibility(showing ? View.VISIBLE : View.GONE);
		}
	}

	/** Back to the first look: the loading text hidden. */
	public void reset() {
		if (loadingText != null) {
			loadingText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == loadingText && listener != null) {
			listener.update((short) 899);
		}
	}
}
