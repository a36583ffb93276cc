/*
 * Fetches the report for one finished attempt at a paper and unpacks it into public fields for
 * display. getParams sends the paper and attempt ids. parseData fills the score figures, retake
 * permission, sharing data, recommendations and weak knowledge points, plus per-section
 * statistics. It also flattens each section's questions through parseQuestion into allQuestions
 * and wrongQuestions. An early return leaves later fields at their defaults, so callers must allow
 * null lists and strings.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.tiku.cache.HtmlCache;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.util.network.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试简报
 */
public class TestReportTask extends BaseResponse {
    public int accuracy;
    /** 平均分 */
    public String avgScore;
    private int paperId;
    private int paperLogId;
    /** 分数 */
    public String score;
    public int rightNum;
    public int costTimes;
    public int difficulty;
    public int paperType;
    public int partNum;
    public int itemCount;
    /**
     * Reply status: at 100 the report data is parsed, and any other value fills errorMessage
     * instead.
     */
    public int status;
    /** 错题中的知识点 */
    public List<Question.Tag> weakTags;
    public String userScore;

    public TestReportTask(TaskCallback callback, short actionId, int paperId, int paperLogId) {
        super(callback, actionId);
        this.paperId = paperId;
        this.paperLogId = paperLogId;
        apiPath = ApiPaths.TIKU_PATH;
    }

    public List<Recommend> recommends;

    public String title;

    public String shareUrl;
    public String shareName;

    public String errorMessage;

    public List<Question> allQuestions;

    public List<Question> wrongQuestions;

    public List<Map<String, String>> typeStats;

    /**
     * Turns one question entry into a Question, or returns null when HtmlCache rejects its type,
     * so the caller skips it.
     */
    private Question parseQuestion(JSONObject jq) {
        int type = jq.optInt("type");
        if (!HtmlCache.isValidType(type)) {
            return null;
        }

        Question q = new Question();
        q.setItemId(jq.optInt("ExamID"));
        // A JSON null answer becomes "" rather than the text "null" that optString would give.
        q.setUserAnswer(jq.isNull("userAnswer") ? "" : jq.optString("userAnswer"));
        q.setShowAnswer(true);
        String sAnswer = jq.optString("yanswer");
        // Prefers yanswer and falls back to answer when yanswer is empty or the literal "null".
        if (TextUtils.isEmpty(sAnswer) || "null".equals(sAnswer)) {
            sAnswer = jq.optString("answer");
        }
        q.setCorrectAnswer(sAnswer);
        int istrue = jq.optInt("istrue");
        // Only istrue 1 marks the question right; 0, a missing value or any other number becomes
        // 2.
        q.setIsTrue(istrue == 1 ? 1
                        : 2);
        q.setType(type);
        q.setCorrectRate(jq.optString("correctRate"));
        q.setPartnum(jq.optInt("partnum"));
        // The question counts as a favorite only when is_favorite equals 2.
        q.setFavor(2 == jq.optInt("is_favorite"));
        q.setNoteNum(jq.optInt("notenum"));
        q.parseTags(jq.optJSONArray("knowledge_point_tag"));

        return q;
    }

    public int canGoOn;// 是否允许模考重考 0代表不允许重考 1代表可以重考

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("pdid", paperId + "");
        map.put("pdlid", paperLogId + "");

