/*
 * Groups the chat actions of the live room. createMessage fills in the sender, and sendText and
 * sendImage stamp the time and pass the message to RoomControl.sendMessage. choosePhoto starts the
 * picker, whose result is later handed to sendImage with REQUEST_ALBUM. showImage opens the
 * enlarged view of a tapped chat image. Only getLesson uses the lazily created instance; every
 * other method is static.
 */
package com.belrefen.zhibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.belrefen.account.model.AccountHolder;
import com.belrefen.common.util.AppConfig;
import com.belrefen.zhibo.bbb.control.RoomControl;
import com.belrefen.zhibo.bbb.model.ChatMessage;
import com.belrefen.zhibo.bbb.player.face.MyEditText;
import com.belrefen.zhibo.logic.LiveManager;
import com.belrefen.zhibo.model.LiveLesson;

import java.io.File;

/**
 * 直播室聊天的公共动作: 房间对应的课, 建消息, 发文字与图片, 选图, 看大图, 表情图
 */
public final class ZhiboChatHelper {

	/** 拍照与从相册选图的请求码 */
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_ALBUM = 2;

	/** 表情的个数, 编号从 1 起 */
	private static final int FACE_COUNT = 66;

	private static ZhiboChatHelper instance;

	private ZhiboChatHelper() {
	}

	public static ZhiboChatHelper getInstance() {
		if (instance == null) {
			instance = new ZhiboChatHelper();
		}
		return instance;
	}

	/** 要进入的直播课, 即当前课 */
	public LiveLesson getLesson() {
		return LiveManager.getInstance().currentLesson;
	}

	/**
	 * 以当前用户的名义建一条消息; 没给名字时用账户昵称, 未登录为游客.
	 */
	public static ChatMessage createMessage(RoomControl ctrl, int userId, String userName, String type) {
		ChatMessage msg = new ChatMessage();
		msg.userId = userId;
		msg.type = type;
		String name = userName;
		// The name is chosen in this order: the given name, then the logged-in account's name,
		// then the guest prefix followed by userId. The guest form is also used when the account
		// name is empty.
		if (TextUtils.isEmpty(name) && AccountHolder.getInstance().isLoggedIn()) {
			name = AccountHolder.getInstance().getUserName();
		}
		msg.userName = TextUtils.isEmpty(name) ? "游客" + userId : name;
		return msg;
	}

	/** 发文字; 空文字不发, 发出后清空输入框 */
	public static void sendText(String text, MyEditText editText, RoomControl ctrl, ChatMessage msg) {
		if (TextUtils.isEmpty(text) || ctrl == null) {
			return;
		}
		msg.content = text;
		msg.time = System.currentTimeMillis();
		ctrl.sendMessage(msg);
		editText.setText("");
	}

	/**
	 * 发拍到或选到的图片: 拍照取 photoUri, 相册取返回的地址; 取消或没有图片时不发.
	 */
	public static void sendImage(int request, int resultCode, Intent data, Uri photoUri, File photoFile,
			String lessonKey, ChatMessage msg, RoomControl ctrl, Activity activity) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Uri image = null;
		// For the camera, the file's existence confirms that a photo was written; the image itself
		// is taken from photoUri.
		if (request == REQUEST_CAMERA && photoFile != null && photoFile.exists()) {
			image = photoUri;
		} else if (request == REQUEST_ALBUM && data != null) {
			image = data.getData();
		}
		if (image == null) {
			return;
		}
		// The URI string stored here is what MessageListAdapter later loads and tags on the image
		// row.
		msg.imagePath = image.toString();
		msg.time = System.currentTimeMillis();
		ctrl.sendMessage(msg);
	}

	public static void choosePhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The result comes back to the activity's onActivityResult under REQUEST_ALBUM.
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/** 放大显示点中的图片, 从它所在的位置展开; 直播室在看图时保持连接 */
	public static void showImage(View view, Activity activity) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Intent intent = new Intent(activity, SmoothImageActivity.class);
		// The URL is read from the tag that MessageListAdapter stores under R.id.img_pic. The
		// view's size and screen position are passed so the viewer can open from where the
		// thumbnail sits.
		intent.putExtra("imageUrl", (String) view.getTag(R.id.img_pic));
		intent.putExtra("width", view.getWidth());
		intent.putExtra("height", view.getHeight());
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);
		ZhiboRoomActivity.exitOnStop = false;
		activity.startActivity(intent);
	}

	/** 第 number 个表情的图: 各表情一块不同颜色的方块 */
	public static Bitmap getFaceBitmap(int number, Context context) {
		int size = (int) (24 * AppConfig.density);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(size, 1), Math.max(size, 1), Bitmap.Config.ARGB_8888);
		// Each number gets a hue from its place among FACE_COUNT, at fixed saturation and
		// brightness; number 12 gives 360 * 12 / 66, about 65 degrees. The square is 24 dp, and at
		// least 1 px.
		bitmap.eraseColor(Color.HSVToColor(new float[] { 360f * (number % FACE_COUNT) / FACE_COUNT, 0.6f, 0.9f }));
		return bitmap;
	}
}
