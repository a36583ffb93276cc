/*
 * Shows the signed-in student's downloaded courses in two tabs, finished and unfinished, and lets
 * the user select rows for deletion and play videos. onInit wires the views, picks the storage
 * paths and clicks the tab that has active downloads. Each tab click runs updateData, which reads
 * UserDownload and GDownloadInfo rows plus cached "<courseId>.ke" files and passes the resulting
 * CourseInfo list to setDataList. The list view reports row events through update(), and checked
 * rows collect in the items map keyed by file name, which the delete and select-all buttons read.
 * Playing may first ask the server, through PastCourseRequest, whether the course has expired,
 * before UI_PLAY_VIDEO goes to mUIListener.
 */
package com.belrefen.db.fragment;

import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.framework.FrameworkUtil;
import com.belrefen.common.ui.ActivityHelper;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseDetailHolder;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.request.CourseInfoRequest;
import com.belrefen.course.request.PastCourseRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.adapter.MyDownAdapter;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.PastCourse;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.db.storage.StorageInfo;
import com.belrefen.db.view.DownLoadListView;
import com.belrefen.util.IntervalGuard;
import com.belrefen.util.FileUtil;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.net.NetworkUtil;
import com.belrefen.util.net.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.http.HttpHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives row events from DownLoadListView through update() and expiry-check results through
 * onTaskBack().
 */
