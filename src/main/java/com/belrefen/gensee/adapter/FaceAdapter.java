/*
 * Fills one page of a face grid. The constructor takes the face names in the map's iteration order
 * and keeps the slice for this page. getView shows each face as a small square image, and a tap
 * passes the face's name and drawable to the listener.
 */
package com.belrefen.gensee.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrefen.common.util.AppConfig;
import com.gensee.adapter.SelectAvatarInterface;
import com.gensee.chat.gif.SpanResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of the chat face grid: up to count faces starting at page * 18. Tapping a face hands
 * its name and image to the listener.
 */
public class FaceAdapter extends BaseAdapter {

	private static final int PAGE_SIZE = 18;

	private final Context context;
	private final SelectAvatarInterface listener;
	private final List<String> names = new ArrayList<String>();
	private final Map<String, Drawable> faces;

	public FaceAdapter(Context context, SelectAvatarInterface listener, int page, int count) {
		this.context = context;
		this.listener = listener;
		faces = SpanResource.getBrowMap(context);
		List<String> all = new ArrayList<String>(faces.keySet());
		// Start is page * 18, and end is capped by the number of faces. With 40 faces, page 2 and
		// count 18 give 36 up to min(40, 54) = 40, which is four faces; a page past the end or a
		// negative count gives none.
		int end = Math.min(all.size(), page * PAGE_SIZE + Math.max(count, 0));
		for (int i = page * PAGE_SIZE; i < end; i++) {
			names.add(all.get(i));
		}
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(context);
			// 32 dp in pixels, for example 64 px at density 2.
			int size = (int) (32 * AppConfig.density);
			view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		final String name = names.get(position);
		final Drawable face = faces.get(name);
		view.setImageDrawable(face);
		// The listener is set on every bind, so a reused view reports the face it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.selectAvatar(name, face);
			}
		});
		return view;
	}
}
