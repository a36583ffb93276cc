/*
 * Fetches the books for the current user's product and keeps them in bookList. getParams targets
 * the same TkBook endpoint as the single-book request, with project_id and the "getList" action.
 * parseData reads the "booklist" array into BookBean objects and leaves the list null on an empty
 * reply.
 */
package com.belrefen.book.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.book.bean.BookBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.GsonUtil;
import com.belrefen.util.StringUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description:课程样章列表接口</p>
 * package: com.belrefen.book.request
 */
public class BookListTask extends StatusResponse {

  private List<BookBean> bookList;

  @Override
  protected Map<String, String> getParams() {
    url = ApiUrls.getApideaBaseUrl() + "TkBook";
    Map<String, String> p = new ArrayMap<>();
    p.put("project_id", UserInfo.getInstance().getProductId());
    ApiUrls.putProjectActParams(p, "getList");
    return p;
  }

  @Override
  protected void parseData(String jsonStr) throws JSONException {
    if (StringUtil.isEmptyOrNull(jsonStr)) {
      return;
    }
    JSONObject obj = new JSONObject(jsonStr);
    bookList = GsonUtil.fromJsonList(obj.optString("booklist"), BookBean.class);
  }

  /**
   * The constructor is protected and passes no callback and task code 0, so only this package or a
   * subclass can create one.
   */
  protected BookListTask() {
    super(null, (short) 0);
  }
}
