/*
 * Uploads cached study records on a timer. startPolling schedules a task that starts a CacheLoader
 * with id 4096. Its onLoaded callback turns the cached LearnStatistics list into a JSON array and
 * sends it in a SaveDoTimeRequest tagged 77. When that request reports flag 0, onTaskBack starts a
 * second CacheLoader with id 8192. The cacheLoader and saveRequest fields carry state between
 * these callbacks, and cancelPolling stops further ticks.
 */
package com.belrefen.option.data;

import com.belrefen.account.task2.CacheLoader;
import com.belrefen.account.task2.SaveDoTimeRequest;
import com.belrefen.app.LearnStatistics;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习记录上传
 *
 */
public class StudyRecordUploader implements CacheLoader.CacheLoadCallback, TaskCallback {
    /**
     * Loader of the latest tick: the timer task sets it, onLoaded reads it and clears it once its
     * list has been converted.
     */
    private CacheLoader cacheLoader;
    private Timer       timer;
    /**
     * Pending upload, set when the request starts and cleared at its first code 77 callback.
     */
    private SaveDoTimeRequest saveRequest;

    private StudyRecordUploader() {
    }

    private static StudyRecordUploader instance;

    public static StudyRecordUploader getInstance() {
        synchronized (StudyRecordUploader.class) {
            if (null == instance) {
                instance = new StudyRecordUploader();
            }
            return instance;
        }

    }


    @Override
    public void onLoaded(short to) {
        // Only the 4096 load is handled; any other id, 8192 included, does nothing here.
        switch (to) {
            // 读取缓存的学习记录
            case 4096:
                List<LearnStatistics>cacheList = cacheLoader.cacheList;
                // An empty or null list sends nothing and leaves cacheLoader set, so the next tick
                // releases it.
                if (null != cacheList && cacheList.size() > 0) {

                    try {
                        JSONArray historicalRecord = new JSONArray();

                        for (int j = 0; j < cacheList.size(); j++) {

                            LearnStatistics learnStatistics = cacheList.get(j);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("student_id", learnStatistics.getStudentId());
                            jsonObject.put("project_id", learnStatistics.getProjectId());
                            jsonObject.put("subject_id", learnStatistics.getSubjectId());
                            jsonObject.put("regdate", learnStatistics.getRegDate() / 1000);
                            jsonObject.put("times", learnStatistics.getDuration() / 1000);
                            jsonObject.put("type", learnStatistics.getType());
                            historicalRecord.put(jsonObject);
                        }
                        // A JSONException thrown before this line skips the upload and keeps the
                        // loader for the next tick to release.
                        cacheLoader = null;
                        saveRequest = new SaveDoTimeRequest(this, (short) 77, historicalRecord.toString());
                        saveRequest.start();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * 启动上传服务，每半小时上传
     */
    public void startPolling() {
        // Cancelling first keeps a single timer alive, so a second call does not double the
        // uploads.
        cancelPolling();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, and the previous tick's loader is released
                // before a new one replaces it.
                if (cacheLoader != null) {
                    cacheLoader.release();
                }
                cacheLoader = new CacheLoader((short) 4096, StudyRecordUploader.this);
                cacheLoader.start();
            }
        };
        // 30 * 60 * 1000 = 1,800,000 ms, so the task runs every 30 minutes, the first time right
        // away at delay 0.
        long l = 30 * 60 * 1000;
        timer.schedule(task, 0, l);
    }

    public final void cancelPolling() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * 上传纪录的回调，成功后删除已上传的缓存
     */
    @Override
    public void onTaskBack(short returnID) {
        short code = StatusResponse.getCodeBits(returnID);
        short flagBits = StatusResponse.getFlagBits(returnID);

        switch (code) {
            case 77:

                // A callback with no pending request, such as a repeat report for the same upload,
                // is ignored.
                if (saveRequest == null) {
                    return;
                }
                saveRequest = null;

                switch (flagBits) {
                    case 0:
                        // This local shadows the field, so the timer task never sees or releases
                        // this loader.
                        CacheLoader cacheLoader = new CacheLoader((short) 8192, this);
                        cacheLoader.start();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
