/*
 * Caches HTML pages and info text as files in the disk cache, one file per id under "html/<dir>":
 * "exam", "analysis" and "notes" hold .html files, and "infos" holds .txt files. Each write, read
 * and freshness method for a kind builds the same path, so a read or check for an id finds what
 * the matching write stored. A file counts as fresh while its last-modified time is under
 * 259200000 ms old. The class also maps question type numbers to labels, accepts types 1 to 7, and
 * looks up judge-option text from two resource arrays that are loaded on first use and kept in
 * static fields.
 */
package com.belrefen.tiku.cache;

import android.content.Context;
import android.content.res.Resources;

import com.belrefen.tiku.R;
import com.belrefen.util.FileUtil;

import java.io.File;

public class HtmlCache {

	/**
	 * Each type from 1 to 7 has its own case, and any other number falls to the default branch.
	 */
	public static String typeLabel(int submitType) {
		switch (submitType) {
		case 1:
			return "";
		case 2:
			return "";
		case 3:
			return "";
		case 4:
			return "";
		case 5:
			return "";
		case 6:
			return "";
		case 7:
			return "不定项选择题";
		default:
			return "";
		}
	}

	public final static boolean writeExamHtml(Context context,
			String html, int id) {
		return writeHtml(context, html, id, "exam");
	}

	public final static boolean isExamHtmlFresh(Context context,
			int id) {
		return isHtmlFresh(context, id, "exam");
	}

	public final static boolean writeAnalysisHtml(Context context,
			String html, int id) {
		return writeHtml(context, html, id, "analysis");
	}

	public final static boolean isAnalysisHtmlFresh(Context context,
			int id) {
		return isHtmlFresh(context, id, "analysis");
	}

	public final static String getAnalysisHtml(Context context,
			int id) {
		return readHtml(context, id, "analysis");
	}

	public final static String getExamHtml(Context context, int id) {
		return readHtml(context, id, "exam");
	}

	/**
	 * The path is the cache dir for "html/" + dir plus "<id>.html", so id 42 in "exam" reads
	 * html/exam/42.html. What comes back for a missing file is up to FileUtil.readFileToString.
	 */
	private final static String readHtml(Context context, int id,
			String dir) {
		return FileUtil.readFileToString(new File(FileUtil.getDiskCacheDir(
				context, "html/" + dir), id + ".html"));
	}

	// a cached file counts as fresh for three days
	private final static boolean isHtmlFresh(Context context,
			int id, String dir) {
		File file = new File(FileUtil.getDiskCacheDir(context,
				"html/" + dir), id + ".html");
		// Age is now minus lastModified. A file written 2 days ago (172800000 ms) passes and one 4
		// days old fails; a clock set back gives a negative age, which also counts as fresh.
		return (file.exists())
				&& (System.currentTimeMillis() - file.lastModified() < 259200000L);
	}

	/**
	 * These are parallel arrays: optionTexts[i] is the display text for optionValues[i], and both
	 * are assigned together on the first lookup.
	 */
	private static String[] optionTexts;
	private static String[] optionValues;

	public static String getOptionText(Context context, String option) {
		Resources res = context.getResources();
		// Both arrays are assigned together, so checking optionTexts alone decides whether they
		// need loading.
		if (optionTexts == null || optionTexts.length == 0) {
			optionTexts = res.getStringArray(R.array.tk_judge_option_text);
			optionValues = res.getStringArray(R.array.tk_judge_option_value);
		}
		// Each stored value's equals is called with the argument, so a null option matches nothing
		// and returns "" instead of throwing.
		for (int i = 0; i < optionValues.length; i++) {
			if (optionValues[i].equals(option)) {
				return optionTexts[i];
			}
		}
		return "";
	}

	/**
	 * This uses the same path as readHtml and isHtmlFresh, so later reads and freshness checks
	 * find the file; the result is FileUtil.writeString's.
	 */
	private static boolean writeHtml(Context context,
			String html, int id, String dir) {
		return FileUtil.writeString(new File(FileUtil.getDiskCacheDir(
				context, "html/" + dir), id + ".html"),
				html);
	}

	/**
	 * A linear scan over the same set, 1 to 7, that typeLabel has cases for.
	 */
	public static boolean isValidType(int type) {
		final int[] types = { 1, 2, 3, 4, 5, 6, 7 };
		for (int t : types) {
			if (type == t) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Info text uses the ".txt" suffix in html/infos, and getInfoText, isInfoFresh and writeInfo
	 * must all build this same path.
	 */
	public static String getInfoText(Context context, int id) {
		final String bizCode = "infos";
		return FileUtil.readFileToString(new File(FileUtil.getDiskCacheDir(
				context, "html/" + bizCode), id + ".txt"));
	}

	public static boolean isInfoFresh(Context context, int id) {
		final String bizCode = "infos";
		File file = new File(FileUtil.getDiskCacheDir(context, "html/"
				+ bizCode), id + ".txt");
		// This is the same three-day window as isHtmlFresh, applied to the .txt file.
		return (file.exists())
				&& (System.currentTimeMillis() - file.lastModified() < 259200000L);
	}

	public static boolean writeInfo(Context context, String text,
			int id) {
		final String bizCode = "infos";
		return FileUtil.writeString(new File(FileUtil.getDiskCacheDir(context,
				"html/" + bizCode), id + ".txt"), text);
	}

	public static String getNotesHtml(Context context, int id) {
		final String bizCode = "notes";
		return readHtml(context, id, bizCode);
	}
}
