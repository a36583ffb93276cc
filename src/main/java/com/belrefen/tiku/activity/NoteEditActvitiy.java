/*
 * Edits the text and public/private setting of the note whose id ARouter injects from the "id"
 * extra. The note's starting text comes from the static ItemNoteFragment.currentNote.
 * ErasableEditText events drive the submit button's visibility, emoji rollback and the
 * remaining-character counter. A wheel dialog sets the static isPublic. Submit starts a NoteSave
 * with request id 256. onTaskBack finishes the screen on status 100 after posting a PageIndex on
 * the RequestScheduler bus.
 */
package com.belrefen.tiku.activity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.common.ui.wheel.SingleWheelDialog;
import com.belrefen.common.ui.wheel.WheelView;
import com.belrefen.learn.position.PageIndex;
import com.belrefen.rx.RequestScheduler;
import com.belrefen.tiku.R;
import com.belrefen.tiku.fragment.ItemNoteFragment;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.request.NoteSave;
import com.belrefen.util.EmojiUtil;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.CloseListener;
import com.belrefen.util.ui.view.ErasableEditText;

@Route(path = "/note/edit")
public class NoteEditActvitiy extends BaseTitleBarActivity implements View.OnClickListener, WheelView.OnDataChangedListener, TaskCallback, CloseListener {
    /**
     * Static, so the choice is shared by every instance and is read when submitting and in
     * notifySaved.
     */
    public static boolean isPublic;
    /**
     * Filled by ARouter injection from the "id" extra; values below 1 make initContent and submit
     * bail out.
     */
    @Autowired(name = "id")
    int noteId;
    private ErasableEditText contentEdit;
    private TextView countText;
    private TextView permissionButton;
    private TextView submitButton;
    private boolean lastPublic;
    /**
     * Text captured on edit event 5, so event 3 can roll back to it when an emoji is typed.
     */
    private String lastContent;
    private SingleWheelDialog permissionDialog;
    private NoteSave saveTask;
    private Note note;


    @Override
    protected void releaseResources() {
        ReleaseUtil.releaseAll(saveTask);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.tk_fm_note_edit;
    }

    @Override
    public void initContent() {
        // Finishes before any view is looked up or given a listener, so an invalid id never
        // reaches the editing UI.
        if (noteId < 1) {
            finish();
            return;
        }

        setTitle(R.string.write_note_str);
        addBackButton();

        submitButton = (TextView) addRightText(R.string.submit_str);
        submitButton.setOnClickListener(this);
        // Hidden until the text changes (event 3) and hidden again on event 4.
        submitButton.setVisibility(View.GONE);
        contentEdit = (ErasableEditText) findViewById(R.id.tk_note_edit);
        contentEdit.setEventListener(this);

        countText = (TextView) findViewById(R.id.tk_note_input_num);
        permissionButton = (TextView) findViewById(R.id.tk_note_permiss_btn);
        permissionButton.setOnClickListener(this);

        // ItemNoteFragment must set currentNote before this screen opens; a null note or null
        // content starts an empty, public note with 500 shown as remaining.
        note = ItemNoteFragment.currentNote;
        if (note != null && note.getContent() != null) {
            String content = note.getContent();
            contentEdit.setText(content);
            contentEdit.setSelection(content.length());
            isPublic = note.isPub();
        } else {
            isPublic = true;
            updateWordCount(0);
        }

        updatePermissionButton();
        // Set after updatePermissionButton so lastPublic matches the starting isPublic.
        lastPublic = isPublic;
    }

    @Override
    public void onClose() {
        // Dismisses the permission dialog that onClick creates when the permission button is
        // tapped.
        permissionDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.gen_btn_topleft) {
            // The keyboard is hidden before finishing so it does not linger over the previous
            // screen.
            KeyboardUtil.hideKeyboard(this);
            finish();
            return;
        }

        if (vid == R.id.tk_note_permiss_btn) {
            // A new dialog is built on each tap and always starts at position 0, the public
            // option, whatever isPublic currently is.
            permissionDialog = new SingleWheelDialog(this, new String[]{"公开", "仅自己可见"}, 0);
            permissionDialog.getWheel().setOnDataChangedListener(this);
            permissionDialog.show();
            return;
        }

