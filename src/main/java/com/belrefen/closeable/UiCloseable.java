/*
 * Contract for UI parts that answer back navigation, take an event listener and close.
 */
package com.belrefen.closeable;

import com.belrefen.util.ui.event.UIEventListener;

public interface UiCloseable {

  public boolean canBack();

  public void setUIListener(UIEventListener listener);

  public void onClose();

}
