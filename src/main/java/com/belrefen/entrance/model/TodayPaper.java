/*
 * Wraps the day's paper for a study right: a summary read from a nested object and, when present,
 * the paper itself. It is Serializable so it can be put into the Bundle that opens the daily-task
 * screen.
 */
package com.belrefen.entrance.model;

import com.belrefen.tiku.model.Paper;

import java.io.Serializable;

import org.json.JSONObject;

public class TodayPaper implements Serializable {

    private String title;
    private int itemNum;
    private int itemsType;
    private int takesTest;
    private Paper paper;
    private int eType;

    public TodayPaper(JSONObject json) {
        // If today_paper is absent, every field keeps its default and paper stays null. do_info is
        // read from the outer object, not from today_paper, and only when today_paper exists.
        JSONObject todayObj = json.optJSONObject("today_paper");
        if (todayObj != null) {
            title = todayObj.optString("title");
            itemNum = todayObj.optInt("item_num");
            itemsType = todayObj.optInt("items_type");
            takesTest = todayObj.optInt("takes_test");
            eType = todayObj.optInt("etype");
            JSONObject doInfo = json.optJSONObject("do_info");
            if (doInfo != null) {
                paper = new Paper(doInfo);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setPaper(Paper paper) {
        this.paper = paper;
    }

    public int getItemNum() {
        return itemNum;
    }

    public int getItemsType() {
        return itemsType;
    }

    public int getTakesTest() {
        return takesTest;
    }

    public Paper getPaper() {
        return paper;
    }
}
