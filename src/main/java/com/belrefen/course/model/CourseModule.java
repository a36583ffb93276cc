/*
 * Reads one module from JSON, turns its goods_list entries into com.belrefen.course.entity.Course
 * objects, and offers style checks for type 1 modules.
 */
package com.belrefen.course.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseModule {
    private long    id;
    private String  name;
    private String  subhead;
    private int     style;
    private int     type;
    private String  headlineUrl;
    private int     hasList;
    /**
     * Holds the entity Course, not the model Course from this package.
     */
    private List<com.belrefen.course.entity.Course> goodsList;

    public CourseModule(JSONObject json) {
    	id           = json.optLong   ("id");
    	name         = json.optString ("name");
    	subhead      = json.optString ("subhead");
    	style        = json.optInt    ("style");
    	type         = json.optInt    ("type");
    	headlineUrl  = json.optString ("headline_url");
    	hasList      = json.optInt    ("has_list");
    	JSONArray golist = json.optJSONArray("goods_list");
    	// goodsList stays null when goods_list is missing or empty, so getGoodsList can return
    	// null; entries that are not objects are skipped.
    	if(golist == null || golist.length() <= 0 ) return;
    	goodsList = new ArrayList<>();
    	for(int idx = 0;idx < golist.length();idx++){
    		JSONObject tmp = golist.optJSONObject(idx);
    		if(tmp == null) continue;
    		goodsList.add(new com.belrefen.course.entity.Course(tmp));
    	}
    }

    public boolean isStyleTwo() {
        // Each style check also needs type 1; for example, type 2 with style 2 returns false.
        return type == 1 && style == 2;
    }

    public boolean isStyleThree() {
        return type == 1 && style == 3;
    }

    public boolean isStyleFive() {
        return type == 1 && style == 5;
    }

	public List<com.belrefen.course.entity.Course> getGoodsList() {
		return goodsList;
	}

	public String getModuleName() {
		return name;
	}

	public long getModuleId() {
		return id;
	}
}
