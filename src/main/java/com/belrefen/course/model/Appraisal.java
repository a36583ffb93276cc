/*
 * Holds one review read from a JSON object. optInt, optString and optLong fill every field, so
 * missing keys become 0 or an empty string instead of throwing. Only the content, nickname,
 * picture URL and appraisal date have getters.
 */
package com.belrefen.course.model;

import org.json.JSONObject;

public class Appraisal {
	private int studentId;
	private int uid;
	private int sex;
	private int stars;
	private String content;
	private String nickname;
	private String picUrl;
	private long regDate;
	private long appraisalDate;
	
	public String getContent(){
		return content;
	}
	
	public String getNickname(){
		return nickname;
	}
	public String getPicUrl(){
		return picUrl;
	}
	public long getAppraisalDate(){
		return appraisalDate;
	}
	
	public Appraisal(JSONObject json){
		this.studentId	 = json.optInt("student_id");
		this.uid 		 = json.optInt("uid");
		this.sex 		 = json.optInt("sex");
		this.stars 		 = json.optInt("stars");
		this.content 	 = json.optString("content");
		this.nickname 	 = json.optString("nickname");
		this.picUrl 	 = json.optString("pic_url");
		this.regDate 	 = json.optLong("regdate");
		this.appraisalDate = json.optLong("appraisal_date");
	}
}
