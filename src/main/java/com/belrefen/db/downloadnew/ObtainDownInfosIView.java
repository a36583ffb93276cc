/*
 * Callback that receives the built download tree and the mode that produced it.
 */
package com.belrefen.db.downloadnew;

import com.belrefen.db.model.DownloadItem;

import java.util.List;

public interface ObtainDownInfosIView {

    void onBackDownloadInfoList(List<DownloadItem> downloadItemList,boolean isLoading);

}
