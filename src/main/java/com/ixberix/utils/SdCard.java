/*
 * Builds paths to the app's data folder on the primary external storage and on a detected
 * extension card, creating missing folders as it goes. getExSdCardRoot caches the detected root in
 * static fields shared by all callers. The make methods create each folder level separately,
 * because mkdir only creates the final level.
 */
package com.ixberix.utils;

import android.os.Environment;

import java.io.File;

/***
 * sdcard路径
 */
public class SdCard {
	public static final String FILE_URL = "/Android/data/Gdwx/";


	/**
	 * 动态获取扩展卡的路径
	 */
	private static String extSdCardPath = "/mnt/sdcard-ext";
	/**
	 * Set only when a match is found, so if there is no match the directory is scanned again on
	 * every call.
	 */
	private static boolean hasGetExtCardPath = false;

	/***
	 * 获取扩展卡根目录
	 */
	public static String getExSdCardRoot() {
		if (hasGetExtCardPath == true) {
			return extSdCardPath;
		}

		File dir = Environment.getExternalStorageDirectory().getParentFile();
		if (dir.isDirectory()) {

			File[] dirs = dir.listFiles();
			// listFiles 在无法读取目录时返回 null
			if (dirs != null) {
				for (File file : dirs) {
					// Siblings of the storage root are checked. For example, "sdcard" is skipped
					// and "sdcard2" matches, and the match is case-sensitive. If several match,
					// the last one in listing order is used.
					if (!file.getName().equalsIgnoreCase("sdcard") && file.getName().contains("sdcard")) {
						extSdCardPath = file.getPath();
						hasGetExtCardPath = true;
					}
				}
			}
		}

		return extSdCardPath;
	}

	public static String getSdCardRoot() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 获取搜狐扩展卡测试视频路径
	 */
	public static String getTestExVideoPath() {
		// The path is returned even if creating the folder failed.
		File dir = new File(SdCard.getExSdCardRoot() + "/Android/data/Gdwx/");
		if (!dir.isDirectory()) {
			makeExSohuZhuanMa();
		}
		return dir.getPath();
	}

	/**
	 * 获取图片目录路径
	 */
	public static String getGdwxImgPath() {
		File dir = new File(SdCard.getSdCardRoot() + "/Android/data/Gdwx/");
		if (!dir.isDirectory()) {
			makeSohuZhuanMa();
		}
		return dir.getPath();
	}

	/**
	 * 获取搜狐测试视频路径
	 **/
	public static String getTestVideoPath() {
		File dir = new File(SdCard.getSdCardRoot()
				+ "/Android/data/Gdwx/tempVideo/");
		if (!dir.isDirectory()) {
			makeDirTestVideo();
		}
		return dir.getPath();
	}

	/**
	 * 创建临时视频文件夹
	 */
	public static void makeDirTestVideo() {
		String sdcard_root = SdCard.getSdCardRoot();
		File dir = new File(sdcard_root + "/Android/data/Gdwx/");
		if (!dir.isDirectory()) {
			makeSohuZhuanMa();
		}
		File videoDir = new File(sdcard_root + "/Android/data/Gdwx/tempVideo/");
		if (!videoDir.isDirectory()) {
			videoDir.mkdir();
		}
	}

	/**
	 * 在扩展卡上创建Gdwx目录
	 */
	public static void makeExSohuZhuanMa() {
		String sdcard_root = SdCard.getExSdCardRoot();
		File dir = new File(sdcard_root + "/Android/");
		if (!dir.isDirectory()) {
			dir.mkdir();
		}

		File dir_1 = new File(sdcard_root + "/Android/data/");
		if (!dir_1.isDirectory()) {
			dir_1.mkdir();
		}

		File dir_2 = new File(sdcard_root + "/Android/data/Gdwx/");
		if (!dir_2.isDirectory()) {
			dir_2.mkdir();
		}
	}

	/**
	 * 在sdcard上创建Gdwx目录
	 */
	public static void makeSohuZhuanMa() {
		// in sdcard
		String sdcard_root = SdCard.getSdCardRoot();
		File dir = new File(sdcard_root + "/Android/");
		if (!dir.isDirectory()) {
			dir.mkdir();
		}

		File dir_1 = new File(sdcard_root + "/Android/data/");
		if (!dir_1.isDirectory()) {
			dir_1.mkdir();
		}

		File dir_2 = new File(sdcard_root + "/Android/data/Gdwx/");
		if (!dir_2.isDirectory()) {
			dir_2.mkdir();
		}
	}

	/**
	 * 获取缓存文件存储目录
	 */
	public static File getImageCatch() {
		// Only builds the path. The ImgCach folder is not created here.
		String path = SdCard.getGdwxImgPath() + "/ImgCach/";
		File fDir = new File(path);
		return fDir;
	}
}
