/*
 * Adds or removes a favorite question for the current project and subject, with paper and course
 * ids always sent as 0.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

/**
 * 收藏试题
 */
public class FavoriteRequest extends StatusResponse {

    private int itemId;
    private int deleteFlag;//1 取消收藏 2 收藏
    //为方便起见，这里封装出一个辅助用的变量，表征是否收藏
    public boolean favorite;

    public FavoriteRequest(int id, int flag, TaskCallback callback, short status) {
        super(callback, status);
        itemId = id;
        deleteFlag = flag;
        // favorite is true only for flag 2. Flag 1 or any other value gives false.
        favorite = (flag == 2);
        url = ApiPaths.TIKU_PATH;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("item_id", "" + itemId);
        params.put("isdel", "" + deleteFlag);
        params.put("paper_id", "0");
        params.put("course_id", "0");
        params.put("subject_id", UserInfo.getInstance().getCourseId());
        params.put("project_id", UserInfo.getInstance().getProductId());

        ApiPaths.putActParams(params, "favoriteExam");
        return params;
    }

    /**
     * The response body is not read, so favorite reflects the requested state rather than anything
     * confirmed by the response.
     */
    @Override
    protected void parseData(String generalData) {

    }
}
