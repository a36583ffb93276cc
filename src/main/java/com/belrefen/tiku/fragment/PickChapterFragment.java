/*
 * Shows one category's chapter tree and its handout documents on two tabs, reading the category
 * from AppState when the view is built. Two background tasks load the data. An exam task fills an
 * expandable chapter list and a document task fills a flat list, and each reports back through
 * onTaskResult with a code split into a task type and a status. Picking a chapter, a leaf group or
 * a document not yet on disk stores the chosen node and a question type in AppState, then calls
 * sendTask with code 5. Study progress is first drawn from the category and is recomputed from the
 * exam task's counts when AppState says the record changed.
 */
package com.belrefen.tiku.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.udesk.api.UdeskAPI;

import com.belrefen.account.model.Account;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.framework.ListPanel;
import com.belrefen.common.framework.TaskCodes;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.TabBar;
import com.belrefen.common.util.AppUtil;
import com.belrefen.common.util.FileUtil;
import com.belrefen.lib.pdf.PDFReaderActivity;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.AppState;
import com.belrefen.tiku.adapter.ChapterExpandAdapter;
import com.belrefen.tiku.adapter.DocListAdapter;
import com.belrefen.tiku.model.CategoryItem;
import com.belrefen.tiku.model.ChapterNode;
import com.belrefen.tiku.task.DeleteRecordTask;
import com.belrefen.tiku.task.DocLoadTask;
import com.belrefen.tiku.task.ExamLoadTask;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.callback.UiCallback;

import java.io.File;
import java.util.List;

