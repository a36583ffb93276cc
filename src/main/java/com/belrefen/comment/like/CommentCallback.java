package com.belrefen.comment.like;

public interface CommentCallback {
	

	
	/**
	 * 点赞状态回调
	 * @param commentId 评论Id
	 */
	void onLiked(long commentId, int likeNum);
	/**
	 * 失败回调
	 */
	void onFail(String message);
	
}
