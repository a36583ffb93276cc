/*
 * Holds one video's playback data in mutable fields. A typical order is setSource, then
 * resolveEncrypted, which also recomputes isLocal from rawUrl, then resolveUrl, which fills
 * playUrl. reset clears the URLs, status code and orientation but keeps the quality and encryption
 * fields. copyFrom copies the source and encryption fields but not the derived URL or state.
 */
package com.belrefen.media.adapter;

import com.belrefen.media.crypto.Crypto;

/**
 * 从播放列表得信息里，提取需要的数据放在这里以便管理
 *
 */
public final class MediaSource {
	/**
	 * 正确的播放链接
	 */
	public String playUrl;
	/**
	 * 原始视频链接
	 */
	public String rawUrl;
	/**
	 * 状态码
	 */
	public int code;
	/**
	 * 视频方向
	 */
	public int orientation;
	/**
	 * 是否已经是本地视频
	 */
	public boolean isLocal;
	/**
	 * 加壳标识
	 */
	public byte quality;
	/**
	 * 加密类型
	 */
	public int encType;
	/**
	 * 是否已经加密
	 */
	public boolean encrypted;
	/**
	 * 加密信息所属的播放源ID
	 */
	public String encSourceId;
	/**
	 * 返回的KEY和IV值
	 */
	public String iv;

	/**
	 * 重置字段
	 */
	public final void reset() {
		// Leaves quality, isLocal, encType, encrypted, encSourceId and iv unchanged.
		playUrl = rawUrl = null;
		code = 0;
		orientation = 0;
	}

	/**
	 * 从另外已经初始化过的对象拷贝相关数据
	 * 
	 * @param source
	 *            已经初始化过的对象
	 */
	public final void copyFrom(MediaSource source) {
		// Does not copy playUrl, code, orientation or encrypted; resolveEncrypted recomputes
		// encrypted.
		rawUrl = source.rawUrl;
		quality = source.quality;
		isLocal = source.isLocal;
		encType = source.encType;
		encSourceId = source.encSourceId;
		iv = source.iv;
	}

	/**
	 * 
	 * @param rawUrl
	 *            视频链接
	 * @param quality
	 *            是否加壳视频
	 */
	public final void setSource(String rawUrl, byte quality) {
		this.rawUrl = rawUrl;
		this.quality = quality;
	}

	/**
	 * 
	 * @param orientation
	 *            视频方向
	 */
	public final void setOrientation(short orientation) {
		// 6 maps to 2 and every other value maps to 1. After this call isLandscape is always true;
		// only 0, set by reset or resetOrientation, makes it false.
		this.orientation = orientation == 6 ? 2
				: 1;
	}

	/**
	 * 
	 * @param state
	 *            附加的状态值
	 * @return 是否已加密
	 */
	public final boolean resolveEncrypted(int state) {
		// With state 1, a local file counts as encrypted whatever its quality. In every other case
		// only quality 1 counts. For example, state 1 and "/sdcard/a.mp4" gives true, while state
		// 1 with an http URL and quality 0 gives false.
		updateLocalFlag();
		if (state == 1) {
			if (isLocal) {
				encrypted = true;
			} else {
				encrypted = quality == 1;
			}
		} else
			encrypted = quality == 1;
		return encrypted;
	}

	/**
	 * 
	 * @return 是否已设置视频方向
	 */
	public final boolean isLandscape() {
		// True for 1 or 2, that is, once an orientation has been set.
		return (orientation == 1) ? true : orientation == 2 ? true : false;
	}

	/**
	 * 重置视屏方向
	 */
	public final void resetOrientation() {
		orientation = 0;
	}


	public final void updateLocalFlag() {
		isLocal = true;
		if (rawUrl != null && rawUrl.length() > 8) {
			if (rawUrl.startsWith("http://") || rawUrl.startsWith("https://")) {
				isLocal = false;
			}
		}
	}


	public final void resolveUrl() {
		// Depends on encrypted, which is false until resolveEncrypted sets it. The encrypted path
		// uses only encType, not rawUrl.
		playUrl = encrypted ? Crypto.decrypt(encType) : rawUrl;
	}

	/**
	 * 
	 * @return 视频来源
	 */
	public final int getSourceType() {
		// 2 for local sources and 0 for remote ones.
		if (isLocal) {
			return 2;
		}
		return 0;
	}
	/**
	 * 判断是否已经存在加密
	 * @return 加密则返回{@link true},未加密{@link false}
	 */
	public final boolean hasEncryptedSource() {
		// Needs both a non-null encSourceId and quality 1.
		if (encSourceId == null) {
			return false;
		}
		return quality == 1;
	}
}