public class PickChapterFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener,
		SwipeRefreshLayout.OnRefreshListener, TabBar.OnTabChangeListener,
		TaskCallback, UiCallback {
	/**
	 * Task types compared against TaskCodes.getTaskType of each result code; each loader is
	 * created with its own type so onTaskResult can route its result.
	 */
	private static final short EXAM_TASK_TYPE = 1;
	private static final short PROGRESS_TASK_TYPE = 2;
	private static final short DOC_TASK_TYPE = 4;
	private TextView chapterTitleText, examPercentText, chapterNumText,
			studyPercentText;
	private ProgressBar studyProgress;
	private ImageButton delRecordBtn;
	private TabBar tabBar;
	private ViewFlipper flipper;
	private ListPanel examHelper;
	private SwipeRefreshLayout examRefresh;
	private ExpandableListView examList;
	private ChapterExpandAdapter examAdapter;
	/**
	 * Groups behind the current exam adapter; onGroupClick and onChildClick index into it by
	 * position, so it is replaced together with the adapter.
	 */
	private List<ChapterNode> examGroups;

	private ListPanel docHelper;
	private SwipeRefreshLayout docRefresh;
	private ListView docList;
	private DocListAdapter docAdapter;
	/**
	 * Documents behind docAdapter; onItemClick indexes it by list position.
	 */
	private List<ChapterNode> docs;

	DeleteRecordTask taskStatus;
	private ExamLoadTask examTask;
	private DocLoadTask docTask;

	/**
	 * Category whose chapters are shown; its id is passed to both load tasks.
	 */
	CategoryItem chapter;

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_pick_chapter;
	}

	@Override
	public void initView() {
		chapter = AppState.getInstance().category;
		// Without a category nothing can be loaded, so the fragment closes before any view is
		// looked up and every view field stays null.
		if (chapter == null) {
			closeFragment();
			return;
		}
		chapterTitleText = (TextView) rootView
				.findViewById(R.id.tk_chapter_title_text);
		examPercentText = (TextView) rootView
				.findViewById(R.id.tk_exam_percent_text);
		chapterNumText = (TextView) rootView
				.findViewById(R.id.tk_chapter_num_text);
		studyPercentText = (TextView) rootView
				.findViewById(R.id.tk_study_percent_text);
		studyProgress = (ProgressBar) rootView
				.findViewById(R.id.tk_study_percent_progress);
		delRecordBtn = (ImageButton) rootView
				.findViewById(R.id.tk_del_record_btn);
		// INVISIBLE rather than GONE keeps the button's space in the layout; the button is offered
		// only when some study progress exists.
		delRecordBtn.setVisibility(chapter.getStudyPercent() > 0 ? View.VISIBLE : View.INVISIBLE);
		delRecordBtn.setOnClickListener(this);
		tabBar = (TabBar) rootView.findViewById(R.id.tk_tabbar);
		tabBar.setGravity(Gravity.TOP);
		tabBar.setTabs(getResources().getStringArray(R.array.tk_tabs));
		tabBar.setOnTabSelectedListener(this);
		flipper = (ViewFlipper) rootView
				.findViewById(R.id.tk_pick_chapter_flipper);

		examHelper = new ListPanel();
		examHelper.bindExpandable(rootView.findViewById(R.id.tk_exam_layout));
		examRefresh = examHelper.getRefreshLayout();
		examRefresh.setDirection(SwipeRefreshLayout.Direction.TOP);
		examRefresh.setOnRefreshListener(this);
		examList = examHelper.getExpandableListView();
		examList.setOnGroupClickListener(this);
		examList.setOnChildClickListener(this);

		docHelper = new ListPanel();
		docHelper.bindList(rootView.findViewById(R.id.tk_doc_layout));
		docRefresh = docHelper.getRefreshLayout();
		docRefresh.setDirection(SwipeRefreshLayout.Direction.TOP);
		docRefresh.setOnRefreshListener(this);
		docList = docHelper.getListView();
		docList.setOnItemClickListener(this);

		rootView.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
		rootView.findViewById(R.id.gen_btn_topright).setOnClickListener(this);

		chapterTitleText.setText(chapter.getTitle());
		examPercentText.setText(chapter.getExamPercent() + "%");
		chapterNumText.setText(chapter.getChapterCount() + "");
		studyProgress.setMax(100);
		studyProgress.setProgress(chapter.getStudyPercent());
		studyPercentText.setText(chapter.getStudyPercent() + "%");

		// Only the exam tab loads at start; documents load the first time tab 1 is opened.
		loadExamChapters();
	}

	/** 加载章节树 */
	private void loadExamChapters() {
		// Starts the spinner and hands the previous exam task to AppUtil.stopTasks before
		// replacing the field, so handleExamResult reads the counts and chapters of the newest
		// task.
		examRefresh.startRefresh(context);
		AppUtil.stopTasks(examTask);
		examTask = new ExamLoadTask(this, EXAM_TASK_TYPE, chapter.getId());
		examTask.start();
	}

	private void loadDocChapters() {
		// Same pattern for documents; docTask is cleared in handleDocResult once its result has
		// been handled.
		docRefresh.setRefreshing(true);
		AppUtil.stopTasks(docTask);
		docTask = new DocLoadTask(this, DOC_TASK_TYPE, chapter.getId());
		docTask.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The question list is cleared each time this screen comes back to the front.
		AppState.getInstance().questionList = null;
		// recordChanged is left set here; handleExamResult checks it to recompute progress from
		// the fresh task counts.
		if (AppState.getInstance().recordChanged) {
			delRecordBtn.setVisibility(View.VISIBLE);
			loadExamChapters();
		}
	}

	@Override
	public void cancelTasks() {
		AppUtil.stopTasks(docTask, taskStatus, examTask);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			closeFragment();
		} else if (id == R.id.tk_del_record_btn) {
			new ConfirmDialog().setMessage(getString(R.string.tk_chapter_del_record))
					.setListener(new DeleteRecordListener(this))
					.show(getChildFragmentManager());
		} else if (id == R.id.gen_btn_topright) {
			/** 在线客服 */
			UdeskAPI.openChat(context, Account.getInstance());
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout sfl, SwipeRefreshLayout.Direction direction) {
		// Both refresh layouts share this listener, so the source view decides which list reloads.
		if (sfl == examRefresh) {
			loadExamChapters();
		} else if (sfl == docRefresh) {
			loadDocChapters();
		}
	}

	@Override
	public void onTaskResult(short taskCode) {
		// Status 0 is handled as success, 4096 shows the task's own message, and 8192 shows the
		// logout toast and sends code 100. Any other status shows a network error toast.
		short status = TaskCodes.getTaskParam(taskCode);
		switch (TaskCodes.getTaskType(taskCode)) {
		case EXAM_TASK_TYPE:
			handleExamResult(status);
			break;
		case PROGRESS_TASK_TYPE:
			hideLoading();
			// Result 100 from the delete task counts as success: progress resets to zero, the
			// button hides, the tree reloads, and recordChanged is set so the change is seen
			// elsewhere.
			if (taskStatus.resultCode == 100) {
				delRecordBtn.setVisibility(View.INVISIBLE);
				studyProgress.setProgress(0);
				studyPercentText.setText("0%");
				loadExamChapters();
				AppState.getInstance().recordChanged = true;
			} else {
				showMessage(taskStatus.message);
			}
			break;
		case DOC_TASK_TYPE:
			handleDocResult(status);
			break;
		default:
			break;
		}
	}

	private void handleExamResult(int status) {
		examRefresh.setRefreshing(false);
		if (examTask != null) {
			switch (status) {
			case 0:
				if (AppState.getInstance().recordChanged) {
					int total = examTask.totalCount, completed = examTask.doneCount;
					int percent = 0;
					if (total > 0) {
						// Integer percent: 10 done of 40 gives 1000 / 40 = 25, and 1 of 3 gives
						// 33, truncated; a total of 0 leaves 0 and avoids division by zero.
						percent = (int) (completed * 100 / total);
					}
					studyProgress.setProgress(percent);
					studyPercentText.setText(percent + "%");
					// The button is shown when something is done and hidden when nothing is done.
					if (completed > 0) {
						delRecordBtn.setVisibility(View.VISIBLE);
					} else {
						delRecordBtn.setVisibility(View.INVISIBLE);
					}
				}
				// An empty or missing chapter list clears the adapter and shows the empty state
				// instead of an empty expandable list.
				examGroups = examTask.chapters;
				if (examGroups == null || examGroups.size() == 0) {
					examList.setAdapter(examAdapter = null);
					examHelper.showEmpty(true);
				} else {
					examHelper.showEmpty(false);
					examAdapter = new ChapterExpandAdapter(context, examGroups);
					// The adapter reports chapter picks back to this fragment, which receives them
					// in onTaskMessage.
					examAdapter.setCallback(this);
					examList.setAdapter(examAdapter);
				}
				break;
			case 4096:
				showMessage(examTask.errorMessage);
				break;
			case 8192:
				showToast(R.string.gen_logout);
				sendTask((short) 100);
				break;
			default:
				showToast(R.string.gen_network_error);
				break;
			}
		}
	}

	private void handleDocResult(int status) {
		docRefresh.setRefreshing(false);
		if (docTask != null) {
			switch (status) {
			case 0:
				docs = docTask.docs;
				// Success always calls showEmpty(false), even when the returned list is empty.
				docAdapter = new DocListAdapter(docs);
				docList.setAdapter(docAdapter);
				docHelper.showEmpty(false);
				break;
			case 4096:
				// Every failure shows the empty state and leaves any earlier docAdapter in place.
				docHelper.showEmpty(true);
				showMessage(docTask.errorMessage);
				break;
			case 8192:
				docHelper.showEmpty(true);
				showToast(R.string.gen_logout);
				sendTask((short) 100);
				break;
			default:
				docHelper.showEmpty(true);
				showToast(R.string.gen_network_error);
				break;
			}
			// The task field is cleared after any result, successful or not.
			docTask = null;
		}
	}

	@Override
	public void onTaskMessage(short task, Object... objs) {
		switch (task) {
		// Message 130 carries the picked ChapterNode in objs[0] and opens it with question type
		// 103, the same path the click handlers take.
		case 130:
			ChapterNode node = (ChapterNode) objs[0];
			AppState.getInstance().currentNode = node;
			AppState.questionType = 103;
			sendTask((short) 5);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView elv, View v,
			int groupPosition, long id) {
		// A group with no children is opened directly and the click is consumed by returning true,
		// so the list does not try to expand it. Groups with children return false and expand or
		// collapse normally.
		ChapterNode chapter = examGroups.get(groupPosition);
		List<ChapterNode> items = chapter.getChildren();
		if (items == null || items.size() == 0) {
			AppState.getInstance().currentNode = chapter;
			AppState.questionType = 103;
			sendTask((short) 5);
			return true;
		}

		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		boolean handled = false;
		ChapterNode chapter = examGroups.get(groupPosition);
		// The bounds check keeps a position beyond the group's child list from throwing.
		if (chapter.getChildren() != null && chapter.getChildren().size() > childPosition) {
			ChapterNode node = chapter.getChildren().get(childPosition);
			AppState.getInstance().currentNode = node;
			AppState.questionType = 103;
			sendTask((short) 5);
			handled = true;
		}
		return handled;
	}

	@Override
	public void onTabSelected(TabBar rg, int index) {
		// Tab 1 is the document tab and needs a login; without one, code 100 is sent and the bar
		// snaps back to tab 0 before the flipper changes.
		if (index == 1) {
			if (!Account.getInstance().isLogin()) {
				sendTask((short) 100);
				tabBar.selectTab(0);
				return;
			}

			// docAdapter stays null until a load succeeds, so switching to this tab retries after
			// a failed load but not after a successful one.
			if (docAdapter == null) {
				loadDocChapters();
			}

			flipper.setDisplayedChild(1);
		} else {
			flipper.setDisplayedChild(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == docList) {
			ChapterNode node = docs.get(position);
			ChapterNode.PaperDocInfo docInfo = node.getDocInfo();
			if (docInfo == null) {
				showToast(R.string.tk_chapter_no_doc);
				return;
			}

			// Handouts are cached as "<node id>.pdf" under the handout/pdf storage directory.
			File dir = FileUtil.getStorageDir(context, "handout/pdf");
			File file = new File(dir, node.getId() + ".pdf");
			// The cached file opens directly only when its length equals the size in docInfo. A
			// missing or partial file instead stores the node with question type 100 and sends
			// code 5.
			if (file.exists() && file.length() == docInfo.getFileSize()) {
				PDFReaderActivity.open(context, file.getAbsolutePath(),
						docInfo.getTitle());
			} else {
				AppState.getInstance().currentNode = node;
				AppState.questionType = 100;
				sendTask((short) 5);
			}
		}
	}

}
