/*
 * Shows and edits the signed-in user's profile. Name, city, phone and avatar are read from the
 * AccountManager singleton on every resume, so edits made on other AccountActivity pages show up
 * on return. Changing the avatar runs a chain of steps. The chooser dialog lets AvatarPickListener
 * start the camera or the gallery. onActivityResult sends the image to a 180x180 crop and keeps
 * the returned bitmap in pendingBitmap. uploadAvatar compresses it and starts AvatarUploadTask,
 * and onTaskResult stores the new URL and reloads the image. When the static
 * AccountActivity.jumpMode is set, a section of the layout is hidden and save and skip buttons
 * lead to HomeActivity.
 */
package com.belrefen.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.Glide;
import com.belrefen.prefs.AppPrefs;
import com.belrefen.account.model.AccountManager;
import com.belrefen.account.task.AvatarUploadTask;
import com.belrefen.account.task.CityUpdateTask;
import com.belrefen.account.task.NameUpdateTask;
import com.belrefen.common.util.FileUtil;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.ui.dialog.ListDialogBuilder;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.view.RoundImageView;
import com.ixberix.tiku.cpa.AccountActivity;
import com.ixberix.tiku.cpa.HomeActivity;
import com.ixberix.tiku.cpa.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

/**
 * 人员信息
 * 
 */
public class AccountFragment extends AbsTitledFragment implements TaskCallback {

	/**
	 * These request codes must match the literal 0 and 1 that AvatarPickListener passes to
	 * startActivityForResult.
	 */
	private static final int	REQUEST_PICK_PHOTO	= 0;
	private static final int	REQUEST_CAPTURE		= 1;
	private static final int	REQUEST_CROP		= 2;
	/** 上传头像 */
	private static final short		TASK_UPLOAD_HEAD	= 5;
	/** 更新姓名 */
	private static final short		TASK_UPDATE_NAME	= 6;
	/** 更新城市 */
	private static final short		TASK_UPDATE_CITY	= 7;

	/** 上次更新头像时间 */
	public static long				lastHeadUpdateTime	= 0;

