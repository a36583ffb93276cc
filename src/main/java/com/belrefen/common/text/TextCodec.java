package com.belrefen.common.text;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 消息里按 URL 编码 (UTF-8) 传来的文字
 */
public final class TextCodec {

	private TextCodec() {
	}

	/** 还原 URL 编码的文字; 不合编码规则时原样返回 */
	public static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}
}
