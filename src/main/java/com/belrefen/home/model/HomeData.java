/*
 * Parses the home screen's JSON response into one HomeData through the static parse, which fills
 * counters and flags, guide courses, live banner items, today's paper and community ads. While
 * reading guide courses it also replaces the idMap of the account UserInfo singleton with a
 * course-to-subject map and looks up subject names in AppEnvironment.accountList, so parsing
 * changes shared state beyond the returned object. The nested LiveItem holds one banner entry
 * whose filled fields depend on its type.
 */
package com.belrefen.home.model;

import android.support.v4.util.ArrayMap;

import com.belrefen.app.AppEnvironment;
import com.belrefen.account.model.SubjectInfo;
import com.belrefen.course.model.Course;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数据
 */
public class HomeData {
	private int itemNum;
	private String appStatus;
	private boolean pushLiveSet;
	private boolean signed;
	private int signNum;
	private int signCount;
	private int systemMessageNum;
	private String bdPic;
	private int countdown;

	private int noteNum;

	private int yhqNum;

	/**
	 * Filled only through addLiveItem, so it is null until parse adds the first item.
	 */
	private List<LiveItem> liveItems;

	public int getCountdown() {
		return countdown;
	}

	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}

	private String layer;
	private String serviceQq;
	// 引导课程列表
	private List<Course> guideCourses;

	// 易错题集是否开启
	private boolean yicuotijiEnabled = false;

	// 咨询链接
	private String advisoryUrl;

	private int advisoryOpenApp;

	// 继续做题
	private int continueDoId;

	private int continueDoType;

	// 今日试卷
	private TodayPaper todayPaper;

	// 社群广告
	private List<SubjectAd> shequnAds;

	/**
	 * Returns null when orig is not a JSON object or a guide_course entry is not an object;
	 * otherwise missing keys give defaults, and guideCourses and shequnAds stay null without
	 * input.
	 */
	public static final HomeData parse(String orig) {
		try {
			JSONObject jo = new JSONObject(orig);
			HomeData hd = new HomeData();

			hd.setCountdown(jo.optInt("countdown_data"));


			hd.setAppStatus(jo.optString("app_status"));
			hd.setItemNum(jo.optInt("item_num"));
			// is_sign of 1 means signed, while push_live_set counts as on only when it is 2.
			hd.setSigned(jo.optInt("is_sign") == 1);
			hd.setSignNum(jo.optInt("sign_num"));
			hd.setSignCount(jo.optInt("sign_count"));
			hd.setYhqNum(jo.optInt("yhq_num"));
			hd.setSystemMessageNum(jo.optInt("system_message_num"));
			hd.setBdPic(jo.optString("bdpic"));
			hd.setPushLiveSet(jo.optInt("push_live_set") == 2);
			hd.layer = jo.optString("layer");
			hd.serviceQq = jo.optString("service_qq");
			hd.noteNum = jo.optInt("note_num");

			// advisoryUrl and advisoryOpenApp stay unset unless advisory_url is an object.
			JSONObject advisory = jo.optJSONObject("advisory_url");
			if (advisory != null) {
				hd.advisoryUrl = advisory.optString("url");
				hd.advisoryOpenApp = advisory.optInt("open_app");
			}

			JSONArray ja = jo.optJSONArray("guide_course");
			if (ja != null && ja.length() > 0) {
				int len = ja.length();
				hd.guideCourses = new ArrayList<Course>();
				// k->课程id v->科目id
				Map<Long, String> cids = new ArrayMap<Long, String>();
				// The map is installed on the account singleton before it is filled, so the
				// singleton sees each course the loop adds, and each parse with guide courses
				// replaces the previous map.
				com.belrefen.account.model.UserInfo.getInstance().idMap = cids;
				for (int i = 0; i < len; i++) {
					Course c = new Course();
					// getJSONObject throws for a non-object entry, which makes the whole parse
					// return null.
					JSONObject subItem = ja.getJSONObject(i);
					long cid = subItem.optLong("course_id");
					String sid = subItem.optString("subject_id");
					c.setCourseId(cid);
					c.setSubjectId(sid);
					c.setCoverImg(subItem.optString("cover"));
					c.setCourseName(subItem.optString("title"));
					c.desc = subItem.optString("summary");
					// A later entry with the same course id overwrites the earlier subject id.
					cids.put(cid, sid);
					if (AppEnvironment.accountList != null) {
						// Finds the account subject whose id matches subject_id read as an int and
						// passes its name to setVideoId; setting j to the size ends the search at
						// the first match.
						for (int j = 0; j < AppEnvironment.accountList.size(); j++) {
							SubjectInfo subjectInfo = AppEnvironment.accountList.get(j);
							if (subjectInfo != null) {
								if (subItem.optInt("subject_id") == subjectInfo.getSubjectId()) {
									c.setVideoId(subjectInfo.getSubjectName());
									j = AppEnvironment.accountList.size();
								}
							}
						}
					}

					hd.guideCourses.add(c);
				}
			}

			JSONObject moduleStatus = jo.optJSONObject("module_info_status");
			if (moduleStatus != null) {
				// Enabled only when the yicuotiji value is exactly y.
				hd.yicuotijiEnabled = "y".equals(moduleStatus.optString("yicuotiji"));
			}

			JSONObject dailyDo = jo.optJSONObject("continue_do");
			if (dailyDo != null) {
				hd.continueDoId = dailyDo.optInt("pdid");
				hd.continueDoType = dailyDo.optInt("type");
			}

			ja = jo.optJSONArray("live_one");
			if (ja != null && ja.length() > 0) {
				LiveItem it;
				JSONObject temp;
				int len = ja.length();
				for (int i = 0; i < len; i++) {
					temp = ja.optJSONObject(i);
					if (temp == null) {
						continue;
					}
					it = new LiveItem();
					int type = temp.optInt("type");
					it.setBgColor(temp.optString("bg_color"));
					// 类型1只在仅有一项时保留，且不设置类型和图片
					if (type == 1) {
						// len counts null entries too, so a type 1 item survives only when
						// live_one has a single element.
						if (len != 1) {
							continue;
						}
						it.setPicUrl("");
					} else {
						// Types 2 and 13 carry a link and a login flag, 3 a course id, and 16 a
						// mini program id and url; any other type keeps only its type and picture.
						switch (type) {
						case 2:
						case 13:
							it.setUrlFlag(temp.optInt("isurl") == 1);
							it.setUrl(temp.optString("url"));
							it.setNeedLogin(temp.optInt("needlogin") == 1);
							break;
						case 3:
							it.setCourseId(temp.optInt("course_id"));
							break;
						case 16:
							it.setMiniId(temp.optString("mini_id"));
							it.setUrl(temp.optString("url"));
							break;
						}
						it.setType(type);
						it.setPicUrl(temp.optString("pic"));
					}
					hd.addLiveItem(it);
				}
			} else {
				// A missing or empty live_one still yields one item with an empty picture, so
				// callers get a one-item list; a non-empty array whose entries are all skipped
				// leaves the list null.
				LiveItem it = new LiveItem();
				it.setPicUrl("");
				hd.addLiveItem(it);
			}

			JSONObject task = jo.optJSONObject("app_today_paper");
			if (task != null) {
				hd.todayPaper = new TodayPaper(task);
			}

			ja = jo.optJSONArray("shequn_ad");
			if (ja != null && ja.length() > 0) {
				hd.shequnAds = new ArrayList<>();
				// Non-object entries are skipped, so once created the list can be empty but not
				// null.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject item = ja.optJSONObject(i);
					if (item != null) {
						hd.shequnAds.add(new SubjectAd(item));
					}
				}
			}

			return hd;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Creates the list on the first item.
	 */
	public void addLiveItem(LiveItem item) {
		if (liveItems == null) {
			liveItems = new ArrayList<LiveItem>();
		}

		liveItems.add(item);
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public int getItemNum() {
		return itemNum;
	}

	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}

	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}

	public void setPushLiveSet(boolean pushLiveSet) {
		this.pushLiveSet = pushLiveSet;
	}

	public int getSignNum() {
		return signNum;
	}

	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}

	public void setBdPic(String bdPic) {
		this.bdPic = bdPic;
	}

	public boolean isSigned() {
		return signed;
	}

	public void setSignCount(int signCount) {
		this.signCount = signCount;
	}

	public int getSystemMessageNum() {
		return systemMessageNum;
	}

	public void setYhqNum(int yhqNum) {
		this.yhqNum = yhqNum;
	}

	public void setSystemMessageNum(int systemMessageNum) {
		this.systemMessageNum = systemMessageNum;
	}

	public String getBdPic() {
		return bdPic;
	}

	public boolean isPushLiveSet() {
		return pushLiveSet;
	}

	public List<LiveItem> getLiveItems() {
		return liveItems;
	}

	public String getLayer() {
		return layer;
	}

	public String getServiceQq() {
		return serviceQq;

	}

	public List<Course> getGuideCourses() {
		return guideCourses;
	}

	@Override
	public String toString() {
		return "";
	}

	/**
	 * One banner entry: parse sets bgColor from each parsed entry and the other fields by type,
	 * with type 16 using miniId.
	 */
	public static class LiveItem {
		private String bgColor;
		private int type;
		private String url;
		private boolean urlFlag;
		private boolean needLogin;
		private String picUrl;
		private int courseId;
		private int id;

		private String miniId;
		//小程序id，type = 16

		public int getId() {
			return id;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public void setUrlFlag(boolean urlFlag) {
			this.urlFlag = urlFlag;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setNeedLogin(boolean needLogin) {
			this.needLogin = needLogin;
		}

		public void setCourseId(int courseId) {
			this.courseId = courseId;
		}

		public String getUrl() {
			return url;
		}

		public void setMiniId(String miniId) {
			this.miniId = miniId;
		}

		public boolean isUrlFlag() {
			return urlFlag;
		}

		public void setBgColor(String bgColor) {
			this.bgColor = bgColor;
		}

		public int getType() {
			return type;
		}
	}

}
