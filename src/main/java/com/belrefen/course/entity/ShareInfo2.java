package com.belrefen.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * How a course is shared ("share_info"): the title, the text and the page to open. Parcelable
 * because it travels inside a Course.
 */
public class ShareInfo2 implements Parcelable {

    private String title;
    private String content;
    private String url;

    /**
     * Reads title, content and url; absent keys become "".
     */
    public ShareInfo2(JSONObject o) {
        title = o.optString("title");
        content = o.optString("content");
        url = o.optString("url");
    }

    protected ShareInfo2(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareInfo2> CREATOR = new Creator<ShareInfo2>() {
        @Override
        public ShareInfo2 createFromParcel(Parcel in) {
            return new ShareInfo2(in);
        }

        @Override
        public ShareInfo2[] newArray(int size) {
            return new ShareInfo2[size];
        }
    };
}