	private TextView				nameView;
	private TextView				cityView;
	private TextView				phoneView;
	private Button					saveBtn;
	/** 头像 */
	private RoundImageView			avatarView;
	private CityUpdateTask			cityTask;
	private NameUpdateTask			nameTask;
	/** 头像上传类 */
	private AvatarUploadTask		avatarTask;
	/** 头像名字 */
	private String					avatarFileName;
	/** 需要隐藏的布局 */
	private LinearLayout			hiddenLayout;
	/** 待上传的头像 */
	private Bitmap					pendingBitmap;
	/** 点击的控件 */
	private int[]					clickViewIds		= {
	R.id.ll_head,
	R.id.ll_name,
	R.id.ll_city,
	R.id.ll_mobile,
	R.id.ll_pass,	};

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fragment_personal;
	}

	@Override
	public void initViews() {
		createBackButton();
		setTitleText(getString(R.string.ac_personal));
		hiddenLayout = (LinearLayout) rootView.findViewById(R.id.llToHide);

		saveBtn = (Button) rootView.findViewById(R.id.bt_save);

		nameView = (TextView) rootView.findViewById(R.id.name);
		cityView = (TextView) rootView.findViewById(R.id.tv_city);
		phoneView = (TextView) rootView.findViewById(R.id.bindPhone);
		phoneView.setText(AccountManager.getInstance().getPhone() + "");
		avatarView = (RoundImageView) rootView.findViewById(R.id.head);
		// In jumpMode the page acts as a setup step, and the save and text buttons replace the
		// hidden section.
		if (AccountActivity.jumpMode) {
			hiddenLayout.setVisibility(View.GONE);
			saveBtn.setVisibility(View.VISIBLE);
			saveBtn.setOnClickListener(this);
			createTextButton(R.string.jump).setOnClickListener(this);
		}
		// Each id in clickViewIds must exist in the layout, or findViewById returns null and this
		// throws.
		for (int id : clickViewIds) {
			rootView.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		cityView.setText(AccountManager.getInstance().getCity());
		nameView.setText(AccountManager.getInstance().getName());
		String phone = AccountManager.getInstance().getPhone();
		// A null or empty phone shows as an empty field.
		phoneView.setText(TextUtils.isEmpty(phone) ? "" : phone);

		Glide.with(this).load(AccountManager.getInstance().getAvatarUrl()).placeholder(cn.udesk.R.drawable.ac_default_avatar).error(cn.udesk.R.drawable.ac_default_avatar).into(avatarView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head:
			showAvatarChooser();
			break;
		case R.id.ll_name:
			AccountActivity.launch(context, (short) 12);
			break;
		case R.id.ll_city:
			AccountActivity.launch(context, (short) 13);
			break;
		case R.id.bt_save:
			// Any cropped avatar not yet uploaded is sent first; uploadAvatar does nothing when
			// pendingBitmap is null.
			uploadAvatar();

			String str = nameView.getText().toString();
			if (!TextUtils.isEmpty(str)) {
				nameTask = new NameUpdateTask(str, this, TASK_UPDATE_NAME);
				nameTask.execute();
			}
			str = cityView.getText().toString();
			if (!TextUtils.isEmpty(str)) {
				cityTask = new CityUpdateTask(str, this, TASK_UPDATE_CITY);
				cityTask.execute();
			}
			// The page closes right after starting these tasks without waiting for their results.
			// NEW_TASK with CLEAR_TASK removes the activities already in the task, so HomeActivity
			// becomes the root.
			AccountActivity.jumpMode = false;
			Intent it = new Intent(this.getActivity(), HomeActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			this.startActivity(it);
			finishPage();
			break;
		case R.id.ll_mobile:
			AccountActivity.launch(context, (short) 14);
			break;
		case R.id.ll_pass:
			AccountActivity.launch(context, (short) 15);
			break;
		// Leaves jumpMode the same way save does, but sends no profile updates.
		case cn.udesk.R.id.gen_btn_topright:
			Intent intent = new Intent(context, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			AccountActivity.jumpMode = false;
			finishPage();
			break;
		case cn.udesk.R.id.gen_btn_topleft:
			finishPage();
			break;
		default:
			break;
		}
	}

	/** 选择头像 */
	private void showAvatarChooser() {
		String[] items = {
		getString(R.string.ac_take_picture),
		getString(R.string.ac_select_picture) };

		new ListDialogBuilder(context, getChildFragmentManager()).setCancelable(true).setNegativeButton(cn.udesk.R.string.gen_cancel).setItems(items)
				.setOnItemClickListener(new AvatarPickListener(this)).show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks, captures and crops are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PICK_PHOTO:
				startCrop(data.getData());
				break;
			case REQUEST_CAPTURE:
				// The camera wrote its image to this Uri. avatarFileName is cached, so the crop
				// reads the same file the capture wrote.
				startCrop(createAvatarUri());
				break;
			case REQUEST_CROP:
				if (data != null) {
					// The crop was started with return-data true, so the cropped bitmap comes back
					// in the "data" extra instead of in a file.
					pendingBitmap = (Bitmap) data.getParcelableExtra("data");
					uploadAvatar();
				}
				break;
			}
		}
	}

	private void uploadAvatar() {
		if (pendingBitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 100 is the highest JPEG setting; the upload task receives the raw bytes.
			pendingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			avatarTask = new AvatarUploadTask(this, TASK_UPLOAD_HEAD, baos.toByteArray());
			avatarTask.start();
			// Clearing the bitmap stops a later save click from uploading the same avatar again.
			pendingBitmap = null;
		}
	}

	/** 裁剪 */
	public void startCrop(Uri uri) {
		// The extras ask for a square crop (aspect 1:1) scaled to 180 by 180 pixels and returned
		// inline.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP);
	}

	/** 头像存储位置 */
	final Uri createAvatarUri() {
		// The name is created once per fragment instance, so capture and crop agree on the file.
		// The leading dot gives it the form of a hidden file name.
		if (TextUtils.isEmpty(avatarFileName))
			avatarFileName = "." + UUID.randomUUID().toString();
		return Uri.fromFile(new File(FileUtil.getDirectory(context, "avatar"), avatarFileName));
	}

	@Override
	public void onTaskResult(short type) {
		switch (type) {
		case TASK_UPLOAD_HEAD:
			if (avatarTask.getResultCode() == 100) {
				showToast(R.string.ac_upload_head_success);
				// uptimeMillis feeds the Glide signature below, so a reload after each upload gets
				// a new cache key even if the avatar URL is unchanged. Wall-clock time goes to
				// prefs and AccountManager.
				lastHeadUpdateTime = SystemClock.uptimeMillis();
				long t = System.currentTimeMillis();
				AppPrefs.saveHeadUpdateTime(context, t);
				AccountManager.getInstance().setAvatarUrl(avatarTask.avatarUrl);
				AccountManager.getInstance().setHeadUpdateTime(t);

				// Loading through the application context ties the request to the app's lifecycle
				// rather than to this fragment.
				Glide.with(context.getApplicationContext())
						.load(AccountManager.getInstance().getAvatarUrl())
						.placeholder(cn.udesk.R.drawable.ac_default_avatar)
						.error(cn.udesk.R.drawable.ac_default_avatar)
						.signature(new StringSignature(String.valueOf(lastHeadUpdateTime)))
						.into(avatarView);
			} else {
				showToast(avatarTask.getMessage());
			}
			// Only the avatar upload result is handled here; name and city results fall through
			// the switch.
			avatarTask = null;
			break;

		}

	}

}
