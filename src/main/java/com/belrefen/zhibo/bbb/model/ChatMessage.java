package com.belrefen.zhibo.bbb.model;

/**
 * 直播间里的一条消息: 发送人, 类别, 文字 (或图片), 时间
 */
public final class ChatMessage {

	/** 消息类别: 0 公聊, 1 老师发言, 2 提问 */
	public static final String[] MSG_TYPES = { "chat", "teacher", "question" };

	/** 命令消息的前缀, 如 "./command|openFrame|地址" */
	private static final String COMMAND_PREFIX = "./command|";

	public String type = MSG_TYPES[0];
	public int userId;
	public String userName;
	/** 原文; 命令消息带命令前缀 */
	public String content = "";
	/** 图片消息的图片地址, 文字消息为 null */
	public String imagePath;
	/** 发送时刻, 毫秒 */
	public long time;

	/**
	 * 消息携带的文字: 命令消息为命令名之后的参数, 其他消息为原文.
	 */
	public String getText() {
		if (content.startsWith(COMMAND_PREFIX)) {
			int argStart = content.indexOf('|', COMMAND_PREFIX.length());
			return argStart < 0 ? "" : content.substring(argStart + 1);
		}
		return content;
	}
}
