package com.belrefen.option.model;

/**
 * 优惠券: type "1" is a voucher with no minimum, any other type takes price off an order of at
 * least threshold. Start and end times are in seconds.
 */
public class CouponItem {
    private String type;
    private int price;
    private int threshold;
    private long startTime;
    private long endTime;
    private boolean valid;

    public CouponItem(String type, int price, int threshold, long startTime, long endTime, boolean valid) {
        this.type = type;
        this.price = price;
        this.threshold = threshold;
        this.startTime = startTime;
        this.endTime = endTime;
        this.valid = valid;
    }

    public String getType() {
        return type;
    }

    public int getPrice() {
        return price;
    }

    public int getThreshold() {
        return threshold;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isValid() {
        return valid;
    }
}
