/*
 * Handles the avatar chooser: item 0 starts the camera and writes to the fragment's avatar file,
 * and any other item opens the gallery.
 */
package com.belrefen.account.fragment;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

/**
 * 头像选择事件
 * 
 */
final class AvatarPickListener implements AdapterView.OnItemClickListener {

	private AccountFragment	frag;

	public AvatarPickListener(AccountFragment f) {
		frag = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent();

		// Position 0 matches the first entry, take picture, in the fragment's item list.
		if (position == 0) {
			// 拍照, 结果由 AccountFragment 的请求码 1 处理
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to this file, which the fragment
			// then crops from the same Uri.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, frag.createAvatarUri());
			frag.startActivityForResult(intent, 1);
		} else {
			// 相册选择, 结果由 AccountFragment 的请求码 0 处理
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			frag.startActivityForResult(intent, 0);
		}
	}

}
