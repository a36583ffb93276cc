package com.belrefen.util.task;

import java.io.File;

/**
 * Downloads a picture into a file and reports to a ProgressListener: onDownloadStart, onProgress,
 * then refreshCover once the file is complete, or onError.
 */
public class ImageDownloadTask extends FileDownloadTask {

	public ImageDownloadTask(String url, File target) {
		super(url, target);
	}

	public void setListener(final ProgressListener listener) {
		setListener(listener == null ? null : new Listener() {
			@Override
			public void onStart() {
				listener.onDownloadStart();
			}

			@Override
			public void onProgress(long progress, long max) {
				listener.onProgress(progress, max);
			}

			@Override
			public void onComplete() {
				listener.refreshCover();
			}

			@Override
			public void onError(Exception err) {
				listener.onError(err);
			}

			@Override
			public void onCancel() {
			}
		});
	}
}
