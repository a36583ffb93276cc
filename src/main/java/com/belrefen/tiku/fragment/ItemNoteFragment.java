/*
 * Shows the notes attached to the current exam question in a paged pull-to-refresh list and lets
 * the user add or edit their own note. onInit takes the question from ExamSession and calls
 * loadNotes, which starts a NoteList request for pageIndex; onTaskBack fills the adapter, advances
 * the page and sets the top-right text and currentNote from the first note. Two static fields
 * carry state across screens: currentNote holds the user's own note, and lastEditedNote, when set,
 * is merged into the list on the next onResume and then cleared.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.arouter.Router;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.learn.position.NoteStatusEvent;
import com.belrefen.learn.position.PageIndex;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.adapter.NoteAdapter;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.NoteList;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

/**
 * 题目对应笔记列表
 *
 */
public class ItemNoteFragment extends TitleBarFragment implements SwipeRefreshLayout.OnRefreshListener, TaskCallback, UIEventListener {

    /**
     * Set only when the first note of page 1 is the user's own, or from lastEditedNote on resume;
     * cleared on close and when page 1 is empty or starts with another user's note.
     */
    public static Note currentNote;
    public static Note lastEditedNote;
    private ListView noteListView;
    private NoteAdapter noteAdapter;
    private EmptyViewController pageHelper;
    private NoteList noteListTask;
    private SwipeRefreshLayout refreshLayout;
    private Question question;
    /**
     * Grows by one only after a page that returned notes, so an empty or failed page is asked for
     * again on the next pull.
     */
    private int pageIndex = 1;
    private TextView rightActionText;

