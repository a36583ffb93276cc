/*
 * Creates a note or changes an existing one for a question, and keeps a Note object in step with
 * the reply. The constructor takes the note id from the passed Note, or 0 when it is null.
 * getParams sends that id under the key type, together with isself and the content. On status 100,
 * parseResponse builds a new Note from the returned note_id and local UserInfo, or updates only
 * the content of the given Note.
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
 * 添加或修改笔记
 */
public class NoteSave extends BaseResponse {

    private boolean isPublic;
    private String  content;
    private int     itemId;
    private int     noteId;
    public Note     note;

    public int      status;
    public String   message;

    public NoteSave(TaskCallback taskCallback, short reqCode, boolean isPublic, String content, int itemId, Note note) {
        super(taskCallback, reqCode);
        this.isPublic = isPublic;
        this.content = content;
        this.itemId = itemId;
        this.note = note;
        // A null note gives noteId 0, which getParams sends for a new note.
        this.noteId = null == note ? 0 : note.getNoteId();
        apiPath = ApiPaths.NOTE_PATH;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<>();
        param.put("project_id", UserInfo.getInstance().getProductId());
        param.put("subject_id", UserInfo.getInstance().getCourseId());
        param.put("item_id", itemId + "");
        param.put("type", noteId + "");
        param.put("isself", isPublic ? "0" : "1");
        param.put("content", this.content);

        ApiPaths.putActParams(param, "noteHandle");
        return param;
    }

    @Override
    protected void parseResponse(String response) throws JSONException {
        JSONObject jo = new JSONObject(response);
        status = jo.optInt("status");
        message = jo.optString("ret");
        // Any status other than 100 leaves note untouched, so a caller-supplied note keeps its old
        // content.
        if (status != 100) {
            return;
        }
        JSONObject data = jo.optJSONObject("data");
        int nid = data.optInt("note_id");
        if (note == null) {
            note = new Note();
            UserInfo ui = UserInfo.getInstance();
            note.setNoteId(nid);
            note.setPub(isPublic);
            note.setItemId(itemId);
            note.setCollected(false);
            note.setContent(content);
            note.setFollows(0);
            note.setMine(true);
            note.setNickName(ui.getNickname());
            note.setStudentId(ui.getStudentId());
            note.setAvatar(ui.getAvatarUrl());
            // The millisecond clock is divided by 1000 to store whole seconds; e.g. 1234567 ms
            // becomes 1234.
            note.setRegdate(System.currentTimeMillis() / 1000);
        } else {
            note.setContent(content);
        }
    }

    public int getItemId() {
        return itemId;
    }

}
