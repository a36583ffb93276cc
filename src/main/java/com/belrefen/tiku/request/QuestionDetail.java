/*
 * Loads the full details of a single question by item id, attaches its sub-questions when it is a
 * parent, and registers it in the shared ExamSession question map. parseResponse builds the
 * question through parseQuestion, which always marks the answer as shown. The question becomes the
 * only element of the public questions list. status and message are recorded but not checked.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.network.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetail extends BaseResponse {

    public List<Question> questions;
    public int            status;
    public String         message;

    private int           itemId;

    public QuestionDetail(TaskCallback callback, short reqCode, int itemId) {
        super(callback, reqCode);

        this.itemId = itemId;
        apiPath = ApiPaths.TIKU_PATH;
    }

    /**
     * The method to construct parameters.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<>();
        param.put("item_id", itemId + "");
        ApiPaths.putActParams(param, "getOneItemDetails");
        return param;
    }

    @Override
    protected void parseResponse(String response) throws JSONException {
        JSONObject jo = new JSONObject(response);
        status = jo.optInt("status");
        message = jo.optString("ret");
        JSONObject data = jo.optJSONObject("data");
        Question cur = null;
        JSONObject jo_s = null;
        int k, l;
        if (data != null) {
            questions = new ArrayList<>();
            cur = parseQuestion(data);
            // Only type 5 questions read sonitem; each child gets its parent's tags, and entries
            // that are not objects are skipped.
            if (cur.getType() == 5) {
                JSONArray ja = data.optJSONArray("sonitem");
                if (ja != null && ja.length() > 0) {
                    l = ja.length();
                    for (k = 0; k < l; k++) {
                        jo_s = ja.optJSONObject(k);
                        if (jo_s != null) {
                            Question qi = parseQuestion(jo_s);
                            qi.setTags(cur.getTags());
                            cur.addSon(qi);
                        }
                    }
                }
            }
            questions.add(cur);
        }

        // Without a data object questions is never created, so a JSONException is thrown and the
        // shared map below is left untouched.
        if (questions == null) {
            throw new JSONException("No data in response");
        }
        // The lazy creation and the put on the shared map run under a class-wide lock, so
        // concurrent parses cannot each create their own SparseArray. The entry is keyed by item
        // id and replaces any earlier one for that id.
        synchronized (QuestionDetail.class) {
            if (ExamSession.getInstance().questionMap == null) {
                ExamSession.getInstance().questionMap = new SparseArray<>();
            }
            ExamSession.getInstance().questionMap.put(questions.get(0).getItemId(), questions.get(0));
        }
    }

    private Question parseQuestion(JSONObject jo) {
        int t;
        Question q;
        q = new Question();
        q.setItemId(jo.optInt("item_id"));
        t = jo.optInt("type");
        q.setType(t);

        q.setCorrectAnswer(jo.optString("yanswer"));
        q.setFavor((2 == jo.optInt("isfavorite")));
        q.setNoteNum(jo.optInt("notenum"));
        q.parseTags(jo.optJSONArray("knowledge_point_tag"));

        q.setShowAnswer(true);

        return q;
    }
}
