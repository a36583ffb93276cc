/*
 * Builds a study-time summary from a JSONObject using org.json opt getters, which return 0, an
 * empty string or null for absent keys instead of throwing. The same class serves as both the
 * summary and each per-day entry. The summary fills the time totals and a list of day records,
 * while each day record fills only sign status, date and duration.
 */
package com.belrefen.learn.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearnRecordBean {

    /**
     * 是否已打卡
     */
    private boolean signStatus;
    /**
     * 学习时长
     */
    private long learnDuration;
    /**
     * 日期
     */
    private String regdate;
    /**
     * 每天的学习历史记录
     */
    private List<LearnRecordBean> everyDayLearnRecordList;
    /**
     * 总学习时间
     */
    private long totalTime;
    /**
     * 最长时间
     */
    private long maxTime;
    /**
     * 平均时间
     */
    private long averageTime;
    /**
     * 建议学习时间
     */
    private long adviseTime;

    public LearnRecordBean() {
    }

    public LearnRecordBean(JSONObject o) {
        // Key names mix hyphens and underscores ("max-time", "do-all", "do_list") and must match
        // the response exactly; a mismatch silently yields 0 or null.
        maxTime = o.optLong("max-time");
        averageTime = o.optLong("average-time");
        adviseTime = o.optLong("advise-time");

        JSONObject doAll = o.optJSONObject("do-all");
        if (doAll != null) {
            totalTime = doAll.optLong("times");
        }

        JSONArray doList = o.optJSONArray("do_list");
        // When do_list is missing or empty, everyDayLearnRecordList stays null rather than empty,
        // so callers must check for null.
        if (doList == null) {
            return;
        }
        if (doList.length() < 1) {
            return;
        }

        everyDayLearnRecordList = new ArrayList<>();
        for (int index = 0; index < doList.length(); index++) {
            JSONObject dayRecord = doList.optJSONObject(index);

            if (dayRecord == null) {
                continue;
            }

            LearnRecordBean recordBean = new LearnRecordBean();
            // Only clock_status 1 gives true; a missing key reads as 0 and gives false.
            recordBean.signStatus = dayRecord.optInt("clock_status") == 1 ? true : false;
            recordBean.regdate = dayRecord.optString("date");

            JSONObject curve = dayRecord.optJSONObject("curve");
            if (curve != null) {
                // Example: a day entry {"clock_status":1,"curve":{"times":30}} yields signStatus
                // true and learnDuration 30; without curve the duration stays 0.
                recordBean.learnDuration = curve.optInt("times");
            }

            everyDayLearnRecordList.add(recordBean);
        }
    }

    public long getAdviseTime() {
        return adviseTime;
    }

    public long getAverageTime() {
        return averageTime;
    }

    public List<LearnRecordBean> getEveryDayLearnRecordList() {
        return everyDayLearnRecordList;
    }

    public long getLearnDuration() {
        return learnDuration;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public String getRegdate() {
        return regdate;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public boolean isSignStatus() {
        return signStatus;
    }

    public void setLearnDuration(long learnDuration) {
        this.learnDuration = learnDuration;
    }
}
