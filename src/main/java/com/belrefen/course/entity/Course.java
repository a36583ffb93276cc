/*
 * Holds one course as sent by the server or as rebuilt from a Parcel. The JSON constructor fills
 * the scalar fields and hands nested objects to the ProductGroup, ShareInfo2 and SalesmanInfo
 * constructors. getItems turns one product group, chosen by its index, into a flat list of
 * CourseItem and caches that list per index in chapterCache. The Parcel constructor and
 * writeToParcel must read and write the fields in the same order. chapterCache is never parcelled,
 * so it starts empty after unparcelling and is rebuilt on the next getItems call.
 */
package com.belrefen.course.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import com.belrefen.util.time.DateFormats;

import org.json.JSONArray;
import org.json.JSONObject;

public class Course implements Parcelable {
    private long id;
    private String title, summary;
    private String teacherAvatar;
    private String subhead;
    private String teacherName, verticalImg, horizontalImg;
    private long buyNum, buyNumFalse;
    private double price, showPrice;
    private double pointPrice;
    // 所属栏目ID
    private long columnId, projectId, subjectId;
    private long startTime, endTime;
    private long goodsId;
    private long courseTimes;

    // 课程目录
    private SparseArray<List<CourseItem>> chapterCache = new SparseArray<>();
    /**
     * Indexed by the type argument of getItems and getProductInfo; stays null when product_info is
     * missing or an empty array.
     */
    private List<ProductGroup> productInfos;
    private List<CourseItem> chapters;
    private String summaryUrl;

    //课程是否付费
    private boolean isBuy;
    private ShareInfo2 shareInfo;
    private SalesmanInfo salesmanInfo;
    public String homework;

    public Course() {
    }

