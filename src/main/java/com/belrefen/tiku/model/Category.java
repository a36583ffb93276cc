/*
 * Holds one exam category: its id, title, rates, count, video id and icon, plus selection state
 * set later. The JSON constructor reads plain fields with opt* calls, so missing keys become 0 or
 * empty strings. When a "sewise" object is present, it also reads the encryption type and source
 * id and decrypts the key/IV. It then falls back to the source id for an empty video path and
 * marks the category as a new video. Any exception is swallowed, which keeps the fields already
 * set and leaves defaults for the rest.
 */
package com.belrefen.tiku.model;

import android.text.TextUtils;

import com.belrefen.util.crypto.Base64AesUtils;

import org.json.JSONObject;

/**
 * 考试类别实体类
 */

public class Category {

	private int icid;

	public int getExamRate() {
		return examRate;
	}

	public void setExamRate(int mExamRate) {
		this.examRate = mExamRate;
	}

	public int getIcid() {
		return icid;
	}

	public void setIcid(int cid) {
		this.icid = cid;
	}

	public boolean isNewVideo() {
		return isNewVideo;
	}

	public void setNewVideo(boolean isNewVideo) {
		this.isNewVideo = isNewVideo;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int mRate) {
		this.rate = mRate;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String mTitle) {
		this.title = mTitle;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isSelected() {
		return this.isSelected;
	}

	@Override
	public String toString() {
		// Only the id, title, rates and count appear; vid, picUrl and the flags are left out.
		return "" + icid + ", title=" + title + ", examRate=" + examRate + ", rate="
				+ rate + ", num=" + num + "]";
	}

	private int examRate;
	private int rate;
	private int num;
	private String vid;
	private String title;
	private String picUrl;
	private boolean isSelected;
	private boolean isNewVideo;
	private static final String TOKEN = "";
	/**
	 * -1 stays when there is no "sewise" block, while a block without "enctype" gives 0 through
	 * optInt.
	 */
	private int encyptType = -1;
	private String sourceId;
	private String encyptKeyIv;

	public Category(JSONObject obj) {
		try {
			icid = obj.optInt("icid");
			title = obj.optString("title");
			examRate = obj.optInt("exam_rate");// 可考试题目占总题目比
			rate = obj.optInt("alread_do_rate");// 已做题目占当前总题目比
			num = obj.optInt("num");
			vid = obj.optString("video_path");// 原始视频ID
			picUrl = obj.optString("");// 分类icon
			isNewVideo = false;
			// getJSONObject throws if "sewise" is not an object, and the catch then skips the
			// rest, so vid keeps video_path and isNewVideo stays false.
			if (obj.has("sewise")) {
				JSONObject sewise = obj.getJSONObject("sewise");
				encyptType = sewise.optInt("enctype");
				sourceId = sewise.optString("sourceid");
				final String base64key_iv = sewise.optString("key_iv");
				// The base64-decoded bytes are decrypted with the first and second halves of TOKEN
				// as the two arguments. If this throws, sourceId is already set, but vid and
				// isNewVideo are left unchanged.
				encyptKeyIv = Base64AesUtils.decryptAes(
						Base64AesUtils.decodeBase64(base64key_iv),
						TOKEN.substring(0, TOKEN.length() / 2),
						TOKEN.substring((TOKEN.length() / 2)));
				// For example, an empty video_path with sourceid "abc" gives vid "abc", while a
				// non-empty video_path is kept.
				vid = TextUtils.isEmpty(vid) ? sourceId : vid;
				isNewVideo = true;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * The no-argument constructor leaves encyptType at -1 and every other field at its default, to
	 * be filled through setters.
	 */
	public Category() {
	}

	public int getEncyptType() {
		return encyptType;
	}

	public void setEncyptType(int encyptType) {
		this.encyptType = encyptType;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getEncyptKeyIv() {
		return encyptKeyIv;
	}
}
