package com.belrefen.other.presenter;

/**
 * Receives the parts of the study statistics that StudyStatsLoader reads, each as it arrives.
 */
public interface StatsListener {

    /**
     * Number of questions done.
     */
    void onDoneCount(int count);

    /**
     * Study time in seconds recorded on the server.
     */
    void onLearnTime(int seconds);

    /**
     * Points the user holds.
     */
    void onBonusPoints(int points);
}
