package com.belrefen.util;

import com.belrefen.home.model.Topic;
import com.belrefen.system.model.SystemItem;

/**
 * 页面之间传递的当前选中项: 列表页设置, 详情页读取
 */
public final class AppState {

	/** 体系信息列表中点中的条目 */
	public static SystemItem selectedItem;

	/** 资讯列表中点中的话题 */
	public static Topic currentTopic;

	private static AppState instance;

	/** 考试类型; 11 hides the study progress of the chapter list. */
	public int examType;

	// ---- orders and the drawer (older order screens)

	public int selectedId;
	public boolean needRefreshOrders;
	public int currentPaperId;
	public int orderPaperId;
	public boolean paperPaid;
	public int paperType;

	/** 做题页当前的题目, 标签页读取它的标签 */
	public com.belrefen.tiku.model.Question currentQuestion;

	private AppState() {
	}

	public static AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}

}
