/*
 * Entity for one VIDEO_PROGRESS row: a nullable id that stays null until insert, the video's vid
 * string, and an int progress position. vid may be null, while progress defaults to 0.
 */
package com.belrefen.db.greendao;

/**
 * 视频学习进度: 课时 id, 视频 id 和播放到的位置.
 */
public class VideoProgress {

    private Long id;
    private String vid;
    private int progress;

    public VideoProgress() {
    }

    public VideoProgress(Long id, String vid, int progress) {
        this.id = id;
        this.vid = vid;
        this.progress = progress;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

}
