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

}
