package com.belrefen.learn.api;

/**
 * The learning home page as its loaders see it: the study record, the refresh indicator and a
 * forced logout when the session has expired.
 */
public interface HomeDataView extends RecordCallback {

    void onRefreshState(boolean refresh);

    void logout();
}
