/*
 * Tells whether text contains any code point from a fixed set of Unicode ranges and single values:
 * emoji blocks, miscellaneous symbols, arrows, variation selectors, the zero-width joiner and a
 * few marks.
 */
package com.belrefen.util;

/**
 * 表情符号
 */
public final class EmojiUtil {

	/**
	 * 是否含有表情符号 (补充平面字符, 杂项符号与装饰符号, 变体选择符等)
	 */
	public static boolean containsEmoji(String text) {
		if (text == null) {
			return false;
		}
		int i = 0;
		while (i < text.length()) {
			// Steps through the text by code point rather than by char, so a surrogate pair is
			// tested as one value. For example, U+1F600 is tested whole and the index then
			// advances by 2.
			int cp = text.codePointAt(i);
			if (isEmoji(cp)) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}

	private static boolean isEmoji(int cp) {
		return cp >= 0x1F000 && cp <= 0x1FAFF // 表情, 交通, 符号补充等
				|| cp >= 0x2600 && cp <= 0x27BF // 杂项符号, 装饰符号
				|| cp >= 0x2B00 && cp <= 0x2BFF // 箭头与星形等
				|| cp >= 0xFE00 && cp <= 0xFE0F // 变体选择符
				|| cp == 0x200D // 零宽连接符
				|| cp == 0x20E3 // 键帽
				|| cp >= 0x2190 && cp <= 0x21FF // 箭头
				|| cp == 0x3030 || cp == 0x303D || cp == 0x3297 || cp == 0x3299
				|| cp == 0x00A9 || cp == 0x00AE || cp == 0x2122;
	}
}
