/*
 * Feeds chat messages to a ListView, inflating one row layout per message. Each row shows the
 * sender line and then either the text or the image. Image rows store the image address as a tag
 * under R.id.img_pic and attach the shared click listener; ZhiboChatHelper.showImage reads that
 * tag.
 */
package com.belrefen.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.zhibo.R;
import com.belrefen.zhibo.bbb.model.ChatMessage;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播室的消息列表: 发送人, 文字; 图片消息显示图片, 点图片交给 imageClickListener (图片地址在 tag R.id.img_pic 下)
 */
public final class MessageListAdapter extends BaseAdapter {

	private final Context context;
	private final View.OnClickListener imageClickListener;
	private List<ChatMessage> messages = new ArrayList<ChatMessage>();

	public MessageListAdapter(Context context, View.OnClickListener imageClickListener) {
		this.context = context;
		this.imageClickListener = imageClickListener;
	}

	public void setData(List<ChatMessage> messages) {
		// The list is kept by reference, so any later change to it only shows after another
		// setData or notifyDataSetChanged.
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public ChatMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.zb_item_room_msg, parent, false);
		}
		ChatMessage msg = messages.get(position);
		((TextView) row.findViewById(R.id.zb_msg_name)).setText(context.getString(R.string.zb_msg_name, msg.userName));
		TextView content = (TextView) row.findViewById(R.id.zb_msg_content);
		ImageView image = (ImageView) row.findViewById(R.id.img_pic);
		// Rows are recycled, so both branches set the visibility of both views; otherwise a reused
		// row could keep the previous message's image or text.
		if (msg.imagePath != null) {
			content.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			image.setTag(R.id.img_pic, msg.imagePath);
			image.setOnClickListener(imageClickListener);
			// Glide loads the image asynchronously into the possibly recycled view.
			Glide.with(context).load(msg.imagePath).into(image);
		} else {
			content.setVisibility(View.VISIBLE);
			content.setText(msg.content);
			image.setVisibility(View.GONE);
		}
		return row;
	}
}
