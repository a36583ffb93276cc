/*
 * Loads all test points from the v1/test-point/all endpoint, either for a book or, for small book
 * ids, for the user's current course. The constructor builds the whole parameter map once from
 * UserInfo, so later changes to the user do not alter a task already built. getParams only sets
 * the url and returns that map. parseData reads the required step and builds the points list from
 * chapter_list, and getPoints and getStep expose the results.
 */
package com.belrefen.book.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description:考点列表</p>
 * package: com.belrefen.book.request
 */
public class TestPointListTask extends JsonResponse {

  private Map<String, String> params;
  private List<TestPoint>     points;
  private int                 step;

  public TestPointListTask(TaskCallback callback, long bookId, short taskCode) {
    super(callback, taskCode);
    params = new ArrayMap<>();
    params.put("project_id", UserInfo.getInstance().getProductId() + "");
    // An id of 0 or 1 sends the current course as subject_id instead of a book_id. From 2 upward
    // the id itself is sent as book_id.
    if (bookId < 2) {
      params.put("subject_id", UserInfo.getInstance().getCourseId());
    } else {
      params.put("book_id", String.valueOf(bookId));
    }
    params.put("apidea_session_id", UserInfo.getInstance().getSessionId());
    params.put("student_id", UserInfo.getInstance().getAuthToken());
  }

  @Override
  protected Map<String, String> getParams() {
    requestUrl = ApiUrls.getGalaxyBaseUrl() + "v1/test-point/all";
    return params;
  }

  @Override
  protected void parseData(String dataStr) throws JSONException {
    if (StringUtil.isEmptyOrNull(dataStr)) {
      return;
    }

    JSONObject obj = new JSONObject(dataStr);
    // getInt throws when step is absent, so such a reply fails before any point is read.
    step = obj.getInt("step");

    JSONArray array = obj.optJSONArray("chapter_list");
    // points stays null, not empty, when chapter_list is missing or has no entries.
    if (array != null && array.length() > 0) {
      points = new ArrayList<TestPoint>();
      TestPoint p;
      for (int i = 0, n = array.length(); i < n; i++) {
        obj = array.getJSONObject(i);
        if (obj == null) {
          continue;
        }
        p = new TestPoint(obj);
        points.add(p);
      }
    }
  }

  public List<TestPoint> getPoints() {
    return points;
  }

  public int getStep() {
    return step;
  }
}
