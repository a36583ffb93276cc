/*
 * Starts and resumes video downloads for course goods and keeps the course data they need on disk.
 * resume checks the Wi-Fi preference before handing a paused download back to the download
 * manager, sometimes after a confirm dialog. downloadVideo queues a new download, records the
 * course for the user and a WAITING download row, and fetches the course JSON if it isn't cached
 * yet. It also starts a key request for encrypted videos. The course JSON arrives later through
 * onTaskBack, which writes it to the file that DownloadDataCtrl reads when it lists goods.
 */
package com.belrefen.db.downloadnew;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.common.ui.dialog.DialogEventListener;
import com.belrefen.course.R;
import com.belrefen.course.request.CourseDirs;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.UserPreferences;
import com.belrefen.db.downloadnew.db.UserDownDao;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.storage.SdCard;
import com.belrefen.course.data.GoodsDetailTask;
import com.belrefen.course.data.VideoKeyTask;
import com.belrefen.course.entity.CourseItem;
import com.belrefen.course.entity.CourseResource;
import com.belrefen.media.VideoInfo;
import com.belrefen.util.FileUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

public class SaasCourseDownPresenter implements TaskCallback {

    private Context mContext;
    /**
     * Holds at most one course detail request; starting a new one cancels the previous one, and
     * onTaskBack clears the field.
     */
    private GoodsDetailTask mGoodsDetailRequest;

    public SaasCourseDownPresenter(Context context) {
        mContext = context;
    }

    public void resume(final RequestCallBack<File> downloadCallBack, final DownloadManager downloadManager,
                              final DownloadInfo downloadInfo) {

        if (mContext == null) {
            return;
        }

        // A true preference means downloads are limited to Wi-Fi. isWifiEnabled reports whether
        // the radio is on, not whether a network is connected.
        boolean wifiState = UserPreferences.getWifiState(mContext);
        WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = manager.isWifiEnabled();
        if (wifiState) {
            if (!wifiEnabled) {
                // The context must be an Activity for these dialogs; in Wi-Fi-only mode the user
                // is only informed, and the download stays paused.
                CustDialogActivity.showDoneText((Activity) mContext, R.string.no_wifi, R.string.confirm);
                return;
            }
        } else {
            if (!wifiEnabled) {
                CustDialogActivity.showConfirm((Activity) mContext, R.string.is_go_on, 0);
                // The download resumes only if the dialog reports event -1021; any other event
                // leaves it paused.
                CustDialogActivity.setPendingCallback(new DialogEventListener() {
                    @Override
                    public void onEvent(int event, int subEvent, long extra) {
                        switch (event) {
                            case -1021:
                                resumeDownload(downloadCallBack, downloadManager, downloadInfo);
                                break;
                        }
                    }
                });
                return;
            }
        }
        resumeDownload(downloadCallBack, downloadManager, downloadInfo);
    }


    private void resumeDownload(final RequestCallBack<File> downloadCallBack, DownloadManager downloadManager, DownloadInfo downloadInfo) {
        // A DbException from the manager ends the call without reaching the callback.
        try {
            downloadManager.resumeDownload(downloadInfo, downloadCallBack);
        } catch (com.lidroid.xutils.exception.DbException e) {
        }
    }


