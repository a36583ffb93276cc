/*
 * Holds one syllabus entry from a study-rights response. The JSON constructor copies the plain
 * fields. The setters attach the paper type, a mock paper or a category afterwards, as the parsing
 * task decides for each paper type.
 */
package com.belrefen.entrance.model;

import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.MockPaper;

import org.json.JSONObject;

public class SyllabusItem {
    private String title;
    private int depth;
    private long resourceId;
    private String resourceType;
    private int isExam;
    private MockPaper mockPaper;
    private int paperType;
    private Category category;

    public SyllabusItem() {
    }

    /**
     * Missing keys fall back to the opt defaults: an empty string for text and zero for numbers.
     */
    public SyllabusItem(JSONObject json) {
        title = json.optString("title");
        depth = json.optInt("depth");
        resourceId = json.optLong("resource_id");
        resourceType = json.optString("resource_type");
        isExam = json.optInt("isexam");
    }

    public String getTitle() {
        return title;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setMockPaper(MockPaper mockPaper) {
        this.mockPaper = mockPaper;
    }

    public int getDepth() {
        return depth;
    }

    public long getResourceId() {
        return resourceId;
    }

    public MockPaper getMockPaper() {
        return mockPaper;
    }
}