    private View.OnClickListener addNoteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ExamSession.state = 201;
            sendUIEvent((short) 5);
        }
    };

    private void loadNotes() {
        // loadNotes is also reached from the bus handler, so it does nothing until onInit has
        // built the refresh layout and an activity exists.
        if (refreshLayout == null) {
            return;
        }

        if (mActivity == null) {
            return;
        }

        if (pageIndex == 1) {
            refreshLayout.startRefreshing(mActivity);
        }

        // Notes are listed under the parent question when there is one: pid 12 lists notes for 12,
        // while pid 0 with item id 34 lists notes for 34.
        int qid = question.getPid() > 0 ? question.getPid() : question.getItemId();
        // The old request is released before the field is replaced, because onTaskBack reads its
        // results from whatever noteListTask points to.
        ReleaseUtil.releaseAll(noteListTask);
        noteListTask = new NoteList(this, (short) 100, 0, qid, false, pageIndex, "noteList");
        noteListTask.start();
    }

    @Override
    public void onRefresh(SwipeRefreshLayout view, int dir) {
        // Direction 1 restarts at page 1; any other direction keeps pageIndex and fetches the next
        // page.
        if (dir == 1) {
            pageIndex = 1;
        }
        loadNotes();
    }

    @Override
    protected void doOnNext(Object o) {
        if (o instanceof PageIndex) {
            pageIndex = 1;
            loadNotes();
        }
    }

    @Override
    protected int getBody() {
        return R.layout.gen_empty_listview;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.gen_btn_topright) {
            if (question == null) {
                return;
            }
            // The editor is opened with the question's own item id, not the parent id used for
            // listing.
            Router.navigateWithId("/note/edit", question.getItemId());
        }
    }

    @Override
    public void onClose() {
        // currentNote is static and outlives this fragment, so closing clears it along with the
        // running request.
        currentNote = null;
        ReleaseUtil.releaseAll(noteListTask);
    }

    @Override
    public void onInit() {
        setTitle(R.string.tk_note_title);
        addBackImage();
        rightActionText = (TextView) addRightText("");
        rightActionText.setOnClickListener(addNoteClickListener);
        // A View keeps one click listener, so this call replaces addNoteClickListener and
        // right-text taps go to onClick; addNoteClickListener is still used by the empty view.
        rightActionText.setOnClickListener(this);
        pageHelper = new EmptyViewController();
        pageHelper.initListView(root);
        refreshLayout = pageHelper.getRefreshLayout();
        refreshLayout.setDirection(0);
        refreshLayout.setOnRefreshListener(this);
        noteListView = pageHelper.getListView();

        noteAdapter = new NoteAdapter(null, this);
        noteListView.setAdapter(noteAdapter);

        registerRxBus(PageIndex.class);

        question = ExamSession.getInstance().currentQuestion;
        // Without a current question there is nothing to list, so the screen closes before any
        // request is made.
        if (question == null) {
            finish();
            return;
        }
        loadNotes();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a known own note only its text is updated in place; otherwise the edited note
        // becomes the first row and currentNote, the empty view is hidden and the right text
        // switches to edit.
        if (lastEditedNote != null) {
            if (currentNote != null) {
                currentNote.setContent(lastEditedNote.getContent());
                noteAdapter.notifyDataSetChanged();
            } else {
                currentNote = lastEditedNote;
                noteAdapter.insert(0, lastEditedNote);
                pageHelper.showEmpty(false);
                rightActionText.setText(R.string.tk_note_edit);
            }
            lastEditedNote = null;
        }
    }

    @Override
    public void onTaskBack(short taskId) {
        switch (taskId) {
            case 100:
                refreshLayout.setRefreshing(false);
                // Statuses 100 and 0 are both treated as success; anything else takes the failure
                // branch.
                if (noteListTask.status == 100 || noteListTask.status == 0) {
                    List<Note> notes = noteListTask.notes;
                    if (pageIndex == 1) {
                        if (notes == null || notes.size() == 0) {
                            currentNote = null;
                            rightActionText.setText(R.string.tk_note_add);
                            String pageInfo = getString(R.string.tk_note_add_first);
                            pageHelper.setEmptyImage(0).setEmptyText(pageInfo).setEmptyClickListener(addNoteClickListener)
                                    .showEmpty(true);
                        } else {
                            pageHelper.showEmpty(false);
                            noteAdapter.setItems(notes);
                            Note note = notes.get(0);
                            if (note.isMine()) {
                                rightActionText.setText(R.string.tk_note_edit);
                                currentNote = note;
                            } else {
                                currentNote = null;
                                rightActionText.setText(R.string.tk_note_add);
                            }
                            refreshLayout.setDirection(0);
                            pageIndex++;
                        }

                    } else {
                        if (notes == null || notes.size() == 0) {
                            // Direction goes to 1 after an empty later page or any failure, and
                            // back to 0 after a first page with notes.
                            refreshLayout.setDirection(1);
                            toast(noteListTask.message);
                        } else {
                            noteAdapter.addAll(notes);
                            pageIndex++;
                        }
                    }
                } else {
                    refreshLayout.setDirection(1);
                    if (pageIndex == 1) {
                        rightActionText.setText(R.string.tk_note_add);
                        String pageInfo = getString((R.string.tk_note_add_first));
                        pageHelper.setEmptyImage(0).setEmptyText(pageInfo).setEmptyClickListener(addNoteClickListener)
                                .showEmpty(true);
                    } else {
                        toast(noteListTask.message);
                    }
                }
                break;

            default:
                return;
        }
        // Only reached for task 100, since other ids return from the switch.
        noteListTask = null;
    }

    @Override
    public void update(short actionId, Object... args) {
        // Action 19 carries two Integer ids and a Boolean, in that order; they go on the bus with
        // the same question id loadNotes lists by.
        if (actionId == 19) {
            int nid = (Integer) args[0];
            int sid = (Integer) args[1];
            boolean yes = (Boolean) args[2];
            int qid = question.getPid() > 0 ? question.getPid() : question.getItemId();
            postRxBus(new NoteStatusEvent(nid, sid, yes, qid));
        }
    }

}
