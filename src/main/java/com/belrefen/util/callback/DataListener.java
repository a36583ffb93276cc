/*
 * Callback telling a listener that data of the given short type code is ready.
 */
package com.belrefen.util.callback;

/**
 * 数据准备好了: onDataReady(数据类别)
 */
public interface DataListener {

	void onDataReady(short type);
}
