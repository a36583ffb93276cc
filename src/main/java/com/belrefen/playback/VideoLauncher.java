/*
 * Opens a live lesson according to its status, and separately resolves a resource id into live
 * info through an asynchronous task whose result comes back through onTaskBack. Only one task and
 * one listener are held at a time: startPlay replaces both, and onTaskBack reads the video list
 * from whichever task is current.
 */
package com.belrefen.playback;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.app.ToastHelper;
import com.belrefen.arouter.service.VideoIService;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.course.data.ResourceLiveTask;
import com.belrefen.course.entity.LiveInfo;
import com.belrefen.util.task.TaskCallback;

import java.util.List;
import java.util.Map;

public class VideoLauncher implements TaskCallback {

    private PlayStateListener listener;
    private ResourceLiveTask playTask;

    /**
     * 打开直播
     *
     * @param item     item
     * @param activity activity
     */
    public void launchLesson(LiveInfo item, Activity activity) {
        if (item == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        // Statuses 1 and 5 only show a toast, 2 and 4 open the lesson URL in the H5 page, 3 plays
        // through the video service, and other values do nothing.
        switch (item.getStatus()) {
            case 1:
                new ToastHelper(activity).showText("直播还未开始哦~");
                break;
            case 2:
            case 4:
                ARouter.getInstance().build("/common/h5/index").withString("url", item.getUrl()).navigation();
                break;
            case 3: {
                VideoIService service = ARouter.getInstance().navigation(VideoIService.class);
                // If no video service is registered, the launch is silently dropped.
                if (service == null) {
                    return;
                }
                Map<String, Object> params = new ArrayMap<>();
                params.put("vid", item.getVideoId());
                params.put("title", item.getTitle());
                params.put("videoType", 8);
                params.put("encSourceid", item.getVideoId());
                params.put("encType", item.getEncType());
                params.put("isNewVideo", true);
                service.playVideo(params, activity);
                break;
            }
            case 5:
                new ToastHelper(activity).showText("暂无回放哦~");
                break;
            default:
                break;

        }
    }

    public void startPlay(PlayStateListener listener, long resourceId) {
        this.listener = listener;
        // Only the latest task is kept; the previous one is cancelled rather than left running.
        if (this.playTask != null) {
            this.playTask.cancel();
        }
        if (null != listener) {
            listener.setLoading(true);
        }
        this.playTask = new ResourceLiveTask(this, resourceId);
        this.playTask.start();
    }

    @Override
    public void onTaskBack(short result) {
        // The result short packs a code and a flag; code 1 is required to proceed, and any other
        // code returns with loading still on.
        short resultCode = JsonResponse.getCodeBits(result);
        short resultFlag = JsonResponse.getFlagBits(result);
        if (resultCode != 1) {
            return;
        }
        //回调处理
        if (this.listener == null) {
            return;
        }
        if (this.playTask == null) {
            return;
        }
        this.listener.setLoading(false);
        // Loading is cleared before the flag check, so a nonzero flag ends loading without
        // delivering an item.
        if (resultFlag != 0) {
            return;
        }
        List<LiveInfo> infoList = playTask.getVideoList();
        // Only the first entry is delivered; a null or empty list delivers nothing.
        if (infoList != null && !infoList.isEmpty()) {
            listener.onItemReady(infoList.get(0));
        }
    }

}
