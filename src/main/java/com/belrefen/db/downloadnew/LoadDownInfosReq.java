/*
 * Builds the download tree on a background thread and hands it to a view on the main thread. run
 * creates a DownloadDataCtrl, whose constructor does the database and file work. It then posts an
 * empty message to a handler on the main looper, which passes the result and the mode flag to the
 * view. Call setLoading before start, because run reads the flag once.
 */
package com.belrefen.db.downloadnew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LoadDownInfosReq extends Thread{

    private ObtainDownInfosIView iView;
    private DownloadDataCtrl mDownloadDataCtrl;
    private boolean isLoading;
    private Context mContext;
    /**
     * Each instance has its own handler, so a result goes back to the instance that loaded it.
     */
    private Handler mHandler;


    public LoadDownInfosReq(ObtainDownInfosIView iView,Context context) {
        this.iView = iView;
        mContext = context;
        mHandler = new ThreadHandler(Looper.getMainLooper());
    }

    /**
     * Clearing the view makes a message that arrives later deliver nothing.
     */
    public void detachView() {
        if (mHandler != null) {
            mHandler.removeCallbacks(this);
        }
        mDownloadDataCtrl = null;
        iView = null;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public void run() {
       mDownloadDataCtrl = new DownloadDataCtrl(mContext,isLoading);
        mHandler.sendEmptyMessage(0);

    }


    private class ThreadHandler extends Handler{
        public ThreadHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The result can be null when the builder found nothing to list.
            if(iView!=null && mDownloadDataCtrl!=null){
                iView.onBackDownloadInfoList(mDownloadDataCtrl.getResultData(),isLoading);
            }
        }
    }

}
