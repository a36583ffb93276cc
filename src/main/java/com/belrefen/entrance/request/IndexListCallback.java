/*
 * Receives the filtered question-bank sections and toggles the loading indicator for them.
 */
package com.belrefen.entrance.request;

import com.belrefen.bean.TkIndexDetailItemBean;

import java.util.List;

public interface IndexListCallback {

    void showList(List<TkIndexDetailItemBean> list);

    void showLoading(boolean visible);
}
