package com.belrefen.common.framework;

import com.belrefen.closeable.UiCloseable;

/**
 * A content fragment that reports its events to the listener its host activity sets.
 */
public interface ListenerFragment extends UiCloseable {
}
