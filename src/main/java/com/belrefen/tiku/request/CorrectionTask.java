/*
 * Sends an error report for one question to the question-bank path and keeps the server's message
 * when the report is not accepted. getParams turns the four fields into strings, and parseData
 * reads the reply.
 */
package com.belrefen.tiku.request;

import java.util.HashMap;
import java.util.Map;

import com.belrefen.util.network.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CorrectionTask extends BaseResponse {
    private int questionId;
    private int courseId;
    private int errorType;
    private String errorContent;
    public String message;

    public CorrectionTask(int questionId, int courseId, int errorType,
            String errorContent, TaskCallback callBack, short actionid) {
        super(callBack, actionid);
        this.questionId = questionId;
        this.courseId = courseId;
        this.errorType = errorType;
        this.errorContent = errorContent;
        apiPath = ApiPaths.TIKU_PATH;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new HashMap<String, String>();
        // Numbers are sent as decimal strings, so question 42 goes out as "42".
        param.put("question_id", questionId + "");
        // course_id is sent as given; 0 means no course.
        param.put("course_id", courseId + "");
        param.put("error_type", errorType + "");
        param.put("error_string", errorContent);

        ApiPaths.putActParams(param, "correct");

        return param;
    }

    @Override
    protected void parseData(String jObj) throws JSONException {
        int status;
        JSONObject obj = new JSONObject(jObj);

        status = obj.optInt("status");
        // Only status 100 counts as success, and then message stays null. A missing status reads
        // as 0, so such a reply sets message from ret, or to "" when ret is absent.
        if (100 != status) {
            message = obj.optString("ret");
        }
    }
}
