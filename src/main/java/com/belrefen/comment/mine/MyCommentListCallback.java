/*
 * Receives the result of the personal comment list request: the comments with bonus and exchange
 * details, then the total, or an error message.
 */
package com.belrefen.comment.mine;

import com.belrefen.comment.model.Comment;

import java.util.List;

public interface MyCommentListCallback {
	/**
	 * 加载完成后回调数据
	 * 
	 * @param comments
	 *            数据
	 */
	void onMyCommentsLoaded(List<Comment> comments, String finishBonus,int exchangeNum,boolean yetExchange);

	/**
	 * 回调错误
	 * 
	 * @param errMsg
	 *            错误JSon里message内容
	 */
	void onFail(String errMsg);
	
	void onTotalLoaded(int total);
}
