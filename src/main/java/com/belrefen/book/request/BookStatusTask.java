/*
 * Sends the params map to the chapter point url and reads back a status, an optional code and a
 * message. parseData needs both "status" and "ret" in the reply and throws JSONException if either
 * is missing. A missing "code" falls back to 0.
 */
package com.belrefen.book.request;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.task.BaseResponse;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description:样章状态接口</p>
 * package: com.belrefen.book.request
 */
public class BookStatusTask extends BaseResponse {

  private Map<String, String> params;
  private int                 status;
  private int                 code;
  private String              message;

  @Override
  protected Map<String, String> getParams() {
    url = ApiUrls.chapterPointUrl;
    return params;
  }

  @Override
  protected void parseData(String dataString) throws JSONException {
    JSONObject data = new JSONObject(dataString);
    status = data.getInt("status");
    code = data.optInt("code");
    message = data.getString("ret");
  }


  public int getStatus() {
    return status;
  }

  public int getCode() {
    return code;
  }

  protected BookStatusTask() {
    super(null, (short) 0);
  }
}