        if (vid == R.id.gen_btn_topright) {
            // This local shadows the note field, which is why the original note is passed below as
            // this.note.
            String note = contentEdit.getText().toString();
            if (TextUtils.isEmpty(note)) {
                showToast(R.string.tk_note_error_input_none);
                return;
            }
            if (noteId < 1) return;
            showProgress();
            // Request id 256 is the only id onTaskBack acts on; the original note goes along with
            // the new text and visibility.
            saveTask = new NoteSave(this, (short) 256, isPublic, note, noteId, this.note);
            saveTask.start();
        }
    }

    @Override
    public void onDataChanged(String id, int position) {
        // Position 0 means public; any other position, here only 1, means private.
        isPublic = position == 0;

        updatePermissionButton();
        permissionDialog.dismiss();
    }

    @Override
    public void onEvent(View v, int e) {
        if (v.getId() == R.id.tk_note_edit) {
            // Event 5 stores the text before a change, event 3 checks the changed text, and event
            // 4 clears the stored text and hides submit.
            switch (e) {
                case 5:
                    lastContent = contentEdit.getText().toString();
                    break;

                case 3:
                    // When the new text contains an emoji, the text reverts to the event-5
                    // snapshot and the cursor moves to its end.
                    if (EmojiUtil.containsEmoji(contentEdit.getText().toString())) {
                        showToast(R.string.tk_hint_not_send_emoji);
                        contentEdit.setText(lastContent);
                        contentEdit.setSelection(contentEdit.getText().length());
                    }

                    submitButton.setVisibility(View.VISIBLE);

                    // Counts the text after any rollback, so the counter matches what is shown.
                    updateWordCount(contentEdit.getText().toString().length());
                    break;

                case 4:
                    lastContent = null;
                    submitButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    private void updateWordCount(int len) {
        // The limit is 500 characters. For example, 120 characters show 380 in light blue, and 520
        // characters show -20 in red.
        int surplus = 500 - len;
        countText.setText(surplus + "");
        countText.setTextColor(surplus < 0 ? 0xFFFF0000 : 0xFF89CDE0);
    }

    private void updatePermissionButton() {
        int imgRes = isPublic ? R.drawable.tk_note_pub : R.drawable.tk_note_lock;
        int strRes = isPublic ? R.string.tk_note_pub : R.string.tk_note_lock;

        Drawable drawable = getResources().getDrawable(imgRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        permissionButton.setCompoundDrawablesWithIntrinsicBounds(imgRes, 0, R.drawable.icon_arrow_enter_tiku_index, 0);
        permissionButton.setText(strRes);

        // Brings lastPublic in line with isPublic after each button refresh.
        if (lastPublic == isPublic) {
            return;
        }
        lastPublic = isPublic;
    }


    /**
     * Posts the event on the shared RequestScheduler bus, where other screens can pick up the
     * saved item.
     */
    public void postEvent(Object e) {
        RequestScheduler.getInstance().post(e);
    }

    /**
     * If the original note was collected and public and is now saved as private, the returned note gets the
     * original follows minus one, so 3 becomes 2. A PageIndex for the saved item is then posted on
     * the RequestScheduler bus.
     */
    private void notifySaved() {
        if (saveTask == null)
            return;
        // The note returned by the save task, as opposed to this.note, the note the editor was
        // opened with.
        Note note = saveTask.note;

        if (this.note != null && this.note.isCollected() && this.note.isPub() && !isPublic) {
            note.setFollows(this.note.getFollows() - 1);
        }
        postEvent(new PageIndex(saveTask.getItemId()));
    }

    @Override
    public void onTaskBack(short requestID) {
        // Callbacks for other request ids are ignored; only the save with id 256 is handled.
        if (requestID != 256) {
            return;
        }

        hideProgress();
        // Status 100 posts the save and closes the screen. Any other status shows the task's
        // message and keeps the editor open.
        if (saveTask.status == 100) {
            notifySaved();
            finish();
        } else {
            showToast(saveTask.message);
        }
    }
}
