/*
 * Downloads the current chapter's PDF handout, taken from AppState, to a file named by chapter id
 * under the app's "handout/pdf" directory. The page shows the title, the size and the progress.
 * The download starts as soon as the view is built. Both the back button and the stop button just
 * exit, and release cancels an unfinished download and deletes its partial file. DownloadCallback
 * updates the progress bar, opens PDFReaderActivity when the download completes, and exits with a
 * toast on error.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.common.util.FileUtil;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.lib.pdf.PDFReaderActivity;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.AppState;
import com.belrefen.tiku.model.ChapterNode;
import com.belrefen.util.net.ImageDownloadTask;
import com.belrefen.util.net.ProgressListener;
import com.belrefen.util.ui.view.RoundRectButton;

import java.io.File;

/**
 * 章节讲义下载
 * 
 */
public class ChapterDocDownloadFragment extends BaseFragment implements
		View.OnClickListener {

	private ChapterNode paper;
	private ChapterNode.PaperDocInfo paperDoc;
	private File outputFile;
	private TextView headerText;
	private TextView titleText;
	private TextView sizeText;
	private ProgressBar progressBar;
	private RoundRectButton stopButton;
	private ImageDownloadTask downloader;

	@Override
	public void initView() {
		paper = AppState.getInstance().currentChapter;
		// Without a chapter that has doc info there is nothing to download, so the page closes
		// before any view is looked up.
		if (paper == null || paper.getDocInfo() == null) {
			exit();
			return;
		}
		paperDoc = paper.getDocInfo();
		headerText = (TextView) rootView.findViewById(R.id.title_text);
		titleText = (TextView) rootView.findViewById(R.id.tk_download_title_text);
		sizeText = (TextView) rootView.findViewById(R.id.tk_download_size_text);
		progressBar = (ProgressBar) rootView.findViewById(R.id.tk_download_progress);
		progressBar.setMax(100);
		stopButton = (RoundRectButton) rootView.findViewById(R.id.tk_download_stop_btn);
		stopButton.setColors(-19369, -217264, -19369);
		stopButton.setOnClickListener(this);
		rootView.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
		headerText.setText(paper.getTitle());
		titleText.setText(paper.getTitle());
		sizeText.setText(FileUtil.formatSize(paperDoc.getSize()));
		// The file name comes from the chapter id, so chapter 42 is written to 42.pdf. Repeat
		// downloads of the same chapter use the same path.
		outputFile = new File(FileUtil.getDirectory(context, "handout/pdf"), paper.getId()
				+ ".pdf");
		downloader = new ImageDownloadTask(paperDoc.getUrl(), outputFile);
		downloader.setListener(new DownloadCallback());
		downloader.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			exit();
		} else if (id == R.id.tk_download_stop_btn) {
			exit();
		}
	}

	@Override
	public void release() {
		// Only an unfinished download is cancelled and its partial file removed; a finished file
		// is left in place.
		if (downloader != null && !downloader.isFinished()) {
			downloader.cancel();
			if (outputFile != null && outputFile.exists()) {
				outputFile.delete();
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tk_chapter_doc_download;
	}
	
	class DownloadCallback implements ProgressListener.Callback {

		@Override
		public void onStart() {
		}

		@Override
		public void onProgress(long current, long total) {
			progressBar.setProgress((int) current);
		}

		@Override
		public void onComplete() {
			// When the fragment no longer has a context, nothing is opened and the page is not
			// exited from this callback.
			if (context != null) {
				PDFReaderActivity.open(context,
						outputFile.getAbsolutePath(), paperDoc.getTitle());
				exit();
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(Exception e) {
			// Same context guard as onComplete: without a context, neither the toast nor the exit
			// happens.
			if (context != null) {
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				exit();
			}
		}

	}
}
