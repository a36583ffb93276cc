package com.belrefen.tiku.model;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.tiku.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One question of a paper. The list requests fill the ids, type, answers and flags; the stem,
 * options and analysis come separately as the item info (see {@link Data}).
 * <p>
 * Types: 1 single choice, 2 multiple choice, 3 true/false, 4 subjective, 5 composite (case
 * analysis, holds sons), 6 essay, 7 indefinite choice. Choice answers are option letters in
 * order, e.g. "A" or "ACD"; a true/false answer is "A" (true) or "B" (false).
 */
public class Question {

	/** Option status for {@link #getResultOptions()} and {@link #getIntCheckedOptions()}. */
	public static final int OPTION_NONE = 0;
	public static final int OPTION_CHECKED = 1;
	public static final int OPTION_RIGHT = 2;
	public static final int OPTION_WRONG = 3;

	/** Checked status for the answer sheet: not done, right, wrong (the istrue coding). */
	public static final int STATUS_UNDONE = 0;
	public static final int STATUS_RIGHT = 1;
	public static final int STATUS_WRONG = 2;

	private int itemId;
	private int pid;
	private int type;
	private String title;
	private String userAnswer;
	private String correctAnswer;
	private String correctRate;
	private int partnum;
	private int isTrue;
	private int noteNum;
	private int indexInList;
	private boolean showAnswer;
	private boolean favor;
	private boolean history;
	private boolean topicTag;
	private int currentDisplaySonIndex;
	private int sonIndex;
	private List<Question> sons;
	private List<Tag> tags;

	/** Ad shown under the analysis, if the paper carries one. */
	public TkAdBean mTkAdBean;

