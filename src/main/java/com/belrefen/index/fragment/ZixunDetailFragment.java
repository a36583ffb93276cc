/*
 * Shows one article from GlobalRefs.indexPrimary: a full-width 16:9 cover, the title, and the
 * description in an InnerWebView. It then fetches the full detail with a BdInfoTask keyed by the
 * article id and reloads the body when that arrives. The cover is cached as a file named after the
 * id; when that file is missing, an ImageDownloadTask fetches it with this fragment as listener,
 * and refreshCover reloads the cover from the file. Touches on the scroll view near the top snap
 * the cover back to full size. The share button opens OnekeyShare with the article link and either
 * the cached cover or a default one. Reading and sharing are both logged to Analytics.
 */
package com.belrefen.index.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.ui.InnerWebView;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.common.util.AppUtil;
import com.belrefen.util.FileUtil;
import com.belrefen.index.model.Article;
import com.belrefen.index.task.BdInfoTask;
import com.belrefen.util.GlobalRefs;
import com.belrefen.util.task.DownloadTask;
import com.belrefen.util.task.ImageDownloadTask;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class ZixunDetailFragment extends BaseFragment implements
		View.OnClickListener, DownloadTask.ProgressListener, TaskCallback {

	private static final short TASK_DETAIL = 801;

	ScrollView scrollView;
	ImageView coverImage;
	DisplayMetrics metrics;

	private TextView titleText;
	private InnerWebView webView;
	private Article topic;
	private BdInfoTask detailTask;
	private File coverFile;

	float scrollAlpha = 0;
	Boolean sharing = false;

	@Override
	protected int getLayoutId() {

		return R.layout.home_fm_zixun_detail;
	}

	@Override
	public void initView() {
		// GlobalRefs.indexPrimary must already be set; InfoFragment sets it before opening this screen.
		topic = GlobalRefs.indexPrimary;
		// Screen metrics are read once here; animateCover reuses them as its target size.
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		scrollView = (ScrollView) contentView.findViewById(R.id.scollview);
		coverImage = (ImageView) contentView.findViewById(R.id.img);
		titleText = (TextView) contentView.findViewById(R.id.detailTitle);
		webView = (InnerWebView) contentView.findViewById(R.id.detail_webview);

		contentView.findViewById(R.id.zixunBack).setOnClickListener(this);
		contentView.findViewById(R.id.zixunShare).setOnClickListener(this);

		// The cover spans the screen width at 16:9 with integer division, e.g. 1080px wide gives
		// 1080 * 9 / 16 = 607px high.
		ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
		lp.width = metrics.widthPixels;
		lp.height = metrics.widthPixels * 9 / 16;
		coverImage.setLayoutParams(lp);
		setScrollListener();

		// Shows the description the list item already carries; onTaskResult replaces it once the
		// detail arrives.
		webView.loadContent(topic.getDescription());
		titleText.setText(topic.getTitle());

		// The file name is the article id plus .0, so opening the same article again reuses the
		// file while it exists.
		coverFile = new File(FileUtil.getCacheDir(activity, "cover"),
				topic.getBdId() + ".0");
		if (coverFile.exists()) {
			Glide.with(this).load(coverFile)
					.error(R.drawable.zixun_list_defpic)
					.into(coverImage);

		} else if (!TextUtils.isEmpty(topic.getLitpic())) {
			ImageDownloadTask idt = new ImageDownloadTask(topic.getLitpic(), coverFile);
			idt.setListener(this);
			idt.start();
		}
		// The loading indicator stays up until onTaskResult hides it.
		showLoading();
		detailTask = new BdInfoTask(this, TASK_DETAIL, topic.getBdId());
		detailTask.start();
		Map<String, String> attribute = new ArrayMap<String, String>();
		attribute.put("topicId", topic.getBdId() + "");
		attribute.put("topicTitle", topic.getTitle());
		Analytics.trackEvent(activity, "ReadTopic", attribute);

	}

	@Override
	public void onClose() {

		AppUtil.cancelTask(detailTask);
	}

	/**
	 * The listener returns false, so the ScrollView still receives each touch and scrolls
	 * normally; the listener only watches the scroll position.
	 */
	private void setScrollListener() {
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					if (scrollAlpha > 0) {
						if (scrollView.getScrollY() <= 150) {
							animateCover();
						}
					}
					break;
				// On release within 150px of the top, the cover animates back to its full 16:9
				// size.
				case MotionEvent.ACTION_UP:
					if (scrollView.getScrollY() <= 150) {
						animateCover();
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Interpolates the cover from its current layout size to full width at 16:9 over 200 ms. E.g.
	 * starting at 900x500 on a 1080px screen, the halfway frame is 990x553. If the cover is
	 * already full size, every frame writes the same values.
	 */
	final void animateCover() {
		final ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
		final float startWidth = coverImage.getLayoutParams().width;
		final float startHeight = coverImage.getLayoutParams().height;
		final float endWidth = metrics.widthPixels;
		final float endHeight = metrics.widthPixels * 9 / 16;
		ValueAnimator widthAnimator = ObjectAnimator.ofFloat(0f, 1.0f)
				.setDuration(200l);
		widthAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float valueTime = (Float) animation
								.getAnimatedValue();
						lp.width = (int) (startWidth + (endWidth - startWidth)
								* valueTime);
						lp.height = (int) (startHeight + (endHeight - startHeight)
								* valueTime);
						coverImage.setLayoutParams(lp);
					}
				});
		widthAnimator.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zixunBack:
			finish();
			break;
		case R.id.zixunShare:
			share();
			break;
		default:
			break;
		}
	}

	/**
	 * ShareSDK is initialised on every share, before the OnekeyShare dialog is built.
	 */
	private void share() {
		ShareSDK.initSDK(activity);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(topic.getTitle());
		oks.setTitleUrl(topic.getArcurl());
		oks.setText(topic.getTitle());
		oks.setUrl(topic.getArcurl());
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(topic.getArcurl());
		// Without a cached article cover, coverFile itself switches to a shared default.0 file.
		// That file is written once from the zixun_list_defpic drawable and reused on later
		// shares.
		if (coverFile == null || !coverFile.exists()) {
			coverFile = new File(FileUtil.getCacheDir(activity, "cover"),
					"default.0");

			if (!coverFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.zixun_list_defpic);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(coverFile);
					// JPEG at quality 100. An IOException removes the partial file and the path is
					// passed on regardless.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				} catch (IOException e) {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException ignored) {
						}
					}
					coverFile.delete();
				}
			}
		}
		oks.setImagePath(coverFile.getAbsolutePath());
		oks.show(activity);
		Map<String, String> attribute = new ArrayMap<String, String>();
		attribute.put("topicId", topic.getBdId() + "");
		attribute.put("topicTitle", topic.getTitle());
		Analytics.trackEvent(activity, "ShareTopic", attribute);

	}

	@Override
	public void onTaskBack(short back) {
		onTaskResult(back);
	}

	/**
	 * Loading is hidden on any result. A null item leaves the first description on screen. A
	 * non-null item also replaces topic, so later shares use its title and link.
	 */
	public void onTaskResult(short taskId) {
		hideLoading();
		if (detailTask.getItem() != null) {
			topic = detailTask.getItem();
			webView.loadContent(topic.getDescription());

		}
	}

	@Override
	public void refreshCover() {
		// Does nothing until the downloaded file exists.
		if (coverFile == null || !coverFile.exists()) {
			return;
		}
		// Decodes the file only to confirm it is a readable image, then recycles the bitmap after
		// handing the file to Glide. If decoding fails, the file is deleted and coverFile set to
		// null, so a later share falls back to the default cover.
		Bitmap coverBitmap = BitmapFactory.decodeFile(coverFile
				.getAbsolutePath());
		if (coverBitmap != null) {
			Glide.with(this).load(coverFile).into(coverImage);
			coverBitmap.recycle();
		} else {
			coverFile.delete();
			coverFile = null;
		}
	}

	@Override
	public void onError(Exception e) {

	}

	@Override
	public void onProgress(long progress, long max) {

	}

	@Override
	public void onDownloadStart() {
	}
}
