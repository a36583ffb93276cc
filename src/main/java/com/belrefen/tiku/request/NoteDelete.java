/*
 * Asks the server to delete one note, identified by item, friend and note id, within the current
 * project and subject taken from UserInfo. parseResponse stores the raw status and ret message in
 * public fields for the caller to inspect. A missing status is read as 0.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.util.network.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除笔记
 */
public class NoteDelete extends BaseResponse {

    private int     itemId;
    private int     friendId;
    private int     noteId;

    private boolean isPublic;

    public int      status;
    public String   message;

    public NoteDelete(TaskCallback taskCallback, short reqCode, int itemId, int friendId, int noteId, boolean isPublic) {
        super(taskCallback, reqCode);
        this.itemId = itemId;
        this.friendId = friendId;
        this.noteId = noteId;
        this.isPublic = isPublic;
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
        // isPublic is sent inverted as status: true gives "0" and false gives "1".
        param.put("status", isPublic ? "0" : "1");

        ApiPaths.putActParams(param, "deleteNote");
        return param;
    }

    @Override
    protected void parseResponse(String response) throws JSONException {
        JSONObject jo = new JSONObject(response);
        status = jo.optInt("status");
        message = jo.optString("ret");
    }
}
