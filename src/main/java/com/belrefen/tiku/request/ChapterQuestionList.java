/*
 * Fetches the questions of one chapter and turns the returned JSON array into a list of top-level
 * questions with their sub-questions attached. getParams sends the chapter's icid and type.
 * parseData builds each entry through parseQuestion and keeps questions with pid 0 as top level,
 * in server order. It then hangs each remaining question on the type-5 parent whose item id equals
 * its pid. The list is published in the public questions field only after this assembly finishes.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.tiku.cache.HtmlCache;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按章节练习
 */
public class ChapterQuestionList extends StatusResponse {

    public List<Question> questions;

    private Chapter      chapter;

    public ChapterQuestionList(Chapter chapter, TaskCallback callback, short reqCode) {
        super(callback, reqCode);
        this.chapter = chapter;
        apiPath = ApiUrls.tikuPath;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("icid", chapter.getIcid() + "");
        params.put("type", chapter.getType());
        ApiUrls.putActParams(params, "doItemOneByOne");
        return params;
    }

    @Override
    protected void parseData(String rep) throws JSONException {
        JSONArray jsonArray = new JSONArray(rep);
        List<Question> parsed = new ArrayList<>();
        Question q;
        JSONObject jo;
        int i, l, k, m;
        l = jsonArray.length();

        // Children are held in a LinkedList because matched entries are removed through the
        // iterator during assembly, which shortens later scans.
        List<Question> children = new LinkedList<>();

        for (i = 0; i < l; i++) {
            jo = jsonArray.getJSONObject(i);
            q = parseQuestion(jo);

            // Entries whose type HtmlCache rejects come back null and are dropped, so they take no
            // index and cannot act as parents.
            if (null == q) { continue; }

            if (q.getPid() == 0) {
                // The index is the position among top-level questions only; e.g. entries with pid
                // 0, pid 7, pid 0 give the two parents indexes 0 and 1.
                q.setIndexInList(parsed.size());
                parsed.add(q);
            } else {
                children.add(q);
            }
        }

        k = children.size();
        if (k > 0) {
            // 父子题的组装
            l = parsed.size();
            for (i = 0; i < l; i++) {
                q = parsed.get(i);
                // Only type 5 parents collect children; a child whose pid matches no type 5 parent
                // stays unattached and does not appear in the result.
                if (q.getType() == 5) {
                    for (Iterator<Question> iter = children.iterator(); iter.hasNext(); ) {
                        Question si = iter.next();
                        if (si.getPid() == q.getItemId()) {
                            // 子题继承父题的标签
                            si.setTags(q.getTags());
                            q.addSon(si);
                            iter.remove();
                            // k counts the children still unmatched, so both loops stop once the
                            // last one is placed.
                            if ((--k) <= 0) {
                                break;
                            }
                        }
                    }
                }

                if (k <= 0) { // 如果所有的子题已经被加入父题，就提前退出循环
                    break;
                }
            }
        }
        questions = parsed;
    }

    private Question parseQuestion(JSONObject jo) {
        Question q;
        int t = jo.optInt("type");
        if (!HtmlCache.isValidType(t)) {
            return null;
        }
        q = new Question();
        q.setItemId(jo.optInt("item_id"));
        q.setType(t);
        q.setCorrectRate(jo.optString("correctRate"));
        q.setPid(jo.optInt("pid"));
        q.setPartnum(jo.optInt("partnum"));
        q.setCorrectAnswer(jo.optString("correct_answer"));
        // optString yields an empty string for a missing key and the text "null" for a JSON null,
        // so both are excluded before the answer is recorded and the question is marked as
        // answered before.
        String use_answer = jo.optString("userAnswer");
        if (!TextUtils.isEmpty(use_answer) && !"null".equalsIgnoreCase(use_answer)) {
            q.setUserAnswer(use_answer);
            q.setShowAnswer(true);
            q.setHistory(true);
        }
        String istrue = jo.optString("istrue");
        int istrue_i;
        // Anything empty, "null" or unparsable falls back to 0; e.g. "1" gives 1 and "x" gives 0.
        if (TextUtils.isEmpty(istrue) || "null".equalsIgnoreCase(istrue)) {
            istrue_i = 0;
        } else {
            try {
                istrue_i = Integer.parseInt(istrue);
            } catch (NumberFormatException e) {
                istrue_i = 0;
            }
        }
        q.setIsTrue(istrue_i);
        q.setFavor((2 == jo.optInt("is_favorite")));

        q.setNoteNum(jo.optInt("notenum"));
        q.parseTags(jo.optJSONArray("knowledge_point_tag"));

        return q;
    }
}
