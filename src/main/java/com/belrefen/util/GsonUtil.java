/*
 * Wraps a shared Gson for single objects, and parses a JSON array into a typed list one element at
 * a time.
 */
package com.belrefen.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> <b>类描述：</b> Gson 封装类 </p>
 */

public class GsonUtil {

    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> String toJson(T t) {
        return gson.toJson(t);
    }

    /**
     * Decoding each element with the Class token keeps generic erasure from turning elements into
     * plain maps; JSON that is not an array makes getAsJsonArray throw IllegalStateException.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        Gson gson = new Gson();
        List<T> lst = new ArrayList<T>();
        JsonParser jp = new JsonParser();
        JsonElement tmp = jp.parse(json);
        JsonArray elements = tmp.getAsJsonArray();
        for (JsonElement element : elements) {
            T t = gson.fromJson(element, clazz);
            lst.add(t);
        }
        return lst;
    }
}
