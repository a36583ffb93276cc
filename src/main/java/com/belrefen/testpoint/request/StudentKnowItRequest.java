/*
 * Builds the request that marks whether the student knows the current point. The constructor fills
 * the map once with the product, the course, the knowIt flag and the point id. getParams sets url
 * and returns the map, and the reply body is not read.
 */
package com.belrefen.testpoint.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

/*
* 我已学会当前章节
* */
public class StudentKnowItRequest extends StatusResponse {

  private Map<String, String> params = new ArrayMap<>();

  public StudentKnowItRequest(TaskCallback callback, short code, int knowIt, int currentPointId) {
    super(callback, code);

    params.put("project_id", "" + UserInfo.getInstance().getProductId());

    params.put("know_it", knowIt + "");
    params.put("chapter_id", "" + currentPointId);
    params.put("subject_id", "" + UserInfo.getInstance().getCourseId());
    ApiUrls.putProjectActParams(params, "studentKnowIt");

  }

  @Override
  protected Map<String, String> getParams() {
    url = ApiUrls.chapterPointUrl;
    return params;
  }

  @Override
  protected void parseData(String msgbody) {

  }


}
