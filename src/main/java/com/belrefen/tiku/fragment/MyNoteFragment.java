/*
 * Shows two paged note lists, the user's own notes and collected notes, switched by a segmented
 * control that flips between two containers. Each list has its own ListPanel, swipe layout,
 * adapter, page counter and NoteListTask. loadNotes resets the page on a top refresh, cancels that
 * list's previous task and starts a new one; onTaskResult replaces the adapter on page 1 or
 * appends on later pages, and allows bottom pulls only while pages keep returning notes. Tapping a
 * note loads its questions with NoteDetailTask and, when some come back, stores them in AppState
 * and navigates. The collected-notes adapter gets this fragment as its UiCallback, so row
 * deletions arrive through EVENT_NOTE_DELETE.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ViewFlipper;

import com.belrefen.common.c.AppUtil;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.ListPanel;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.SwipeRefreshLayout.Direction;
import com.belrefen.common.ui.SwipeRefreshLayout.OnRefreshListener;
import com.belrefen.tiku.R;
import com.belrefen.tiku.a.AppState;
import com.belrefen.tiku.a.NoteListAdapter;
import com.belrefen.tiku.c.Note;
import com.belrefen.tiku.c.Question;
import com.belrefen.tiku.d.NoteDetailTask;
import com.belrefen.tiku.d.NoteListTask;
import com.belrefen.util.b.TaskCallback;
import com.belrefen.util.ui.a.UiCallback;

import java.util.List;

/**
 * 我的笔记
 */
