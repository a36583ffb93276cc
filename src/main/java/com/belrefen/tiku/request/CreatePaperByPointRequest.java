/*
 * Creates a paper from knowledge points and parses the returned paper through BasePaperRequest.
 * Each constructor fills the whole parameter map once, action included, and getParams returns that
 * same map on every call. Both constructors turn on history mode, so user answers in the response
 * are not treated as already given.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

public final class CreatePaperByPointRequest extends BasePaperRequest {

    private String action = "createPaper";
    private Map<String, String> params = new ArrayMap<>();

    /**
     * Variant with etype 20. Null or empty icids is sent as an empty string, rank comes from
     * urlPrefix, items_type is fixed at "0", and addRandom goes into type.
     */
    public CreatePaperByPointRequest(TaskCallback callback, short status,
                                     String topicId, int resultTitle, String icids, String subNums,
                                     int addRandom, String urlPrefix, int isSeq) {
        super(callback, status);
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("subject_id", UserInfo.getInstance().getCourseId());
        params.put("etype", "20");
        if (TextUtils.isEmpty(icids)) {
            icids = "";
        }
        params.put("icids", icids);
        params.put("num", subNums);
        params.put("type_flag", "point");
        params.put("items_type", "0");
        params.put("rank", urlPrefix);
        // top_icid repeats the course id as a string, and top_icid_is_subject_id is set to y to
        // match.
        params.put("top_icid", "" + UserInfo.getInstance().getCourseId());
        params.put("top_icid_is_subject_id", "y");
        params.put("title_test", topicId);
        params.put("one_icid_item_num", "0");
        // isSeq is sent as its decimal string, for example 1 becomes "1".
        params.put("takes_test", "" + isSeq);
        params.put("from", "null");
        params.put("type", "" + addRandom);

        ApiUrls.putActParams(params, action);
        url = ApiUrls.tikuPath;
        enableHistoryMode();
    }

    /**
     * Variant with etype 21. It sends no icids and a rank of "0", and addRandom goes into
     * items_type while type is fixed at "3", the reverse of the first constructor.
     */
    public CreatePaperByPointRequest(TaskCallback callback, short status,
                                     String topicId, String subNums,
                                     int addRandom, int isSeq) {
        super(callback, status);
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("subject_id", UserInfo.getInstance().getCourseId());
        params.put("etype", "21");
        params.put("icids", "");
        params.put("num", subNums);
        params.put("type_flag", "point");
        params.put("items_type", String.valueOf(addRandom));
        params.put("rank", "0");
        params.put("top_icid", "" + UserInfo.getInstance().getCourseId());
        params.put("top_icid_is_subject_id", "y");
        params.put("title_test", topicId);
        params.put("one_icid_item_num", "0");
        params.put("takes_test", "" + isSeq);
        params.put("from", "null");
        params.put("type", "3");

        ApiUrls.putActParams(params, action);
        url = ApiUrls.tikuPath;
        enableHistoryMode();
    }

    @Override
    protected final Map<String, String> getParams() {
        return params;
    }
}
