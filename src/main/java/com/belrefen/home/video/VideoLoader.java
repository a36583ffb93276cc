/*
 * Loads the startup video config in two ways. load runs a VideoConfigTask over the network and
 * reports through VideoCallback. getVideoPath reparses the cached systemConfig file and returns
 * the local video file for this screen shape, if that file exists. Both share the task field;
 * onTaskBack nulls it and the listener after one result, and clear releases it.
 */
package com.belrefen.home.video;

import android.content.Context;

import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.FileUtil;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.ScreenUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.cache.RequestCache;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpa.CpaApplication;

import java.io.File;

public class VideoLoader implements TaskCallback {

    private VideoCallback listener;
    private VideoConfigTask task;

    /**
     * Call when the owner goes away; drops the listener and releases any running task.
     */
    public void clear() {
        listener = null;
        ReleaseUtil.releaseTask(task);
    }

    /**
     * Only one config request runs at a time; starting a new one cancels the old.
     */
    public void load(VideoCallback callback) {
        this.listener = callback;
        if (task != null) {
            task.cancel();
        }
        task = new VideoConfigTask(this);
        task.start();
    }

    /**
     * 获取开机广告地址
     */
    public final String getVideoPath() {
        try {
            Context context = CpaApplication.getInstance().getApplicationContext();
            // The cached config response is a single file named systemConfig in the request cache
            // directory, read whole below.
            File dir = new File(RequestCache.getRequestDir(context), "systemConfig");
            if (dir.exists()) {
                // An existing task is reused here only as a parser; it is not started.
                if (task == null) {
                    task = new VideoConfigTask(this);
                }
                String json = FileUtil.readFileToString(dir);
                task.parseData(json);
                // If no open_video block has been parsed, info is null, the exception lands in the
                // catch, and null is returned.
                VideoInfo info = task.getInfo();
                String localPath = null;
                if (ScreenUtil.isLongScreen(context)) {
                    localPath = info.getIponex();
                } else {
                    localPath = info.getNormal();
                }
                if (!StringUtil.isEmptyOrNull(localPath) && localPath.contains("/")) {
                    // Only the last path segment is kept: ".../v/open.mp4" is looked up as
                    // open.mp4 in the video cache directory.
                    String name = localPath.substring(localPath.lastIndexOf("/") + 1);
                    File v = new File(FileUtil.getCacheOrFilesDir(context, "video"), name);
                    if (v.exists()) {
                        return v.getAbsolutePath();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onTaskBack(short response) {
        short code = JsonResponse.getCodeBits(response),
                flag = JsonResponse.getFlagBits(response);
        switch (code) {
            case 1:
                if (task == null) {
                    return;
                }
                // A failure hands over null info with the task message; success hands over the
                // info and the raw config JSON.
                if (flag != 0) {
                    if (listener != null) {
                        listener.onResult(null, task.message);
                    }
                } else {
                    if (listener != null) {
                        VideoInfo info = task.getInfo();
                        listener.onResult(info, task.getConfigJson());
                    }
                }
                // Both are cleared so one load yields one callback.
                task = null;
                listener = null;
                break;
            default:
                break;
        }
    }
}
