package com.belrefen.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The course's sales contact on WeChat ("salesman_info"): the WeChat id to copy and the QR code
 * to scan. Parcelable because it travels inside a Course.
 */
public class SalesmanInfo implements Parcelable {

    private String wechatId;
    private String qrUrl;
    private boolean enabled;

    /**
     * Reads wechat_id, qr_url and status; only status 1 enables the contact.
     */
    public SalesmanInfo(JSONObject o) {
        wechatId = o.optString("wechat_id");
        qrUrl = o.optString("qr_url");
        enabled = o.optInt("status") == 1;
    }

    protected SalesmanInfo(Parcel in) {
        wechatId = in.readString();
        qrUrl = in.readString();
        enabled = in.readByte() != 0;
    }

    public String getWechatId() {
        return wechatId;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    /** Whether the contact block is shown for a bought course. */
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wechatId);
        dest.writeString(qrUrl);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SalesmanInfo> CREATOR = new Creator<SalesmanInfo>() {
        @Override
        public SalesmanInfo createFromParcel(Parcel in) {
            return new SalesmanInfo(in);
        }

        @Override
        public SalesmanInfo[] newArray(int size) {
            return new SalesmanInfo[size];
        }
    };
}