    /**
     * 添加数据到缓存表中，添加到下载表中，开始下载
     *
     * @param dao             下载任务的 DAO
     */
    public final void downloadVideo(DownloadManager downloadManager, UserDownDao userDownDao,
                                    GDownloadInfoDao dao, CourseItem courseItem, int productId,
                                    RequestCallBack<File> downloadCallBack) {

        // Each of these guards returns silently, without telling the callback.
        if (courseItem == null) {
            return;
        }
        if (mContext == null) {
            return;
        }

        String sourceId = courseItem.getSourceId();
        if (StringUtil.isEmptyOrNull(sourceId)) {
            return;
        }
        CourseResource resource = courseItem.getResource();
        if (resource == null) {
            return;
        }
        String name = resource.getTitle();
        // This value serves as the id for the cached course file, the user record and the key
        // request; a value below 1 stops the download.
        long wareId = courseItem.getStudyDuration();
        if (wareId < 1) {
            return;
        }
        int encryptType = resource.getEncryptType();
        // The vid keys both the manager's task and the stored row, and it matches the lookup in
        // DownloadDataCtrl.addGoods.
        String vid = VideoIdUtils.buildVidSwapped(sourceId, null);
        //文件夹地址
        String fileSavePath = SdCard.getUserSetUrl(mContext, vid, false);
        String url = TextUtils.isEmpty(sourceId) ? CourseDirs.buildDefaultUrl(null) : CourseDirs.buildDownloadUrl(sourceId);

        try {
            // The download is queued first; if this throws DbException, no user record or download
            // row is written and the callback gets onFailure.
            downloadManager.addDownload(url, vid, fileSavePath, true, false, downloadCallBack, name);
            // 判断有木有课程课程结构信息 有没有属性信息
            File video = new File(FileUtil.getCacheOrFilesDir(mContext, "course"), "course_" + wareId);
            // Course JSON is fetched only when it isn't cached yet; a pending fetch is cancelled,
            // so onTaskBack handles only the newest one.
            if (!video.exists()) {
                if (mGoodsDetailRequest != null) {
                    mGoodsDetailRequest.cancel();
                }
                mGoodsDetailRequest = new GoodsDetailTask(this, wareId, false);
                mGoodsDetailRequest.start();
            }
            if (userDownDao == null) {
                userDownDao = new UserDownDao(mContext);
            }
            // Without this record, DownloadDataCtrl would not list the download at all.
            userDownDao.saveUserDown(wareId, productId);
            GDownloadInfo downloadInfo = new GDownloadInfo();
            downloadInfo.setEnType(encryptType);
            downloadInfo.setName(name);
            downloadInfo.setSourceId(sourceId);
            downloadInfo.setVid(VideoIdUtils.buildVidSwapped(sourceId, null));
            downloadInfo.setId(resource.getId());
            downloadInfo.setState(HttpHandler.State.WAITING.value());
            downloadInfo.setDownloadUrl(url);
            downloadInfo.setFileSavePath(fileSavePath);
            // Stored as WAITING, so DownloadDataCtrl lists it among unfinished downloads until its
            // state becomes SUCCESS.
            dao.insertOrReplace(downloadInfo);

            // Encrypted videos need a key, which is requested with the id passed in as the
            // progress value, cast to int.
            if (!TextUtils.isEmpty(sourceId) && VideoIdUtils.isPositive(encryptType)) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setProgress((int) wareId);
                videoInfo.setSubUrl(sourceId);
                VideoKeyTask keyTask = new VideoKeyTask(null, videoInfo);
                keyTask.setDownloadInfoDao(GreenDaoUtils.getDownloadDao(mContext));
                keyTask.start();
            }
        } catch (com.lidroid.xutils.exception.DbException e) {
            if (downloadCallBack != null) {
                downloadCallBack.onFailure(new com.lidroid.xutils.exception.HttpException(e), e.getMessage());
            }
        }
    }


    @Override
    public void onTaskBack(short state) {
        // The state packs a code and a flag; only code 1 is handled, and in that case the field is
        // cleared whatever the flag is.
        short code = JsonResponse.getCodeBits(state);
        short flag = JsonResponse.getFlagBits(state);
        if (code != 1) {
            return;
        }
        // A result that arrives after the field was cleared is ignored.
        if (mGoodsDetailRequest == null) {
            return;
        }
        // Flag 0 with a non-empty body writes course_<productId>, the file that
        // DownloadDataCtrl.addGoods reads.
        if (flag == 0) {
            String objectStr = mGoodsDetailRequest.getResponseJson();
            if (!StringUtil.isEmptyOrNull(objectStr)) {
                FileUtil.writeString(new File(FileUtil.getCacheOrFilesDir(mContext, "course")
                        , "course_" + mGoodsDetailRequest.getProductId()), objectStr);
            }
        }
        mGoodsDetailRequest = null;
    }
}
