/*
 * Wraps one word entry parsed from a JSON object. Only the word text can be read from outside; the
 * id, the like flag and the like count are stored but not exposed.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * one word info
 */

public class OneWordInfo {
    private int id;
    private String word;
    private int hadTouchLikeIt;
    private int likes;

    public OneWordInfo(JSONObject object) {
        id = object.optInt("id");
        word = object.optString("word");
        hadTouchLikeIt = object.optInt("had_touch_like_it");
        likes = object.optInt("likes");
    }

    public String getWord() {
        return word;
    }
}