public final class MyDownFragment extends TitleBarFragment implements
		DownloadDelegate, TaskCallback, UIEventListener {

	private CourseDownloadCtrl courseCtrl;
	private DownloadManager downloadManager;
	private DownLoadListView listView;
	private TextView tvLoading;
	private TextView tvLoaded;
	private RadioButton downloadedRb;
	private RadioButton downloadingRb;
	/** 编辑 */
	private TextView editTv;
	/** 全选 */
	private Button btnChooseAll;
	/** 删除 */
	private Button btnCancelDownload;
	/** 是否编辑 */
	private boolean isEdit;
	/** 编辑状态底部工具栏 */
	private LinearLayout gpBottomDelete;
	/** 非编辑状态底部工具栏 */
	private RelativeLayout gpBottomCapacity;
	/** 是否是正在下载列表 */
	private boolean downloading = false;
	/** 可用sd卡空间 */
	private TextView totalCapacityTv;

	/** 可用sd卡空间进度条灰色部分 */
	private View view1;
	/** 可用sd卡空间进度条蓝色部分 */
	private View view2;
	/** 判断是否是卡内手机*/
	private String sdCardUrl = null;
	/**
	 * First storage path found in onInit. It drives the capacity bar and the list view's location.
	 * It stays null unless one or two paths were found.
	 */
	private String phoneUrl = null;
	/** 点击播放标志 */
	public static final short UI_PALY_VIDEO = 0x11;
	/**
	 * Routed to addDelectedClass, which toggles a row's selection; nothing is removed here.
	 */
	public static final short UI_DELETE = 0x12;
	/** 空间不足消息 */
	public static final short UI_SPACE_IS_NOT_ENOUGH = 0x113;
	/**
	 * Sent when a download completes. It triggers a reload of the visible tab.
	 */
	public static final short UI_DOWN_FINISH = 0x114;
	/** 播放 */
	public static final short UI_PLAY_VIDEO = 0x115;
	/**
	 * Time of the last throttled reload in the UI_DOWN_FINISH handler. It starts at 0.
	 */
	private long lasttime;
	/*** 选中装载 */
	private Map<String, DownloadItem> items = new HashMap<String, DownloadItem>();
	/** 下载来源 */
	public static String from = MyDownFragment.ALL;
	/** 所有下载列表 */
	public static final String ALL = "all";
	/** 视频播放列表 */
	public static final String MINE = "mine";
	/**
	 * Taken from listView only after the downloading tab has loaded once, so it can be null before
	 * that.
	 */
	private MyDownAdapter mDloadingAdapter;
	private MyDownAdapter mDoneAdapter;

	@Override
	protected final int getBody() {
		// Layout inflated by TitleBarFragment as this fragment's body.
		return R.layout.ke_fm_my_down;
	}

	/**
	 * Pending expiry check. It is set to null once it is answered, so the 8-second timeout only
	 * acts on a request that is still open.
	 */
	private PastCourseRequest checkReq;

	@Override
	public void onInit() {
		String titleText;
		// The per-lesson title is used only when the source is not ALL and a course detail is
		// held.
		if (from.equals(ALL)
				|| CourseDetailHolder.getInstance().courseDetail == null) {
			titleText = getResources().getString(R.string.my_download);
		} else {
			titleText = getResources()
					.getString(R.string.ke_download_thislession);
		}
		addBackImage();
		setTitle(titleText);
		editTv = (TextView) FrameworkUtil.addTitleRightText(getActivity(), titleBar, R.string.text_editing);// 编辑
		editTv.setOnClickListener(this);
		downloadedRb = (RadioButton) root.findViewById(R.id.rb_downloaded);
		downloadedRb.setOnClickListener(this);
		downloadingRb = (RadioButton) root.findViewById(R.id.rb_downloading);
		downloadingRb.setOnClickListener(this);
		tvLoaded = (TextView) root.findViewById(R.id.tv_loaded);// 已下载
		tvLoading = (TextView) root.findViewById(R.id.tv_loading);// 下载中
		gpBottomDelete = (LinearLayout) root.findViewById(R.id.ll_bottom_delete);
		gpBottomCapacity = (RelativeLayout) root.findViewById(R.id.rl_bottom_capacity);
		btnChooseAll = (Button) root.findViewById(R.id.btn_choose_all);
		btnChooseAll.setOnClickListener(this);
		btnCancelDownload = (Button) root.findViewById(R.id.btn_deleted);
		btnCancelDownload.setOnClickListener(this);
		listView = (DownLoadListView) root.findViewById(R.id.listView);
		listView.setListener(this);
		downloadManager = DownloadManager.getInstance(getActivity());
		courseCtrl = new CourseDownloadCtrl(getActivity(), null);
		totalCapacityTv = (TextView) root.findViewById(R.id.tv_total_capacity);// app可用空间
		view1 = root.findViewById(R.id.view1);// app可用空间
		view2 = root.findViewById(R.id.view2);// app可用空间
		ll_empty = (LinearLayout) root.findViewById(R.id.ll_empty);
		// With one path, only the phone path is set. With two, the first is the phone and the
		// second the SD card. Any other count leaves both null, and the capacity label then shows
		// 0 remaining.
		List<StorageInfo> list = SdCard
				.listAvaliableStorage(getActivity());
		/** 如果是一个路径update进度条 */
		if (list.size() == 1) {
			phoneUrl = list.get(0).path;
			sdCardUrl = null;
		}
		/** 如果是两个路径 */
		else if (list.size() == 2) {
			phoneUrl = list.get(0).path;
			sdCardUrl = list.get(1).path;
		}
		// The scan stops at the first download in CANCELLED, FAILURE, LOADING, STARTED or WAITING
		// state. That marks the unfinished tab as the one to open.
		int count = downloadManager.getDownloadCount();
		for (int i = 0; i < count; i++) {
			HttpHandler.State state = downloadManager.getDownloadInfo(i)
					.getState();
			if (state != null) {
				switch (state) {
				case CANCELLED:
				case FAILURE:
				case LOADING:
				case STARTED:
				case WAITING:
					downloading = true;
					break;
				default:
					break;
				}
			}
			if (downloading) {
				break;
			}
		}
		// performClick runs onClick for the chosen tab, and that click performs the first data
		// load.
		if (downloading) {
			downloadingRb.performClick();
		} else {
			downloadedRb.performClick();
		}
		updateAvailableSize();// 更新内存
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// The select-all button's label doubles as its state. It is read before any branch changes
		// it.
		String chooseAllText = btnChooseAll.getText() + "";
		if (vid == R.id.gen_btn_topleft) {// 导航返回
			finish();
		} else if (vid == R.id.rb_downloaded) {// 已下载
			downloading = false;
			updateData();
			// Edit mode is left by passing editTv back through onClick, after updateData has
			// already rebuilt the list for the new tab.
			if (isEdit) {
				onClick(editTv);
			}
			// The selection is cleared after the reload, because rows of the other tab must not
			// stay queued for deletion.
			items.clear();
			setClassHourButtonCounts();
			setClassHourChoose(false);
			btnChooseAll.setText(R.string.cho_all);
		} else if (vid == R.id.rb_downloading) {// 下载中
			downloading = true;
			updateData();
			if (isEdit) {
				onClick(editTv);
			}
			items.clear();
			setClassHourButtonCounts();
			setClassHourChoose(false);
			btnChooseAll.setText(R.string.cho_all);
		} else if (vid == R.id.gen_btn_topright) {//编辑
			if (isEdit) {
				isEdit = false;
				items.clear();
				setClassHourChoose(false);
				editTv.setText(R.string.text_editing);
				gpBottomCapacity.setVisibility(View.VISIBLE);
				gpBottomDelete.setVisibility(View.GONE);
			} else {
				isEdit = true;
				editTv.setText(R.string.cancel);
				gpBottomCapacity.setVisibility(View.GONE);
				gpBottomDelete.setVisibility(View.VISIBLE);
			}
			// If nothing is selected, the label is reset to cho_all so the next press selects
			// everything.
			if (!chooseAllText.equals(getString(R.string.cho_all))
					&& items.size() == 0) {
				btnChooseAll.setText(R.string.cho_all);
			}
			setClassHourButtonCounts();
			// 切换状态
			if (downloading) {
				// The downloading adapter may not exist yet if that tab was never loaded.
				if (mDloadingAdapter == null) {
					return;
				}
				mDloadingAdapter.showCbox(isEdit);
				mDloadingAdapter.notifyDataSetChanged();
			} else {
				mDoneAdapter.showCbox(isEdit);
				mDoneAdapter.notifyDataSetChanged();
			}
		} else if (vid == R.id.btn_choose_all) {// 全选按钮

			boolean iscancled = false;
			// A cho_all label means the press selects every class-hour row and changes the label
			// to invert_selection. Any other label deselects them all.
			if (chooseAllText.equals(getString(R.string.cho_all))) {
				btnChooseAll.setText(R.string.invert_selection);
				iscancled = true;
			} else {
				btnChooseAll.setText(R.string.cho_all);
			}
			setClassHourChoose(iscancled);
			setClassHourButtonCounts();
		} else if (vid == R.id.btn_deleted) {
			// With nothing selected, only the delete_class prompt is shown.
			int msg = R.string.delete_class;
			if (items.size() > 0) {
				IntervalGuard.getInstance().setTimestamp(0, false);
				for (Map.Entry<String, DownloadItem> s : items.entrySet()) {
					DownloadItem item = s.getValue();
					// Each selected item is deleted by its id and file name through the download
					// controller and manager.
					courseCtrl.deleteClassHour(item.id, downloadManager,
							getActivity(), item.fileName);
				}
				// The reload happens before items is cleared, and edit mode is then left with the
				// checkboxes hidden.
				updateData();
				items.clear();
				setClassHourButtonCounts();
				if (!downloading) {
					mDoneAdapter.showCbox(false);
				} else {
					mDloadingAdapter.showCbox(false);
				}
				isEdit = false;
				setClassHourChoose(false);
				editTv.setText(R.string.text_editing);
				gpBottomCapacity.setVisibility(View.VISIBLE);
				gpBottomDelete.setVisibility(View.GONE);
				msg = R.string.delete_success;
			}
			super.toast(msg);
		}

	}

	/** 课时按钮指数设置 */
	private void setClassHourButtonCounts() {
		setBtn(items.size());
	}

	/** 按钮设置 */
	private void setBtn(int counts) {
		// For example, 3 selected rows give the R.string.delete text followed by "(3)". Zero shows
		// the bare text.
		if (counts == 0) {
			btnCancelDownload.setText(R.string.delete);
		} else {
			String btnString = getString(R.string.delete) + "(" + counts + ")";
			btnCancelDownload.setText(btnString);
		}
	}

	/** 每个条目选中时触发方法 */
	private void addDelectedClass(DownloadItem item) {
		// The list view has already flipped item.isSelecte, and this mirrors it into items. Two
		// rows with the same fileName share one map entry.
		if (!item.isSelecte) {
			item.isSelecte = false;
			items.remove(item.fileName);
		} else {
			item.isSelecte = true;
			items.put(item.fileName, item);
		}
		setClassHourButtonCounts();
		setClassHourChoAllBtn();
	}

	/** 设置课时 内容选中按钮 以及全选按钮的文本显示 */
	private void setClassHourChoAllBtn() {
		// The label turns to invert_selection only when the number of class-hour rows equals the
		// map size. For example, 4 rows with 4 selected gives invert_selection.
		boolean b = getDownListCount() == items.size();
		setChooseAllText(b);

	}

	/** 获取目前课时列表有效条目数量 */
	private int getDownListCount() {
		// Only TYPE_CLASSHOUR rows of getDataList are counted; rows of other show types are
		// skipped.
		List<DownloadItem> list = new ArrayList<DownloadItem>();
		List<DownloadItem> datas = listView.getDataList();
		for (int i = 0; i < datas.size(); i++) {
			DownloadItem item = datas.get(i);
			if (item.getShowType() == DownloadItem.TYPE_CLASSHOUR) {
				list.add(item);
			}
		}

		return list.size();
	}

	/** 设置全选按钮显示 */
	private void setChooseAllText(boolean b) {
		btnChooseAll.setText(b ? R.string.invert_selection : R.string.cho_all);
	}

	/** 设置所有课时处理逻辑并执行 */
	private void setClassHourChoose(boolean b) {
		// Works on getRawDataList, not getDataList. An empty or null list returns early without
		// notifying the adapter.
		List<DownloadItem> list = listView.getRawDataList();
		if (list == null || list.size() <= 0) {
			return;
		}
		DownloadItem item;
		for (int i = 0; i < list.size(); i++) {
			item = list.get(i);
			if (item.getShowType() == DownloadItem.TYPE_CLASSHOUR) {
				if (b) {
					items.put(item.fileName, item);
				} else {
					items.remove(item.fileName);
				}
				item.isSelecte = b;
			}
		}
		// The adapter of the visible tab is refreshed so the checkboxes redraw.
		if (!downloading) {
			mDoneAdapter.notifyDataSetChanged();
		} else {
			mDloadingAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Empty; downloads are not started from this screen.
	 */
	@Override
	public void download() {

	}

	@Override
	public void update(short msgId, Object... postData) {
		switch (msgId) {
		case UI_PALY_VIDEO:
			playVideo();
			break;
		case UI_DELETE:
			// The row that raised the event is read from the list view's current item.
			DownloadItem item = listView.getItem();
			addDelectedClass(item);
			updateAvailableSize();
			break;
		case UI_SPACE_IS_NOT_ENOUGH:
			updateAvailableSize();// update内存
			toast(R.string.space_isnot_enough);
			break;
		case UI_DOWN_FINISH:
			if (!downloading) {
				// On the finished tab, re-clicking the radio button reloads the list at once.
				downloadedRb.performClick();
			} else {
				// The adapter is cleaned only together with the reload. The reload runs 50 ms later and
				// at most once per 5 seconds. Since lasttime starts at 0, the first one always
				// runs.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						long curtime = System.currentTimeMillis();
						if (curtime - lasttime > 5 * 1000) {
							mDloadingAdapter.clean();
							updateAvailableSize();// update内存
							downloadingRb.performClick();// 刷新当前列表
							lasttime = curtime;
						}

					}
				}, 50);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClose() {
		if (from.equals(MINE)) {
			from = ALL;
		}
		ReleaseUtil.releaseAll(checkReq);
	}

	private LinearLayout ll_empty;

	/** 是否有子条目 */
	private boolean hasChild() {
		// Returns true when any row with hierarchy below 2 has at least one child. For example, a
		// course with one lesson counts, while a course with no lessons does not.
		List<DownloadItem> list = downloading ? mDloadingAdapter.getmListObject()
				: mDoneAdapter.getmListObject();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).hierarchy < 2 && list.get(i).getChildCount() > 0) {
				return true;
			}
		}
		return false;
	}
	/** 设置数据*/
	private void setDataList(boolean isDownLoading, List<CourseInfo> courseInfos) {
		// The third argument is true for the finished list. The adapter for that tab is fetched
		// after initData builds it.
		listView.initData(courseInfos, courseCtrl, !isDownLoading);
		if (!isDownLoading) {
			mDoneAdapter = listView.getDownloadedAdapter();
		} else {
			mDloadingAdapter = listView.getDownloadingAdapter();
		}
		// The empty view appears when there is no course, or when no top-level row has children.
		// tvLoading or tvLoaded then picks the message for the current tab.
		if (courseInfos.size() > 0) {
			if (hasChild()) {
				ActivityHelper.hide(ll_empty);
			} else {
				ActivityHelper.show(ll_empty);
				if (!isDownLoading) {
					tvLoading.setVisibility(View.GONE);
					tvLoaded.setVisibility(View.VISIBLE);
				} else {// downloading
					tvLoading.setVisibility(View.VISIBLE);
					tvLoaded.setVisibility(View.GONE);
				}
			}
		} else {
			ActivityHelper.show(ll_empty);
			if (!isDownLoading) {
				tvLoading.setVisibility(View.GONE);
				tvLoaded.setVisibility(View.VISIBLE);
			} else {// downloading
				tvLoading.setVisibility(View.VISIBLE);
				tvLoaded.setVisibility(View.GONE);
			}
		}
	}
	/** 是否过期 */
	private boolean isPast(long id) {
		// Loads the whole PastCourse table and scans it by id. A match means the course is
		// recorded locally as expired.
		List<PastCourse> pList = GreenDaoUtils.getPastCourseDao(getActivity())
				.loadAll();
		for (int i = 0; i < pList.size(); i++) {
			if (pList.get(i).getId() == id) {
				return true;
			}
		}
		return false;
	}
	/** 是否过期 */
	private boolean isPast = false;

	/** 获得课程过期结果 */
	private void getOutdataTask() {
		// The timeout is posted before the request starts but runs 8 seconds later. If the request
		// is still pending with status 0, it plays anyway.
		showProgressDialog();// 请求
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (checkReq != null
						&& checkReq.statusType == 0) {
					checkReq = null;
					play();
				}
			}

		}, 8 * 1000);
		checkReq = new PastCourseRequest(getActivity(), this);
		checkReq.start();
	}

	@Override
	public final void onTaskBack(short taskId) {
		switch (taskId) {
		case 7:
			hideProgressDialog();
			if (checkReq != null) {
				if (checkReq.statusType == 0
						|| checkReq.statusType == 4) {
					isPast = false;
					play();
				} else if (checkReq.statusType == 1) {
					DownloadItem item = listView.getItem();
					if (isPast(item.courseId)) {
						toast(R.string.ke_ask_serv);
						return;
					}
					play();
				}

			}
			checkReq = null;
			break;
		default:
			break;
		}
	}

	private void play() {
		// Nothing is sent while isPast is set. A course found in the local past list reaches
		// the listener only after a server reply of status 0 or 4 clears it.
		if (isPast) {
			return;
		}
		// The listener gets both the full row list and the chosen row.
		DownloadItem item = listView.getItem();
		List<DownloadItem> list = listView.getDataList();
		if (mUIListener != null) {
			mUIListener.update(UI_PLAY_VIDEO, list, item);
		}
	}

	/** 播放视频 */
	private final void playVideo() {
		// A course in the local past list needs a server check before playing, and without a
		// network only a toast is shown. Otherwise, type 1 plays at once. Other types are checked
		// online when a network exists and played directly when it does not.
		DownloadItem item = listView.getItem();
		if (isPast(item.courseId)) {
			this.isPast = true;
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				getOutdataTask();//网络异步请求该课程状态是否过期
			} else {
				toast(R.string.ke_ask_serv);
			}
			return;
		}
		this.isPast = false;
		if (item.type == 1) {
			play();
		} else {
			if (NetworkUtil.isNetworkAvailable(getActivity())) {//判断网络..在请求课程是否过期
				getOutdataTask();
			} else {// 没网络视频..进行播放
				play();
			}
		}
	}

	/** 列表中最终显示的数据从数据库取 里面有排序*/
	private void updateData() {
		List<CourseInfo> courseInfos = new ArrayList<CourseInfo>();
		// Returns when the fragment is detached, since every query needs the activity.
		if (mActivity == null) {
			return;
		}
		long sId = UserInfo.getInstance().getStudentId();
		String userId = sId + "";
		List<UserDownload> userDownloads;
		// Compared by reference; this branch also runs when courseDetail is null, since
		// the other branch needs a non-null courseDetail.
		if (from == ALL
				|| CourseDetailHolder.getInstance().courseDetail == null) {
			userDownloads = GreenDaoUtils.getUserDownloadDao(getActivity())
					.queryBuilder()
					.where(UserDownloadDao.Properties.UserId.eq(userId))
					.list();
		} else {
			String courseId = CourseDetailHolder.getInstance().courseDetail
					.getId()
					+ "";
			userDownloads = GreenDaoUtils.getUserDownloadDao(getActivity())
					.queryBuilder()
					.where(UserDownloadDao.Properties.UserId.eq(userId),
							UserDownloadDao.Properties.CourseId.eq(courseId))
					.list();
		}

		List<GDownloadInfo> dInfos;
		// The unfinished tab takes download rows whose state differs from SUCCESS, and the
		// finished tab takes those equal to it. These rows are handed to each course parse.
		if (downloading) {
			dInfos = GreenDaoUtils
					.getDownloadDao(getActivity())
					.queryBuilder()
					.where(GDownloadInfoDao.Properties.State
							.notEq(HttpHandler.State.SUCCESS.value())).list();
		} else {
			dInfos = GreenDaoUtils
					.getDownloadDao(getActivity())
					.queryBuilder()
					.where(GDownloadInfoDao.Properties.State
							.eq(HttpHandler.State.SUCCESS.value())).list();
		}

		if (userDownloads == null) {
			userDownloads = new ArrayList<UserDownload>();
		}
		for (int i = 0; i < userDownloads.size(); i++) {
			UserDownload userDlownload = userDownloads.get(i);
			long id = userDlownload.getCourseId();
			byte[] bts;
			// Only type 0 records are loaded. A missing "<id>.ke" cache starts a request to fetch
			// it, and that course is left out of this load.
			switch (userDlownload.getType()) {
			case 0:
				bts = FileUtil.readBytes(getActivity(), id + ".ke");
				if (bts != null) {
					CourseInfoRequest req = new CourseInfoRequest(null, id,
							getActivity());
					req.parseResponse(new String(bts), dInfos);
					if (req.courseInfo != null) {
						courseInfos.add(req.courseInfo);
					}
				} else {
					courseCtrl.startSaveCourseReq(id);
				}
				break;
			default:
				break;
			}
		}
		setDataList(downloading, courseInfos);
	}

	/**
	 * Sizes come out as gigabytes with two decimals and US symbols, so parseFloat can read them
	 * back. For example, block size 4096 with 2,621,440 blocks gives "10.00", and 1,310,720
	 * available blocks give "5.00". The gray weight is 5.00, the blue weight 10.00 − 5.00 = 5.00,
	 * and the label reads "10.00 G" plus the residue text with "5.00G".
	 */
	private void setTextViewValue(String phoneUrl, TextView tv, long capaticy) {
		if (phoneUrl != null) {
			try {
				StatFs statFs = new StatFs(phoneUrl);
				if (statFs != null) {
					long blockSize = statFs.getBlockSize();
					long totalSize = statFs.getBlockCount();
					long availableSize = statFs.getAvailableBlocks();
					DecimalFormat format = new DecimalFormat("0.00",
							new DecimalFormatSymbols(Locale.US));

					String str = format
							.format(((float) blockSize * totalSize / 1024 / 1024 / 1024));
					String aviStr = format
							.format(((float) blockSize * availableSize / 1024
									/ 1024 / 1024));
					LayoutParams params1 = new LayoutParams(0,
							LayoutParams.WRAP_CONTENT);
					params1.weight = Float.parseFloat(aviStr);// 灰色占比

					view1.setLayoutParams(params1);
					LayoutParams params2 = new LayoutParams(0,
							LayoutParams.WRAP_CONTENT);
					params2.weight = Float.parseFloat(str)
							- Float.parseFloat(aviStr);// 蓝色比例
					view2.setLayoutParams(params2);

					tv.setText(str + " G "
							+ String.format(getString(R.string.residue), aviStr)
							+ "G");
					tv.bringToFront();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// After a failure, the fallback label is set only while the fragment is still
				// attached, because getString needs it.
				if (!isAdded())
					return;
				tv.setText(String.format(getString(R.string.residue), "0"));
			}

		} else {
			tv.setText(String.format(getString(R.string.residue), "0"));
		}
	}

	/** 跟新app可用空间 */
	private void updateAvailableSize() {
		// Only the phone path is shown in the bar and label, and it also becomes the list view's
		// storage location.
		long phoneAvailableSize = SdCard.getAvailableSize(phoneUrl);
		long sdCardAvailableSize = SdCard.getAvailableSize(sdCardUrl);
		listView.setLocation(phoneUrl);
		setTextViewValue(phoneUrl, totalCapacityTv, phoneAvailableSize);

	}
}
