/*
 * Holds one product group of a course together with its ordered contents. The JSON constructor
 * builds a ProductContent for each element of product_content and copies the group's goodsId into
 * it before parse runs. The group is rebuilt from a Parcel in the order writeToParcel writes it.
 */
package com.belrefen.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductGroup implements Parcelable {

    private long goodsId;
    private long productId;
    private int type;
    private long vid;
    private List<ProductContent> contents;

    /**
     * vid is neither read here nor written by writeToParcel, so it is 0 after unparcelling.
     */
    protected ProductGroup(Parcel in) {
        goodsId = in.readLong();
        productId = in.readLong();
        type = in.readInt();
        contents = in.createTypedArrayList(ProductContent.CREATOR);
    }

    public ProductGroup(JSONObject o) {
        goodsId = o.optLong("goods_id");
        productId = o.optLong("product_id");
        type = o.optInt("type");
        vid = o.optLong("vid");
        JSONArray uArray = o.optJSONArray("product_content");
        // contents stays null when product_content is missing or empty, which getItems in Course
        // treats as no items.
        if (uArray != null && uArray.length() > 0) {
            contents = new ArrayList<>();
            for (int i = 0; i < uArray.length(); i++) {
                // o is reused for each element; an element that is not an object is passed to
                // parse as null rather than skipped, and goodsId is assigned before parse is
                // called.
                o = uArray.optJSONObject(i);
                ProductContent pc = new ProductContent();
                pc.goodsId = goodsId;
                pc.parse(o);
                contents.add(pc);
            }
        }
    }

    public long getProductId() {
        return productId;
    }

    public List<ProductContent> getContents() {
        return contents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(goodsId);
        dest.writeLong(productId);
        dest.writeInt(type);
        // A null contents list is written as a null list and read back as null by
        // createTypedArrayList.
        dest.writeTypedList(contents);
    }

    public static final Creator<ProductGroup> CREATOR = new Creator<ProductGroup>() {
        @Override
        public ProductGroup createFromParcel(Parcel in) {
            return new ProductGroup(in);
        }

        @Override
        public ProductGroup[] newArray(int size) {
            return new ProductGroup[size];
        }
    };
}
