package com.belrefen.media.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.SurfaceHolder;

/**
 * 播放控制器接口
 *
 */
public interface MediaPlayerControl {
	/**
	 * 初始化.
	 * 
	 * @param listener             在播放模式发生变化时,通过此listener回调
	 * @param context              上下文
	 */
	void init(ModeListener listener, Context context);

	/**
	 *设置播放源
	 */
	void setVideo(MediaSource source);

	/**
	 * 配置显示区域
	 * 
	 * @param holder
	 * @return {boolean}              
	 */
	boolean setSurface(SurfaceHolder holder);

	/**
	 * 开始播放
	 */
	void start();

	/**
	 * 暂停播放
	 */
	void pause();

	/**
	 * 视频是否准备完毕
	 * @return 如果准备完毕,{@link true}否则{@link false}
	 */
	boolean isPrepared();
	/**
	 * 正在播放
	 * @return 如果正在播放,{@link true}否则{@link false}
	 * 
	 */
	boolean isPlaying();

	/**
	 * 获取缓冲百分比
	 * @return {int}
	 */
	int getBufferPercent();

	/**
	 * 获取视频大小
	 * @return {Point}
	 */
	Point getVideoSize();

	/**
	 * 获取进度
	 * @return {int}
	 */
	int getCurrentPosition();
	/**
	 * 获取总时长
	 * @return {int}
	 */
	int getDuration();
	/**
	 * 设置全屏
	 * @param fullScreen 全屏
	 */
	void setFullScreen(boolean fullScreen);

	/**
	 * 快进至某个时间
	 * @param msec 位置 (单位毫秒)
	 */
	void seekTo(int msec);

	/**
	 * 设置播放速度
	 * @param speed 速度
	 */
	void setSpeed(int speed);
}
