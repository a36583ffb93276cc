/*
 * Lists a course's chapters for download and playback. onInit needs a CourseSession course with id
 * at least 1, then fetches the catalogue with CourseInfoRequest. Its result (code 0x0017) sets the
 * title and fills a CatalogAdapter with the sections of the first series, with every group
 * expanded. The adapter reports taps through update: 0x00FA refreshes, 0x00FB starts, pauses or
 * resumes a download, and 0x00FC asks mUIListener to play a lesson. DownloadCallback and each
 * download action refresh the adapter so the shown download state follows changes.
 */
package com.belrefen.course.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CatalogAdapter;
import com.belrefen.course.adapter.CourseSession;
import com.belrefen.course.model.Course;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Lesson;
import com.belrefen.course.model.Series;
import com.belrefen.course.request.CourseInfoRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

import java.io.File;
import java.util.List;

public class CourseDownloadFragment extends TitleBarFragment implements ConfirmDialogFragment.Listener,
		SwipeRefreshLayout.OnRefreshListener, DownloadDelegate, TaskCallback, UIEventListener {

	protected SwipeRefreshLayout refreshLayout;
	private EmptyViewController pageHelper;
	protected ExpandableListView expandableList;
	protected CatalogAdapter adapter;

	/**
	 * Current catalogue request; replaced on each refresh and cancelled on back.
	 */
	private CourseInfoRequest chapterTask;
	private CourseDownloadCtrl downloadCtrl;

	/**
	 * Shared download manager; its download map is keyed by video id and drives the pause and
	 * resume toggle.
	 */
	private DownloadManager downloader;
	private DownloadCallback callback;

	private Course course;

	/**
	 * Series from the last catalogue response; only the first one's sections are shown, but the
	 * whole list is passed on for playback.
	 */
	private List<Series> chapters;

	@Override
	public void onCancel() {
	}

	@Override
	public void onConfirm(long id, Object... args) {
		// Confirming the free-lesson dialog sends event 0x00FE.
		sendUIEvent((short) 0x00FE);
	}

	@Override
	public void onRefresh(SwipeRefreshLayout sView, int direction) {
		loadChapters();
	}

	/**
	 * Cancels any running catalogue request before starting a new one for the session course,
	 * scoped by the user's product and course ids.
	 */
	private void loadChapters() {
		if (null != chapterTask) {
			chapterTask.cancel();
		}

		refreshLayout.startRefreshing(mActivity);
		chapterTask = new CourseInfoRequest(this, course.getCourseId(), mActivity);
		chapterTask.setIds(UserInfo.getInstance().getProductId(), UserInfo.getInstance().getCourseId());
		chapterTask.send();
	}

	protected void initViews() {
		addBackImage();

		pageHelper = new EmptyViewController();
		pageHelper.initExpandableListView(root);
		expandableList = pageHelper.getExpandableListView();
		expandableList.setDividerHeight(0);

		refreshLayout = pageHelper.getRefreshLayout();
		refreshLayout.setDirection(1);
		refreshLayout.setOnRefreshListener(this);

		// The download controller reports back to this fragment as its DownloadDelegate.
		downloadCtrl = new CourseDownloadCtrl(getActivity(), this);
		downloader = DownloadManager.getInstance(mActivity);

		callback = new DownloadCallback();
	}

	/**
	 * Always allows leaving, after clearing the session course and cancelling the catalogue
	 * request.
	 */
	@Override
	public boolean canBack() {
		CourseSession.getInstance().setDetail((Course) null);
		if (null != chapterTask) {
			chapterTask.cancel();
			chapterTask = null;
		}

		return true;
	}

	@Override
	public void download() {
	}

	@Override
	protected int getBody() {
		return R.layout.gen_empty_expand_listview;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft && canBack())
			finish();
	}

	@Override
	public void onInit() {
		super.onInit();
		course = CourseSession.getInstance().getDetail();
		// A missing course or an id below 1 closes the screen before any view is built.
		if (null == course || course.getCourseId() < 1) {
			finish();
			return;
		}
		// The title starts from the user's extra info and is replaced by the course name once the
		// catalogue arrives.
		setTitle(UserInfo.getInstance().getExtraInfo());

		initViews();
		loadChapters();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onTaskBack(short code) {
		switch (code) {
		case 0x0017:
			refreshLayout.setRefreshing(false);
			if (null == chapterTask) {
				return;
			}

			CourseInfo info = chapterTask.downloadCourseInfo;
			if (info != null) {
				setTitle(info.getName());
			}

			chapters = chapterTask.getSeries();
			// Empty or missing series leave the list as it was.
			if (null == chapters || chapters.size() <= 0) {
				return;
			}
			adapter = new CatalogAdapter(mActivity, chapters.get(0).getSectionList());
			adapter.setEventListener(this);
			expandableList.setAdapter(adapter);
			// 遍历课程列表展开
			int cnt = expandableList.getCount();
			for (int i = 0; i < cnt; i++) {
				expandableList.expandGroup(i);
			}
			break;
		}
	}

	@Override
	public void update(short event, Object... obj) {
		Lesson lesson;
		GDownloadInfo downInfo;
		ConfirmDialogFragment dialog;
		switch (event) {
		case 0x00FA:// 刷新适配器
			if (null == adapter) {
				return;
			}
			adapter.notifyDataSetChanged();
			break;
		case 0x00FB:// 下载章节视频
			// Both download and play require login; otherwise event 0x00FD is sent and nothing
			// else happens.
			if (!UserInfo.getInstance().isLoggedIn()) {
				sendUIEvent((short) 0x00FD);
				return;
			}

			// Callers pass at least two arguments: a Lesson and, for an existing download, its
			// GDownloadInfo.
			if (null == obj[0] || !(obj[0] instanceof Lesson))
				return;

			if (null != obj[1] && obj[1] instanceof GDownloadInfo) {// 下载或者暂停
				downInfo = (GDownloadInfo) obj[1];
				// An existing download is found by video id and toggled by its state: failed or
				// cancelled resumes, waiting, started or loading pauses, and finished only shows a
				// toast.
				DownloadInfo downloadInfo = downloader.getDownloadMap().get(downInfo.getVid());

				switch (downloadInfo.getState()) {
				case FAILURE:// 重新下载
				case CANCELLED:
					downloadCtrl.resume(callback, downloader, downloadInfo);

					if (null != adapter)
						adapter.notifyDataSetChanged();
					break;
				case WAITING:
				case STARTED:
				case LOADING:
					try {
						downloader.pauseDownload(downloadInfo);
						if (null != adapter)
							adapter.notifyDataSetChanged();
					} catch (com.lidroid.xutils.exception.DbException e) {
						// pausing failed; the list is left unchanged
					}
					break;
				case SUCCESS:
					toast(R.string.ke_download_finish);
					break;
				default:
					break;

				}

			} else {// 添加下载
				lesson = (Lesson) obj[0];
				// Lessons flagged free get a dialog instead of a download; confirming it triggers
				// onConfirm.
				if (lesson.free) {
					dialog = new ConfirmDialogFragment(getString(R.string.ke_hint_not_use));
					dialog.setConfirmText(getString(R.string.ke_join_activity));
					dialog.setListener(this).showWith(getChildFragmentManager());

				} else {
					UserDownloadDao userDownloadDao = GreenDaoUtils.getUserDownloadDao(mActivity);
					GDownloadInfoDao downloadInfoDao = GreenDaoUtils.getDownloadDao(mActivity);
					// A new download goes through both DAOs with 0 and the callback, then a
					// save-course request is sent with the lesson's end time.
					downloadCtrl.downloadVideo(downloader, userDownloadDao, downloadInfoDao, lesson, 0, callback);
					downloadCtrl.startSaveCourseReq(lesson.getEndTime());
					if (null != adapter)
						adapter.notifyDataSetChanged();
				}
			}

			break;
		case 0x00FC:// 去播放
			if (!UserInfo.getInstance().isLoggedIn()) {
				sendUIEvent((short) 0x00FD);
				return;
			}

			// Playback also needs a loaded chapter list, because chapters is handed on with the
			// lesson.
			if (null == obj[0] || !(obj[0] instanceof Lesson) || this.chapters == null || this.chapters.size() < 1)
				return;

			lesson = (Lesson) obj[0];
			if (lesson.free) {
				dialog = new ConfirmDialogFragment(getString(R.string.ke_hint_not_use));
				dialog.setConfirmText(getString(R.string.ke_join_activity));
				dialog.setListener(this).showWith(getChildFragmentManager());
			} else {
				if (null != mUIListener) {
					mUIListener.update((short) 0x00FC, chapters, lesson);
				}
			}

			break;
		}
	}

	/**
	 * Refreshes the adapter when a file download succeeds; failures are ignored.
	 */
	public class DownloadCallback extends com.lidroid.xutils.http.callback.RequestCallBack<File> {
		@Override
		public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
		}

		@Override
		public void onSuccess(com.lidroid.xutils.http.ResponseInfo<File> responseInfo) {
			if (null != adapter)
				adapter.notifyDataSetChanged();
		}
	}
}
