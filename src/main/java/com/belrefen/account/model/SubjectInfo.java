/*
 * Subject record parsed from server JSON, looked up by id and passed between components as a
 * Parcelable. parseList builds the list from a JSON array and findById scans it in order. The
 * Parcel round trip carries only the id and the name, so the flags come back at their defaults.
 */
package com.belrefen.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 后台科目信息
 */
public class SubjectInfo implements Parcelable {
    private int subjectId;
    private String subjectName;
    private boolean canUse;//来自服务端 can_use，y 为可用

    public SubjectInfo() {
    }

    public SubjectInfo(int subjectId, String name) {
        this.subjectId = subjectId;
        this.subjectName = name;
        canUse = false;
    }

    /**
     * Reads in the same order writeToParcel writes: id first, then name.
     */
    protected SubjectInfo(Parcel in) {
        subjectId = in.readInt();
        subjectName = in.readString();
    }

    public static final Creator<SubjectInfo> CREATOR = new Creator<SubjectInfo>() {
        @Override
        public SubjectInfo createFromParcel(Parcel in) {
            return new SubjectInfo(in);
        }

        @Override
        public SubjectInfo[] newArray(int size) {
            return new SubjectInfo[size];
        }
    };

    /**
     * 按科目id查找
     *
     * @param subjectId 科目id
     */
    public static SubjectInfo findById(List<SubjectInfo> subjectList, int subjectId) {
        // Returns the first match; a null list or no match gives null.
        if (subjectList != null) {
            for (int i = 0, size = subjectList.size(); i < size; i++) {
                SubjectInfo subjectInfo = subjectList.get(i);
                if (subjectInfo.getSubjectId() == subjectId) {
                    return subjectInfo;
                }
            }
        }
        return null;
    }

    /**
     * 解析科目数据
     *
     * @param info json数据
     */
    public static List<SubjectInfo> parseList(String info) {
        // Returns null, not an empty list, when the text is not a JSON array or an element is not
        // an object; an empty array gives an empty list.
        List<SubjectInfo> subjectList = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(info);
            if (arr != null) {
                for (int i = 0, len = arr.length(); i < len; i++) {
                    JSONObject json = arr.getJSONObject(i);
                    SubjectInfo info_temp = new SubjectInfo();
                    // optInt and optString give 0 and an empty string for missing keys, so entries
                    // with missing keys still produce an item.
                    info_temp.subjectId = json.optInt("subject_id");
                    info_temp.subjectName = json.optString("subject_name");
                    // Only the exact lowercase value y counts as usable; a missing key gives
                    // false.
                    info_temp.canUse = "y".equals(json.optString("can_use"));
                    subjectList.add(info_temp);
                }
            }
            return subjectList;
        } catch (JSONException e) {
            return null;
        }
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public boolean chosen;

    public boolean isSelected() {
        return selected;
    }

    private boolean selected;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor.
        dest.writeInt(subjectId);
        dest.writeString(subjectName);
    }

}
