/*
 * Shows a QR code image, plus a button that opens DOWNLOAD_URL through an ACTION_VIEW intent. A
 * QrCodeTask runs while the screen is resumed: onResume cancels any earlier task before starting a
 * new one, and onPause cancels it. When the task calls back, the image loads from the task's QR
 * code URL, falling back to the bundled qrcode drawable on error.
 */
package com.belrefen.index.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.index.task.QrCodeTask;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpa.R;

public class QrCodeFragment extends AbsTitledFragment implements
		TaskCallback {

	public static final String DOWNLOAD_URL = "http://download.example/dl/client.apk";

	private ImageView qrCodeImage;

	private QrCodeTask pollTask;

	@Override
	protected int getLayoutId() {
		return R.layout.ac_fm_qrcode;
	}

	@Override
	public void initView() {
		createBackButton();
		qrCodeImage = (ImageView) rootView.findViewById(R.id.ivQrcode);

		rootView.findViewById(R.id.btGoDownload).setOnClickListener(this);
		Analytics.trackPage(activity, "PageQRCode");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btGoDownload:
			Uri uri = Uri.parse(DOWNLOAD_URL);
			Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(downloadIntent);
			break;
		case cn.udesk.R.id.gen_btn_topleft:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The previous task is cancelled before pollTask is replaced, so each resume ends up with
		// one fresh task.
		if (pollTask != null) {
			pollTask.cancel();
		}
		pollTask = new QrCodeTask(this, (short) 1);
		pollTask.start();
	}

	@Override
	public void onPause() {
		if (pollTask != null) {
			pollTask.cancel();
		}
		super.onPause();
	}

	@Override
	public void onTaskBack(short back) {
		onTaskResult(back);
	}

	/**
	 * Reads pollTask, the task started in the latest onResume; the taskId argument is not used.
	 */
	public void onTaskResult(short taskId) {
		Glide.with(this)
				.load(pollTask.getQrCodeUrl()).error(R.drawable.qrcode)
				.into(qrCodeImage);
	}

}