	public Question() {
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	/** Same as the item id. */
	public int getId() {
		return itemId;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	/** The correct answer as the server sent it. */
	public String getCorrectAnswer() {
		return correctAnswer;
	}

	public void setCorrectAnswer(String correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	public String getCorrectRate() {
		return correctRate;
	}

	public void setCorrectRate(String correctRate) {
		this.correctRate = correctRate;
	}

	public int getPartnum() {
		return partnum;
	}

	public void setPartnum(int partnum) {
		this.partnum = partnum;
	}

	public int getIsTrue() {
		return isTrue;
	}

	public void setIsTrue(int isTrue) {
		this.isTrue = isTrue;
	}

	public int getNoteCount() {
		return noteNum;
	}

	public void setNoteNum(int noteNum) {
		this.noteNum = noteNum;
	}

	public int getIndexInList() {
		return indexInList;
	}

	public void setIndexInList(int indexInList) {
		this.indexInList = indexInList;
	}

	public boolean isShowAnswer() {
		return showAnswer;
	}

	public void setShowAnswer(boolean showAnswer) {
		this.showAnswer = showAnswer;
	}

	public boolean isFavor() {
		return favor;
	}

	public void setFavor(boolean favor) {
		this.favor = favor;
	}

	public boolean isFavored() {
		return favor;
	}

	public void setFavored(boolean favored) {
		this.favor = favored;
	}

	/** True when the answer came from an earlier attempt; such answers are not submitted again. */
	public boolean isHistory() {
		return history;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}

	public boolean isTopicTag() {
		return topicTag;
	}

	public void setTopicTag(boolean topicTag) {
		this.topicTag = topicTag;
	}

	public int getCurrentDisplaySonIndex() {
		return currentDisplaySonIndex;
	}

	public void setCurrentDisplaySonIndex(int index) {
		this.currentDisplaySonIndex = index;
	}

	public int getSonIndex() {
		return sonIndex;
	}

	public void setSonIndex(int sonIndex) {
		this.sonIndex = sonIndex;
	}

	public List<Question> getSons() {
		return sons;
	}

	public void addSon(Question son) {
		if (sons == null) {
			sons = new ArrayList<Question>();
		}
		sons.add(son);
	}

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	/**
	 * Reads the knowledge point tags: objects {id, title, defination}. A null array leaves the
	 * tags unset.
	 */
	public void parseTags(JSONArray array) {
		if (array == null) {
			return;
		}
		List<Tag> list = new ArrayList<Tag>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null) {
				continue;
			}
			Tag t = new Tag();
			t.setId(o.optInt("id"));
			t.setTitle(o.optString("title"));
			t.setDefinition(o.optString("defination"));
			list.add(t);
		}
		tags = list;
	}

	/** Titles of the tags, or null without tags. */
	public String[] getTagTitles() {
		if (tags == null || tags.isEmpty()) {
			return null;
		}
		String[] titles = new String[tags.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = tags.get(i).getTitle();
		}
		return titles;
	}

	private boolean isChoice() {
		return type == 1 || type == 2 || type == 3 || type == 7;
	}

	/** Letters of a choice answer, upper case, without separators, sorted: "c,a" gives "AC". */
	private static String normalizeChoice(String answer) {
		if (answer == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < answer.length(); i++) {
			char c = Character.toUpperCase(answer.charAt(i));
			if (c >= 'A' && c <= 'Z' && sb.indexOf(String.valueOf(c)) < 0) {
				sb.append(c);
			}
		}
		char[] chars = sb.toString().toCharArray();
		Arrays.sort(chars);
		return new String(chars);
	}

	private String format(Context context, String answer) {
		if (answer == null) {
			return "";
		}
		if (!isChoice()) {
			return answer.trim();
		}
		String letters = normalizeChoice(answer);
		if (type == 3) {
			if ("A".equals(letters)) {
				return context.getString(R.string.tk_judge_true);
			} else if ("B".equals(letters)) {
				return context.getString(R.string.tk_judge_false);
			}
		}
		return letters;
	}

	/** The user's answer as shown: option letters, or true/false for type 3. */
	public String getAnswer(Context context) {
		return format(context, userAnswer);
	}

	public String getMyAnswer(Context context) {
		return getAnswer(context);
	}

	/** The correct answer, in the same form as {@link #getAnswer(Context)}. */
	public String getCorrectAnswer(Context context) {
		return format(context, correctAnswer);
	}

	/**
	 * Done when an answer is present; a composite is done when any son is. An essay marked as
	 * seen carries a single space and counts as done.
	 */
	public boolean isDone() {
		if (type == 5 && sons != null && !sons.isEmpty()) {
			for (Question son : sons) {
				if (son.isDone()) {
					return true;
				}
			}
			return false;
		}
		return !TextUtils.isEmpty(userAnswer);
	}

	/**
	 * Grades the user's answer: choice types compare the option letters, other types the trimmed
	 * text. A composite is right when all its sons are.
	 */
	public boolean isMyRight() {
		if (type == 5 && sons != null && !sons.isEmpty()) {
			for (Question son : sons) {
				if (!son.isMyRight()) {
					return false;
				}
			}
			return true;
		}
		if (TextUtils.isEmpty(userAnswer) || correctAnswer == null) {
			return false;
		}
		if (isChoice()) {
			String mine = normalizeChoice(userAnswer);
			return mine.length() > 0 && mine.equals(normalizeChoice(correctAnswer));
		}
		return userAnswer.trim().equals(correctAnswer.trim());
	}

	public boolean isRight() {
		return isDone() && isMyRight();
	}

	public boolean isWrong() {
		return isDone() && !isMyRight();
	}

	/** 0 not done, 1 right, 2 wrong. */
	public int getCheckedStatus() {
		if (!isDone()) {
			return STATUS_UNDONE;
		}
		return isMyRight() ? STATUS_RIGHT : STATUS_WRONG;
	}

	private int optionCount() {
		int n = type == 3 ? 2 : partnum;
		return n < 0 ? 0 : n;
	}

	/** Per option: whether the user checked it. */
	public boolean[] getCheckedOptions() {
		boolean[] checked = new boolean[optionCount()];
		String mine = normalizeChoice(userAnswer);
		for (int i = 0; i < checked.length; i++) {
			checked[i] = mine.indexOf('A' + i) >= 0;
		}
		return checked;
	}

	/** Per option: {@link #OPTION_CHECKED} where the user checked it, else {@link #OPTION_NONE}. */
	public int[] getIntCheckedOptions() {
		boolean[] checked = getCheckedOptions();
		int[] status = new int[checked.length];
		for (int i = 0; i < checked.length; i++) {
			status[i] = checked[i] ? OPTION_CHECKED : OPTION_NONE;
		}
		return status;
	}

	/**
	 * Per option after grading: {@link #OPTION_RIGHT} for a correct option, {@link #OPTION_WRONG}
	 * for an option the user checked that is not correct, else {@link #OPTION_NONE}.
	 */
	public int[] getResultOptions() {
		boolean[] checked = getCheckedOptions();
		String right = normalizeChoice(correctAnswer);
		int[] status = new int[checked.length];
		for (int i = 0; i < checked.length; i++) {
			if (right.indexOf('A' + i) >= 0) {
				status[i] = OPTION_RIGHT;
			} else if (checked[i]) {
				status[i] = OPTION_WRONG;
			} else {
				status[i] = OPTION_NONE;
			}
		}
		return status;
	}

	/** Knowledge point tag of a question. */
	public static class Tag {
		private int id;
		private String title;
		private String definition;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getName() {
			return title;
		}

		public String getContent() {
			return definition;
		}

		public void setDefinition(String definition) {
			this.definition = definition;
		}
	}

	/** One option of a choice question: its letter and its content (HTML). */
	public static class Select {
		private String key;
		private String content;

		public Select(String key, String content) {
			this.key = key;
			this.content = content;
		}

		public String getKey() {
			return key;
		}

		public String getContent() {
			return content;
		}
	}

	/** Explanation video of a question. */
	public static class Video {
		private String vid;
		private String title;
		private String encSourceid;
		private int encType;
		private String iv;
		private boolean newVideo;

		Video(JSONObject o) {
			vid = o.optString("vid");
			title = o.optString("title");
			encSourceid = o.optString("enc_sourceid");
			encType = o.optInt("enc_type");
			iv = o.optString("iv");
			newVideo = o.optInt("is_new") == 1;
		}

		public String getVid() {
			return vid;
		}

		public String getTitle() {
			return title;
		}

		public String getEncSourceid() {
			return encSourceid;
		}

		public int getEncType() {
			return encType;
		}

		public String getIv() {
			return iv;
		}

		public boolean isNewVideo() {
			return newVideo;
		}
	}

	/**
	 * Item info of a question (the data of act getItemInfo): {title, option, selects[{key,
	 * content}], partnum, analysis, correctRate, video{vid, title, enc_sourceid, enc_type, iv,
	 * is_new}}.
	 */
	public static class Data {
		private String title;
		private String option;
		private String analysis;
		private String correctRate;
		private int partNum;
		private List<Select> selects;
		private Video video;

		/** Never null: missing or unreadable text gives an empty Data. */
		public static Data parse(String text) {
			Data data = new Data();
			if (TextUtils.isEmpty(text)) {
				return data;
			}
			try {
				JSONObject o = new JSONObject(text);
				data.title = o.optString("title");
				data.option = o.optString("option");
				data.analysis = o.optString("analysis");
				data.correctRate = o.optString("correctRate");
				data.partNum = o.optInt("partnum");
				JSONArray ja = o.optJSONArray("selects");
				data.selects = new ArrayList<Select>();
				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						JSONObject s = ja.optJSONObject(i);
						if (s != null) {
							data.selects.add(new Select(s.optString("key"), s.optString("content")));
						}
					}
				}
				JSONObject jv = o.optJSONObject("video");
				if (jv != null && !TextUtils.isEmpty(jv.optString("vid"))) {
					data.video = new Video(jv);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}

		public String getTitle() {
			return title;
		}

		public String getOption() {
			return option;
		}

		public String getAnalysis() {
			return analysis;
		}

		public String getCorrectRate() {
			return correctRate;
		}

		public int getPartNum() {
			return partNum;
		}

		public List<Select> getSelects() {
			return selects;
		}

		/** Contents of the options in order, for the stem web view. */
		public String[] selects() {
			if (selects == null) {
				return new String[0];
			}
			String[] contents = new String[selects.size()];
			for (int i = 0; i < contents.length; i++) {
				contents[i] = selects.get(i).getContent();
			}
			return contents;
		}

		public boolean hasVideo() {
			return video != null;
		}

		public Video getVideo() {
			return video;
		}
	}
}
