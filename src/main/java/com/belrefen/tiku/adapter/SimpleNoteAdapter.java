/*
 * Lists notes with their text, time and a follow counter, and lets a tap on the counter toggle the
 * note's collected state through a NoteCollect task. The tap disables the counter and starts the
 * task; when the task reports back, onTaskBack updates the note and the counter and enables the
 * counter again.
 */
package com.belrefen.tiku.adapter;

import android.view.View;
import android.widget.TextView;

import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.request.NoteCollect;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.time.DateFormats;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

/**
 * pendingView and examTask are set to the replying tap's row and task just before onTaskBack.
 */
public class SimpleNoteAdapter extends BaseRecyclerAdapter<Note> implements TaskCallback {

    private TextView pendingView;
    private NoteCollect examTask;

    public SimpleNoteAdapter(UIEventListener uiListener, List<Note> items) {
        super(items);
        this.uiListener = uiListener;
    }


    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_simple_notes;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, Note item) {
        if (item == null) {
            return;
        }

        holder.setText(R.id.tv_title, item.getContent());
        StringBuilder timeChange = new StringBuilder(DateFormats.formatWithPattern(item.getRegdate(), "yyyy-MM-dd HH:mm"));
        // Notes for which isMine() is true get a suffix after the time.
        if (item.isMine()) {
            timeChange.append(" 我的");
        }
        holder.setText(R.id.tv_time, timeChange.toString());
        // The counter shows only for notes where isPub() is true; its selected state mirrors
        // isCollected().
        holder.findView(R.id.tv_like_status).setVisibility(item.isPub() ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_like_status, String.valueOf(item.getFollows()));
        holder.findView(R.id.tv_like_status).setSelected(item.isCollected());
        holder.findView(R.id.tv_like_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap's request keeps its own row and task, so each reply updates the row that
                // sent it.
                final TextView view = (TextView) v;
                // The state the tap asks for, which is the opposite of the current collected flag.
                boolean change = !item.isCollected();
                // Disabled until onTaskBack runs, so repeated taps on this row cannot start
                // overlapping requests.
                view.setEnabled(false);
                // A one-element array lets the callback below reach the task object created in the
                // same statement.
                final NoteCollect[] task = new NoteCollect[1];
                task[0] = new NoteCollect(new TaskCallback() {
                    @Override
                    public void onTaskBack(short taskId) {
                        pendingView = view;
                        examTask = task[0];
                        SimpleNoteAdapter.this.onTaskBack(taskId);
                    }
                }, (short) 1, item.getItemId(), item.getStudentId(), item.getNoteId(), change, item);
                task[0].start();
            }
        });
    }

    @Override
    public void onTaskBack(short taskId) {
        // 1 is the task id the click handler gives each NoteCollect.
        if (taskId == 1) {
            Note note = examTask.getNote();
            if (examTask == null || pendingView == null || note == null) {
                return;
            }
            boolean change = note.isCollected();
            int follows = note.getFollows();

            // The toggle is applied to the note only when the task's status is 100, so collected
            // false with 7 follows becomes collected true with 8. Any other status leaves the note
            // unchanged, and the counter is redrawn from it and enabled again.
            if (examTask.status == 100) {
                change = !change;
                if (change) {
                    follows += 1;
                } else {
                    follows -= 1;
                }

                note.setCollected(change);
                note.setFollows(follows);
            }

            pendingView.setText(String.valueOf(follows));
            pendingView.setSelected(change);
            pendingView.setEnabled(true);
        }
    }
}
