/*
 * Shows one subscribed column. A detail request fills the title, summary, subscriber count, cover
 * image and a list of parts, and a radio group switches that list between the parts and user
 * comments, which are fetched only the first time their tab is chosen. The subscribe button sends
 * a CourseSubRequest that flips the subscription and, on success, updates the count and button
 * text locally. Row events arriving in update either build a playlist from all parts and open the
 * full-screen player, or start, pause or resume a part's download. Every request reports back
 * through onTaskBack, which routes by task code.
 */
package com.belrefen.course.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.common.adapter.ItemLayoutAdapter;
import com.belrefen.common.framework.FrameworkUtil;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.course.KeFullScreenMediaActivity;
import com.belrefen.course.R;
import com.belrefen.course.model.Appraisal;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.request.CourseAppraisalRequest;
import com.belrefen.course.request.CourseDirs;
import com.belrefen.course.request.CourseInfoRequest2;
import com.belrefen.course.request.CourseSubRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.media.PlaylistManager;
import com.belrefen.media.VideoInfo;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 订阅栏目详情
 */
public class SubscribeColumnDetailsFragment extends BaseUiFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, DownloadDelegate, TaskCallback, UIEventListener {
	/**
	 * Read from the activity intent's "subscribe_id" extra in onInit, 0 if absent; the detail,
	 * comment and subscribe requests all use it.
	 */
	private int subscribeId;// 订阅ID
	/**
	 * Holds the state the subscribe request asks for: 1 to subscribe, 0 to cancel, taken from
	 * column.hasSubs() at click time.
	 */
	private int subscribeFlag;// 订阅标记
	private TextView titleText, contentText, subscribeButton, peopleNumText;
	private ImageView topImage;// 顶部的图片
	private ListView listView;// 订阅数据列表
	private LinearLayout emptyLayout;// 空白的线性布局

	/**
	 * Null until the detail request succeeds. Subscribe clicks are ignored until then, so the
	 * subscribe callback, which reads it unchecked, only ever runs after it is set.
	 */
	private CourseDetail column;// 订阅的栏目详情 其实是课程

	/**
	 * Created empty in onInit and never reassigned, so the detail tab and update can use it after
	 * init.
	 */
	private ItemLayoutAdapter<CourseDetail> detailAdapter;// 订阅的栏目的课程详情集合
	/**
	 * Stays null until a comment load returns at least one appraisal; onCheckedChanged uses this
	 * to tell an empty comment result from a filled one.
	 */
	private ItemLayoutAdapter<Appraisal> commentAdapter;// 评论列表适配器
	private CourseDownloadCtrl downloadCtrl;
	private DownloadManager downloader;
	private DownloadCallback downloadCallback;

	private View headerView;// 头部布局

	// 网络访问任务码
	private final short detailCode = 0x0101;// 课程详情网络访问任务
	private final short commentCode = 0x0067;// 订阅课程的评论网络访问任务
	private final short subscribeCode = 0x0068;// 订阅网络访问任务

	private CourseInfoRequest2 detailTask;// 课程详情网络访问任务
	private CourseAppraisalRequest commentTask;// 评论网络访问任务
	private CourseSubRequest subscribeTask;// 订阅网络访问任务

	@Override
	public void download() {

	}

