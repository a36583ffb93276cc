/*
 * Loads a course's full structure of series, chapters and missions, merges it with local download
 * records, and can cache the raw reply on disk. onResponse loads every GDownloadInfo row and
 * passes it with the reply to parseResponse. parseResponse builds courseInfo (keeping only series
 * that hold kept chapters), downloadCourseInfo, the courses and playableMissions lists, and the
 * full series list. loadCache feeds a cached file back through onResponse, and with
 * setCacheOnly(true) a successful reply is only written to the cache. setIds must run before the
 * request sends its parameters.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Lesson;
import com.belrefen.course.model.Practice;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.course.model.Timing;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.util.FileUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CourseInfoRequest extends StatusRequest {

    private Context context;
    private Map<String, String> params;
    private long courseId;
    private List<Series> series;
    /**
     * Holds the last reply that parsed with a success status. It stays empty until then, and
     * saveCache writes nothing while it is empty.
     */
    public String rawJson = "";
    public CourseInfo courseInfo;
    private JSONObject nextStudy;
    public List<Lesson> courses;
    public List<Lesson> playableMissions;
    public CourseInfo downloadCourseInfo;
    private String subjectId;

    /**
     * Adds project_id and subject_id to the request and keeps subjectId, which parseResponse turns
     * into the subject id given to each lesson.
     */
    public void setIds(String projectId, String subjectId) {
        this.subjectId = subjectId;
        params.put("project_id", projectId);
        params.put("subject_id", subjectId);
    }

    /**
     * Any exception ends parsing at that point, for example a mission missing missionId, partpath,
     * missionName or missionType. The fields keep whatever was built so far, and the stack trace
     * is printed.
     */
    public void parseResponse(String course, List<GDownloadInfo> downloads){
        try {
            JSONObject root = new JSONObject(course);
            setStatusType(root.optInt("status"));
            if (isSuccess()) {
                rawJson = course;
                // In cache-only mode the reply is saved and nothing else is parsed, so courseInfo
                // and the lists keep their previous values.
                if(this.cacheOnly == true) {
                    saveCache();
                    return;
                }
                JSONObject data = root.optJSONObject("data");
                // A missing data or courseInfo object makes this or a following line throw, which
                // ends in the outer catch.
                JSONObject courseJObject = data.optJSONObject("courseInfo");

                courseInfo = new CourseInfo();
                courseInfo.parseCourse(courseJObject);
                // Only courseInfo takes its name from the crowd field; downloadCourseInfo keeps
                // whatever parseCourse set.
                courseInfo.courseName = courseJObject.optString("crowd");

                downloadCourseInfo = new CourseInfo();
                downloadCourseInfo.parseCourse(courseJObject);
                downloadCourseInfo.setType("1");

                // courseId is replaced by the reply's value, or 0 if absent. It is then used in
                // series ids, lessons and the cache file name.
                this.courseId = courseJObject.optLong("courseId");

                JSONObject studyStatus = data.optJSONObject("studyStatus");
                if (studyStatus != null) {
                    nextStudy = studyStatus.optJSONObject("next");
                }
                // Fresh lists are created on every successful parse, so a second parse does not
                // append to the first.
                courses = new ArrayList<Lesson>();
                playableMissions = new ArrayList<>();
                Lesson lesson;
                Section section;
                // This assigns the field. The local variable declared just below shadows it, so
                // inside the loop series means the current Series and this.series means the full
                // list.
                series = new ArrayList<Series>();
                downloadCourseInfo.setSeries(series);
                Series series;
                JSONArray jsonList;
                int isTkSpecific = courseJObject.optInt("is_tk_specific");

                List<Series> hasSectionSeriesList = new ArrayList<Series>();
                JSONArray seriesJsonArray = courseJObject.optJSONArray("listSeries");
                // Defaults to 37 unless subjectId is non-empty and all digits; for example, "12"
                // gives 12.
                long intSubjectId = 37;
                if (!StringUtil.isEmptyOrNull(subjectId) && StringUtil.isDigits(subjectId)) {
                    intSubjectId = Long.parseLong(subjectId);
                }
                if (seriesJsonArray != null && seriesJsonArray.length() > 0) {
                    JSONObject seriesJsonObject;
                    String seriesName;
                    long tempSeriesId;
                    List<Section> tempSections;
                    List<Section> hasMissionSectionList;
                    JSONArray chapterJsonArray;
                    for (int i = 0; i < seriesJsonArray.length(); i++) {
                        seriesJsonObject = seriesJsonArray.optJSONObject(i);
                        tempSeriesId = seriesJsonObject.optLong("seriesId");
                        // A series without seriesId gets courseId * 1000, e.g. 57000 for course
                        // 57. Several such series in one course share that id.
                        if (tempSeriesId == 0) {
                            tempSeriesId = courseId * 1000;
                        }
                        seriesName = seriesJsonObject.optString("seriesName");
                        series = new Series(tempSeriesId, seriesName, courseId);

                        series.hasSections = true;

                        tempSections = new ArrayList<Section>();
                        hasMissionSectionList = new ArrayList<Section>();
                        chapterJsonArray = seriesJsonObject.optJSONArray("listChapter");
                        if (chapterJsonArray != null && chapterJsonArray.length() > 0) {
                            for (int j = 0; j < chapterJsonArray.length(); j++) {
                                JSONObject object = chapterJsonArray.optJSONObject(j);
                                long chapterId = object.optLong("chapterId");
                                String chapterName = object.optString("chapterName");
                                section = new Section(chapterId, chapterName, seriesName, courseId, tempSeriesId, null);
                                section.hasTask = true;
                                jsonList = object.optJSONArray("listMission");
                                if (jsonList != null && jsonList.length() > 0) {
                                    List<Lesson> missionList = new ArrayList<Lesson>();
                                    List<Lesson> hasDownloadCLessonList = new ArrayList<Lesson>();
                                    for (int k = 0; k < jsonList.length(); k++) {
                                        JSONObject mission = jsonList.optJSONObject(k);
                                        long missionId = mission.getLong("missionId");
                                        String partpath = mission.getString("partpath");
                                        String missionName = mission.getString("missionName");
                                        int missionType = mission.getInt("missionType");
                                        lesson = new Lesson(missionName, missionId, partpath, false, chapterId,
                                                courseId, tempSeriesId, "", -1, missionType);
                                        lesson.setChapterName(chapterName);
                                        lesson.setMissionStatus(mission.optInt("status"));
                                        //课程标志
                                        lesson.setProjectInfo(courseInfo.getProjectName(), intSubjectId,
                                                courseInfo.isTaskDone() ? 1 : 0);
                                        // status holds the course's is_tk_specific flag;
                                        // SewiseKeyRequest checks status == 1 to choose its URL.
                                        lesson.status = isTkSpecific;
                                        if (courseInfo.isTrial()) {
                                            lesson.trial = true;
                                        } else {
                                            lesson.trial = false;
                                        }
                                        // A lesson starts free and loses that when listentest is
                                        // "1" or the course is past. The listentest value itself
                                        // is stored only for courses that are not past.
                                        lesson.free = true;

                                        if (mission.has("listentest") && !courseInfo.isPastFlag()) {
                                            lesson.setListenTest(mission.optString("listentest"));
                                        }

                                        if ("1".equals(mission.optString("listentest")) || courseInfo.isPastFlag()) {
                                            lesson.free = false;
                                        }
                                        // isNull is true for a missing key as well as for JSON
                                        // null, so sewise is read only when present. Its source id
                                        // also fills an empty teacher name.
                                        if (!mission.isNull("sewise")) {
                                            JSONObject sewise = mission.optJSONObject("sewise");
                                            lesson.setEncType(sewise.optInt("enctype"));
                                            lesson.setSourceId(sewise.optString("sourceid"));
                                            lesson.setTeacherName(lesson.getTeacherName().isEmpty() ? sewise.optString("sourceid") : lesson.getTeacherName());
                                        }
                                        // A download record matches when its id equals the
                                        // lesson's start time. The lesson then takes the record's
                                        // path and state and joins the downloaded list once per
                                        // matching record, so the last match's values are kept.
                                        if (downloads != null && downloads.size() > 0) {
                                            GDownloadInfo downloadInfo;
                                            long startId;
                                            for (int l = 0; l < downloads.size(); l++) {
                                                downloadInfo = downloads.get(l);
                                                startId = downloadInfo.getId();
                                                if (lesson.getStartTime() == startId) {
                                                    lesson.setFileSavePath(downloadInfo.getFileSavePath());
                                                    lesson.setDownloadState(downloadInfo.getState());
                                                    hasDownloadCLessonList.add(lesson);
                                                }
                                            }

                                        }
                                        // Every mission joins the chapter's full list. courses
                                        // gets those with status code 1, and playableMissions gets
                                        // those that are also free.
                                        missionList.add(lesson);
                                        if (lesson.getStatusCode() == 1) {
                                            courses.add(lesson);
                                        }
                                        if (lesson.getStatusCode() == 1 && lesson.isFree()) {
                                            playableMissions.add(lesson);
                                        }
                                        // Each knowledge entry becomes a Timing with the title as
                                        // label, knowledgeId as start and knowledgeStatus as end.
                                        // A mission without entries gets an empty list.
                                        List<Timing> knowledgeList = new ArrayList<Timing>();
                                        JSONArray mListKnowledge = mission.optJSONArray("listKnowledge");
                                        if (mListKnowledge != null && mListKnowledge.length() > 0) {
                                            for (int l = 0; l < mListKnowledge.length(); l++) {
                                                JSONObject knowledge = mListKnowledge.optJSONObject(l);
                                                Timing kTiming = new Timing();
                                                kTiming.setLabel(knowledge.optString("knowledgeTitle"));
                                                kTiming.setTimeEnd(knowledge.optLong("knowledgeStatus"));
                                                kTiming.setTimeStart(knowledge.optLong("knowledgeId"));
                                                knowledgeList.add(kTiming);
                                            }
                                        }
                                        lesson.setTimings(knowledgeList);
                                        // A practice is attached only when listPractise is present
                                        // and not JSON null; its three ids are kept as strings.
                                        if (!mission.isNull("listPractise")) {
                                            JSONObject prJsonOb = mission.optJSONObject("listPractise");
                                            lesson.setPractice(new Practice(prJsonOb.optString("paperId"),
                                                    prJsonOb.optString("projectId"),
                                                    prJsonOb.optString("subjectId")));
                                        }
                                        if (!mission.isNull("listLive")) {

                                        }
                                    }
                                    // section.lessons is replaced by the downloaded lessons only
                                    // when some matched, while setLessonList receives every
                                    // mission of the chapter.
                                    if (hasDownloadCLessonList.size() > 0) {
                                        section.lessons = hasDownloadCLessonList;
                                    }
                                    section.setLessonList(missionList);
                                }
                                // A chapter is kept for courseInfo only when section.lessons is
                                // non-empty; tempSections keeps every chapter regardless.
                                if (section.lessons.size() > 0) {
                                    hasMissionSectionList.add(section);
                                }
                                tempSections.add(section);
                            }
                            // The same filter applies one level up: series.sections gets the kept
                            // chapters when any exist, and setSectionList gets all of them.
                            if (hasMissionSectionList.size() > 0) {
                                series.sections = hasMissionSectionList;
                            }
                            series.setSectionList(tempSections);
                        }

                        // A series is kept for courseInfo only when series.sections is non-empty,
                        // while this.series receives every series.
                        if (series.sections.size() > 0) {
                            hasSectionSeriesList.add(series);
                        }
                        this.series.add(series);
                    }
                }
                // With no kept series, including a reply without listSeries, courseInfo becomes
                // null even though the status was a success.
                if (hasSectionSeriesList.size() > 0) {
                    courseInfo.setSeries(hasSectionSeriesList);
                } else {
                    courseInfo = null;
                }
            } else {
                // On a failed status only the ret message is kept, and rawJson is not updated.
                message = root.optString("ret");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * 精简缓存或者详细数据
     */
    private boolean cacheOnly = false;
    /**
     * Must be set before the reply arrives; when true, a successful reply goes straight to
     * saveCache.
     */
    public final void setCacheOnly(boolean cacheOnly) {
        this.cacheOnly =cacheOnly;
    }


    /**
     * Sends course_id with is_learning "1" and act parameters for getCourseInfoForTiku. The course
     * id also names the cache file until a reply replaces it.
     */
    public CourseInfoRequest(TaskCallback callback, long courseId, Context context) {
        super(callback, (short) 23);
        this.courseId = courseId;
        this.params = new HashMap<String, String>();
        ApiUrls.putProjectActParams(params, "getCourseInfoForTiku");
        params.put("course_id", String.valueOf(courseId));
        params.put("is_learning", "1");
        this.context = context;
    }

    @Override
    public final boolean onResponse(String response) {
        // A null response skips parsing but still returns true. Every response, including one fed
        // from loadCache, reloads all download rows from the database.
        if (response != null) {
            parseResponse(response, GreenDaoUtils.getDownloadDao(context).loadAll());
        }
        return true;
    }

    @Override
    protected final Map<String, String> getParams() {
        // The URL is set each time parameters are requested.
        url = ApiUrls.courseUrl;
        return params;
    }

    public final List<Series> getSeries() {
        return series;
    }

    /**
     *  缓存课程列表
     */
    public void saveCache() {
        // Writes rawJson in the platform default charset to the file named by
        // VideoIdUtils.toKeFileName(courseId); nothing is written before a successful reply.
        if(rawJson.length() > 0) {
            FileUtil.writeBytes(this.context, VideoIdUtils.toKeFileName(this.courseId), rawJson.getBytes());
            FileUtil.readBytes(this.context, VideoIdUtils.toKeFileName(this.courseId));
        }
    }

    /**
     * 获得缓存的课程列表
     * @return
     */
    public final boolean loadCache() {
        // The file must hold more than 5 bytes to count as a cache; a shorter or missing file
        // returns false. A valid file returns true even when parsing fails, since exceptions are
        // caught here and inside parseResponse.
        byte[] dataJson = FileUtil.readBytes(this.context, VideoIdUtils.toKeFileName(this.courseId));
        if (dataJson != null) {
            if (dataJson.length > 5) {
                try {
                    onResponse(new String(dataJson));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

}