    public Course(long goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Reads in exactly the order writeToParcel writes, which differs from declaration order
     * (goodsId follows columnId), so a field added or moved must change in both places.
     */
    protected Course(Parcel in) {
        id = in.readLong();
        title = in.readString();
        summary = in.readString();
        teacherAvatar = in.readString();
        subhead = in.readString();
        teacherName = in.readString();
        verticalImg = in.readString();
        horizontalImg = in.readString();
        buyNum = in.readLong();
        buyNumFalse = in.readLong();
        price = in.readDouble();
        showPrice = in.readDouble();
        pointPrice = in.readDouble();
        columnId = in.readLong();
        goodsId = in.readLong();
        projectId = in.readLong();
        subjectId = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        courseTimes = in.readLong();
        productInfos = in.createTypedArrayList(ProductGroup.CREATOR);
        chapters = in.createTypedArrayList(CourseItem.CREATOR);
        summaryUrl = in.readString();
        isBuy = in.readByte() != 0;
        shareInfo = in.readParcelable(com.belrefen.course.entity.ShareInfo2.class.getClassLoader());
        salesmanInfo = in.readParcelable(com.belrefen.course.entity.SalesmanInfo.class.getClassLoader());
        homework = in.readString();
    }

    /**
     * Missing keys take the opt defaults: 0 for longs, "" for strings, false for isBuy and NaN for
     * the three prices; courseTimes defaults to -1 so an absent value differs from a real 0.
     */
    public Course(JSONObject o) {
        id = o.optLong("id");
        title = o.optString("title");
        summary = o.optString("summary");
        teacherAvatar = o.optString("teacher_avatar");
        teacherName = o.optString("teacher_name");
        verticalImg = o.optString("vertical_img");
        horizontalImg = o.optString("horizontal_img");
        buyNum = o.optLong("buy_num");
        buyNumFalse = o.optLong("buy_num_false");
        price = o.optDouble("price");
        showPrice = o.optDouble("show_price");
        pointPrice = o.optDouble("point_price");
        isBuy = o.optBoolean("is_buy");
        columnId = o.optLong("column_id");
        goodsId = o.optLong("goods_id");
        projectId = o.optLong("project_id");
        subjectId = o.optLong("subject_id");
        startTime = o.optLong("start_time");
        endTime = o.optLong("end_time");
        courseTimes = o.optLong("course_times", -1);
        summaryUrl = o.optString("summary_url");
        subhead = o.optString("subhead");
        homework = o.optString("homework");
        // Elements that are not objects are skipped, so index i in productInfos can point to a
        // later JSON element, e.g. [1, {...}] gives a one-element list holding the second entry.
        JSONArray productJson = o.optJSONArray("product_info");
        if (productJson != null && productJson.length() > 0) {
            productInfos = new ArrayList<>();
            for (int i = 0; i < productJson.length(); i++) {
                JSONObject item = productJson.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                productInfos.add(new ProductGroup(item));
            }
        }
        // share_info and salesman_info stay null when absent or not objects.
        JSONObject shareJson = o.optJSONObject("share_info");
        if (shareJson != null)
            shareInfo = new ShareInfo2(shareJson);

        JSONObject salesmanJson = o.optJSONObject("salesman_info");
        if (salesmanJson != null)
            salesmanInfo = new SalesmanInfo(salesmanJson);
    }

    /**
     * start_time and end_time hold seconds, so they are scaled to milliseconds before formatting;
     * e.g. 1000 becomes 1000000 ms, and the two dates are joined by "-".
     */
    public String timeRange() {
        return DateFormats.formatDotDate(startTime * 1000) + "-" + DateFormats.formatDotDate(endTime * 1000);
    }

    /**
     * Returns null when there are no groups, the index is past the end, the group is null or it
     * has no contents; type must not be negative, since only the upper bound is checked before
     * productInfos.get.
     */
    public List<CourseItem> getItems(int type) {
        if (productInfos == null) return null;
        if (type >= productInfos.size()) return null;

        // A cached list is returned as the same instance on each call, so a caller that changes it
        // also changes what later calls see.
        if (chapterCache.get(type) != null) {
            return chapterCache.get(type);
        }

        ProductGroup pg = productInfos.get(type);
        if (pg == null) {
            return null;
        }

        List<ProductContent> pcs = pg.getContents();
        if (pcs == null) {
            return null;
        }

        List<CourseItem> items = new ArrayList<>();
        // Contents whose item list is null add nothing; contents holding 2, null and 3 items give
        // a list of 5 in content order.
        for (int j = 0; j < pcs.size(); j++) {
            List<CourseItem> l = pcs.get(j).getCourseItems();
            if (l == null)
                continue;

            items.addAll(l);
        }

        // An empty list is cached too, so a group with no items is not rescanned.
        chapterCache.put(type, items);
        return items;
    }

    public void setGoodsId(long id) {
        goodsId = id;
    }

    /**
     * Same bounds checks as getItems, but returns the group itself and caches nothing.
     */
    public ProductGroup getProductInfo(int type) {
        if (productInfos == null) return null;
        if (type >= productInfos.size()) return null;

        ProductGroup pg = productInfos.get(type);
        if (pg == null) {
            return null;
        }

        return pg;
    }

    public String getTitle() {
        return title;
    }


    public String getTeacherAvatar() {
        return teacherAvatar;
    }


    public String getTeacherName() {
        return teacherName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public String getVerticalImg() {
        return verticalImg;
    }

    public String getHorizontalImg() {
        return horizontalImg;
    }

    public long getBuyNumFalse() {
        return buyNumFalse;
    }

    public double getPrice() {
        return price;
    }

    public double getPointPrice() {
        return pointPrice;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public long getCourseTimes() {
        return courseTimes;
    }


    public String getSummaryUrl() {
        return summaryUrl;
    }

    public ShareInfo2 getShareInfo() {
        return shareInfo;
    }

    public String getSubhead() {
        return subhead;
    }

    public SalesmanInfo getSalesmanInfo() {
        return salesmanInfo;
    }

    /**
     * chapterCache is not written; a null list passes through writeTypedList and comes back as
     * null from createTypedArrayList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(teacherAvatar);
        dest.writeString(subhead);
        dest.writeString(teacherName);
        dest.writeString(verticalImg);
        dest.writeString(horizontalImg);
        dest.writeLong(buyNum);
        dest.writeLong(buyNumFalse);
        dest.writeDouble(price);
        dest.writeDouble(showPrice);
        dest.writeDouble(pointPrice);
        dest.writeLong(columnId);
        dest.writeLong(goodsId);
        dest.writeLong(projectId);
        dest.writeLong(subjectId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(courseTimes);
        dest.writeTypedList(productInfos);
        dest.writeTypedList(chapters);
        dest.writeString(summaryUrl);
        // The flag goes out as a single byte, 1 or 0, which the reading side turns back with != 0.
        dest.writeByte((byte) (isBuy ? 1 : 0));
        dest.writeParcelable(shareInfo, flags);
        dest.writeParcelable(salesmanInfo, flags);
        dest.writeString(homework);
    }

    /**
     * Android looks this field up by name to rebuild a Course through the Parcel constructor.
     */
    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
