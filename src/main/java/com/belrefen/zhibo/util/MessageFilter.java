/*
 * Returns the chat messages whose type equals the given one, in their original order, as a new
 * list that leaves the input untouched.
 */
package com.belrefen.zhibo.util;

import com.belrefen.zhibo.bbb.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 按类别挑出直播间的消息
 */
public final class MessageFilter {

	private MessageFilter() {
	}

	public static List<ChatMessage> filterByType(String type, List<ChatMessage> messages) {
		List<ChatMessage> result = new ArrayList<ChatMessage>();
		for (ChatMessage msg : messages) {
			// equals is called on type, so a null type throws, while a message with a null type is
			// just skipped.
			if (type.equals(msg.type)) {
				result.add(msg);
			}
		}
		return result;
	}
}
