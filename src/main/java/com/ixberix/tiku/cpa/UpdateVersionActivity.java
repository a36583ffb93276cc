/*
 * Runs an app-update screen in a ViewFlipper whose child index always equals the state field: 0
 * offers the update, 1 shows progress, 2 an error, 3 an install prompt. A button event reaching
 * update() starts startDownload() on a new thread through run(). The downloader's callbacks write
 * bytes to apkStream and post codes to the Handler, which swaps views on the main thread. Code 11
 * shows the error page, 13 refreshes progress and 14 the install page, from which installApk()
 * opens the saved file. The layout's child order must match these state numbers.
 */
package com.ixberix.tiku.cpa;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.update.UpdateInfo;
import com.belrefen.home.view.UpdateVersionView;
import com.belrefen.media.download.DownloadListener;
import com.belrefen.media.download.HttpDownloader;
import com.belrefen.util.FileUtil;
import com.belrefen.util.ui.event.UIEventListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@Route(path = "/update/version")
public class UpdateVersionActivity extends BaseActivity implements
		View.OnClickListener, DownloadListener, UIEventListener, Runnable {

	private TextView progressText;
	private ViewFlipper viewFlipper;
	private ProgressBar progressBar;

	/**
	 * Size reported by the server after connect; zero is treated as a failed download.
	 */
	public long totalBytes;
	/**
	 * Set after each successful write to the end offset of the written chunk; completion requires
	 * it to equal totalBytes.
	 */
	private long downloadedBytes;
	/**
	 * <li>0 Content</li>
	 * 
	 * <li>1 downloading</li>
	 * 
	 * <li>2 error</li>
	 * 
	 * <li>3 install</li>
	 */
	private int state = 0; // 状态

	private Thread downloadThread;
	private String apkPath;
	private final String apkName = "/kuaiJi.apk";

	/**
	 * Opened on the download thread in startDownload, written in onDataReceived and flushed and
	 * closed when onStateChanged gets -3.
	 */
	private FileOutputStream apkStream = null;
	private HttpDownloader downloader;

	@Override
	protected int getLayoutId() {
		return R.layout.update_fm_update_version;
	}

	@Override
	public boolean canGoBack() {
		return false;
	}

	@Override
	public void releaseResources() {
		if (null != downloader) {
			downloader.cancel();
		}
	}

	@Override
	public void initViews() {
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper_update);
		viewFlipper.setDisplayedChild(0);
		UpdateVersionView uvv = (UpdateVersionView) viewFlipper
				.getCurrentView();
		uvv.bindContent(getString(R.string.UMUpdateTitle),
				UpdateInfo.getInstance().versionTitle,
				UpdateInfo.getInstance().versionInfo);
		// A versionType of 2 offers only the update button; the error and install pages repeat
		// this check.
		if (UpdateInfo.getInstance().versionType == 2) {
			uvv.setSingleBtn(R.string.UMUpdateNow);
		} else {
			uvv.setButtonTexts(R.string.UMNotNow, R.string.UMUpdateNow);
		}
		uvv.setOnListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.btn_progress_cancle:
			if (downloader != null) { // 如果有下载任务，就停止它
				downloader.cancel();
			}
			finish();
			break;
		}
	}

	@Override
	public void run() {
		startDownload();
	}

	@Override
	public void update(short what, Object... args) {
		switch (what) {
		case -3:
		case -1:
			switch (state) {
			case 0:
			case 2:
				showDownloadView();
				downloadThread = new Thread(this);
				downloadThread.start();
				break;
			case 3:
				installApk();
				break;
			}

			break;
		default:
			// 非下载状态直接关闭，下载中则停止下载
			if (state != 1) {
				this.finish();
			} else if (null != downloader) {
				downloader.cancel();
			}
			break;
		}
	}

	/**
	 * 开始下载
	 * */
	private final void startDownload() {
		// The target is the cache subdirectory "apk" plus apkName; the directory is created if
		// absent.
		File cacheFile = FileUtil.getDiskCacheDir(this, "apk");

		StringBuffer buf = new StringBuffer();
		buf.append(cacheFile.getPath());
		File file = new File(buf.toString());
		if (!file.exists()) {
			file.mkdirs();
		}
		buf.append(apkName);
		apkPath = buf.toString();

		file = new File(apkPath);

		// 如果文件存在，先删除
		if (file.exists()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				onDownloadFailed();
				return;
			}
		}

		downloader = new HttpDownloader(UpdateInfo.getInstance().versionPath);
		// Only the header is fetched here; a content length of zero routes to the error page
		// before any file stream is opened.
		downloader.connect(); // 申请一次下载，下载文件头
		totalBytes = downloader.getContentLength(); // 文件总大小

		if (totalBytes == 0) {
			onDownloadFailed();
		} else {
			try {
				apkStream = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				onDownloadFailed();
				return;
			}
			FileOutputStream out = apkStream;
			// For a 1000-byte file the range is bytes 0 through 999.
			downloader.setRange(0, totalBytes - 1); // 从第一个字节下载到最后一个字节，即一次下载完整个文件
			downloader.start(this);
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 下载过程失败处理
	 * */
	private void onDownloadFailed() {
		if (downloader != null) {
			downloader.cancel();
		}
		handler.sendEmptyMessage(11);
	}

	@Override
	public void onStateChanged(short state) {
		switch (state) {
		case -3:
			try {
				if (apkStream != null) {
					apkStream.flush();
					apkStream.close();
				}
			} catch (IOException e) {
			}
			if (downloadedBytes == totalBytes && totalBytes!=0) {
				handler.sendEmptyMessage(14);
			} else {
				handler.sendEmptyMessage(11);
			}
			break;
		default:
			handler.sendEmptyMessage(11);
			break;
		}
	}

	@Override
	public void onDataReceived(byte[] content, int offset, long dataoff) {
		handler.sendEmptyMessage(13);
		try {
			if (apkStream == null) {
				handler.sendEmptyMessage(11);
				return;
			}
			apkStream.write(content, 0, offset);
		} catch (IOException e) {
			onDownloadFailed();
			return;
		}
		downloadedBytes = dataoff + offset;
	}

	/**
	 * The Handler is created on the thread that builds the activity, so download-thread callbacks
	 * reach the views only through these messages.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				showErrorView();
				break;
			case 12:
				showDownloadView();
				break;
			case 13: // 更新进度条
				if (totalBytes > 0 && progressBar != null) {
					progressBar
							.setProgress((int) ((downloadedBytes * 100) / totalBytes));
					StringBuffer sb = new StringBuffer();
					sb.append(FileUtil.formatSize(downloadedBytes)).append("/")
							.append(FileUtil.formatSize(totalBytes));
					progressText.setText(sb.toString());
				}
				break;
			case 14: // install
				showInstallView();
				break;
			}
		}
	};

	/**
	 * 显示下载错误提示界面
	 * */
	private void showErrorView() {
		// Because state doubles as the child index, the error page must be child 2.
		state = 2;
		viewFlipper.setDisplayedChild(state);
		UpdateVersionView uvv = (UpdateVersionView) viewFlipper
				.getCurrentView();
		uvv.bindContent(getString(R.string.UMUpdateError), null,
				getString(R.string.UMErrorContent));
		uvv.setHeaderBackground(R.drawable.update_app_bg_other);
		uvv.setContentGravity(1);
		if (UpdateInfo.getInstance().versionType == 2) {
			uvv.setSingleBtn(R.string.UMUpdateAgain);
		} else {
			uvv.setButtonTexts(R.string.UMToastCancel, R.string.UMUpdateAgain);
		}
		uvv.setOnListener(this);
	}

	private void showInstallView() {
		state = 3;
		viewFlipper.setDisplayedChild(state);
		UpdateVersionView uvv = (UpdateVersionView) viewFlipper
				.getCurrentView();
		uvv.bindContent(getString(R.string.UMUpdateInstallTitle), null,
				getString(R.string.UMUpdateInstallContent));
		uvv.setHeaderBackground(R.drawable.update_app_bg_other);
		if (UpdateInfo.getInstance().versionType == 2) {
			uvv.setSingleBtn(R.string.UMUpdateInstall);
		} else {
			uvv.setButtonTexts(R.string.UMInstallCancel,
					R.string.UMUpdateInstall);
		}
		uvv.setContentGravity(1);
		uvv.setOnListener(this);
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// apkPath is set only in startDownload; state 3 is reached only after message 14, so a
		// download has run by then.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 显示下载进度界面
	 * */
	protected void showDownloadView() {
		state = 1;
		viewFlipper.setDisplayedChild(state);
		View v = viewFlipper.getCurrentView();
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar_download);
		progressText = (TextView) v.findViewById(R.id.tv_progress);
		View view = v.findViewById(R.id.btn_progress_cancle);
		// Only versionType 1 shows the cancel button during a download; onClick then cancels the
		// downloader and closes the screen.
		if (UpdateInfo.getInstance().versionType == 1) {
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(this);
		}
	}

}
