/*
 * Loads the subscribed course list and plays a single course. subscribe stores the callback and
 * starts a SubscribedCourseRequest. The request reports back through onTaskBack, which hands the
 * list or a failure to the callback once, then drops both the callback and the request. release
 * clears the callback and releases the pending request, so no result is delivered after it.
 * playCourse works on its own: it turns one CourseDetail into a one-entry playlist on the shared
 * PlaylistManager and opens the full-screen player.
 */
package com.belrefen.course.player;

import android.app.Activity;
import android.text.TextUtils;

import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.course.KeFullScreenMediaActivity;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.request.CourseDirs;
import com.belrefen.course.request.SubscribedCourseRequest;
import com.belrefen.media.PlaylistManager;
import com.belrefen.media.VideoInfo;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程通用播放器.
 *
 */
public class CourseSubscriber implements TaskCallback {

    /**
     * Copied into each new request by subscribe; the request sends it only when it is above zero.
     */
    private int                   pdfPageNum;
    private int                   offset;
    private SubscribedCourseRequest subscribedCourseRequest;
    private CourseListCallback    listener;

    /**
     * Clearing the listener first means a result that arrives later is dropped by the null check
     * in onTaskBack.
     */
    public void release() {
        listener = null;
        ReleaseUtil.releaseTask(subscribedCourseRequest);
    }

    /**
     * A null course does nothing: the playlist is not replaced and no activity is started.
     */
    public void playCourse(CourseDetail course, Activity activity) {
        List<VideoInfo> videoList = new ArrayList<>();
        if (course != null) {
            VideoInfo info = new VideoInfo();
            info.partName = course.getPartName();
            info.name = course.getName();
            info.setSourceType(7);
            info.setLimit(course.getEncType());
            info.vid = course.getVid();
            info.parentName = course.getParentName();
            info.setSubUrl(course.getSourceId());
            info.projectId = course.getProjectId();
            info.partId = course.getPartId();
            // This is the same swapped vid key that CourseKeyRequest uses to find the download
            // row, so play and key storage refer to one record.
            info.cacheKey = VideoIdUtils.buildVidSwapped(
                    course.getSourceId(), course.getVid());
            info.local = false;
            info.setEnabled(false);
            // An empty sourceId picks the CC address built from vid; otherwise the address is
            // built from sourceId.
            info.url = TextUtils.isEmpty(course.getSourceId()) ? CourseDirs
                    .getBokeccVideoUrl(course.getVid()) : CourseDirs
                    .getVideoUrl(course.getSourceId());
            videoList.add(info);
            // Replaces the shared playlist outright, so index 0 passed to play is this course.
            PlaylistManager.getInstance().videoList = videoList;
            PlaylistManager.getInstance().play(0);

            KeFullScreenMediaActivity.start((short) 0, activity);
        }

    }

    public void subscribe(CourseListCallback server) {
        listener = server;
        // Cancelling the older request keeps a stale response from reaching the new listener.
        if (subscribedCourseRequest != null) {
            subscribedCourseRequest.cancel();
        }
        subscribedCourseRequest = new SubscribedCourseRequest(this);
        subscribedCourseRequest.setPdfPageNum(pdfPageNum);
        subscribedCourseRequest.setOffset(offset);
        subscribedCourseRequest.execute();

    }

    @Override
    public void onTaskBack(short taskId) {
        // Only code 1 is handled; every other code is ignored.
        short code = JsonResponse.getCodeBits(taskId);
        short flag = JsonResponse.getFlagBits(taskId);
        switch (code) {
        case 1:
            if (listener == null) {
                return;
            }

            if (null == subscribedCourseRequest) {
                return;
            }
            // flag 0 means the request succeeded
            if (flag == 0) {
                List<CourseDetail> ret = subscribedCourseRequest
                        .getCourseList();
                // On success with an empty or missing course_list, the list is null and neither
                // callback fires.
                if (ret != null) {
                    listener.onCourseListLoaded(ret);
                }
            } else {
                listener.onLoadFailed();
            }
            // One-shot: later results are ignored until subscribe is called again.
            listener = null;
            subscribedCourseRequest = null;
            break;
        default:
        }

    }
}
