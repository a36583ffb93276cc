/*
 * Result of a VIP check: VIP, not VIP with purchase id, or error.
 */
package com.belrefen.account.vip;

public interface VipCallback {
    void onNotVip(int buyId);
    void onError(String msg);
    void onVip();
}
