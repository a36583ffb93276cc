/*
 * Edits one note for the question held in AppState.currentQuestion, creating a new note or
 * changing NoteFragment.editedNote. The public flag lives in the static isPublic, and onResume
 * redraws the permission button from it each time the page returns. Saving checks that the text is
 * 1 to 500 characters, picks the question id (the selected sub-question for type 5), and runs
 * NoteSaveTask. On a status-100 result the note is handed to NoteFragment through pendingNote
 * before going back. A TextWatcher keeps the remaining-character counter and the save button up to
 * date.
 */
package com.belrefen.tiku.fragment;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrefen.common.c.AppUtil;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.tiku.R;
import com.belrefen.tiku.a.AppState;
import com.belrefen.tiku.c.Note;
import com.belrefen.tiku.c.Question;
import com.belrefen.tiku.d.NoteSaveTask;
import com.belrefen.util.b.TaskCallback;
import com.belrefen.util.ui.view.RoundRectButton;

/**
 * 写笔记
 */
public class NoteEditFragment extends AbsTitledFragment implements TextWatcher,
		TaskCallback {

	/**
	 * Static, so the value outlives this page while the permission page is open; initView resets
	 * it from the edited note, or to true for a new note.
	 */
	public static boolean isPublic;

	/**
	 * The same limit drives the save check and the remaining-character counter.
	 */
	private static final int MAX_LENGTH = 500;
	private static final int COLOR_OK = 0xff89cde0;
	private static final int COLOR_ERROR = 0xffff0000;

	private EditText contentEdit;
	private TextView countView;
	private TextView saveButton;
	private RoundRectButton permissionButton;

	/**
	 * Records isPublic as it stood when the view was built.
	 */
	private boolean initialPublic;

	/** 当前笔记的问题 **/
	private Question currentQuestion;
	/** 正在编辑的笔记 **/
	private Note editingNote;

	private NoteSaveTask saveTask;

	private static final short TYPE_SAVE = 256;

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_note_edit;
	}

	@Override
	public void initView() {
		setTitle(R.string.tk_note_title);
		createBackButton();
		saveButton = (TextView) createTextButton(R.string.gen_save);
		saveButton.setOnClickListener(this);
		contentEdit = (EditText) contentView.findViewById(R.id.tk_note_edit);
		// The watcher is added before any setText below, so loading an existing note's content
		// already fires afterTextChanged and fills in the counter.
		contentEdit.addTextChangedListener(this);
		countView = (TextView) contentView.findViewById(R.id.tk_note_input_num);
		// 设置权限
		permissionButton = (RoundRectButton) contentView
				.findViewById(R.id.tk_note_permiss_btn);
		permissionButton.setCornerRadius(12);
		permissionButton.setFillColor(0xffeaeaea);
		permissionButton.setOnClickListener(this);

		currentQuestion = AppState.getInstance().currentQuestion;
		if (currentQuestion == null) {
			goBack();
		}

		// Edit mode is chosen only when NoteFragment supplied a note whose content is non-null;
		// otherwise the page starts a new public note.
		editingNote = NoteFragment.editedNote;
		if (editingNote != null && editingNote.getContent() != null) {
			String content = editingNote.getContent();
			contentEdit.setText(content);
			isPublic = editingNote.isPublic();
		} else {
			isPublic = true;
			// A new note starts with the full 500 shown as remaining.
			updateCount(0);
		}
		initialPublic = isPublic;
	}

	@Override
	public void onResume() {
		super.onResume();
		int imgId = R.drawable.tk_note_pub;
		int textId = R.string.tk_note_pub;
		if (isPublic) {
			imgId = R.drawable.tk_note_pub;
			textId = R.string.tk_note_pub;
		} else {
			imgId = R.drawable.tk_note_lock;
			textId = R.string.tk_note_lock;
		}

		Drawable drawable = getResources().getDrawable(imgId);
		// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
		// minimum width and height.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		permissionButton.setCompoundDrawables(drawable, null, null, null);
		permissionButton.setText(textId);

		if (initialPublic != isPublic) {
			initialPublic = isPublic;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			AppUtil.hideKeyboard(context);
			goBack();
		} else if (id == R.id.tk_note_permiss_btn) {
			AppState.targetPage = 202;
			navigate((short) 5);
		} else if (id == R.id.gen_btn_topright) {
			String content = contentEdit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				showToast(R.string.tk_note_error_input_none);
				return;
			}
			// For example, 501 characters is rejected, while exactly 500 is accepted.
			if (content.length() > MAX_LENGTH) {
				showToast(R.string.tk_note_error_input_overflow);
				return;
			}
			showLoading();
			// Stays 0 when a type-5 question has no children or its selected index is out of
			// range.
			int questionId = 0;

			// 类型 5 的题目含子题，笔记记在当前选中的子题上
			if (currentQuestion.getType() == 5) {
				int selectedIndex = currentQuestion.getSelectedIndex();
				if (selectedIndex >= 0 && currentQuestion.getChildren() != null
						&& selectedIndex < currentQuestion.getChildren().size()) {
					questionId = ((Question) currentQuestion.getChildren().get(selectedIndex))
							.getId();
				}
			} else {
				questionId = currentQuestion.getId();
			}
			// The current editingNote is passed along, null when the note is new.
			saveTask = new NoteSaveTask(this, TYPE_SAVE, isPublic, content,
					questionId, editingNote);
			saveTask.start();
		}
	}

	@Override
	public void cancelTasks() {
		AppUtil.cancelTask(saveTask);
	}

	@Override
	public void onTaskResult(short taskCode) {
		switch (taskCode) {
		case TYPE_SAVE:
			hideLoading();
			if (saveTask.status == 100) {
				Note n = saveTask.note;
				// A new note adopts the returned object. An existing note is updated in place with
				// the saved content and current flag, and it is the same object NoteFragment holds
				// as editedNote.
				if (editingNote == null) {
					editingNote = n;
				} else {
					editingNote.setContent(n.getContent());
					editingNote.setPublic(isPublic);
				}
				// NoteFragment.onResume picks this up and shows it once the back navigation
				// finishes.
				NoteFragment.pendingNote = editingNote;
				goBack();
			} else {
				showMessage(saveTask.message);
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateCount(contentEdit.getText().toString().length());
		// Any edit makes the save button visible.
		saveButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 更新可输入字数，超出上限后数字变红
	 */
	private void updateCount(int count) {
		// For example, 520 characters gives -20, which is shown in COLOR_ERROR; 500 or fewer shows
		// the remainder in COLOR_OK.
		count = MAX_LENGTH - count;
		countView.setText(new StringBuilder(String.valueOf(count)).toString());
		if (count < 0)
			countView.setTextColor(COLOR_ERROR);
		else
			countView.setTextColor(COLOR_OK);
	}

}
