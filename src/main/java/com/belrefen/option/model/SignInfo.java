/*
 * Mutable record for one sign-in day, which CalendarRequest stores by date string. The two public
 * flags are left for view code to toggle directly.
 */
package com.belrefen.option.model;

public class SignInfo {
    private String date;
    private int status;
    private int days;
    private int points;
    public boolean selected = false;
    public boolean highlighted = false;
    private boolean makeUp;
    private int totalDays;


    public String getDate() {
        return date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMakeUp(boolean makeUp) {
        this.makeUp = makeUp;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    /**
     * Status 1 is the only value treated as signed, so the default of 0 reads as not signed.
     */
    public boolean isSigned() {
        return status == 1;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public boolean isMakeUp() {
        return makeUp;
    }
}
