/*
 * Fetches the syllabus for a study right and parses it according to the right's paper type. The
 * outcome is kept in fields that EntrancePresenter reads after the task reports back. buildParams
 * and parseData override StatusResponse: the first sets the url and sends the right id with the
 * action parameters, and the second reads the data string. Types 1 and 2 fill a SyllabusItem list,
 * type 3 builds a TodayPaper and type 5 keeps a numeric syllabus id. Other types leave the results
 * unset.
 */
package com.belrefen.entrance.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.entrance.model.SyllabusItem;
import com.belrefen.entrance.model.TodayPaper;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyRightsTask extends StatusResponse {

    private List<SyllabusItem> syllabusList;
    private TodayPaper todayPaper;
    private long rightId;
    private int syllabusId;
    private int paperType;

    public StudyRightsTask(TaskListener p, long id) {
        // The code 1 passed here is the task code EntrancePresenter checks for.
        super(p, (short) 1);
        this.rightId = id;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.getApideaBaseUrl() + "studyRights";
        Map<String, String> params = new ArrayMap<>();
        params.put("right_id", String.valueOf(rightId));
        ApiUrls.putProjectActParams(params, "getSyllabus");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {

        // Empty data or a missing right object leaves every result at its default. paperType then
        // stays 0, which matches no case in the presenter.
        if (StringUtil.isEmptyOrNull(data)) {
            return;
        }

        JSONObject root = new JSONObject(data);
        JSONObject right = root.optJSONObject("right");
        if (null == right) {
            return;
        }

        paperType = right.optInt("paper_type");
        switch (paperType) {
            case 1:
            case 2:
                JSONArray syllabus = root.optJSONArray("syllabus");
                // A missing or empty syllabus array leaves syllabusList null rather than empty.
                if (null != syllabus && syllabus.length() > 0) {
                    syllabusList = new ArrayList<>();
                    JSONObject obj;
                    SyllabusItem item;
                    for (int i = 0; i < syllabus.length(); i++) {
                        obj = syllabus.optJSONObject(i);
                        // Entries that are not objects are skipped, so the list can be shorter
                        // than the array.
                        if (null != obj) {
                            // Type 1 reads the entry's own fields plus an optional paper_detail
                            // mock paper. Type 2 wraps the whole entry in a Category and leaves
                            // title and ids at their defaults.
                            if (paperType == 1) {
                                item = new SyllabusItem(obj);
                                item.setPaperType(paperType);
                                JSONObject detail = obj.optJSONObject("paper_detail");
                                if (null != detail) {
                                    item.setMockPaper(new MockPaper(detail));
                                }
                            } else {
                                item = new SyllabusItem();
                                item.setCategory(new Category(obj));
                                item.setPaperType(paperType);
                            }
                            syllabusList.add(item);
                        }
                    }
                }
                break;
            case 3:
                // The same syllabus key holds an array for types 1 and 2, an object for type 3 and
                // an integer for type 5.
                JSONObject today = root.optJSONObject("syllabus");
                if (null != today) {
                    todayPaper = new TodayPaper(today);
                }

                break;
            case 5:
                syllabusId = root.optInt("syllabus");
                break;
            default:

                break;
        }

    }

    public List<SyllabusItem> getSyllabusList() {
        return syllabusList;
    }

    public long getRightId() {
        return rightId;
    }

    public TodayPaper getTodayPaper() {
        return todayPaper;
    }

    public int getPaperType() {
        return paperType;
    }

    public int getSyllabusId() {
        return syllabusId;
    }
}
