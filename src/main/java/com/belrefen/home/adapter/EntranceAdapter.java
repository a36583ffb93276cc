/*
 * Backs the home entrance grid with five fixed drawable icons. Each position is both the item id
 * and the index into the icon array, and HomeFragment.onItemClick gives each position its meaning.
 * Every call to getView inflates a new row and sets which of its two image views is visible.
 */
package com.belrefen.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixberix.tiku.cpa.R;

import pl.droidsonroids.gif.GifImageView;

public class EntranceAdapter extends BaseAdapter {

	private int[] icons = { R.drawable.home_entrance_1, R.drawable.home_entrance_2, R.drawable.home_entrance_3, R.drawable.home_entrance_4,
			R.drawable.home_entrance_5 };

	private Context context;
	private LayoutInflater inflater;

	public EntranceAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return icons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on each call, so both views' visibility
		// must be set in every branch.
		convertView = inflater.inflate(R.layout.home_item_entrance, parent, false);
		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.home_entrance_img);
		GifImageView gifImageView = (GifImageView) convertView.findViewById(R.id.home_entrance_img_gif);

		// 第五个入口显示动图
		if (position == 4) {
			gifImageView.setVisibility(View.VISIBLE);
			imgIcon.setVisibility(View.GONE);
		} else {
			gifImageView.setVisibility(View.GONE);
			imgIcon.setVisibility(View.VISIBLE);
			imgIcon.setImageResource(icons[position]);
		}
		return convertView;
	}

}
