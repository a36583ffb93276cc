/*
 * Holds one row of the collapsible download list. Its depth is in hierarchy and its row kind is in
 * showType, while showChild and isSelecte are flipped by the list view as the user expands rows or
 * picks them. Rows for single lessons are filled from a Lesson through copy, which also clears the
 * selection. The project and subject ids are set together through setProjectSubjectId, and the
 * series index is read back through a wrap-around getter.
 */
package com.belrefen.db.model;

import com.belrefen.course.model.Lesson;
import com.belrefen.course.model.Section;

import java.util.List;

public class DownloadItem {

    public static final int DOWNLOAD_ZHIBO = 1;
    public static final int DOWNLOAD_KE = 2;
    public static final int DOWNLOAD_SUBSCRIBE = 7;

    public static final int TYPE_KE = 0;
    public static final int TYPE_SERIES = 1;
    public static final int TYPE_SECTION = 2;
    public static final int TYPE_CLASSHOUR = 3;
    public static final int TYPE_SUBSCRIBE = 4;

    /**
     * copy sets this to 2, and the list view's click handler branches first on whether it equals
     * 1.
     */
    public int type;
    /**
     * Reads above 3 are reset to 0 by getSeriesIndex.
     */
    private int seriesIndex = 0;

    public long id;
    public long courseId;
    public long seriesId;
    public long sectionId;
    private String mTitle;// title
    /**
     * Starts true; the list view's click handler toggles it only for rows whose showType is 2.
     */
    private boolean isExpand = true;// 是否在展开的列表中
    // 所在层级 0：第一层 1：第二层 2：第三层 3：第四层
    public int hierarchy = 0;
    public int state;
    public String durl;
    public String fileName;
    public String parentTitle;// 课程名称

    public List<Section> downloadSections;
    private int childCount = 0;
    private String imgUrl = "";

    public int progress;

    public boolean isFinish;// true 下载完成
    public boolean showfaq;// 是否显示问答

    /**
     * true 付费课程
     */
    public boolean isEp;
    /** 付费课程使用 */
    public long epPartId;

    private List<DownloadItem> downloadItemList;

    public boolean isSelecte;

    public boolean showChild;

    public boolean hasChild;

    // 是否为列表中的最后一个item
    public boolean isLastItem;

    // 是否为一组的末尾
    public boolean isGroupEnd;

    // 显示类型，3为课时
    private int showType = 0;

    /**
     * New rows start with showChild true, so the whole tree is visible until a row is collapsed.
     * hasChild stays false until the list builder marks it.
     */
    public DownloadItem(String mTitle, int hierarchy, int showType) {
        this.showType = showType;
        this.hierarchy = hierarchy;
        this.showChild = true;
        this.hasChild = false;
        this.mTitle = mTitle;
    }

    public String size;
    /** 讲师名字 */
    public String teacherName;
    public long recoderId;
    public String summary;

    /**
     * Overwrites the identity and playback fields from the lesson, taking id from getStartTime as
     * it stands. It resets isSelecte and returns this so the call can be chained.
     */
    public final DownloadItem copy(Lesson lesson) {
        this.id = lesson.getStartTime();
        this.mTitle = lesson.getChapterName();
        this.state = lesson.getSewiseType();
        this.type = 2;
        this.durl = lesson.getVid();
        this.showfaq = lesson.showFaq;
        isSelecte = false;
        return this;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public int getShowType() {
        return showType;
    }

    public void setSeriesIndex(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmTitle() {
        return mTitle;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setDownloadItemList(List<DownloadItem> downloadItemList) {
        this.downloadItemList = downloadItemList;
    }

    public List<DownloadItem> getDownloadItemList() {
        return downloadItemList;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    private int keType;

    private long projectId;

    private long subjectId;

    /**
     * Long.parseLong throws NumberFormatException for null or non-numeric text, and then projectId
     * keeps its previous value, which is 0 on a new row. For example "12" gives 12, while "abc"
     * leaves it unchanged.
     */
    public final void setProjectSubjectId(String proId, long subId, int keType) {
        try {
            this.projectId = Long.parseLong(proId);
        } catch (NumberFormatException e) {
        }
        this.keType = keType;
        this.subjectId = subId;
    }

    public int getKeType() {
        return keType;
    }

    public long getProjectId() {
        return projectId;
    }

    /* 获取系列的下标 */
    public int getSeriesIndex() {
        // The wrap is stored as well as returned; an index of 5 reads back as 0 and stays 0. An
        // index of 3 is returned as is.
        if (seriesIndex >= 4) {
            seriesIndex = 0;
        }
        return seriesIndex;
    }

    public long getSubjectId() {
        return subjectId;
    }

    /**
     * Only flips the flag; descendants are hidden or shown when the owner rebuilds its visible
     * list.
     */
    public final void turnOnOffChild() {
        showChild = !showChild;
    }

    public void changeSelect() {
        this.isSelecte = !isSelecte;
    }

}
