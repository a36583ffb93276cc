/*
 * Lists the notes on the current question, or on its selected sub-question for type 5, page by
 * page with pull-to-refresh. It shares two static notes with NoteEditFragment. editedNote is the
 * first loaded note when that note is editable, and it decides whether the title button reads add
 * or edit. pendingNote is left by the editor after a save and is merged in on the next onResume.
 * currentPage is the next page to request, and cancelTasks clears editedNote when the page is
 * left.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.c.AppUtil;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.ListPanel;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.SwipeRefreshLayout.Direction;
import com.belrefen.common.ui.SwipeRefreshLayout.OnRefreshListener;
import com.belrefen.tiku.R;
import com.belrefen.tiku.a.AppState;
import com.belrefen.tiku.a.NoteListAdapter;
import com.belrefen.tiku.c.Note;
import com.belrefen.tiku.c.Question;
import com.belrefen.tiku.d.NoteListTask;
import com.belrefen.util.b.TaskCallback;

import java.util.List;

public class NoteFragment extends AbsTitledFragment implements
		OnRefreshListener, TaskCallback {

	/** 正在编辑的笔记 */
	public static Note pendingNote, editedNote;

	private ListPanel listHelper;
	private SwipeRefreshLayout swipeLayout;
	private ListView listView;
	private TextView emptyButton;
	private NoteListAdapter noteAdapter;
	private NoteListTask noteTask;

	private Question noteHolder;

	private int currentPage = 1;

	private static final short TYPE_LOAD_NOTES = 100;

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_note;
	}

	@Override
	public void initView() {
		setTitle(R.string.tk_note_title);
		createBackButton();

		// The label is filled in later with the add or edit text, depending on what the first page
		// returns.
		emptyButton = (TextView) createTextButton("");
		emptyButton.setOnClickListener(addClickListener);

		listHelper = new ListPanel();
		listHelper.init(contentView);
		swipeLayout = listHelper.getRefreshLayout();
		swipeLayout.setDirection(Direction.BOTH);
		swipeLayout.setOnRefreshListener(this);
		listView = listHelper.getListView();
		// An empty adapter is installed up front, so onResume can insert or refresh notes before
		// any load has finished.
		noteAdapter = new NoteListAdapter(null, null);
		listView.setAdapter(noteAdapter);

		noteHolder = AppState.getInstance().currentQuestion;
		if (noteHolder == null) {
			goBack();
			return;
		}

		loadPage();
	}

	@Override
	public void onResume() {
		super.onResume();
		/** 写笔记后，新笔记放在最上方 */
		if (pendingNote != null) {
			// A non-null editedNote means the editor changed an existing note, so its content is
			// copied and the rows are redrawn.
			if (editedNote != null) {
				editedNote.setContent(pendingNote.getContent());
				noteAdapter.notifyDataSetChanged();
			} else {
				/** 原来的笔记页面为空 */
				editedNote = pendingNote;
				noteAdapter.insertNote(0, pendingNote);
				listHelper.setEmptyState(false);
				emptyButton.setText(R.string.tk_note_edit);
			}
			// Cleared so that returning to this page again does not apply the same note twice.
			pendingNote = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			goBack();
		}
	}

	/**
	 * The same listener serves both the title button and the empty view's action.
	 */
	private OnClickListener addClickListener = new NoteAddClickListener(this);

	private void loadPage() {
		if (currentPage == 1)
			swipeLayout.startLoading(context);
		int qid = 0;
		// 类型 5 的题目含子题，取当前选中子题的笔记
		if (noteHolder.getType() == 5) {
			int selectedIndex = noteHolder.getSelectedIndex();
			if (selectedIndex >= 0
					&& selectedIndex < noteHolder.getChildren().size()) {
				qid = ((Question) noteHolder.getChildren().get(selectedIndex)).getId();
			}
		} else {
			qid = noteHolder.getId();
		}
		noteTask = new NoteListTask(this, TYPE_LOAD_NOTES, 0, qid, false,
				currentPage);
		noteTask.start();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, Direction direction) {
		// A top pull restarts at page 1, while a bottom pull requests currentPage unchanged.
		if (direction == Direction.TOP) {
			currentPage = 1;
			loadPage();
		} else {
			loadPage();
		}
	}

	@Override
	public void onTaskResult(short taskCode) {
		List<Note> notes;
		switch (taskCode) {
		case TYPE_LOAD_NOTES:
			swipeLayout.setRefreshing(false);
			if (noteTask.status == 100) {
				notes = noteTask.notes;
				// Page 1 replaces the adapter contents through setNotes; later pages append.
				if (currentPage == 1) {
					if (notes == null || notes.size() == 0) {
						editedNote = null;
						emptyButton.setText(R.string.tk_note_add);
						listHelper.getEmptyView(0).setText(getString(R.string.tk_note_add_first))
								.setAction(addClickListener).show(true);
					} else {
						listHelper.setEmptyState(false);
						noteAdapter.setNotes(notes);
						// Only the first note of page 1 decides between edit and add mode.
						Note n = notes.get(0);
						if (n.isEditable()) {
							emptyButton.setText(R.string.tk_note_edit);
							editedNote = n;
						} else {
							editedNote = null;
							emptyButton.setText(R.string.tk_note_add);
						}
						swipeLayout.setDirection(Direction.BOTH);
						// Advances only after a non-empty page, so an empty later page requests
						// the same page again on the next pull.
						++currentPage;
					}
				} else {
					if (notes == null || notes.size() == 0) {
						// An empty later page turns off bottom pulls and keeps the rows already
						// loaded.
						swipeLayout.setDirection(Direction.TOP);
						showMessage(noteTask.message);
					} else {
						noteAdapter.addNotes(notes);
						++currentPage;
					}
				}
			} else {
				// Any result other than status 100 turns off bottom pulls, and a failed first page
				// falls back to the add prompt.
				swipeLayout.setDirection(Direction.TOP);
				if (currentPage == 1) {
					emptyButton.setText(R.string.tk_note_add);
					listHelper.getEmptyView(0).setText(getString(R.string.tk_note_add_first))
							.setAction(addClickListener).show(true);
				} else {
					showMessage(noteTask.message);
				}
			}
			noteTask = null;
			break;
		}
	}

	@Override
	public void cancelTasks() {
		// Cleared so that the next question's page does not inherit this note.
		editedNote = null;
		AppUtil.cancelTask(noteTask);
	}
}