        ApiPaths.putActParams(map, "testReport");
        return map;
    }

    @Override
    protected void parseData(String result) throws JSONException {
        JSONObject jobj = new JSONObject(result);
        status = jobj.optInt("status");

        if (status == 100) {
            JSONObject jdata = jobj.optJSONObject("data");
            JSONObject paperjobj = jdata.optJSONObject("paperDetail");

            JSONObject jShare = jdata.optJSONObject("share_paper_info");

            // 是否可以重考
            if (!jdata.has("is_go_on")) {
                // Retaking is allowed unless is_go_on is present and 0. A missing key or 3 gives
                // 1, while "0" gives 0 because optInt parses numeric strings.
                canGoOn = 1;
            } else {
                int goOn = jdata.optInt("is_go_on");
                if (goOn != 0) {
                    canGoOn = 1;
                } else {
                    canGoOn = 0;
                }
            }

            if (null != jShare) {
                // getString throws when name or url is missing, which ends the parse before paper
                // details and questions are read.
                shareName = jShare.getString("name");
                shareUrl = jShare.getString("url");
            }

            if (null != paperjobj) {
                difficulty = paperjobj.optInt("jb");
                partNum = paperjobj.optInt("pnum");
                avgScore = paperjobj.optString("avgnum");
                userScore = paperjobj.optString("userScore");
            }

            JSONObject js = jdata.optJSONObject("paperData");
            if (null == js) {
                // Without paperData, only the status, retake, share and paper-detail fields are
                // set.
                return;
            }

            score = js.optString("score");
            paperType = js.optInt("type");
            itemCount = js.optInt("itemcount");
            rightNum = js.optInt("right_num");
            accuracy = js.optInt("accuracy");
            // Unlike the fields around it, title uses getString, so a missing title throws and
            // stops the parse.
            title = js.getString("title");

            costTimes = js.optInt("cost_times");

            JSONArray jrArray = js.optJSONArray("ads");
            // recommends stays null unless ads has at least one entry.
            if (null != jrArray && jrArray.length() > 0) {
                recommends = new ArrayList<Recommend>();
                for (int i = 0; i < jrArray.length(); ++i) {
                    recommends.add(new Recommend(jrArray.getJSONObject(i)));
                }
            }

            JSONObject jWrongKPoint = js.optJSONObject("wrong_knowledge_point");
            if (null != jWrongKPoint) {
                JSONArray topArray = jWrongKPoint.optJSONArray("top5");
                // The list is created whenever the knowledge-point object exists, so a missing
                // top5 leaves it empty rather than null.
                weakTags = new ArrayList<Question.Tag>();
                for (int i = 0; null != topArray && i < topArray.length(); ++i) {
                    JSONObject tag = topArray.getJSONObject(i);
                    Question.Tag t = new Question.Tag();
                    t.setId(tag.optInt("id"));
                    t.setTitle(tag.optString("title"));
                    t.setDefinition(tag.optString("defination"));
                    weakTags.add(t);
                }
            }

            JSONArray jArray = js.optJSONArray("paper_data");
            if (null == jArray) {
                // Returning here leaves typeStats, allQuestions and wrongQuestions null.
                return;
            }

            Map<String, String> stat;
            JSONObject t, rjobj;
            JSONArray larray, rarray;

            typeStats = new ArrayList<Map<String, String>>();
            allQuestions = new ArrayList<Question>();
            wrongQuestions = new ArrayList<Question>();

            for (int i = 0, tl = jArray.length(); i < tl; ++i) {
                t = jArray.getJSONObject(i);
                // One stat map per section, built from its summary numbers; isture 3 and len 5
                // give count "3/5", and typepercentum 40 gives rank "40%".
                stat = new ArrayMap<String, String>();
                stat.put("type", t.optString("examtype"));
                stat.put("score", t.optInt("usertypesocre") + "");
                stat.put("count", t.optInt("isture") + "/" + t.optInt("len"));
                stat.put("total", "" + t.optInt("typesocre"));
                stat.put("rank", t.optString("typepercentum") + "%");
                typeStats.add(stat);
                larray = t.optJSONArray("pdata");
                if (null == larray) {
                    // The section's stat is kept even when the section has no question list.
                    continue;
                }
                for (int j = 0, ll = larray.length(); j < ll; ++j) {
                    // t is reused for the question entry, since the section object is no longer
                    // needed once its stat and pdata are read.
                    t = larray.getJSONObject(j);
                    Question q = parseQuestion(t);
                    if (null == q) {
                        continue;
                    }
                    // 案例分析题
                    if (q.getType() == 5) {
                        // Sub-questions are attached only to their parent and never added to
                        // allQuestions or wrongQuestions; sons with rejected types are dropped.
                        rarray = t.optJSONArray("sonitem");
                        if (null != rarray && rarray.length() > 0) {
                            for (int z = 0, rl = rarray.length(); z < rl; ++z) {
                                rjobj = rarray.getJSONObject(z);
                                Question subQ = parseQuestion(rjobj);
                                if (null != subQ)
                                    q.addSon(subQ);
                            }
                        }
                    }// end case
                    // The index is the position in the flat list across all sections, so the first
                    // question of the second section gets 4 when the first section kept 4.
                    q.setIndexInList(allQuestions.size());
                    allQuestions.add(q);
                    // wrongQuestions holds the same objects as allQuestions, not separate
                    // instances.
                    if (q.getIsTrue() == Question.STATUS_WRONG) {
                        wrongQuestions.add(q);
                    }
                }
            }
        } else {
            errorMessage = jobj.optString("ret");
        }
    }

    public int getPaperLogId() {
        return paperLogId;
    }
}
