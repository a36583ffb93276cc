/*
 * Describes one question record (ids, text, timing, reply state and attached images) filled from
 * JSON by Gson through the keys named in the annotations, with the ask time also accepted under a
 * second key. compareTo orders records by ask time, newest first, and two helpers turn integer
 * flags into booleans.
 */
package com.belrefen.bean;

import com.belrefen.camera.AlbumImage;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 问答
 */
public final class Faq implements Serializable, Comparable<Faq> {

    public static final int FAQ_IS_NO_LOOK = 0;
    /**
     * 是否有提问权限 1是
     */
    public int permission;
    @SerializedName(value = "source_name")
    public String mSourceName;

    @SerializedName(value = "nick_name")
    public String nickNname; // 昵称

    public long id; // id

    public String subjectId; // 科目id

    public String icId; // ic id

    public String wareId; // 课件id

    public String partid; // 期数

    public String content; // 问题内容
    /**
     * 问题类型 0 文字 1 语音 图片 2
     */
    public short type = 0;

    public long videoTime; // 视频时间

    @SerializedName(value = "ask_time", alternate = {"ask_regdate"})
    public long askTime; // 提问时间

    @SerializedName(value = "is_top")
    public int isTop; // 是否置顶 0 否 1是

    @SerializedName(value = "reply_num")
    public int replyNum; // 回复数量

    @SerializedName(value = "is_view")
    public int isLook; // 是否查看

    @SerializedName(value = "reply")
    //你的回复 或 最新回复
    public String lasteReply;
    //回复信息 1代表可显示查看回复 0 代表不可显示
    @SerializedName(value = "isreply")
    public int isReply;
    @SerializedName(value = "item_id")
    public String itemId;
    @SerializedName(value = "source_id")
    public String sourceId;
    @SerializedName(value = "project_id")
    public String projectId;
    @SerializedName(value = "avatar")
    public String userImg;
    /**
     * Stays null when the "img" key is absent, so check before iterating.
     */
    @SerializedName(value = "img")
    public List<AlbumImage> imageItems; // 问题图片
    public String courseId;

    @Override
    public int compareTo(Faq another) {
        // Compares the other record against this one, reversing natural order: askTime 200 sorts
        // before 100, so sorting a list puts the newest question first; Long.compare also avoids
        // the overflow that subtracting two longs can cause.
        return Long.compare(another.askTime, this.askTime);
    }

    public boolean isHasAskPermission() {
        // Only exactly 1 grants permission; 0 or any other value returns false.
        return permission == 1;
    }

    public boolean isShowReply() {
        // Only 1 counts as showable; any other value, including the default 0, returns false.
        return isReply == 1;
    }


}
