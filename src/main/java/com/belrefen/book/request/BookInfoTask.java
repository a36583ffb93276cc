/*
 * Requests one book's details by id and keeps the parsed result for the caller. getParams sets the
 * TkBook url and builds the query from book_id plus the project and action parameters for
 * "getOne". parseData turns the reply's "book_info" field into a BookBean, which getBook returns;
 * an empty reply leaves it null.
 */
package com.belrefen.book.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.book.bean.BookBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.GsonUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookInfoTask extends StatusResponse {

  private BookBean bookInfo;
  private long bookId;

  public BookInfoTask(TaskCallback callback, long id) {
    // Task code 1 is the code that BookInfoLoader matches to recognise this reply.
    super(callback, (short) 1);
    bookId = id;
  }

  @Override
  protected Map<String, String> getParams() {
    url = ApiUrls.getApideaBaseUrl() + "TkBook";
    Map<String, String> p = new ArrayMap<>();
    p.put("book_id", String.valueOf(bookId));
    ApiUrls.putProjectActParams(p, "getOne");
    return p;
  }

  @Override
  protected void parseData(String jsonStr) throws JSONException {
    if (StringUtil.isEmptyOrNull(jsonStr)) {
      return;
    }

    JSONObject obj = new JSONObject(jsonStr);

    bookInfo = GsonUtil.fromJson(obj.optString("book_info"), BookBean.class);

  }

  public BookBean getBook() {
    return bookInfo;
  }


}
