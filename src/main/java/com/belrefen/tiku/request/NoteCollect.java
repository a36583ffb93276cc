/*
 * Sends a collect action for one note, identified by item, friend and note id, and records the
 * server's status and message. The two constructors differ only in whether a Note is kept. getNote
 * hands that Note back unchanged; it returns null after the shorter constructor.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.tiku.model.Note;
import com.belrefen.util.network.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞
 */
public class NoteCollect extends BaseResponse {

    private int     itemId;
    private int     friendId;
    private int     noteId;

    private boolean isCollect;

    public int      status;
    public String   message;
    private Note    note;

    public NoteCollect(TaskCallback taskCallback, short reqCode, int itemId, int friendId, int noteId, boolean isCollect) {
        super(taskCallback, reqCode);
        this.itemId = itemId;
        this.friendId = friendId;
        this.noteId = noteId;
        this.isCollect = isCollect;
        apiPath = ApiPaths.NOTE_PATH;
    }

    public NoteCollect(TaskCallback taskCallback, short reqCode, int itemId, int friendId, int noteId, boolean isCollect, Note note) {
        super(taskCallback, reqCode);
        this.itemId = itemId;
        this.friendId = friendId;
        this.noteId = noteId;
        this.isCollect = isCollect;
        this.note = note;
        apiPath = ApiPaths.NOTE_PATH;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<>();
        param.put("project_id", UserInfo.getInstance().getProductId());
        param.put("subject_id", UserInfo.getInstance().getCourseId());
        param.put("item_id", itemId + "");
        param.put("friend_id", friendId + "");
        param.put("note_id", noteId + "");
        // The status sent is the inverse of isCollect: true sends "0" and false sends "1".
        param.put("status", isCollect ? "0" : "1");
        ApiPaths.putActParams(param, "collect");
        return param;
    }

    @Override
    protected void parseResponse(String response) throws JSONException {
        JSONObject jo = new JSONObject(response);
        // status and message are stored as returned, with a missing status read as 0; callers
        // decide which value means success.
        status = jo.optInt("status");
        message = jo.optString("ret");
    }

    public Note getNote() {
        return note;
    }
}
