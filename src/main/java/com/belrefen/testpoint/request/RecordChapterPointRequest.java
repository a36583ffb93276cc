/*
 * Builds the request that records the current point of a chapter. The constructor fills the map
 * with product, course and point ids from the user singleton, plus the action parameters.
 * getParams points url at the chapter point endpoint and returns that map, and parseData only logs
 * the reply.
 */
package com.belrefen.testpoint.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.Logger;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

/*
* 记录当前章节的考点
* */
public class RecordChapterPointRequest extends StatusResponse {

  private Map<String, String> params = new ArrayMap<>();

  public RecordChapterPointRequest(TaskCallback callback, short code,int currentPointId) {
    super(callback, code);

    params.put("project_id", "" + UserInfo.getInstance().getProductId());

    params.put("subject_id", "" + UserInfo.getInstance().getCourseId());
    params.put("point_id", "" + currentPointId);
    ApiUrls.putProjectActParams(params, "recordChapterPoint");

  }

  @Override
  protected Map<String, String> getParams() {
    url = ApiUrls.chapterPointUrl;
    return params;
  }

  @Override
  protected void parseData(String msgbody) {
    Logger.logInfo(msgbody);

  }


}
