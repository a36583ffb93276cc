/*
 * Holds one comment parsed from a JSON object, including its replies, which are parsed recursively
 * as Comment objects. Missing keys fall back to the opt defaults of zero or false for numbers and
 * flags. The like count and liked flag are the only fields with setters, so they can be updated
 * after a like without re-parsing.
 */
package com.belrefen.comment.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 单个讨论的封装类
 */
public class Comment {

	// 讨论id
	private long commentId;
	// 所属内容id
	private long contentId;
	// 讨论内容
	private String content;
	private String userName;
	private String userUrl;
	private int likeNum;
	private boolean liked;
	private String createdAt;
	private List<Comment> replies;

	/**
	 * 根据所给的Json对象构建讨论
	 */
	public Comment(JSONObject json) {
		// The id is read with optLong into a long field.
		commentId = json.optLong("id");
		contentId = json.optLong("content_id");
		content = json.optString("content");
		userName = json.optString("user_name");
		userUrl = json.optString("user_url");
		likeNum = json.optInt("like_num");
		liked = json.optBoolean("is_like");
		createdAt = json.optString("created_at");
		// reply_list is read as text and re-parsed, so an array value works through its string
		// form, and so does a string holding JSON. If nextValue yields anything but an array,
		// replies stays null. A missing or malformed value makes nextValue throw, which is caught
		// and printed, also leaving replies null.
		JSONTokener tokener = new JSONTokener(json.optString("reply_list"));
		try {
			Object object = tokener.nextValue();
			if (object instanceof JSONArray) {
				JSONArray reply_list = (JSONArray) object;
				// An empty array also leaves replies null rather than empty, and entries that are
				// not objects are skipped.
				if (reply_list.length() > 0) {
					replies = new ArrayList<Comment>();
					for (int i = 0; i < reply_list.length(); i++) {
						JSONObject subjson = reply_list.optJSONObject(i);
						if (subjson != null) {
							replies.add(new Comment(subjson));
						}
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Leaves every field at its Java default, with replies null.
	 */
	public Comment() {
	}

	/**
	 * @return 讨论id
	 */
	public long getCommentId() {
		return commentId;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	/**
	 * @return 获取讨论内容
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return 获取用户名称
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @return 获取用户地址
	 */
	public String getUserUrl() {
		return userUrl;
	}

	/**
	 * @return 获取点赞数量
	 */
	public int getLikeNum() {
		return likeNum;
	}

	/**
	 * @return 用户是否已赞过
	 */
	public boolean isLiked() {
		return liked;
	}

	/**
	 * @return 获取讨论创建时间的字符串
	 */
	public String getCreatedAt() {
		return createdAt;
	}

	public List<Comment> getReplies() {
		return replies;
	}

}
