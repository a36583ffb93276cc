package com.belrefen.book.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A book of test points as TkBook returns it (book_info, booklist[]): its name, description and
 * cover picture.
 */
public class BookBean {
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("cover_url")
    private String coverUrl;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
