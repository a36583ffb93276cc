/*
 * Persists learning-time sessions as one JSON file each, under
 * learnStatistics/<studentId>/<formatted start date>/<start millis>.json. It also reads a day's
 * files back into LearnStatistics objects and turns a list of them into a JSON array for upload.
 * saveRecord and loadRecords resolve the same base folder through FileUtil.getCacheOrFilesDir. The
 * constructor formats the date the same way saveRecord names the folder, so a loaded record's
 * dateString matches its folder. Stored regdate and times are in milliseconds; buildUploadJson
 * converts both to seconds.
 */
package com.belrefen.app;

import android.content.Context;

import com.belrefen.account.model.UserInfo;
import com.belrefen.base.BaseApplication;
import com.belrefen.util.FileUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.time.DateFormats;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习进度数据
 * 
 */
public class LearnStatistics {

	/**
	 * 记录时间字符串
	 */
	private String dateString;
	/**
	 * 记录时间
	 */
	private long regDate;
	/**
	 * 学习进度记录时长
	 */
	private long duration;
	/**
	 * 学员id
	 */
	private int studentId;
	/**
	 * 系统
	 */
	private int projectId;
	/**
	 * 科目
	 */
	private int subjectId;
	/**
	 * 数据类型
	 */
	private int type;

	public LearnStatistics(){
	}

	/**
	 * Missing keys read as 0. regdate is taken as milliseconds and divided by 1000 before the date
	 * string is formatted.
	 */
	public LearnStatistics(JSONObject data){
		studentId = data.optInt("student_id");
		projectId = data.optInt("project_id");
		subjectId = data.optInt("subject_id");
		regDate = data.optLong("regdate");
		dateString = DateFormats.formatWithPattern(regDate / 1000L, "");
		type = data.optInt("type");
		duration = data.optLong("times");
	}

	/**
	 * Returns the text of the file named date under the disk cache folder learnStatistics/<type>,
	 * not a path. A null context gives an empty string.
	 */
	public static final String getStatisticsPath(Context c, int type,
			String date) {
		if (c == null) {
			return "";
		}
		File dir = new File(FileUtil.getDiskCacheDir(c, "learnStatistics/"
				+ type), date);
		return FileUtil.readFileToString(dir);
	}

	public static final String buildUploadJson(Context context,
			List<LearnStatistics> list) {
		// Not being logged in, a null list and an empty list all give an empty string rather than
		// an empty JSON array.
		if (!UserInfo.getInstance().isLoggedIn() || list == null) {
			return "";
		}
		if (list.size() < 1) {
			return "";
		}
		String dir = DateFormats.formatDotDate(System.currentTimeMillis());
		File uploadDirs[] = getStatisticsDirsFor(context, UserInfo.getInstance().getStudentId());
		JSONArray jsonArray = new JSONArray();
		try {
			LearnStatistics record;
			for (int i = 0; i < list.size(); i++) {
				record = list.get(i);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("student_id", record.getStudentId());
				jsonObject.put("project_id", record.getProjectId());
				jsonObject.put("subject_id", record.getSubjectId());
				// Both values are stored in milliseconds and sent in seconds. For example, a
				// session of 90,500 ms is sent as 90, because the division is integer division.
				jsonObject.put("regdate", record.getRegDate() / 1000L);
				jsonObject.put("times", record.getDuration() / 1000L);
				jsonObject.put("type", record.getType());
				jsonArray.put(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray.toString();
	}

	/**
	 * Writes one session, from startDate (milliseconds) to now, for the logged-in user. It returns
	 * false when no context can be found, when startDate is below 1, or when no user with a
	 * positive student id is logged in. For example, startDate 1,000,000 and now 1,060,000 store
	 * times as 60,000. The file is named 1000000.json, so two saves with the same start share one
	 * file name.
	 */
	public static final boolean saveRecord(Context context, int type,
			long startDate) {
		if (context == null) {
			context = BaseApplication.getInstance().getApplicationContext();
		}
		if (context == null) {
			return false;
		}
		if (startDate < 1 || !UserInfo.getInstance().isLoggedIn()) {
			return false;
		}
		if (UserInfo.getInstance().getStudentId()< 1) {
			return false;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			String dir = DateFormats.formatWithPattern(startDate / 1000L, "");
			long endDate = System.currentTimeMillis();
			jsonObject.put("student_id", UserInfo.getInstance().getStudentId());
			jsonObject.put("project_id", UserInfo.getInstance().getProductId());
			jsonObject.put("subject_id", UserInfo.getInstance().getCourseId());
			jsonObject.put("regdate", startDate);
			jsonObject.put("times", endDate - startDate);
			jsonObject.put("type", type);
			return FileUtil.writeString(new File(FileUtil.getCacheOrFilesDir(context,
					"learnStatistics/" + UserInfo.getInstance().getStudentId() + "/" + dir), startDate + ".json"), jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static final File[] getStatisticsDirs(Context c) {
		return new File[] { FileUtil.getExternalFilesDir(c, "learnStatistics"),
				FileUtil.getInternalFilesDir(c, "learnStatistics") };
	}

	/**
	 * Per-student cache folders, with the external folder first and the internal one second.
	 */
	public static final File[] getStatisticsDirsFor(Context c, int studentId) {
		return new File[] {
				FileUtil.getExternalCacheDir(c, "learnStatistics/" + studentId),
				FileUtil.getInternalCacheDir(c, "learnStatistics/" + studentId) };
	}

	/**
	 * Returns null when the day folder is missing or is not a directory; otherwise it returns a
	 * list that may be empty. Entries that are not plain files, lack ".json" in their name, are
	 * empty, fail to parse or have no positive regdate are skipped.
	 */
	public static final List<LearnStatistics> loadRecords(Context context,
			int studentId, String dateString) {
		File dir = new File(FileUtil.getCacheOrFilesDir(context,
				"learnStatistics/" + studentId), dateString);
		if (!dir.exists() || !dir.isDirectory()) {
			return null;
		}
		List<LearnStatistics> list = new ArrayList<LearnStatistics>(), results;
		String json;
		for (File file : dir.listFiles()) {
			if (file == null || !file.isFile()
					|| !file.getName().contains(".json")) {
				continue;
			}
			json = FileUtil.readFileToString(file);
			if (StringUtil.isEmptyOrNull(json)) {
				continue;
			}
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.optLong("regdate") > 0) {
					list.add(new LearnStatistics(jsonObject));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		results = list;
		return results;
	}

	public int getStudentId() {
		return studentId;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setDateString(String dateString) {
		this.dateString = dateString;
	}

	public int getProjectId() {
		return projectId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public int getType() {
		return type;
	}

	public long getDuration() {
		return duration;
	}

	public String getDateString() {
		return dateString;
	}

	public long getRegDate() {
		return regDate;
	}

}