	@Override
	protected int getBody() {// 返回该页面的布局资源id
		return R.layout.sb_fm_subscribe_column_details;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The adapter is cleared first, the spacer header removed by the comment tab is added
		// back, and then the parts adapter is set again.
		if (checkedId == R.id.subscribe_column_details_det) {// 订阅课程
			listView.setAdapter(null);
			listView.addHeaderView(headerView);
			listView.setBackgroundResource(R.color.app_main_bg);
			// 适配器不为空则显示数据,否则显示空白布局
			if (detailAdapter != null) {
				emptyLayout.setVisibility(View.GONE);
				listView.setAdapter(detailAdapter);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
			}
		} else {// 用户评论
			listView.removeHeaderView(headerView);
			listView.setBackgroundResource(R.color.white);
			// 判断评论任务是否被创建,null则创建否则不处理
			if (commentTask == null) {
				listView.setAdapter(null);// 先设置数据为空,实时更新数据
				// 显示进度对话框
				showProgressDialog();
				// 创建评论任务
				commentTask = new CourseAppraisalRequest(this, subscribeId, commentCode);
				// 启动任务
				commentTask.start();
				// Returns early; the adapter and empty view are set when commentCode comes back in
				// onTaskBack.
				return;
			} else if (commentAdapter != null) {// 评论任务已经执行完毕,且数据已经加载完毕
				emptyLayout.setVisibility(View.GONE);// 则当前页面不显示空白布局
				listView.setAdapter(commentAdapter);
			} else {
				listView.setAdapter(null);
				emptyLayout.setVisibility(View.VISIBLE);// 评论任务已经执行完毕,且数据为空,则当前页无数据显示空白布局
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finish();
		} else if (id == R.id.gen_btn_topright) {// 分享
			if (mUIListener != null) {
				mUIListener.update((short) 102, column);
			}
		} else if (id == R.id.subscribe_column_details_subscribe_btn) {// 订阅按钮
			// 判断用户是否已经登录
			if (UserInfo.getInstance().isLoggedIn()) {
				// 详情未加载时无法订阅
				if (column == null) {
					return;
				}
				// 根据当前订阅状态取反
				subscribeFlag = column.hasSubs() ? 0 : 1;
				// 创建订阅任务
				subscribeTask = new CourseSubRequest(this, subscribeId, subscribeFlag, subscribeCode);
				// 启动订阅任务
				subscribeTask.start();
			} else {// 用户未登录,发送事件
				// Event 253 is also sent for play or download while logged out, and after a detail
				// or subscribe failure with flag 8192.
				sendUIEvent((short) 253);
			}
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		// 获取订阅课程id
		subscribeId = mActivity.getIntent().getIntExtra("subscribe_id", 0);
		((TextView) root.findViewById(R.id.titleText)).setText(getResources().getString(R.string.subscribe_column_details));
		RelativeLayout titleLayout = (RelativeLayout) root.findViewById(R.id.titleLayout);
		// 手机系统版本不低于4.4
		if (Build.VERSION.SDK_INT >= 19) {
			// 设置布局参数
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
			// Only on API 19 and above. A 72-pixel status bar gives a 48-pixel top margin; integer
			// division rounds down.
			lp.topMargin = (getStatusBarHeight() * 2) / 3;
		}
		// 添加返回按钮
		FrameworkUtil.addBackIcon(mActivity, titleLayout, R.drawable.back).setOnClickListener(this);
		FrameworkUtil.addRightLabel(mActivity, titleLayout, getResources().getString(R.string.op_rule_shares))
				.setOnClickListener(this);
		// 获取top布局,设置宽高比
		View topView = root.findViewById(R.id.subscribe_column_details_top_rl);
		FrameworkUtil.setAspectRatio(mActivity, topView, 25f / 14f);

		// 获取标题
		titleText = (TextView) root.findViewById(R.id.subscribe_column_details_title);
		// 获取内容
		contentText = (TextView) root.findViewById(R.id.subscribe_column_details_content);
		// 获取订阅
		subscribeButton = (TextView) root.findViewById(R.id.subscribe_column_details_subscribe_btn);
		// 获取人数
		peopleNumText = (TextView) root.findViewById(R.id.subscribe_column_details_people_num);
		// 获取顶部图片
		topImage = (ImageView) root.findViewById(R.id.subscribe_column_details_top_img);
		// 组建
		RadioGroup radioGroup = (RadioGroup) root.findViewById(R.id.subscribe_column_details_radiogroup);
		// 列表
		listView = (ListView) root.findViewById(R.id.subscribe_column_details_lv);
		// 空白布局
		emptyLayout = (LinearLayout) root.findViewById(R.id.gen_empty_layout);

		// 布局背景
		GradientDrawable drawable = new GradientDrawable();
		drawable.setStroke(2, getResources().getColor(R.color.white));
		// A 22 dp corner radius, 66 pixels at density 3, with a 2-pixel white stroke.
		drawable.setCornerRadius(AppEnvironment.density * 22);
		subscribeButton.setBackgroundDrawable(drawable);

		// 列表不显示越界滚动效果
		listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		// 去掉列表分割线
		listView.setDivider(null);
		// Spacer 10 dp tall, 30 pixels at density 3. This same view is removed and re-added when
		// the tabs switch.
		headerView = new View(mActivity);
		// 添加一个空白的头部view
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (10 * AppEnvironment.density)));
		listView.addHeaderView(headerView);
		// 实例化适配器,并传入数据源
		detailAdapter = new ItemLayoutAdapter<CourseDetail>(null, R.layout.sb_item_subscribe_dateils);
		// 添加点击事件
		detailAdapter.setListener(this);
		// Row events from this adapter come back into update, because this fragment is set as its
		// listener.
		listView.setAdapter(detailAdapter);

		// 组建监听事件
		radioGroup.setOnCheckedChangeListener(this);
		// 添加点击事件
		subscribeButton.setOnClickListener(this);
		// 课程缓存类
		downloadCtrl = new CourseDownloadCtrl(getActivity(), this);
		// 下载管理器
		downloader = DownloadManager.getInstance(getActivity());
		// 下载回调
		downloadCallback = new DownloadCallback();
		// 加载详情
		loadDetail();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onTaskBack(short param) {
		// 获取任务码
		short code = StatusResponse.getCodeBits(param);
		// 获取错误码
		short flagCode = StatusResponse.getFlagBits(param);
		switch (code) {
		// Flag 8192 clears the account, shows the message and sends event 253; any other failure
		// shows the empty view and the message.
		case detailCode:// 详情任务
			// 隐藏进度对话框
			hideProgressDialog();
			// 判断错误码,网络访问失败布局才显示
			if (flagCode != 0) {
				// 错误码为8192时清空账户信息
				if (flagCode == 8192) {
					// 账户信息清空
					UserInfo.getInstance().clear(mActivity);
					// 弹出错误信息
					toast(detailTask.ret);
					sendUIEvent((short) 253);
				} else {
					emptyLayout.setVisibility(View.VISIBLE);// 只有当前页没数据时,才显示空白布局
					// 弹出错误信息
					toast(detailTask.ret);
				}
				return;
			}
			// 判断详情任务是否为空
			if (detailTask == null) {
				return;
			}
			// 获取订阅的栏目的详情
			column = detailTask.getCourse();
			// 判断栏目是否为空
			if (column == null) {
				return;
			}
			titleText.setText(column.getName());
			contentText.setText(column.getSummary());
			// The title and summary are set regardless, but resource lookups and the Glide load
			// run only while the fragment is attached.
			if (isAdded()) {
				subscribeButton.setText(getResources().getString(column.hasSubs() ? R.string.subscribe_cancel : R.string.subscribe));
				// A count of 120 is passed as the string "120" into the subscribe_people format.
				peopleNumText.setText(String.format(getString(R.string.subscribe_people), column.getSubNum() + ""));
				// 加载图片
				Glide.with(mActivity).load(column.getThumb())
						// 加载过渡图片
						.placeholder(R.drawable.subscribe_details_top_img).into(topImage);
			}
			// Only a non-empty parts list hides the empty view; a column without parts leaves the
			// adapter's earlier items in place.
			List<CourseDetail> details = column.getParts();
			// 源数据不为空,则添加数据
			if (details != null && details.size() > 0) {
				// 显示
				detailAdapter.setItems(details);
				// 空白布局不显示
				emptyLayout.setVisibility(View.GONE);
				return;// 代码结束
			}
			// 代码走到这里,说明当前页面无数据
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		// Success with a missing or empty list falls through to the empty view and leaves
		// commentAdapter null. Failure with flag 8192 clears the account without showing the empty
		// view.
		case commentCode:// 评论任务
			// 隐藏进度对话框
			hideProgressDialog();
			// 判断错误码,网络访问失败布局才显示
			if (flagCode == 0) {
				// 判断评论任务是否为空
				if (commentTask == null) {
					return;
				}
				// 获取评论栏
				List<Appraisal> appraisalList = commentTask.getAppraisalList();
				// 源数据不为空,且大于0
				if (appraisalList != null && appraisalList.size() > 0) {
					// 创建评论数据适配器,并传入源数据
					commentAdapter = new ItemLayoutAdapter<Appraisal>(appraisalList, R.layout.sb_item_subscribe_comment);
					listView.setAdapter(commentAdapter);
					// 空白布局不显示
					emptyLayout.setVisibility(View.GONE);
					return;// 代码结束
				}
			} else {// 未获取数据成功
				// 错误码为8192时清空账户信息
				if (flagCode == 8192) {
					// 账户信息清空
					UserInfo.getInstance().clear(mActivity);
				} else {
					// 只有当前页没数据时,才显示空白布局
					emptyLayout.setVisibility(View.VISIBLE);
				}
				// 弹出错误信息
				toast(commentTask.ret);
				return;// 函数执行结束
			}
			// 代码走到这里,说明当前页面无数据
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		case subscribeCode:// 订阅任务返回
			// 判断错误码
			if (flagCode != 0) {
				// 错误码为8192时清空账户信息
				if (flagCode == 8192) {
					// 账户信息清空
					UserInfo.getInstance().clear(mActivity);
				}
				// 弹出错误信息
				toast(subscribeTask.ret);
				return;// 代码结束
			}
			// This is the state before the request took effect, so true means the request
			// cancelled. Example: subscribed with 10 subscribers becomes unsubscribed with 9, and
			// the button reads subscribe again.
			Boolean hasSubs = column.hasSubs();
			// 弹出提示订阅是否成功信息
			toast(hasSubs ? R.string.subscribe_cancel_success : R.string.subscribe_success);
			int subNum = column.getSubNum();
			// 更新订阅人数
			if (hasSubs) {
				subNum--;
			} else {
				subNum++;
			}
			// 设置订阅人数
			if (isAdded()) {
				peopleNumText.setText(String.format(getString(R.string.subscribe_people), subNum + ""));
			}
			// 实时改变订阅状态,
			column.setSubNum(subNum);
			// Stored back so the next click sends the opposite flag.
			column.setHasSubs(hasSubs ? 0 : 1);
			// 设置文本
			if (isAdded()) {
				subscribeButton.setText(getString(hasSubs ? R.string.subscribe : R.string.subscribe_cancel));
			}
			// 设置Tag
			subscribeButton.setTag(!hasSubs);
			break;
		}
	}

	/** 课程详情网络访问任务 */
	private void loadDetail() {
		// 显示进度对话框
		showProgressDialog();
		// 已有详情任务则先取消
		if (detailTask != null) {
			detailTask.cancel();
		}
		// 创建详情获取任务
		detailTask = new CourseInfoRequest2(this, subscribeId, detailCode);
		detailTask.setContext(getActivity());
		// 启动详情任务
		detailTask.start();
	}

	@Override
	public void update(short key, Object... args) {
		// 判断参数是否为空
		if (args == null) {
			return;// 参数为空,则函数结束
		}
		// 至少需要一个参数课程对象
		if (args.length < 1) {
			return;// 参数为空,则函数结束
		}
		// 判断适配器是否为空,适配器对象为空表明,无源数据
		if (detailAdapter == null) {
			return;// 源数据为空,则函数结束
		}
		// 获取参数
		Object param = args[0];
		// 判断参数类型是否为CourseDetail
		if (!(param instanceof CourseDetail)) {
			return;// 参数类型错误,则函数结束
		}
		// Every event needs a non-empty args array whose first item is a CourseDetail.
		CourseDetail detail = (CourseDetail) param;
		// 判断事件码
		switch (key) {
		// Playback needs a login and either a video id or a source id, then plays the whole parts
		// list starting at the clicked part.
		case 252:// 播放课程事件
			// 判断用户是否已经登录
			if (!UserInfo.getInstance().isLoggedIn()) {
				sendUIEvent((short) 253);
				return;
			}
			// 判断获取的课程的视频id或SourceId是否为空
			if (StringUtil.isEmptyOrNull(detail.getVid()) && StringUtil.isEmptyOrNull(detail.getSourceId())) {
				toast(R.string.video_play_fail);
				return;
			}
			// 播放列表
			playCourseList(detailAdapter.getItems(), detail);
			break;
		case 251:// 下载课程事件
			// 判断用户是否已经登录
			if (!UserInfo.getInstance().isLoggedIn()) {
				// 執行事件
				sendUIEvent((short) 253);
				return;
			}
			// A GDownloadInfo as the second argument marks a part the downloader already knows,
			// and its state chooses pause, resume or a finished toast. Without one, a new download
			// is started.
			Object obj = args[1];
			if (obj != null && obj instanceof GDownloadInfo) {
				GDownloadInfo info = (GDownloadInfo) obj;
				// Looked up by the info's vid in the shared download map.
				DownloadInfo downloadInfo = downloader.getDownloadMap().get(info.getVid());
				switch (downloadInfo.getState()) {
				case WAITING:
				case STARTED:
				case LOADING:
					try {
						downloader.pauseDownload(downloadInfo);
						if (detailAdapter != null) {
							detailAdapter.notifyDataSetChanged();
						}
					} catch (com.lidroid.xutils.exception.DbException e) {
						// 暂停失败时忽略
					}
					break;
				case CANCELLED:
				case FAILURE:
					// Cancelled or failed downloads resume with downloadCallback, which refreshes
					// the list when a file arrives.
					downloadCtrl.resume(downloadCallback, downloader, downloadInfo);
					if (detailAdapter != null) {
						detailAdapter.notifyDataSetChanged();
					}
					break;
				case SUCCESS:
					toast(R.string.ke_download_finish);
					break;
				}
				return;
			}
			// 创建用户缓存类
			UserDownloadDao dao = GreenDaoUtils.getUserDownloadDao(mActivity);
			// 课程缓存类
			GDownloadInfoDao downloadDao = GreenDaoUtils.getDownloadDao(mActivity);
			// Both DAOs and downloadCallback go to the controller, and the rows are refreshed
			// right away.
			downloadCtrl.downloadVideo(downloader, dao, downloadDao, detail, 7, downloadCallback);
			if (detailAdapter != null) {
				detailAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * 下载回调
	 */
	public class DownloadCallback extends RequestCallBack<File> {
		@Override
		public void onFailure(HttpException exception, String msg) {

		}

		/**
		 * Refreshes the parts list once a download finishes.
		 */
		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// 课程列表不为空
			if (detailAdapter != null) {
				detailAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 创建播放列表
	 * 
	 * @param lists
	 * @param detail
	 */
	private void playCourseList(List<CourseDetail> lists, CourseDetail detail) {
		// 判断课程列表是否不为空
		if (lists == null) {
			return;// 如果为空，则函数结束
		}
		// 课程列表至少一个
		if (lists.size() < 1) {
			return;
		}
		// 创建视频信息集合
		List<VideoInfo> infos = new ArrayList<VideoInfo>();
		// Each non-null part becomes a VideoInfo with category 7. The clicked part is found by id,
		// and if none matches, playback starts at index 0.
		int index = 0;// 选中课程的索引值
		for (int i = 0, size = lists.size(); i < size; i++) {
			// 获取信息
			CourseDetail course = lists.get(i);
			if (course == null) {
				continue;
			}
			// 创建视频信息
			VideoInfo info = new VideoInfo();
			// When the source id is empty the URL comes from getBokeccVideoUrl with the vid,
			// otherwise from getVideoUrl with the source id.
			info.courseType = course.getCourseType();
			info.name = course.getName();// 课程名称
			info.setCategory(7);
			info.setSource(course.getSource());// 设置来源
			info.vid = course.getVid();// 课程视频id
			info.videoStatus = course.getVideoStatus();// 课程视频状态
			info.setSource(course.getSourceId());// 课程sourceId
			info.title = course.getTitle();
			info.id = course.getId();// 课程id
			info.videoKey = VideoIdUtils.buildVideoKey(course.getSourceId(), course.getVid());
			// 第一个视频标记为首个
			if (i == 0) {
				// Set only for the entry at list position 0.
				info.first = true;
			} else {
				info.first = false;
			}
			// 获取当前选中的课程索引
			if (detail.getId() == course.getId()) {
				index = i;
			}
			// 根据sourceId是否为空,设置播放地址
			info.url = TextUtils.isEmpty(course.getSourceId()) ? CourseDirs.getBokeccVideoUrl(course.getVid()) : CourseDirs
					.getVideoUrl(course.getSourceId());
			infos.add(info);
		}
		// 设置视频播放列表
		PlaylistManager.getInstance().videoList = infos;
		// 重置播放索引
		PlaylistManager.getInstance().setCurrentIndex(index);
		// 開始全屏播放器
		KeFullScreenMediaActivity.start((short) 0, getActivity());
	}
}
