/*
 * Holds one mock exam paper's details and the student's results, filled from JSON. The instance
 * initializer sets stuStatus to STATE_NEW, so a null JSON or the no-argument constructor leaves it
 * there. With JSON, stuStatus takes "isexam", which becomes 0 (STATE_CONTINUE) when that key is
 * missing. Paper, pass and average scores are kept as strings, while the student and highest
 * scores are ints. pdlid, stuTime, pointsYetConvert and needConvertNum are not set by either
 * constructor.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

public final class MockPaper {

	public static final int STATE_NEW = 999;
	public static final int STATE_CONTINUE = 0;
	public static final int STATE_FINISH = 1;

	public int paperId;
	public int etype;
	public String paperTitle;
	public int pdId;
	public int answerTime;
	public String source;
	public int stuScore;
	public String paperScore;
	public String passScore;
	public String avgScore;
	public int highestScore;
	public int peopleTotal;
	/** 999无考试 0继续考试 1结果选择 */
	public int stuStatus;
	public boolean isUpdated;

	public int pdlid;
	public int stuTime;

	public boolean pointsYetConvert;
	public int needConvertNum;

	{
		// This initializer runs before each constructor body, so both constructors start from 999.
		stuStatus = STATE_NEW;
	}

	/**
	 * 解析到对象
	 * 
	 * @param obj
	 */
	public MockPaper(JSONObject obj) {
		if (null == obj) {
			return;
		}
		paperId = obj.optInt("paper_id");
		etype = obj.optInt("etype");
		paperTitle = obj.optString("title");
		pdId = obj.optInt("pdid");
		answerTime = obj.optInt("answer_time");
		source = obj.optString("source");
		stuScore = obj.optInt("student_score");
		paperScore = obj.optString("score");
		passScore = obj.optString("passscore");
		avgScore = obj.optString("average");
		highestScore = obj.optInt("highest_score");
		peopleTotal = obj.optInt("num");
		stuStatus = obj.optInt("isexam");
		// is updated
		isUpdated = "".equals(obj.optString("updated"));
	}

	public MockPaper() {
	}

	@Override
	public final String toString() {
		return null;
	}
}
