package com.belrefen.util;

import com.belrefen.index.model.SysMessage;
import com.belrefen.index.model.Article;

/**
 * 页面之间传递的当前选中项: 列表页设置, 详情页读取
 */
public final class GlobalState {

	/** 信息列表中点中的条目 */
	public static SysMessage infoItem;

	/** 资讯列表中点中的话题 */
	public static Article topic;

}
