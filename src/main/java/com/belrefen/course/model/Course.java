/*
 * Describes one course parsed from JSON, with purchase and sorting helpers. compareTo delegates to
 * compareWith, which reads the static sortMode on every comparison, so changing sortMode changes
 * how every Course list sorts from then on. isBought turns the isPurchase string into a boolean
 * through parseFlag.
 */
package com.belrefen.course.model;

import com.belrefen.util.StringUtil;

import org.json.JSONObject;

/**
 *
 * @des ===课程选择Activity数据模型===
 */
public final class Course implements Comparable {

	/**
	 * 排序方式：0 按排名，2 价格升序，3 价格降序，其他按学员人数
	 */
	public static int sortMode;

	/** 是否被选中 **/
	public boolean selected = false;

	/** 课程id **/
	private long courseId;

	/** 课程名称 **/
	private String courseName;

	/** 老师名称 **/
	private String teacherName;

	/** 商品价格 **/
	private Double price;

	/** 学员人数 **/
	private int studentsNum;

	/** 是否在app上显示 **/
	private String isApp;

	/** 课程路径，非 http 地址时即课程id **/
	private String path;

	/** 是否有任务 **/
	private String isTasks;

	/** 是否有购买:1是 **/
	private String isPurchase;

	/** 视频 **/
	private String video;
	/**
	 * Only setRank sets this, and the JSON constructor never does, so rank sorting sees 0 unless
	 * setRank was called.
	 */
	private int rank;
	private int isBuy;

	/**
	 * Starts at 0.0, but the JSON constructor overwrites it with optDouble, which gives NaN when
	 * the key is missing.
	 */
	private Double appPrice = 0.0;

	/** 直播id **/
	private String liveId;

	/** 项目id **/
	private String projectId;

	/** 类型id **/
	private int typeId;

	/** 是否大班 **/
	private String isBig;

	/** 课程内容 **/
	private String content;

	private String isIssue;

	/** 是否收藏 **/
	private int isFavorite;

	/** 类型 **/
	private int type;

	/** 课程图片 **/
	private String picUrl;

    /** 封面图片 **/
    private String coverImg;

	/** 视频编码类型 */
	private int encType;
	/** 视频源id */
	private String sourceId;

	/** 匹配人群 */
	public String crowd;

	/** 详情描述 */
	public String desc;

	/** 专属服务 */
	public String specialService;

	/** 视频id */
	private String videoId;

    private String subjectId;

	public Course() {
	}

	public Course(JSONObject json) {
		// Any exception is swallowed, and every field after the failing step keeps its default.
		try {
			this.courseId = json.optLong("courseId");

			this.path = json.optString("path");
			// A non-empty path that does not start with http is taken as the course id and
			// overrides courseId. For example, path "1024" gives courseId 1024, while a
			// non-numeric path throws and ends parsing here.
			if (!StringUtil.isEmptyOrNull(this.path) && !this.path.startsWith("http")) {
				this.courseId = Long.parseLong(this.path);
			}
			this.price = json.optDouble("price");
			this.appPrice = json.optDouble("appPrice");
			// Each is set only when its key is present; otherwise isBuy stays 0 and isPurchase
			// stays null, which parseFlag treats as false.
			if (json.has("isBuy")) this.isBuy = json.optInt("isBuy");
			if (json.has("isPurchase")) this.isPurchase = json.optString("isPurchase");
			this.isTasks = json.optString("istasks");
			this.teacherName = json.optString("teacherName");
			this.studentsNum = json.optInt("studentsNum");
			this.video = json.optString("video");

            if (json.has("video_sewise")) {
                // 视频源id
                JSONObject video_json = json.getJSONObject("video_sewise");
                this.sourceId = video_json.optString("sourceid");
                this.encType = video_json.optInt("enctype");
            }

			this.picUrl = json.optString("picUrl");
			this.isBig = json.optString("isBig");
			this.content = json.optString("content");

			this.courseName = json.optString("courseName");
			this.projectId = json.optString("projectId");
            this.subjectId = json.optString("subjectId");

			this.isApp = json.optString("isApp");
			this.liveId = json.optString("liveId");
			this.typeId = json.optInt("type_id");
			this.isIssue = json.optString("isissue");
			this.isFavorite = json.optInt("is_favorite");
			this.type = json.optInt("type");
            String imgKey = "img";
            // Prefers courseImg for the cover and falls back to img.
            if (json.has("courseImg")) imgKey = "courseImg";
            this.coverImg    = json.optString(imgKey);
            this.desc        = json.optString("desc");
            this.specialService = json.optString("special_service");
            this.crowd       = json.optString("crowd");

        } catch (Exception e) {
		}
	}

	public static final boolean parseFlag(String flag) {
		// True only for the exact string 1; null, an empty string or 0 give false.
		return (flag != null) && (flag.equals("1"));
	}

	@Override
	public int compareTo(Object other) {
		return compareWith((Course) other);
	}

	public final int compareWith(Course model) {
		int i = 1;
		double d = model.appPrice;
		int r = model.rank;
		// In mode 0, with this.rank 5 and the other rank 3, the result is -1, so higher ranks sort
		// first. The default branch likewise puts larger studentsNum first.
		int mode = Course.sortMode;
		switch (mode) {
		default:
			if (model.studentsNum > this.studentsNum) {
				return 1;
			}
			if (model.studentsNum < this.studentsNum) {
				return -1;
			}
			return 0;
		case 2:
			// For example, this.appPrice 9.9 against 19.9 returns -1, so cheaper courses come
			// first in mode 2. A NaN price is neither greater nor less, so it returns 0.
			if (this.appPrice > d) {
				return i;
			}
			if (this.appPrice < d) {
				return -1;
			}
			return 0;
		case 3:
			if (this.appPrice > d) {
				return -1;
			}
			if (this.appPrice < d) {
				return 1;
			}
			return 0;
		case 0:
			if (this.rank > r) {
				return -1;
			}
			if (this.rank >= r) {
				return 0;
			}
			return i;
		}
	}

	public final boolean isBought() {
		return parseFlag(this.isPurchase);
	}

	public long getCourseId() {
		return this.courseId;
	}

	public void setCourseId(Long courseId) {
		this.courseId = courseId;
	}

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getCourseName() {
		return this.courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public int getStudentsNum() {
		return this.studentsNum;
	}

	public Double getAppPrice() {
		return this.appPrice;
	}

	public void setRank(int rank)
	{
		this.rank = rank;
	}

	/**
	 * @return sourceId
	 */
	public final String getSourceId() {
		return this.sourceId;
	}

	/**
	 * @return encType
	 */
	public final int getEncType() {
		return this.encType;
	}

	public final String getPicUrl() {
		return this.picUrl;
	}

	public final String getContent() {
		return this.content;
	}

	/**
	 * @return video
	 */
	public final String getVideo() {
		return this.video;
	}

    public void setCoverImg(String coverUrl) {
        coverImg = coverUrl;
    }

    public String getCoverImgUrl() {
        return coverImg;
    }

    public void setVideoId(String vid) {
		videoId = vid;
	}

    public String getVideoId() {
        return videoId;
    }
}
