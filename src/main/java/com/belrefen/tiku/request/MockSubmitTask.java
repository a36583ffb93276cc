/*
 * Collects the answers of the current mock exam from the shared ExamSession, posts them as one
 * JSON payload, and marks the session submitted when the reply arrives. getParams calls
 * buildSubmitJson, which calls buildAnswerJson. That pass also counts answered groups and, in
 * modes 1 and 2, grades each question into checkedQuestions and wrongAnswers. The mode is read
 * once in the constructor and drives both the grading and the reply handling.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *  模考提交
 */
public class MockSubmitTask extends JsonResponse {
    private String submitType;

    /**
     * Both lists exist only when the mode is 1 or 2; otherwise they stay null.
     */
    public List<Question> wrongAnswers;
    public List<Question> checkedQuestions;
    private int reportType;
    private int mode;
    /**
     * Incremented in buildAnswerJson and never reset here, so each call of getParams adds to it
     * again.
     */
    private int answeredGroups = 0;

    public MockSubmitTask(TaskCallback callBack, short actionid, String submitType, int reportType) {
        super(callBack, actionid);
        this.submitType = submitType;
        this.reportType = reportType;
        this.mode = ExamSession.getInstance().examMode;

        if (isReviewMode()) {
            checkedQuestions = new ArrayList<Question>();
            wrongAnswers = new ArrayList<Question>();
        }
    }

    private String buildSubmitJson(List<Question> aList) {
        try {
            JSONArray rArray = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("rt", reportType + "");
            JSONObject answerList = buildAnswerJson(aList);
            item.put("ualist", answerList);
            // Whole seconds since the epoch, so 12345678 ms gives "12345".
            item.put("regdate", System.currentTimeMillis() / 1000 + "");
            item.put("submit_type", submitType);
            item.put("pdid", ExamSession.getInstance().paperId + "");
            rArray.put(item);
            return rArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private JSONObject buildAnswerJson(List<Question> aList) {
        if (null == aList) {
            return null;
        }

        try {
            JSONObject alist = new JSONObject();
            Question ansItem;
            for (int i = 0; i < aList.size(); ++i) {
                ansItem = aList.get(i);

                // A type 5 question is submitted only through its sub-questions. Each son's answer
                // is keyed by the son's item id, and the group counts once if any son has a
                // non-empty answer, so three sons with one answered add 1.
                if (ansItem.getType() == 5) {
                    // 案例分析题
                    boolean hasAnswer = false;
                    List<Question> sonList = ansItem.getSons();
                    if (null != sonList && sonList.size() > 0) {
                        for (Question son : sonList) {

                            son.setShowAnswer(true);
                            alist.put("" + son.getItemId(), son.getUserAnswer());
                            if (!hasAnswer && !StringUtil.isEmptyOrNull(son.getUserAnswer())) {
                                hasAnswer = true;
                            }
                        }
                    }

                    if (hasAnswer) {
                        ++answeredGroups;
                    }
                } else {
                    if (!StringUtil.isEmptyOrNull(ansItem.getUserAnswer())) {
                        ++answeredGroups;
                    }
                    // org.json drops a key whose value is null, so a null answer leaves its
                    // question out, while an empty string is kept.
                    alist.put("" + ansItem.getItemId(), ansItem.getUserAnswer());
                }

                // Grading uses the parent's own isMyRight, so a type 5 group is judged as a whole;
                // isTrue becomes 1 for right and 2 for wrong.
                if (isReviewMode()) {
                    boolean rightAnswer = ansItem.isMyRight();
                    ansItem.setIsTrue(rightAnswer ? 1 : 2);
                    ansItem.setShowAnswer(true);

                    checkedQuestions.add(ansItem);
                    if (!rightAnswer) {
                        wrongAnswers.add(ansItem);
                    }
                }
            }

            return alist;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private boolean isReviewMode() {
        return mode == 1 || mode == 2;
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.bonusPointsApiUrl+"submit-mock";
        Map<String, String> map = new ArrayMap<String, String>();
        List<Question> aList = new ArrayList<Question>();
        String submitData = buildSubmitJson(ExamSession.getInstance().allQuestions);

        map.put("List", submitData);

        map.put("project_id", UserInfo.getInstance().getProductId());
        map.put("apidea_session_id", UserInfo.getInstance().getSessionId());
        map.put("student_flag", UserInfo.getInstance().getAuthToken());
        map.put("etype", String.valueOf(mode));

        ApiUrls.putCommonParams(map);
        return map;
    }

    @Override
    protected void parseData(String jObj) throws JSONException {
        ExamSession examSession = ExamSession.getInstance();
        // These flags are set for every parsed reply, before the mode check.
        examSession.submitted = true;
        examSession.loading = false;
        // 有奖模拟
        if (mode == 21) {
            // nextValue accepts any JSON value, but only an object is read; malformed text throws
            // JSONException.
            Object object = new JSONTokener(jObj).nextValue();
            if (object instanceof JSONObject) {
                JSONObject rewardObject = (JSONObject) object;
                // examType is overwritten only by a positive bonus count, while hintMessage is
                // replaced in every case, with "" when absent.
                if (rewardObject.optInt("bonus_points_number") > 0) {
                    UserInfo.getInstance().examType = rewardObject.optInt("bonus_points_number");
                }
                examSession.hintMessage = rewardObject.optString("hint_message");
            }
        }
    }
}
