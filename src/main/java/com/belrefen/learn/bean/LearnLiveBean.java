/*
 * Wraps one LiveRecentListBean, exposed read-only through getRecentlist.
 */
package com.belrefen.learn.bean;

public class LearnLiveBean {

    private LiveRecentListBean recentlist;

    public LiveRecentListBean getRecentlist() {
        return recentlist;
    }
}
