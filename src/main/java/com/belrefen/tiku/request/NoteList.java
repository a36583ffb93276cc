/*
 * Fetches notes through a caller-supplied API method and turns them into Note objects. getParams
 * encodes type, the simple flag, item id and PDF page number. parseResponse accepts two reply
 * shapes depending on status. parseNote fills each Note, treating the logged-in student's notes
 * differently from other students' notes. notes stays null for any other status, and questionTypes
 * is filled only when status is 0.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.util.network.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取笔记列表
 */
public class NoteList extends BaseResponse {

    private int         type;
    /**
     * style first holds the simple flag and is sent as "0" when true and "1" when false; parseNote
     * assigns it again for each note, so after parsing it holds the ownership result of the last
     * note.
     */
    private boolean     style;
    public int          itemId;
    private int         pdfPageNum;

    public int          status;
    public String       message;
    public List<Note>   notes;
    public List<QuestionType> questionTypes;

    private String apiMethod;

    public NoteList(TaskCallback taskCallback, short reqCode, int type, int itemId, boolean simple, int pdfPageNum, String mothod) {
        super(taskCallback, reqCode);
        apiMethod = mothod;
        this.type = type;
        this.itemId = itemId;
        this.style = simple;
        this.pdfPageNum = pdfPageNum;
        apiPath = ApiPaths.NOTE_PATH;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<>();
        param.put("type", type + "");
        param.put("style", style ? "0" : "1");
        param.put("item_id", itemId + "");
        param.put("subject_id", UserInfo.getInstance().getCourseId());
        param.put("project_id", UserInfo.getInstance().getProductId());
        param.put("pdf_page_num", "" + pdfPageNum);

        ApiPaths.putActParams(param, apiMethod);
        return param;
    }

    @Override
    protected void parseResponse(String response) throws JSONException {
        JSONObject jo = new JSONObject(response);
        status = jo.optInt("status");
        message = jo.optString("ret");
        int i, l;
        // With status 0, data is read as text and parsed again as an object, so it works whether
        // the server sends an object or a string holding one. That object carries item_type_num
        // counts and a list.
        if (status == 0) {
            notes = new ArrayList<>();
            JSONObject jData = new JSONObject(jo.optString("data"));
            // getJSONArray throws JSONException when item_type_num or list is absent, so such a
            // status 0 reply fails the parse.
            JSONArray jNumArr = jData.getJSONArray("item_type_num");
            questionTypes = new ArrayList<>();
            for (i = 0; i < jNumArr.length(); i++) {
                JSONObject jnoteNum = jNumArr.getJSONObject(i);
                questionTypes.add(new QuestionType(jnoteNum.optString("name"), jnoteNum.optString("num"), jnoteNum.optInt("type")));
            }
            JSONArray ja = jData.getJSONArray("list");
            JSONObject j;
            Note note;
            l = ja.length();
            for (i = 0; i < l; i++) {
                j = ja.getJSONObject(i);
                note = parseNote(j);
                notes.add(note);
            }
        } else if (status == 100) {
            notes = new ArrayList<>();
            JSONArray ja = jo.getJSONArray("data");
            JSONObject j;
            Note note;
            l = ja.length();
            for (i = 0; i < l; i++) {
                j = ja.getJSONObject(i);
                note = parseNote(j);
                notes.add(note);
            }
        }
    }

    private Note parseNote(JSONObject jo) {
        Note note = new Note();
        note.setItemId(jo.optInt("item_id"));
        note.setNoteId(jo.optInt("note_id"));
        note.setFollows(jo.optInt("num"));

        note.setContent(jo.optString("content"));
        note.setStudentId(jo.optInt("student_id"));

        // Ownership comes from comparing the note's student_id with the logged-in student's id.
        // Own notes take avatar and nickname from local UserInfo, and isself 0 marks them public.
        // Other students' notes take img and nickname from the reply and are always public.
        int sid = jo.optInt("student_id");
        int mySid = UserInfo.getInstance().getStudentId();

        style = (sid == mySid);
        note.setMine(style);

        if (style) {
            UserInfo ui = UserInfo.getInstance();
            note.setAvatar(ui.getAvatarUrlWithTime());
            note.setNickName(ui.getNickname());
            note.setPub(jo.optInt("isself") == 0);
        } else {
            note.setAvatar(jo.optString("img"));
            note.setNickName(jo.optString("nickname"));
            note.setPub(true);
        }

        // cai equal to 1 marks the note as collected; any other or missing value gives false.
        note.setCollected((jo.optInt("cai") == 1));
        note.setRegdate(jo.optLong("regdate"));

        return note;
    }
}
