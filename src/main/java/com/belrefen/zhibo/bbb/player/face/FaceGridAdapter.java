/*
 * Fills one grid page of emoticon cells from a list of file names. Each cell shows either the
 * delete image or a generated bitmap for the number parsed from the name. The name is also kept in
 * a text view for the click handler.
 */
package com.belrefen.zhibo.bbb.player.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.zhibo.R;
import com.belrefen.zhibo.ZhiboChatHelper;

import java.util.List;

/**
 * 一页表情格子. 每格: 第 0 个子控件是表情图, 第 1 个是 (不显示的) 表情文件名, 点击时读它.
 * 名为 "emotion_del_normal.png" 的格子是删除键.
 */
public class FaceGridAdapter extends BaseAdapter {

	private static final String DELETE_NAME = "emotion_del_normal";

	private final List<String> names;
	private final Context context;

	public FaceGridAdapter(List<String> names, Context context) {
		this.names = names;
		this.context = context;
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
		View cell = convertView;
		if (cell == null) {
			cell = LayoutInflater.from(context).inflate(R.layout.zb_face_cell, parent, false);
		}
		String name = names.get(position);
		ImageView image = (ImageView) cell.findViewById(R.id.zb_face_image);
		// contains matches the delete name whether or not the extension is present.
		if (name.contains(DELETE_NAME)) {
			image.setImageResource(R.drawable.zb_face_delete);
		} else {
			// "emo_12.png" 的编号为 12
			int number = Integer.parseInt(name.substring(name.indexOf('_') + 1, name.length() - 4));
			// The number is taken from between the first underscore and a four-character
			// extension, so every other name must have that shape for parseInt to succeed.
			image.setImageBitmap(ZhiboChatHelper.getFaceBitmap(number, context));
		}
		((TextView) cell.findViewById(R.id.zb_face_name)).setText(name);
		return cell;
	}
}
