package com.belrefen.integral.config;

/**
 * Positions in these arrays are used as indices elsewhere. Reordering or inserting entries changes
 * which event a position, or an index range check, refers to.
 */
public class TaskKeys {

	/**
	 * 每日任务对应事件标识
	 */
	public static String[] dailyTaskKeys = {
			"daily_practice",// 0、每日一练
			"daily_information_",// 1、每日真题
			"study_time",// 2、每天专注
			"daily_clock-guo-lv",// 3、每日过滤
			"daily_login",// 4、每日打卡
			"study_prove",// 5、学习证明
			"attention_official",// 6、关注订阅号
			"bind_phone",// 7、绑定手机号，阶段
			"user_survey_"};// 8、用户问卷
	 /**
	  * 专栏/兑换的标识
	  */
	public static String[] columnKeys = {
			"real_paper",// 0、app真题试卷
			"special_column",// 1、模考课程
			"member_service",// 2、会员服务
			"change_goods",// 3、兑换商品
			"scan_homework"};// 4、扫作业
}
