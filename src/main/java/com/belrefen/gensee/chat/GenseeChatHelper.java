package com.belrefen.gensee.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belrefen.gensee.R;
import com.belrefen.gensee.view.ChatItemView;
import com.belrefen.gensee.view.FaceGroup;
import com.belrefen.util.ui.listener.ActionListener;
import com.gensee.chat.msg.AbsChatMessage;
import com.gensee.chat.msg.PublicMessage;
import com.gensee.entity.UserInfo;
import com.gensee.player.OnChatListener;
import com.gensee.player.Player;
import com.gensee.view.ChatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The public chat of a live room: the message list, the input box with its face panel, and
 * sending through the Player. Asks the host (update) to hide the live area while typing (11), to
 * show it again (13) and to close the keyboard (10).
 */
public class GenseeChatHelper implements View.OnClickListener, OnChatListener {

	private final Player player;
	private final ActionListener host;
	private final View chatGroup;
	private final ListView listView;
	private final ChatEditText editText;
	private final View sendButton;
	private final FaceGroup faceGroup;
	private final List<AbsChatMessage> messages = new ArrayList<AbsChatMessage>();
	private final ChatAdapter adapter = new ChatAdapter();
	private UserInfo user;

	public GenseeChatHelper(Player player, View chatGroup, ActionListener host) {
		this.player = player;
		this.chatGroup = chatGroup;
		this.host = host;
		listView = (ListView) chatGroup.findViewById(R.id.gs_lv_chat);
		listView.setAdapter(adapter);
		editText = (ChatEditText) chatGroup.findViewById(R.id.gs_et_chat);
		editText.setOnClickListener(this);
		sendButton = chatGroup.findViewById(R.id.gs_btn_send);
		sendButton.setOnClickListener(this);
		// Nothing can be sent until the room is joined.
		sendButton.setEnabled(false);
		chatGroup.findViewById(R.id.gs_iv_face).setOnClickListener(this);
		faceGroup = (FaceGroup) chatGroup.findViewById(R.id.gs_face_group);
		faceGroup.setData(null, 0);
		faceGroup.setChatEditText(editText);
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	/** Called once the room is joined: messages of the room now arrive and can be sent. */
	public void startChat() {
		player.setOnChatListener(this);
		sendButton.setEnabled(true);
	}

	/** Back to the plain chat under the live area: the face panel closes. */
	public void show() {
		faceGroup.setVisibility(View.GONE);
		scrollToLast();
	}

	/** True while the face panel is open (the live area then stays hidden). */
	public boolean isShown() {
		return faceGroup.isShown();
	}

	/** The chat area changed size (keyboard up or down): keep the newest message in view. */
	public void resize() {
		scrollToLast();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gs_btn_send) {
			send();
		} else if (id == R.id.gs_et_chat) {
			faceGroup.setVisibility(View.GONE);
			host.update((short) 11);
		} else if (id == R.id.gs_iv_face) {
			if (faceGroup.isShown()) {
				faceGroup.setVisibility(View.GONE);
				host.update((short) 13);
			} else {
				host.update((short) 10);
				host.update((short) 11);
				faceGroup.setVisibility(View.VISIBLE);
			}
		}
	}

	private void send() {
		String text = editText.getText().toString().trim();
		if (text.length() == 0 || user == null) {
			return;
		}
		if (player.chatWithPublic(text, text)) {
			editText.setText("");
			host.update((short) 10);
		}
	}

	@Override
	public void onChatWithPublic(long userId, String sendName, int senderRole, String text, String rich, int onChatId) {
		PublicMessage msg = new PublicMessage();
		msg.setSendUserName(sendName);
		msg.setRich(rich != null ? rich : text);
		messages.add(msg);
		adapter.notifyDataSetChanged();
		scrollToLast();
	}

	private void scrollToLast() {
		if (!messages.isEmpty()) {
			listView.setSelection(messages.size() - 1);
		}
	}

	private final class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatItemView item = (ChatItemView) convertView;
			if (item == null) {
				item = (ChatItemView) LayoutInflater.from(chatGroup.getContext()).inflate(R.layout.gs_chat_item, parent, false);
			}
			item.setData(messages.get(position), position);
			return item;
		}
	}
}
