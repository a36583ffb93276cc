/*
 * Holds string checks and builders. isEmptyOrNull treats null, blank text and the text "null"
 * alike as empty, and most other checks here, as well as other helpers, rely on it. The int
 * overloads treat any id of 0 or less as unset. The class also validates phone numbers and digit
 * strings, builds encoded query strings, formats a number to one decimal, and turns HTML into
 * text.
 */
package com.belrefen.util;

import android.text.Html;

import com.belrefen.common.url.StudentFlagUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 中国大陆手机号: 1 开头的 11 位数字, 第二位 3-9 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern DIGITS_PATTERN = Pattern.compile("^\\d+$");

	/**
	 * null, "" 以及只含空白的串, 还有服务器常回的 "null" 都算空
	 */
	public static boolean isEmptyOrNull(String str) {
		if (str == null) {
			return true;
		}
		String s = str.trim();
		// The "null" check is case-insensitive and runs after trimming, so " NULL " counts as
		// empty.
		return s.length() == 0 || "null".equalsIgnoreCase(s);
	}

	public static boolean isEmptyOrNull(CharSequence str) {
		return str == null || isEmptyOrNull(str.toString());
	}

	public static boolean isEmpty(String str) {
		return isEmptyOrNull(str);
	}

	/**
	 * id 型的值: 不大于 0 即未设置 (如 subjectId 的 -1)
	 */
	public static boolean isEmpty(int id) {
		// 0 and -1 both count as unset.
		return id <= 0;
	}

	public static boolean isBlank(String str) {
		return isEmptyOrNull(str);
	}

	public static boolean isBlank(int id) {
		return id <= 0;
	}

	/**
	 * 无效地址: 空的地址
	 */
	public static boolean isInvalid(String url) {
		return isEmptyOrNull(url);
	}

	/**
	 * 不处理的地址: 空的地址打不开, 忽略
	 */
	public static boolean isIgnoredUrl(String url) {
		return isEmptyOrNull(url);
	}

	/**
	 * 中国大陆手机号码
	 */
	public static boolean isPhoneNumber(String phone) {
		if (phone == null) {
			return false;
		}
		// Input is trimmed before matching, so surrounding spaces are accepted. An 11-digit number
		// starting with 12 fails on its second digit.
		return PHONE_PATTERN.matcher(phone.trim()).matches();
	}

	/**
	 * 非空且全是数字
	 */
	public static boolean isDigits(String str) {
		if (str == null) {
			return false;
		}
		// Rejects "", signs, decimal points and spaces. There is no length limit, so a match may
		// not fit in an int or long.
		return DIGITS_PATTERN.matcher(str).matches();
	}

	/**
	 * 拼成 "?k1=v1&k2=v2" 的查询串, 值做 UTF-8 编码; 空表返回 ""
	 */
	public static String buildQuery(Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return "";
		}
		// Keys are added as they are and only values are encoded; a null value becomes empty. For
		// example, {a=null, b="x y"} gives "?a=&b=x+y" in the map's iteration order.
		StringBuilder sb = new StringBuilder("?");
		boolean first = true;
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!first) {
				sb.append('&');
			}
			first = false;
			sb.append(e.getKey()).append('=');
			String value = e.getValue() == null ? "" : e.getValue();
			try {
				sb.append(URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				sb.append(value);
			}
		}
		return sb.toString();
	}

	/**
	 * H5 地址带上学员标识
	 */
	public static String buildUrl(String url) {
		return StudentFlagUrls.appendStudentFlag(url);
	}

	/**
	 * 保留一位小数, 如 1.5
	 */
	public static String formatOneDecimal(double value) {
		// DecimalFormat rounds half-even by default, so 1.25 becomes "1.2" and 12.34 becomes
		// "12.3".
		return new DecimalFormat("0.0").format(value);
	}

	/**
	 * html 转成纯文本
	 */
	public static String htmlToText(String html) {
		if (html == null) {
			return "";
		}
		// Drops the tags and decodes the entities; trim removes whitespace that block tags leave
		// at the ends.
		return Html.fromHtml(html).toString().trim();
	}
}
