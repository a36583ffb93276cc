/*
 * A ListView that shows finished or in-progress course downloads as a collapsible tree. initData
 * flattens the course data into rawData in depth-first order: a course row, an optional content
 * row, series rows, section rows and lesson rows, each tagged with its hierarchy depth.
 * updateExpandList then copies into showData only the rows whose ancestors have showChild set, and
 * hands showData to the one adapter that is active. A click expands or collapses a row and
 * rebuilds the list, or for a class-hour row toggles its selection in checkbox mode or hands a
 * download start/stop to the adapter. initData must run first, because it creates the lists and
 * the adapter; setLocation feeds the free-space check.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.belrefen.course.R;
import com.belrefen.course.model.CourseContent;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Lesson;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.db.adapter.MyDownAdapter;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.fragment.MyDownFragment;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.belrefen.cachekey.VideoIdUtils;

import java.util.ArrayList;
import java.util.List;

public class DownLoadListView extends ListView implements
        OnItemClickListener, UIEventListener {

    private DownloadManager downloadManager;
    /** 下载数据源 */
    private List<DownloadItem> rawData;
    /** 用来显示的数据*/
    private List<DownloadItem> showData;

    private MyDownAdapter downloadingAdapter;
    private MyDownAdapter downloadedAdapter;
    /**
     * An update with this id rebuilds the visible list from rawData.
     */
    public static final short UI_EXPAND = 0x11;
    private UIEventListener listener;
    /**
     * Fixed by initData. Only the matching adapter is created, and the other field stays null.
     */
    private boolean downloaded;
    /** 当前点击的item */
    private DownloadItem currentItem;

    private String locationUrl;

    public int dtype;

    public DownLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    /**
     * Each call replaces rawData, showData and the adapter, so rows from an earlier call are
     * dropped.
     */
    public void initData(List<CourseInfo> data, CourseDownloadCtrl courseCtrl,
            boolean downloaded) {
        downloadManager = DownloadManager.getInstance(getContext());
        rawData = new ArrayList<DownloadItem>();
        showData = new ArrayList<DownloadItem>();
        // true selects the finished-list adapter and dtype 2; false selects the in-progress
        // adapter and dtype 1.
        this.downloaded = downloaded;
        if (downloaded) {
            dtype = 2;
            downloadedAdapter = new MyDownAdapter(getContext(), courseCtrl,
                    this);
            // The adapter receives showData while it is still empty; it is filled by the
            // replaceAll call at the end of updateExpandList.
            downloadedAdapter.addAllItem(showData);
            setAdapter(downloadedAdapter);
        } else {
            dtype = 1;
            downloadingAdapter = new MyDownAdapter(getContext(), courseCtrl,
                    this);
            downloadingAdapter.addAllItem(showData);
            setAdapter(downloadingAdapter);
        }

        for (int i = 0; i < data.size(); i++) {
            CourseInfo courseInfo = null;
            courseInfo = data.get(i);

            if (courseInfo == null) {
                continue;
            }

            DownloadItem topItem = new DownloadItem(courseInfo.getName(),0,0);
            topItem.setImgUrl(courseInfo.getPicUrl());
            topItem.isFinish = downloaded;
            topItem.hasChild = true;

            rawData.add(topItem);

            // 课时数量
            int cSize = 0;
            // There are two shapes. With content entries, each one adds a hierarchy-1 row and its
            // series sit at hierarchy 2 with showType 2. Without them, the series hang directly
            // under the course at hierarchy 1 with showType 1.
            if (courseInfo.getContentList()!=null && courseInfo.getContentList().size() > 0) {//系列外面有科目
                List<CourseContent> ccList = courseInfo.getContentList();
                for (int k=0; k<ccList.size();k++) {
                    CourseContent cc = ccList.get(k);
                    DownloadItem firstItem = new DownloadItem(cc.getTitle(),1,1);
                    rawData.add(firstItem);
                    firstItem.hasChild = true;
                    firstItem.isFinish = downloaded;

                    // Sums lesson counts over all contents; contents holding 3 and 4 lessons give
                    // the course a count of 7.
                    cSize += initSeries(firstItem,cc.getSeriesList(),courseInfo,2,2,2);
                }
            } else {//系列下面没有有科目
               cSize = initSeries(topItem,courseInfo.getSeriesList(),courseInfo,1,2,1);
            }

            topItem.setChildCount(cSize);
        }

        // Every row starts with showChild true, so the first build shows the full tree.
        updateExpandList(0,0);
    }

    /** 对系列数据进行初始化 */
    private int initSeries(DownloadItem seriesItem, List<Series> ss , CourseInfo courseInfo,
                           int seriesType,int sectionType, int hierarchy){

        int childCount = 0;
        boolean payedCourse = courseInfo.isVip();

        // An empty series list adds nothing and returns 0, leaving seriesItem.hasChild as the
        // caller set it.
        if (ss.size() != 0) {

            seriesItem.hasChild = true;

            for (int j = 0; j < ss.size(); j++) {
                Series series = ss.get(j);
                DownloadItem sItem = new DownloadItem(series.getName(),hierarchy,seriesType);

                rawData.add(sItem);
                sItem.isFinish = downloaded;
                sItem.setSeriesIndex(j);

                List<Section> sections = series.sections;
                // A series without sections keeps hasChild false and reports 0 children.
                if (sections == null || sections.size() == 0) {
                    sItem.setChildCount(0);
                    continue;
                }

                sItem.hasChild = true;

                int sSize = 0;

                for (int k = 0; k < sections.size(); k++) {
                    Section section = sections.get(k);
                    DownloadItem sSItem = new DownloadItem(section.getName(),hierarchy + 1,sectionType);

                    rawData.add(sSItem);
                    sSItem.isFinish = downloaded;

                    List<Lesson> lesson = section.lessons;

                    // A section without lessons keeps hasChild false and adds nothing to either
                    // count.
                    if (lesson == null || lesson.size() == 0) {
                        continue;
                    }

                    childCount += lesson.size();
                    sSize += lesson.size();
                    sSItem.hasChild = true;

                    for (int l = 0; l < lesson.size(); l++) {
                        Lesson ll = lesson.get(l);
                        DownloadItem sSSItem = new DownloadItem(ll.getChapterName(),hierarchy+2, DownloadItem.TYPE_CLASSHOUR);

                        // showFaq must be set before copy, because copy copies it into the row.
                        if (payedCourse) {
                            ll.showFaq = true;
                            sSSItem.epPartId = ll.getTotalTime();
                        }

                        // copy sets type to 2, overwrites the title with the chapter name, and
                        // copies showFaq as set above.
                        sSSItem.copy(ll);
                        sSSItem.isEp = payedCourse;
                        sSSItem.courseId = courseInfo.getId();
                        sSSItem.seriesId = series.getId();
                        // fileName is the key used to find this lesson's DownloadInfo in the
                        // download manager's map, both here and in the row view.
                        sSSItem.fileName = (VideoIdUtils.buildVidSwapped(ll.getName(), ll.getTeacherName()));
                        sSSItem.parentTitle = courseInfo.getName();
                        sSSItem.isFinish = downloaded;
                        sSSItem.sectionId = section.getId();
                        sSSItem.setProjectSubjectId(courseInfo.getProjectName(), courseInfo.getSubjectId(),
                                courseInfo.isTaskDone() ? 1 : 0);

                        rawData.add(sSSItem);
                    }
                }

                // The series row counts only its own lessons, while childCount keeps adding across
                // all series.
                sItem.setChildCount(sSize);
            }
        }

        return childCount;
    }

    /**
     * Recursive walk. At each level it adds rows whose hierarchy equals level; if a row has
     * showChild, a nested call for level+1 starting at the next index returns where that subtree
     * ends, and the loop resumes there. Deeper rows met directly at this level belong to a
     * collapsed parent and are skipped, while a shallower row ends the call. With hierarchies
     * [0,1,2,2,0], level 0 adds row 0 and recurses; level 1 adds row 1; level 2 adds rows 2 and 3
     * and stops at row 4, so level 0 goes on to add row 4. If row 0 were collapsed, rows 1 to 3
     * would be skipped and only rows 0 and 4 shown.
     */
    private final int updateExpandList(int level, int index) {
        if (level == 0) {
            showData.clear();
        }

        int size = rawData.size();
        DownloadItem child = null;
        while (index < size) {
            child = rawData.get(index);

            // Flags are cleared on every row scanned, hidden ones included, so old marks do not
            // survive a rebuild.
            child.isGroupEnd = false;
            child.isLastItem = false;

            if (level == child.hierarchy) {
                showData.add(child);

                // Adding a new top-level row marks the row shown just before it as the end of the
                // previous group.
                if (level == 0 && showData.size() > 1) {
                    showData.get(showData.size() - 2).isGroupEnd = true;
                }

                if (child.showChild) {
                    int temp = updateExpandList(level + 1, index + 1);
                    if (temp > index) {
                        index = temp - 1;
                    }
                }
            } else if (level > child.hierarchy) {
                break;
            }

            index++;
        }

        // Nested calls only return the resume index; only the outermost call marks the last row
        // and publishes the list.
        if (!(level == 0)) {
            return index;
        }

        if (showData.size() > 0) {
            showData.get(showData.size() - 1).isLastItem = true;
        }
        if (downloaded) {
            // When MyDownFragment.from equals "mine", the loop removes hierarchy-0 rows as it
            // meets them, after the group-end and last-item marks are set.
            if (MyDownFragment.from.equals("mine")) {
                for (int i = 0; i < showData.size(); i++) {
                    if (showData.get(i).hierarchy == 0) {
                        showData.remove(showData.get(i));
                    }
                }
            }
            downloadedAdapter.replaceAll(showData);
        } else {
            if (MyDownFragment.from.equals("mine")) {
                for (int i = 0; i < showData.size(); i++) {
                    if (showData.get(i).hierarchy == 0) {
                        showData.remove(showData.get(i));
                    }
                }
            }
            downloadingAdapter.replaceAll(showData);
        }
        return index;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Adapter adapter = parent.getAdapter();
        // Rows built by initData keep type 0 or get 2 from copy, so they take the else branch
        // below.
        DownloadItem item = (DownloadItem)adapter.getItem(position);
        currentItem = item;

        int type = item.type;

        MyDownAdapter shownAdapter = null;
        if (type == 1) {
            if (downloaded) {
                if (item.getShowType() == DownloadItem.TYPE_CLASSHOUR) {
                    if (!downloadedAdapter.isShowCbox()) {
                        if (listener != null) {
                            listener.update((short) 17);
                        }
                    } else {
                        item.changeSelect();
                        if (listener != null) {
                            listener.update((short) 18);
                        }
                    }
                    shownAdapter = downloadedAdapter;
                } else {
                    return;
                }
            } else {
                if (item.getShowType() == DownloadItem.TYPE_CLASSHOUR) {
                    if (downloadingAdapter.isShowCbox()) {
                        item.changeSelect();
                        if (listener != null) {
                            listener.update((short) 18);
                        }
                        shownAdapter = downloadingAdapter;
                    } else {
                        Button downloadButton = (Button)parent.findViewById(R.id.btn_download);

                        // Looks up the id first and then fileName; the branch further down tries
                        // them in the opposite order.
                        DownloadInfo downloadInfo = downloadManager.getDownloadMap().get(String.valueOf(item.id));
                        if (downloadInfo == null) {
                            downloadInfo = downloadManager.getDownloadMap().get(String.valueOf(item.fileName));
                        }
                        downloadButton.setTag(downloadInfo);
                        downloadingAdapter.onClick(downloadButton);
                        shownAdapter = downloadingAdapter;
                    }
                } else {
                    return;
                }
            }
        } else {
            // Expandable rows flip showChild and rebuild the whole visible list from rawData,
            // which already pushes the new list to the adapter.
            if (item.hasChild) {
                item.turnOnOffChild();
                updateExpandList(0, 0);
            }

            // Rows with showType 2 alternate isExpand on each click; every other row is set to
            // true.
            if (item.getShowType() == 2 && item.isExpand()) {
                item.setExpand(false);
            } else {
                item.setExpand(true);
            }

            if (downloaded) {
                if (item.getShowType() == DownloadItem.TYPE_CLASSHOUR) {
                    if (!downloadedAdapter.isShowCbox()) {
                        if (listener != null) {
                            listener.update((short) 17);
                        }
                    } else {
                        item.changeSelect();
                        if (listener != null) {
                            listener.update((short) 18);
                        }
                    }
                    shownAdapter = downloadedAdapter;
                } else {
                    // Rows that are not class hours stop here after any rebuild above.
                    return;
                }
            } else {
                if (item.getShowType() == DownloadItem.TYPE_CLASSHOUR) {
                    if (downloadingAdapter.isShowCbox()) {
                        item.changeSelect();
                        if (listener != null) {
                            listener.update((short) 18);
                        }
                        shownAdapter = downloadingAdapter;
                    } else {
                        // Free space is measured at locationUrl, and a null or failing path counts
                        // as 0. Under 1,000,000 bytes the listener gets event 275 and no download
                        // action is taken.
                        if (getCurrentAvailableSize() < 1000000) {
                            listener.update((short) 275);
                            return;
                        }
                        // The list's download button is tagged with the lesson's DownloadInfo and
                        // passed to the adapter's click handler.
                        Button downloadButton = (Button)parent.findViewById(R.id.btn_download);

                        DownloadInfo downloadInfo = downloadManager.getDownloadMap().get(item.fileName);

                        if (downloadInfo == null) {
                            downloadInfo = downloadManager.getDownloadMap().get(String.valueOf(item.id));
                        }

                        downloadButton.setTag(downloadInfo);
                        downloadingAdapter.onClick(downloadButton);
                        // Returns without notifying the adapter.
                        return;
                    }
                } else {
                    return;
                }
            }
        }

        // Every path that reaches this line has set shownAdapter.
        shownAdapter.notifyDataSetChanged();
    }

    private long getCurrentAvailableSize() {
        // Returns 0 until setLocation has been given a path.
        return SdCard.getAvailableSize(locationUrl);
    }

    public void setListener(UIEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(short eventID, Object... obj) {
        // Event 276 is passed on to the outer listener, and UI_EXPAND rebuilds the list; other ids
        // are ignored.
        switch (eventID) {
        case 276:
            listener.update((short) 276);
            break;
        case UI_EXPAND:
            updateExpandList(0, 0);
            break;
        default:
            break;
        }
    }

    public DownloadItem getItem() {
        return currentItem;
    }

    /**
     * Only class hour rows are touched, at whatever depth. Passing false leaves selections
     * unchanged and only redraws.
     */
    public void setClassHourChoose(boolean choose) {
        // Only rows in showData are reached, so class-hour rows under a collapsed parent keep
        // their selection.
        for (int i = 0; i < showData.size(); i++) {
            DownloadItem item = showData.get(i);
            if (item.getShowType() == DownloadItem.TYPE_CLASSHOUR) {
                if (choose) {
                    item.isSelecte = choose;
                }
            }
        }
        if (downloaded) {
            downloadedAdapter.notifyDataSetChanged();
        } else {
            downloadingAdapter.notifyDataSetChanged();
        }
    }

    public MyDownAdapter getDownloadingAdapter() {
        return downloadingAdapter;
    }

    public MyDownAdapter getDownloadedAdapter() {
        return downloadedAdapter;
    }

    /**
     * Returns the same list object that each rebuild clears and refills.
     */
    public List<DownloadItem> getDataList() {
        return showData;
    }

    public final void setLocation(String location) {
        this.locationUrl = location;
    }

    /**
     * Holds every row, including those under collapsed parents.
     */
    public List<DownloadItem> getRawDataList(){
        return this.rawData;
    }
}
