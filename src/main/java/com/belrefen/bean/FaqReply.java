/*
 * Represents one reply to a question, built either empty and filled with setters or from a
 * JSONObject read with opt methods, so missing keys yield 0, empty strings or null lists instead
 * of exceptions. The JSON constructor turns each "img" element's "o" value into an AlbumImage and
 * each "zhuiwen" element into a nested FaqReply marked as a follow-up, recursing as deep as the
 * data nests. Integer flags are exposed as booleans by isTeacher and isZhuiWen.
 */
package com.belrefen.bean;

import com.belrefen.camera.AlbumImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问答回复
 */
public final class FaqReply implements Serializable {

	/**
	 * 0公司答 1老师答
	 */
	private int tag;

	/**
	 * The JSON constructor reads id, content, accept, recommendation, regDate, studentId, name,
	 * imgUrls, isZhui and askId; tag, type, isteacher and answerId stay 0 until their setters are
	 * called.
	 */
	private long id; // id

	private String content; // 回复内容

	/**
	 * 0 教学老师 1辅导老师 2 系统回答
	 */
	private int type;

	private int isteacher; // 是否是老师回复 0：否，1：是

	private int accept; // 是否采纳

	private String recommendation; // 是否推荐

	private long regDate; // 回复时间

	private String studentId; // 回复id

	private String name; // 老师姓名

	private String imgUrls; // 头像

	private int isZhui; // 是否有追问
	private long askId;
	private long answerId; // 回复id

	/**
	 * Null when "img" is missing or empty; the constructor never leaves an empty list here.
	 */
	public List<AlbumImage> imageItems; // 回复图片

	/**
	 * Null unless "zhuiwen" holds at least one entry; each element is itself a fully parsed
	 * FaqReply.
	 */
	public List<FaqReply> zhuiWens; 

	/**
	 * True only on replies created as nested follow-ups inside another reply's zhuiWens list.
	 */
	public boolean isZhuiWenItem = false;

	public FaqReply() {
	}

	/**
	 * Reads every key with opt methods, so a partial object still builds: a missing "regdate"
	 * gives 0 and a missing "nickname" gives "".
	 */
	public FaqReply(JSONObject json) {
		id = json.optLong("id");
		content = json.optString("content");
		accept = json.optInt("accept");
		recommendation = json.optString("recommendation");
		regDate = json.optLong("regdate");
		studentId = json.optString("student_id");
		studentId = json.optString("student_id");
		name = json.optString("nickname");
		imgUrls = json.optString("avatar");
		isZhui = json.optInt("iszhui");
		askId = json.optLong("ask_id");

		JSONArray arr = json.optJSONArray("img");
		// A missing or empty array leaves imageItems null instead of creating an empty list.
		if (arr != null && arr.length() > 0) {
			imageItems = new ArrayList<AlbumImage>();
			for (int i = 0; i < arr.length(); i++) {
				// Elements that are not objects come back null and are skipped, so the list can be
				// shorter than the array.
				JSONObject _json = arr.optJSONObject(i);
				if (_json != null) {
					AlbumImage item = new AlbumImage();
					// Only the "o" key becomes the image path; other keys in the element are
					// ignored.
					item.imagePath = _json.optString("o");

					imageItems.add(item);
				}
			}
		}

		JSONArray zhuiwenArr = json.optJSONArray("zhuiwen");
		if (zhuiwenArr != null && zhuiwenArr.length() > 0) {
			zhuiWens = new ArrayList<FaqReply>();

			for (int i = 0; i < zhuiwenArr.length(); i++) {
				JSONObject _json = zhuiwenArr.optJSONObject(i);
				if (_json != null) {
					// Runs this same constructor on the nested object, so its own "zhuiwen" array
					// is parsed too; the flag is set afterwards by the caller because the nested
					// constructor leaves it false.
					FaqReply item = new FaqReply(_json);
					item.isZhuiWenItem = true;
					zhuiWens.add(item);
				}
			}
		}

	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAccept() {
		return accept;
	}

	public void setAccept(int accept) {
		this.accept = accept;
	}

	public String getRecommendation() {
		return recommendation;
	}

	public void setRecommendation(String recommendation) {
		this.recommendation = recommendation;
	}

	public long getRegDate() {
		return regDate;
	}

	public void setRegDate(long regDate) {
		this.regDate = regDate;
	}

	/**
	 * 是否老师回复 true:是。false:否
	 * 
	 * @return
	 */
	public boolean isTeacher() {
		// Only 1 counts as a teacher; since the JSON constructor never sets isteacher, this stays
		// false unless setIsteacher(1) is called.
		return isteacher == 1;
	}

	public void setIsteacher(int isteacher) {
		this.isteacher = isteacher;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(String imgUrls) {
		this.imgUrls = imgUrls;
	}

	/**
	 * 是否有追问
	 * 
	 * @return
	 */
	public boolean isZhuiWen() {
		// True only when "iszhui" was 1; a missing key reads as 0 and gives false.
		return isZhui == 1;
	}

	public void setIsZhui(int isZhui) {
		this.isZhui = isZhui;
	}

	public long getAskId() {
		return askId;
	}

	public void setAskId(long askId) {
		this.askId = askId;
	}

	/**
	 * Not filled by the JSON constructor, so it returns 0 unless setTag was called.
	 */
	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * Also 0 after JSON construction; only setAnswerId changes it.
	 */
	public long getAnswerId() {
		return answerId;
	}

	public void setAnswerId(long answerId) {
		this.answerId = answerId;
	}

}
