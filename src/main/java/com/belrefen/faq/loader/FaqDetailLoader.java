/*
 * Turns a detail response into a question and its replies. parse checks the status, maps the data
 * object to a Faq with Gson, then builds the reply list from the official reply followed by the
 * student replies, and passes both to a FaqDetailCallback. Failure statuses and exceptions go to
 * the callback's onError.
 */
package com.belrefen.faq.loader;

import com.belrefen.arouter.Router;
import com.belrefen.bean.Faq;
import com.belrefen.bean.FaqReply;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 答疑详情数据处理
 */

public class FaqDetailLoader {

    /**
     * Null data or a null callback returns without any callback. Parse failures are printed and
     * reported through onError.
     */
    public void parse(String data, FaqDetailCallback cb) {
        if (data == null || cb == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            int code = json.optInt("status");
            if (ResultCodes.isSuccess(code)) {
                String content = json.optString("data");
                Faq faq = GsonUtil.fromJson(content, Faq.class);
                // The same data string is parsed again as raw JSON because the reply lists are
                // read by hand below.
                JSONObject jsonData = new JSONObject(content);
                List<FaqReply> replies = new ArrayList<>();
                JSONObject offReply = jsonData.optJSONObject("officialreply");
                // The official reply goes first, and only when it has a positive id; a missing or
                // zero id skips it.
                if (offReply != null && offReply.optLong("id") > 0) {
                    replies.add(new FaqReply(offReply));
                }
                JSONArray stuData = jsonData.optJSONArray("studentreply");
                if (stuData != null && stuData.length() > 0) {
                    for (int i = 0; i < stuData.length(); i++) {
                        JSONObject stuJson = stuData.optJSONObject(i);
                        // Null entries and ids below 1 are skipped; e.g. entries with ids 5, 0 and
                        // 7 give two replies.
                        if (stuJson == null || stuJson.optLong("id") < 1) {
                            continue;
                        }
                        replies.add(new FaqReply(stuJson));
                    }
                }
                // Counts the accepted replies, official one included, overriding the Gson value; a
                // null faq throws here and the catch reports it.
                faq.replyNum = replies.size();
                cb.onDetailLoaded(faq, replies);
            } else {
                // The server's "ret" text is reported first; codes 104 and 105 then also open the
                // login route.
                cb.onError(json.optString("ret"));
                if (code == 104 || code == 105) {
                    Router.toLogin();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            cb.onError(e.getMessage());
        }
    }

    public interface FaqDetailCallback {
        /**
         * 详情数据加载回调
         *
         * @param faq
         * @param replies
         */
        void onDetailLoaded(Faq faq, List<FaqReply> replies);

        /**
         * 错误提示回调
         *
         * @param err
         */
        void onError(String err);
    }
}
