package com.belrefen.course.data;

import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.media.VideoInfo;
import com.belrefen.media.net.ResourceKeyRequest;
import com.belrefen.pay.util.Base642;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

/**
 * Fetches a video's key through ResourceKeyRequest and, once the base parse yields a decrypted
 * key, writes it encoded with Base642 into the matching download record. The record is found by a
 * unique query on a vid built from the video's sub url. It is updated only when a DAO was set
 * through setDownloadInfoDao and the video's progress is above zero.
 */
public class VideoKeyTask extends ResourceKeyRequest {


    private VideoInfo player;
    private GDownloadInfoDao downloadInfoDao;

    public VideoKeyTask(TaskCallback callBack, VideoInfo player) {
        super(callBack, player);
        this.player = player;
    }


    public void setDownloadInfoDao(GDownloadInfoDao downloadInfoDao) {
        this.downloadInfoDao = downloadInfoDao;
    }

    @Override
    protected void parseData(String data) {
        // Runs the base parse before decryptedKey is read.
        super.parseData(data);
        if (StringUtil.isEmptyOrNull(this.decryptedKey))
            return;

        if (this.player == null)
            return;

        // Without setDownloadInfoDao, or for a video with zero progress, no record is written.
        if (downloadInfoDao != null && player.getProgress() > 0 && !StringUtil.isEmptyOrNull(this.decryptedKey)) {
            // maybe we need update this video key to db
            // first by unique query

            GDownloadInfo downloadInfo = downloadInfoDao.queryBuilder()
                    .where(GDownloadInfoDao.Properties.Vid.eq(VideoIdUtils.buildVidSwapped(player.getSubUrl(),
                            null))).unique();
            // greenDAO's unique() returns null when no record matches, and then nothing is
            // written.
            if (downloadInfo != null) {
                // getBytes uses the platform default charset before encoding.
                downloadInfo.setKey(Base642.encode(this.decryptedKey.getBytes()));
                downloadInfoDao.insertOrReplace(downloadInfo);
            }
        }
    }
}
