/*
 * Reports a serial-number lookup: the number on success, a message on failure.
 */
package com.belrefen.home.serial;

public interface SerialCallback {

    void onSerialReceived(int serialNumber);

    void onSerialFailed(String message);

}
