/*
 * Fills a note row from a Note and turns a tap on the collect count into a toggle request. The row
 * never changes its own collected state or count, so both only update when setData runs again with
 * a changed Note.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Note;
import com.belrefen.util.time.DateFormats;
import com.belrefen.util.ui.event.UIEventListener;

/**
 * One note on a question: author, text, time and its collect count. A tap on the count sends
 * event 19 with the note id, the author's id and the wanted collect state.
 */
public class NoteItemView extends LinearLayout implements View.OnClickListener {

	private TextView nameText;
	private TextView contentText;
	private TextView timeText;
	private TextView collectText;
	private Note note;
	private UIEventListener uiEventListener;

	public NoteItemView(Context context) {
		super(context);
	}

	public NoteItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		nameText = (TextView) findViewById(R.id.tk_tv_note_name);
		contentText = (TextView) findViewById(R.id.tk_tv_note_content);
		timeText = (TextView) findViewById(R.id.tk_tv_note_time);
		collectText = (TextView) findViewById(R.id.tk_tv_note_collect);
		// Only the collect count listens for taps; the rest of the row sends nothing.
		collectText.setOnClickListener(this);
	}

	public void setUIEventListener(UIEventListener listener) {
		this.uiEventListener = listener;
	}

	public void setData(Note note, int position) {
		this.note = note;
		nameText.setText(note.getNickName());
		contentText.setText(note.getContent());
		timeText.setText(DateFormats.formatWithPattern(note.getRegdate(), "yyyy-MM-dd HH:mm"));
		collectText.setText(String.valueOf(note.getFollows()));
		// The selected state mirrors isCollected, so state-based styling on the count can show
		// whether the student already collected the note.
		collectText.setSelected(note.isCollected());
	}

	@Override
	public void onClick(View v) {
		// Taps before setData or before a listener is set are ignored.
		if (note == null || uiEventListener == null) {
			return;
		}
		// Sends the opposite of the current state. A collected note asks for false (uncollect),
		// and an uncollected one asks for true.
		uiEventListener.update((short) 19, note.getNoteId(), note.getStudentId(), !note.isCollected());
	}
}
