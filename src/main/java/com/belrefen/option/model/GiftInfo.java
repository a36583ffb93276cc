/*
 * Plain mutable holder for one gift's display data, filled only through setters with no
 * validation. GiftListRequest sets the name, the registration time and the list-wide version on
 * each instance.
 */
package com.belrefen.option.model;

public class GiftInfo {
    private String name;
    private String picUrl;
    private long expireTime;

    private int count;
    private long regDate;
    /**
     * checked starts false and changes only through setChecked.
     */
    private boolean checked;
    private String version;

    public void setCount(int count) {
        this.count = count;
    }

    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public long getRegDate() {
        return regDate;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getCount() {
        return count;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