public class MyNoteFragment extends BaseFragment implements UiCallback,
		OnRefreshListener, TaskCallback, OnCheckedChangeListener,
		OnItemClickListener, OnClickListener {

	/** 删除笔记 */
	public static final short EVENT_NOTE_DELETE = 0x1234;

	/** 我的笔记 */
	private static final short TYPE_MY_NOTE = 18;
	/** 收藏笔记 */
	private static final short TYPE_COLLECT_NOTE = 19;
	/** 笔记题目 */
	private static final short TYPE_NOTE_QUESTIONS = 20;

	private ListPanel myNoteListHelper;
	private SwipeRefreshLayout myNoteSwipe;
	private ListView myNoteList;

	private ListPanel collectListHelper;
	private ListView collectList;
	private SwipeRefreshLayout collectSwipe;
	private NoteListAdapter noteAdapter;
	private NoteListAdapter collectAdapter;

	/**
	 * Next page to request for each list; a value of 1 means the result replaces the list instead
	 * of being appended.
	 */
	private int myNotePage = 1;
	private int collectPage = 1;

	private NoteListTask myNoteTask, collectTask;
	private NoteDetailTask questionTask;

	/**
	 * Only the top-left back button is wired through this array.
	 */
	private static final int topButtonIds[] = { R.id.gen_btn_topleft };

	private SegmentedRadioGroup segmentGroup;
	private ViewFlipper flipper;

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_my_note;
	}

	@Override
	public void initView() {
		segmentGroup = (SegmentedRadioGroup) rootView
				.findViewById(R.id.tk_segment_group);
		segmentGroup.setOnCheckedChangeListener(this);
		flipper = (ViewFlipper) rootView.findViewById(R.id.tk_note_flipper);

		myNoteListHelper = new ListPanel();
		myNoteListHelper.init(rootView.findViewById(R.id.tk_my_note_container));
		myNoteSwipe = myNoteListHelper.getRefreshLayout();
		myNoteSwipe.setOnRefreshListener(this);
		myNoteList = myNoteListHelper.getListView();
		myNoteList.setOnItemClickListener(this);

		collectListHelper = new ListPanel();
		collectListHelper.init(rootView
				.findViewById(R.id.tk_collect_note_container));
		collectSwipe = collectListHelper.getRefreshLayout();
		collectSwipe.setOnRefreshListener(this);
		collectList = collectListHelper.getListView();
		collectList.setOnItemClickListener(this);

		for (int id : topButtonIds) {
			rootView.findViewById(id).setOnClickListener(this);
		}

		// Only the own-notes list is loaded at start; the collected list first loads when its
		// radio button is checked.
		loadNotes(TYPE_MY_NOTE, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			goBack();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every switch reloads the chosen list from page 1 before flipping to its container.
		if (checkedId == R.id.tk_radio_my_note) {
			loadNotes(TYPE_MY_NOTE, true);
			flipper.setDisplayedChild(0);
		} else if (checkedId == R.id.tk_radio_collect_note) {
			loadNotes(TYPE_COLLECT_NOTE, true);
			flipper.setDisplayedChild(1);
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, Direction direction) {
		// A TOP pull restarts from page 1; any other direction asks for the next page.
		boolean refresh;
		if (direction == Direction.TOP) {
			refresh = true;
		} else {
			refresh = false;
		}

		if (view == myNoteSwipe) {
			loadNotes(TYPE_MY_NOTE, refresh);
		} else if (view == collectSwipe) {
			loadNotes(TYPE_COLLECT_NOTE, refresh);
		}
	}

	private void loadNotes(short type, boolean refresh) {
		if (type == TYPE_MY_NOTE) {
			if (refresh)
				myNotePage = 1;
			// Skips the loading indicator when the swipe gesture is already showing one, and shows
			// it only for the first page.
			if (myNotePage == 1 && !myNoteSwipe.isRefreshing())
				myNoteSwipe.startLoading(context);
			// onTaskResult reads from the myNoteTask field, so the older task is cancelled before
			// the field is replaced, leaving at most one load per list.
			AppUtil.cancelTask(myNoteTask);
			// The own-notes and collected-notes requests differ in the list type code and in the
			// fifth argument, true for own notes and false for collected ones.
			myNoteTask = new NoteListTask(this, TYPE_MY_NOTE, 1, 0, true,
					myNotePage);
			myNoteTask.start();
		} else if (type == TYPE_COLLECT_NOTE) {
			if (refresh)
				collectPage = 1;
			if (collectPage == 1 && !collectSwipe.isRefreshing())
				collectSwipe.startLoading(context);
			AppUtil.cancelTask(collectTask);
			collectTask = new NoteListTask(this, TYPE_COLLECT_NOTE, 1, 0,
					false, collectPage);
			collectTask.start();
		}
	}

	@Override
	public void onTaskResult(short taskCode) {
		List<Note> notes;
		switch (taskCode) {
		case TYPE_MY_NOTE:
			myNoteSwipe.setRefreshing(false);
			// In the status-100 branch the returned notes are read; any other status goes to the
			// message branch below.
			if (myNoteTask.status == 100) {
				notes = myNoteTask.notes;
				if (notes != null && notes.size() > 0) {
					if (myNotePage == 1) {
						myNoteListHelper.setEmptyState(false);
						noteAdapter = new NoteListAdapter(notes, null);
						myNoteList.setAdapter(noteAdapter);
					} else {
						noteAdapter.addNotes(notes);
					}
					// The page advances only after a non-empty page. For example, a page 1 with
					// notes makes the next bottom pull request page 2; if page 2 is empty the
					// counter stays at 2 and the direction drops to TOP, so no more bottom pulls
					// happen.
					++myNotePage;
					myNoteSwipe.setDirection(Direction.BOTH);
				} else {
					if (myNotePage == 1) {
						myNoteListHelper.setEmptyState(true);
					} else {
						// An empty later page keeps the rows already shown and only reports the
						// task message.
						showMessage(myNoteTask.message);
					}
					myNoteSwipe.setDirection(Direction.TOP);
				}
			} else {
				// A failed first page shows the empty state, and the task message is shown whether
				// or not the failure was on the first page.
				if (myNotePage == 1) {
					myNoteListHelper.setEmptyState(true);
				}
				showMessage(myNoteTask.message);
				myNoteSwipe.setDirection(Direction.TOP);
			}

			myNoteTask = null;
			break;
		case TYPE_COLLECT_NOTE:
			collectSwipe.setRefreshing(false);
			if (collectTask.status == 100) {
				notes = collectTask.notes;
				if (notes != null && !notes.isEmpty()) {
					if (collectPage == 1) {
						collectListHelper.setEmptyState(false);
						// Unlike the own-notes adapter, this one receives the fragment as callback
						// so that deletions can reach onUiEvent.
						collectAdapter = new NoteListAdapter(notes, this);
						collectList.setAdapter(collectAdapter);
					} else {
						collectAdapter.addNotes(notes);
					}
					++collectPage;
					collectSwipe.setDirection(Direction.BOTH);
				} else {
					if (collectPage == 1) {
						collectListHelper.setEmptyState(true);
					} else {
						showMessage(collectTask.message);
					}
					collectSwipe.setDirection(Direction.TOP);
				}
			} else {
				if (collectPage == 1) {
					collectListHelper.setEmptyState(true);
					// On a failed first page the collected list also detaches its adapter, whereas
					// the own-notes list keeps whatever it showed.
					collectList.setAdapter(null);
				}
				showMessage(collectTask.message);
				collectSwipe.setDirection(Direction.TOP);
			}
			collectTask = null;
			break;
		case TYPE_NOTE_QUESTIONS:
			// Pairs with the showLoading call in onItemClick.
			hideLoading();
			if (questionTask.status == 100) {
				List<Question> questions = questionTask.questions;
				if (questions != null && questions.size() > 0) {
					// The questions are handed to the next page through the shared AppState.
					AppState.getInstance().questionList = questions;
					AppState.targetPage = 8;
					navigate((short) 5);
				} else {
					showToast(R.string.tk_note_no_question);
				}
			} else {
				showMessage(questionTask.message);
			}
			questionTask = null;
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int positon,
			long id) {
		// Both lists route item clicks here, and the item is assumed to be a Note.
		Note note = (Note) parent.getItemAtPosition(positon);
		showLoading();
		questionTask = new NoteDetailTask(this, TYPE_NOTE_QUESTIONS,
				note.getQuestionId());
		questionTask.start();
	}

	@Override
	public void cancelTasks() {
		// Cancels whichever of the three tasks is still set.
		AppUtil.cancelTask(myNoteTask, collectTask, questionTask);
	}

	@Override
	public void onUiEvent(short eventType, Object... args) {
		switch (eventType) {
		case EVENT_NOTE_DELETE:
			// The removal runs only when a collected adapter exists and has rows; args[0] must be
			// an Integer index, and an index outside 0..count-1 is ignored.
			if (collectAdapter != null && collectAdapter.getCount() > 0) {
				Integer position = (Integer) args[0];
				if (position >= 0 && position < collectAdapter.getCount()) {
					collectAdapter.removeItem(position.intValue());
				}
			}
			break;
		}
	}
}
