package com.belrefen.util.mvp;

/**
 * 为视图 V 取数据的 presenter: load 开始加载
 */
public interface BaseView<V> {

	void loadPaperByName();

	default void load() {
		loadPaperByName();
	}
}
