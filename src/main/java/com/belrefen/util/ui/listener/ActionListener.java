package com.belrefen.util.ui.listener;

import com.belrefen.util.ui.event.UIEventListener;

/**
 * 页面与容器之间的界面事件: update(事件码, 参数...)
 */
public interface ActionListener extends UIEventListener {
}
