/*
 * Builds the tree of download entries shown for either unfinished or finished downloads, and the
 * constructor does all the work. It reads the user's saved course records and loads download rows
 * whose state either is or is not SUCCESS, depending on the flag. It then hands each record to a
 * builder by type: 0 for a normal course, 8 for goods. Normal courses are parsed from a cached
 * course file and expanded by initLoadingData into course, section and lesson items. Goods are
 * parsed from cached JSON and filtered against each lesson's download row. Both builders append to
 * one shared list, which getResultData returns.
 */
package com.belrefen.db.downloadnew;

import android.content.Context;

import com.belrefen.account.model.UserInfo;
import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Lesson;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.course.request.CourseInfoRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.downloadnew.db.UserDownDao;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.FileUtil;
import com.belrefen.util.Logger;
import com.belrefen.util.StringUtil;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadDataCtrl {

    /**
     * Stays null when the constructor was given a null context, and then both builders return at
     * once.
     */
    private Context mContext;
    /**
     * Stays null when the constructor returns early, for example with no user records or no
     * download rows in the chosen state; getResultData then returns null, not an empty list.
     */
    private List<DownloadItem> resultData;
    private UserDownDao mUserDownDao;
    /**
     * True collects unfinished downloads (state other than SUCCESS) and false collects finished
     * ones; every built item stores the negation in isFinish.
     */
    private boolean isLoading;

    public DownloadDataCtrl(Context context, boolean isLoading) {
        if (context == null) return;
        this.mContext = context;
        this.isLoading = isLoading;
        mUserDownDao = new UserDownDao(context);
        List<UserDownload> userDownList = mUserDownDao.selectUserDownList();
        if (userDownList == null) return;
        long start = System.currentTimeMillis();
        List<GDownloadInfo> downloadInfos = null;
        // The mode flag picks which rows are loaded, and the same filtered list is later passed to
        // the normal-course parser.
        if (isLoading) {
            downloadInfos = GreenDaoUtils.getDownloadDao(context).queryBuilder().where(GDownloadInfoDao.Properties.State.notEq(HttpHandler.State.SUCCESS.value())).list();
        } else {
            downloadInfos = GreenDaoUtils.getDownloadDao(context).queryBuilder().where(GDownloadInfoDao.Properties.State.eq(HttpHandler.State.SUCCESS.value())).list();
        }
        if (downloadInfos == null) return;
        // With no download rows in the requested state nothing is built at all, even for goods
        // records, which look up their own rows.
        if (downloadInfos.size() < 1) return;
        resultData = new ArrayList<>();
        for (UserDownload userDownload : userDownList) {
            // A null record ends the whole scan, so records after it are not processed.
            if (userDownload == null) return;
            int type = userDownload.getType();
            // Records of any type other than 0 or 8 are skipped.
            switch (type) {
                case 0:
                    addNormalCourse(userDownload, downloadInfos);
                    break;
                case 8:
                    addGoods(userDownload);
                    break;
            }
        }
        long end = System.currentTimeMillis();
        // Logs how many milliseconds the build took.
        Logger.logInfo("---->" + (end - start));
    }

    /**
     * Reads the cached product JSON named course_<id> and walks
     * product_info[0].product_content[*].result[*].resource. It keeps each resource whose video
     * has a download row in the requested state. All kept lessons go into one list, which becomes
     * the children of a single top item for the product.
     */
    public void addGoods(UserDownload userDownload) {
        if (mContext == null) return;
        // Lets the method be called before the constructor has created the list.
        if (resultData == null) resultData = new ArrayList<>();
        final long productId = userDownload.getCourseId();
        boolean isUpdate = true;
        File courseDir = new File(FileUtil.getCacheOrFilesDir(mContext, "course"), "course_" + productId);
        // Without the cached file nothing is added and the user record is left in place.
        if (courseDir.exists()) {
            String courseJson = FileUtil.readFileToString(courseDir);
            if (!StringUtil.isEmptyOrNull(courseJson)) {
                try {
                    JSONObject content = new JSONObject(courseJson);
                    List<DownloadItem> downloadItemList = new ArrayList<>();
                    JSONArray productInfo = content.optJSONArray("product_info");
                    if (productInfo == null || productInfo.length() < 1) {
                        // 数组的长度为空，数据不完整
                        isUpdate = true;
                    } else {
                        // 能够拿到数组，继续拿数组的下一级数据
                        isUpdate = true;
                        JSONObject productContentArray = productInfo.optJSONObject(0);
                        // Missing inner arrays end the method without adding an item or deleting
                        // the record.
                        if (productContentArray == null) return;
                        JSONArray productContent = productContentArray.optJSONArray("product_content");
                        if (productContent == null) return;
                        if (productContent.length() < 1) return;
                        for (int i = 0; i < productContent.length(); i++) {
                            JSONObject contentItem = productContent.optJSONObject(i);
                            if (contentItem == null) continue;
                            JSONArray resultArray = contentItem.optJSONArray("result");
                            if (resultArray == null) continue;
                            if (resultArray.length() < 1) continue;
                            for (int j = 0; j < resultArray.length(); j++) {
                                JSONObject result = resultArray.optJSONObject(j);
                                if (result == null) continue;
                                JSONObject resource = result.optJSONObject("resource");
                                if (resource == null) continue;
                                JSONObject sewise = resource.optJSONObject("sewise");
                                String sourceId = null;
                                // A non-empty sewise source_id wins; otherwise the resource's
                                // video_id is used, and a resource with neither is skipped.
                                if (sewise != null && !StringUtil.isEmptyOrNull(sewise.optString("source_id"))) {
                                    sourceId = sewise.optString("source_id");
                                } else {
                                    sourceId = resource.optString("video_id");
                                }
                                if (StringUtil.isEmptyOrNull(sourceId)) continue;
                                String lessonName = resource.optString("title");
                                // Built the same way as the vid under which
                                // SaasCourseDownPresenter.downloadVideo stores its row, so this
                                // lookup finds those downloads.
                                String vid = VideoIdUtils.buildVidSwapped(sourceId, null);
                                GDownloadInfo downloadInfo = GreenDaoUtils.queryDownloadByVid(mContext, vid, productId);
                                if (downloadInfo == null) continue;
                                DownloadItem lessonItem = new DownloadItem(lessonName, 2, 8);
                                lessonItem.setExpand(true);
                                lessonItem.fileName = vid;
                                lessonItem.parentTitle = resource.optString("father_name");
                                lessonItem.isFinish = !isLoading;
                                // Every lesson gets the same list object that later becomes the
                                // product's child list, so each lesson can reach its siblings.
                                lessonItem.setDownloadItemList(downloadItemList);
                                // For example, with isLoading true a row in SUCCESS state is left
                                // out here, yet isUpdate still turns false below because the row
                                // exists.
                                if ((isLoading && downloadInfo.getState() != HttpHandler.State.SUCCESS.value()) || (!isLoading && downloadInfo.getState() == HttpHandler.State.SUCCESS.value())) {
                                    downloadItemList.add(lessonItem);
                                }
                                isUpdate = false;
                            }

                        }
                    }
                    // The product appears only if at least one lesson passed the state filter.
                    if (downloadItemList.size() > 0) {
                        String name = content.optString("title");
                        String picUrl = content.optString("vertical_img");
                        DownloadItem mainItem = new DownloadItem(name, 0, 8);
                        mainItem.setExpand(true);
                        mainItem.setImgUrl(picUrl);
                        mainItem.isFinish = !isLoading;
                        mainItem.courseId = productId;
                        mainItem.summary = content.optString("subhead");
                        mainItem.teacherName = content.optString("teacher_name");
                        mainItem.setDownloadItemList(downloadItemList);
                        resultData.add(mainItem);
                    }
                    // The user record is deleted only when no resource had a download row, for
                    // example when product_info is missing or empty.
                    if (isUpdate && mUserDownDao != null) mUserDownDao.deleteUserDown(userDownload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the course cached as <courseId>.ke; when it exists, CourseInfoRequest parses it
     * together with the filtered download rows, and the course is expanded into items. When the
     * file is missing, a request is started to fetch and save the course, using the level stored
     * in UserInfo.idMap, and nothing is added on this pass.
     */
    public void addNormalCourse(UserDownload userDownload, List<GDownloadInfo> downloadInfos) {
        if (mContext == null) return;
        long courseId = userDownload.getCourseId();
        byte[] b = FileUtil.readBytes(mContext, courseId + ".ke");
        List<CourseInfo> courseInfoList = new ArrayList<>();
        if (b != null) {
            // Decoded with the platform default charset.
            String responseStr = new String(b);
            CourseInfoRequest courseInfoRequest = new CourseInfoRequest(null, courseId, mContext);
            courseInfoRequest.parseResponse(responseStr, downloadInfos);
            if (courseInfoRequest.courseInfo != null) {
                courseInfoList.add(courseInfoRequest.courseInfo);
            }
        } else {
            UserInfo userInfo = UserInfo.getInstance();
            Map<Long, String> extras = userInfo.idMap;
            if (extras != null) {
                String level = extras.get(courseId);
                CourseDownloadCtrl ctrl = new CourseDownloadCtrl(mContext, null);
                ctrl.startSaveCourseReq(courseId, userInfo.getProductId(), level);
            }
        }
        // Also called when the list is empty, which adds nothing.
        initLoadingData(courseInfoList, resultData);
    }

    public void addSubscribeCourse(long courseId) {

    }

    public List<DownloadItem> getResultData() {
        return resultData;
    }

    /**
     * Turns each parsed course into a top item, flattens the sections of all its series into one
     * child list, and gives each section a child list of lesson items. It requires UserInfo.idMap;
     * when that is null, no course is added at all.
     */
    private void initLoadingData(List<CourseInfo> courseInfoList, List<DownloadItem> downloadItemLists) {

        UserInfo userInfo = UserInfo.getInstance();
        Map<Long, String> extras = userInfo.idMap;
        if (extras == null) return;
        for (int i = 0; i < courseInfoList.size(); i++) {
            CourseInfo courseInfo = courseInfoList.get(i);
            DownloadItem downloadItem = new DownloadItem(courseInfo.getName(), 0, 0);
            downloadItem.setImgUrl(courseInfo.getPicUrl());
            downloadItem.summary = courseInfo.courseName;
            downloadItem.teacherName = courseInfo.getTeacherName();
            downloadItem.isFinish = !isLoading;
            downloadItem.hasChild = true;
            downloadItemLists.add(downloadItem);
            String level = extras.get(courseInfo.getId());
            // The level string from idMap becomes the top item's subject id only when
            // StringUtil.isDigits accepts it, for example "12" gives 12; otherwise no subject is
            // set.
            if (!StringUtil.isEmptyOrNull(level) && StringUtil.isDigits(level)) {
                long subjectId = Long.parseLong(level);
                downloadItem.setProjectSubjectId(courseInfo.getProjectName(), subjectId, (courseInfo.isTaskDone() ? 1 : 0));
            }
            List<Series> mSeriesList = courseInfo.getSeries();
            if (mSeriesList != null && mSeriesList.size() > 0) {
                List<DownloadItem> seriesList = new ArrayList<>();
                downloadItem.setDownloadItemList(seriesList);
                for (Series series : mSeriesList) {
                    if (series == null) continue;
                    List<Section> firstList = series.sections;
                    // Overwritten for each non-null series, so it ends up holding the sections of
                    // the last such series, even a null or empty one.
                    downloadItem.downloadSections = firstList;
                    if (firstList == null || firstList.size() <= 0) continue;
                    int sectionCount = 0;
                    for (Section section : firstList) {
                        if (section == null) continue;
                        DownloadItem sectionItem = new DownloadItem(section.getName(), 1, 0);
                        sectionItem.setExpand(true);
                        seriesList.add(sectionItem);
                        sectionItem.isFinish = !isLoading;
                        // Loading mode marks only the last section of each series, for example the
                        // third of three; finished mode marks every section.
                        if (isLoading) {
                            sectionCount++;
                            if (sectionCount == firstList.size()) {
                                sectionItem.isLastItem = true;
                            }
                        } else {
                            sectionItem.isLastItem = true;
                        }
                        List<Lesson> lessons = section.lessons;
                        section.setLessonList(lessons);
                        if (lessons == null || lessons.size() <= 0) continue;
                        List<DownloadItem> lessonList = new ArrayList<>();
                        sectionItem.setDownloadItemList(lessonList);
                        for (Lesson lesson : lessons) {
                            DownloadItem lessonItem = new DownloadItem(lesson.getChapterName(), 2, DownloadItem.TYPE_CLASSHOUR);
                            lessonItem.setExpand(true);
                            lessonItem.copy(lesson);
                            lessonItem.courseId = courseInfo.getId();
                            lessonItem.seriesId = series.getId();
                            String vid = lesson.getVid();
                            // A lesson without a vid gets one built from its name and teacher;
                            // otherwise only the text after the last slash is kept, for example
                            // "a/b/v42" gives "v42".
                            if (StringUtil.isEmptyOrNull(vid)) {
                                vid = VideoIdUtils.buildVidSwapped(lesson.getName(), lesson.getTeacherName());
                            } else {
                                if (vid.contains("/")) {
                                    vid = vid.substring(vid.lastIndexOf("/") + 1);
                                }
                            }
                            lessonItem.fileName = vid;
                            lessonItem.parentTitle = courseInfo.getName();
                            lessonItem.isFinish = !isLoading;
                            lessonItem.sectionId = section.getId();
                            // As in addGoods, every lesson shares its section's child list.
                            lessonItem.setDownloadItemList(lessonList);
                            // Lessons take the course's own subject id, not the idMap level used
                            // for the top item.
                            lessonItem.setProjectSubjectId(courseInfo.getProjectName(), courseInfo.getSubjectId(), (courseInfo.isTaskDone() ? 1 : 0));
                            lessonList.add(lessonItem);
                        }
                    }
                }
            }
        }
    }
}
