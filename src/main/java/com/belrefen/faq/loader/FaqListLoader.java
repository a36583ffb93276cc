/*
 * Turns a list response into a call to one of three FaqListCallback methods. onListLoaded gets the
 * questions, the page number passed in and a permission flag. onEmpty covers no items or status
 * 106, and onError covers other failure statuses and exceptions, which are also printed.
 */
package com.belrefen.faq.loader;

import com.belrefen.arouter.Router;
import com.belrefen.bean.Faq;
import com.belrefen.bean.FaqDataBean;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.util.GsonUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 答疑列表数据处理器
 */

public class FaqListLoader {

    /**
     * pageNum is not read here; it is handed back unchanged so the caller knows which page
     * arrived.
     */
    public void parse(String data, int pageNum, FaqListCallback cb) {
        if (data == null || cb == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            int code = json.optInt("status");
            if (ResultCodes.isSuccess(code)) {
                String content = json.optString("data");
                FaqDataBean faqDataBean = GsonUtil.fromJson(content, FaqDataBean.class);
                // A null bean, a null list and zero items all count as empty.
                if (faqDataBean != null && faqDataBean.mFaqList != null && faqDataBean.mFaqList.size() > 0) {
                    // permission is true only when mPermission equals 1.
                    cb.onListLoaded(faqDataBean.mFaqList, pageNum, faqDataBean.mPermission == 1);
                } else {
                    cb.onEmpty();
                }
            } else {
                switch (code) {
                    case 104:
                    case 105:
                        // For 104 and 105 the login route opens first, then the error text is
                        // reported.
                        Router.toLogin();
                        cb.onError(json.optString("ret"));
                        break;
                    // 106 is reported as no data rather than as a failure.
                    case 106:
                        cb.onEmpty();
                        break;
                    default:
                        cb.onError(json.optString("ret"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            cb.onError(e.getMessage());
        }
    }


    public interface FaqListCallback {
        /**
         * 数据加载完成回调
         *
         * @param datas
         * @param pageNum
         * @param permission
         */
        void onListLoaded(List<Faq> datas, int pageNum, boolean permission);

        /**
         * 错误提示回调
         *
         * @param err
         */
        void onError(String err);

        /**
         * 数据为空回调
         */
        void onEmpty();
    }
}
