/*
 * Callback that delivers one loaded page of history items along with the page number that was
 * requested.
 */
package com.belrefen.todaytask.presenter;

import com.belrefen.bean.TodayTaskHistoryBean;

import java.util.List;

public interface TodayTaskListListener {
    void onTodayListLoaded(int page, List<TodayTaskHistoryBean.ListEntity> list);
}
