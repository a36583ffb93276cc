/*
 * Drives the in-app update flow through four pages of a ViewFlipper whose child index equals
 * state: prompt, downloading, error and install. Confirming in update starts a thread whose run
 * calls startDownload, which writes the package from UpdateInfo's versionPath into the cache
 * directory. HttpDownloader reports back through onDataReceived and onStateChanged. Those
 * callbacks only write the file and post codes 11, 13 and 14 to handler, which switches pages and
 * draws progress. versionType 2 gets single-button pages, and only versionType 1 shows the cancel
 * button while downloading.
 */
package com.belrefen.home.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.RequiresApi;

import com.belrefen.update.UpdateInfo;
import com.belrefen.base.BaseApplication;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.home.view.UpdateVersionView;
import com.belrefen.media.download.DownloadListener;
import com.belrefen.media.download.HttpDownloader;
import com.belrefen.util.FileUtil;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.tiku.cpa.CustomDialogActivity;
import com.ixberix.tiku.cpa.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 版本更新视图
 */
public class AppUpdateFragment extends BaseUiFragment
		implements View.OnClickListener, DownloadListener, UIEventListener, Runnable {

	/** 当前页面：0更新提示，1下载中，2下载失败，3安装提示 */
	private int state = 0;

	private ViewFlipper viewFlipper;

	/**
	 * Found in the downloading page by showDownloadProgress and null until then, which message 13
	 * checks before drawing.
	 */
	private ProgressBar progressBar;
	private TextView progressText;
	/**
	 * Byte count from the server's content length, set in startDownload and compared with
	 * downloadedSize to decide whether the download completed.
	 */
	public long totalSize;
	/**
	 * End offset of the last chunk written, so it equals the bytes received when chunks arrive in
	 * order.
	 */
	private long downloadedSize;
	private HttpDownloader downloader;
	private Thread downloadThread;
	/**
	 * Appended to the apk cache directory path to form apkPath.
	 */
	private final String fileName = "/kuaiJi.apk";
	/**
	 * Set by startDownload and read by installApk, so installing needs a download to have run
	 * first.
	 */
	private String apkPath;
	/**
	 * Opened in startDownload and shared with the downloader callbacks, which write to it and
	 * close it when the download ends or fails.
	 */
	private FileOutputStream outputStream = null;

	/**
	 * Constructed without a looper, so it binds to the thread that creates the fragment; callbacks
	 * post message codes here so that page and progress changes run on that thread and not the
	 * download thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:// 下载失败，请重试
				showDownloadError();
				break;

			case 12:
				showDownloadProgress();
				break;

			case 13:// 更新进度条
				// Skips drawing before the size is known or the page is shown, which also avoids
				// dividing by zero.
				if (totalSize <= 0L || progressBar == null) {
					break;
				}
				// Multiplies before dividing, in long: 5,000,000 of 20,000,000 bytes gives
				// 500,000,000 / 20,000,000 = 25 percent.
				progressBar.setProgress((int) (downloadedSize * 100L / totalSize));

				StringBuffer sb = new StringBuffer();
				sb.append(FileUtil.formatSize(downloadedSize));
				sb.append("/");
				sb.append(FileUtil.formatSize(totalSize));

				progressText.setText(sb.toString());

				break;
			case 14: // 下载完成
				showInstallPrompt();
				break;
			}
		}

	};

	private void startDownload() {
		// The target is the app cache's apk directory plus fileName, and the directory is created
		// if missing.
		File dirFile = FileUtil.getDiskCacheDir(mActivity, "apk");
		StringBuffer sb = new StringBuffer();
		sb.append(dirFile.getPath());
		dirFile = new File(sb.toString());
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		sb.append(fileName);
		apkPath = sb.toString();
		File file = new File(sb.toString());
		// A leftover file from an earlier attempt is replaced by an empty one; if it cannot be
		// recreated, the error page is shown and nothing is downloaded.
		if (file.exists()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e1) {
				onDownloadFailed();
				return;
			}
		}
		// 开始下载
		downloader = new HttpDownloader(UpdateInfo.getInstance().versionPath);
		downloader.connect();
		// A zero content length fails the attempt before the output file is opened.
		totalSize = downloader.getContentLength();
		if (totalSize == 0) {
			onDownloadFailed();
			return;
		}

		try {
			// Opening the stream truncates the file, so each attempt starts from an empty file.
			outputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			onDownloadFailed();
			return;
		}
		FileOutputStream out = outputStream;
		// The range is inclusive, so a 1,000-byte file asks for bytes 0 to 999.
		downloader.setRange(0, totalSize - 1);
		// Passes this fragment as the listener, so progress and the final outcome arrive through
		// onDataReceived and onStateChanged.
		downloader.start(this);
		try {
			out.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Callable off the UI thread because it only cancels the downloader and posts message 11; the
	 * handler then shows the error page.
	 */
	private void onDownloadFailed() {
		if (downloader != null) {
			downloader.cancel();
		}
		handler.sendEmptyMessage(11);
	}

	private void showInstallPrompt() {
		state = 3;
		viewFlipper.setDisplayedChild(state);

		UpdateVersionView vv = (UpdateVersionView) viewFlipper.getCurrentView();
		vv.bindContent(getString(R.string.UMUpdateInstallTitle), null, getString(R.string.UMUpdateInstallContent));
		vv.setHeaderBackground(R.drawable.update_app_bg_other);
		// 强制更新（类型2）时只显示一个按钮
		if (UpdateInfo.getInstance().versionType == 2) {
			vv.setSingleBtn(R.string.UMUpdateInstall);
		} else {
			vv.setButtonTexts(R.string.UMInstallCancel, R.string.UMUpdateInstall);
		}
		vv.setContentGravity(Gravity.CENTER_HORIZONTAL);
		// Button presses on this page reach update while state is 3, which calls installApk.
		vv.setOnListener(this);
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer start as its own task, and EXCLUDE_FROM_RECENTS keeps it out
		// of the recents list.
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri data;
		String type = "application/vnd.android.package-archive";
		// From API 24 the file is passed as a content URI from the app's FileProvider with a read
		// grant, because plain file URIs may not be handed to other apps there.
		if (Build.VERSION.SDK_INT >= 24) { // android 7.0特殊处理
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			data = FileProvider.getUriForFile(BaseApplication.getInstance(), "com.ixberix.tiku.cpa.CpaFileProvider", new File(apkPath));
			// On API 26 and up, if the app may not request package installs, the settings page
			// opens and nothing is installed; state stays 3, so pressing install again retries.
			if (Build.VERSION.SDK_INT >= 26) { // android 8.0特殊处理
				//判断权限是否存在，存在的话直接安装，否则提示跳转到系统安装设置界面
				if (Build.VERSION.SDK_INT >= 26
						&& !BaseApplication.getInstance().getPackageManager().canRequestPackageInstalls()) {
					openUnknownSourcesSetting(BaseApplication.getInstance());//开启安装权限
					return;
				} else {//如果有这个权限了，走正常逻辑
					intent.setDataAndType(data, type);
					startActivity(intent);
				}

			} else {
				intent.setDataAndType(data, type);
				startActivity(intent);
			}

		} else {
			// Below API 24 a plain file URI is passed directly.
			data = Uri.fromFile(new File(apkPath));
			intent.setDataAndType(data, type);
			startActivity(intent);
		}

	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private void openUnknownSourcesSetting(Context context) {
		// The package: URI points the settings screen at this app's own entry.
		Uri packageURI = Uri.parse("package:" + context.getPackageName());
		Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
				packageURI);
		// Needed because the context passed in is the application and not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 每调用三次显示一次版本更新提示，并更新计数
	 */
	public final static void showUpdatePromptIfDue(Activity act) {
		if (act == null) {
			return;
		}
		SharedPreferences sp = act.getSharedPreferences("home_ad_display", 0);
		int versionCount = sp.getInt("home_update_version", 0);
		// Values above 100 restart the count at 0, so the counter stays small: 99 shows the
		// dialog, 100 does not, 101 is reset to 0 and shows it again.
		if (versionCount > 100) {
			versionCount = 0;
		}
		// Stored values 0, 3, 6 and so on show the dialog, so the first call shows it and then
		// every third call.
		if (versionCount % 3 == 0) {
			CustomDialogActivity.start(act, (short) 18);
		}
		SharedPreferences.Editor ed = sp.edit();
		// The incremented counter is saved whether or not the dialog showed.
		ed.putInt("home_update_version", ++versionCount).apply();
	}

	@Override
	protected int getBody() {
		return R.layout.update_fm_update_version;
	}

	@Override
	public boolean canBack() {
		return false;
	}

	@Override
	public void onInit() {
		viewFlipper = (ViewFlipper) root.findViewById(R.id.viewFlipper_update);
		viewFlipper.setDisplayedChild(0);

		UpdateVersionView vv = (UpdateVersionView) viewFlipper.getCurrentView();
		vv.bindContent(getString(R.string.UMUpdateTitle), UpdateInfo.getInstance().versionTitle,
				UpdateInfo.getInstance().versionInfo);
		// 强制更新（类型2）时只显示一个按钮
		if (UpdateInfo.getInstance().versionType == 2) {
			vv.setSingleBtn(R.string.UMUpdateNow);
		} else {
			vv.setButtonTexts(R.string.UMNotNow, R.string.UMUpdateNow);
		}
		// Buttons on this page call update while state is 0, which starts the download.
		vv.setOnListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This listener is only attached when versionType is 1, so the case needs no type check.
		case R.id.btn_progress_cancle:// 取消下载
			if (downloader != null) {
				downloader.cancel();
			}
			finish();
			break;
		}
	}

	protected void showDownloadProgress() {
		state = 1;
		viewFlipper.setDisplayedChild(state);
		View view = viewFlipper.getCurrentView();
		// Cached here for message 13, which draws progress into these views.
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar_download);
		progressText = (TextView) view.findViewById(R.id.tv_progress);
		View cancleButton = view.findViewById(R.id.btn_progress_cancle);
		// For other types the cancel button keeps the visibility it has in the layout.
		if (UpdateInfo.getInstance().versionType == 1) {
			cancleButton.setVisibility(View.VISIBLE);
			cancleButton.setOnClickListener(this);
		}
	}

	@Override
	public void onStateChanged(short errcode) {
		// -3：下载结束，文件大小一致才算下载完成
		if (errcode == -3) {
			try {
				if (outputStream != null) {
					// Flushes before closing so every written byte is in the file before the
					// install page can appear.
					outputStream.flush();
					outputStream.close();
				}
			} catch (IOException e) {
			}
			if (downloadedSize == totalSize && totalSize != 0) {
				handler.sendEmptyMessage(14);
			} else {
				handler.sendEmptyMessage(11);
			}
		} else {
			// Any other code closes the stream without checking sizes and leads to the error page.
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
			}
			handler.sendEmptyMessage(11);
		}
	}

	@Override
	public void onDataReceived(byte[] data, int size, long offset) {
		// The progress message is posted before the write, so the handler draws whatever
		// downloadedSize holds when it runs.
		handler.sendEmptyMessage(13);
		try {
			// A chunk that arrives with no open stream is dropped and reported as an error.
			if (outputStream == null) {
				handler.sendEmptyMessage(11);
				return;
			}

			outputStream.write(data, 0, size);
		} catch (IOException e) {
			onDownloadFailed();
			return;
		}
		// Updated only after a successful write: offset 4,096 with size 1,024 gives 5,120.
		downloadedSize = offset + size;
	}

	/**
	 * Its buttons call update while state is 2, which restarts the whole download from an empty
	 * file.
	 */
	protected void showDownloadError() {
		state = 2;
		viewFlipper.setDisplayedChild(state);

		UpdateVersionView vv = (UpdateVersionView) viewFlipper.getCurrentView();
		vv.bindContent(getString(R.string.UMUpdateError), null, getString(R.string.UMErrorContent));
		vv.setHeaderBackground(R.drawable.update_app_bg_other);
		vv.setContentGravity(Gravity.CENTER_HORIZONTAL);

		// 强制更新（类型2）时只显示一个按钮
		if (UpdateInfo.getInstance().versionType == 2) {
			vv.setSingleBtn(R.string.UMUpdateAgain);
		} else {
			vv.setButtonTexts(R.string.UMToastCancel, R.string.UMUpdateAgain);
		}
		vv.setOnListener(this);
	}

	@Override
	public void run() {
		// Body of the thread started in update, so startDownload does not run on the handler's
		// thread.
		startDownload();
	}

	@Override
	public void onClose() {
		// Stops any running download when the fragment closes.
		if (downloader != null) {
			downloader.cancel();
		}
	}

	@Override
	public void update(short aCmd, Object... aiParam) {
		// -3 and -1 act as the confirming button: they start the download from the prompt or error
		// page and install from the install page, and do nothing while state is 1.
		if (aCmd == -3 || aCmd == -1) {
			switch (state) {
			case 0:
				showDownloadProgress();
				downloadThread = new Thread(this);
				downloadThread.start();
				break;
			case 2:
				showDownloadProgress();
				downloadThread = new Thread(this);
				downloadThread.start();
				break;
			case 3:
				installApk();
				break;
			}
		} else if (state != 1) {
			finish();
		} else if (downloader != null) {
			downloader.cancel();
		}
	}
}
