/*
 * Holds one product-content entry that is filled from JSON and carried between components as a
 * Parcelable. parse sets id, info and the course items. goodsId is a public field set from
 * outside. The Parcel constructor and writeToParcel move the four fields in the same order, and
 * the two must stay in step.
 */
package com.belrefen.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a product group's contents ("product_content"): its name ("info") and the
 * syllabus items it holds ("course_items"). goodsId is set by the group before parse.
 */
public class ProductContent implements Parcelable {

    /**
     * parse never touches goodsId, so it keeps the value the caller set; without one it is 0.
     */
    public long goodsId;
    private long id;
    private String info;
    private List<CourseItem> courseItems;

    public ProductContent() {
    }

    protected ProductContent(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them: goodsId, id, info, then
        // the typed list. A null list written with writeTypedList comes back as null.
        goodsId = in.readLong();
        id = in.readLong();
        info = in.readString();
        courseItems = in.createTypedArrayList(CourseItem.CREATOR);
    }

    /**
     * courseItems stays null when course_items is missing or empty; null entries are dropped.
     */
    public void parse(JSONObject o) {
        if (o == null) {
            return;
        }
        // optLong gives 0 for a missing id, and optString gives "" for a missing info.
        id = o.optLong("id");
        info = o.optString("info");
        JSONArray arr = o.optJSONArray("course_items");
        if (arr != null && arr.length() > 0) {
            // A new list replaces the old one only when the array has entries; otherwise
            // courseItems keeps its earlier value.
            courseItems = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.optJSONObject(i);
                if (item != null) {
                    courseItems.add(new CourseItem(item));
                }
            }
        }
    }

    public long getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public List<CourseItem> getCourseItems() {
        return courseItems;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(goodsId);
        dest.writeLong(id);
        dest.writeString(info);
        dest.writeTypedList(courseItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductContent> CREATOR = new Creator<ProductContent>() {
        @Override
        public ProductContent createFromParcel(Parcel in) {
            return new ProductContent(in);
        }

        @Override
        public ProductContent[] newArray(int size) {
            return new ProductContent[size];
        }
    };
}
