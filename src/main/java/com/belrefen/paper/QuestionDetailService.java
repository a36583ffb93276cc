/*
 * Fetches one question by item id from the tiku API and builds a Question, adding child questions
 * when its type is 5. It stores that question as the only entry of ExamSession's question list,
 * sets fixed session values and navigates under "/tiku/". A non-success status or a missing "data"
 * object ends the call silently, while read and parse errors show a toast on the passed activity.
 */
package com.belrefen.paper;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.tiku.IKnowledgePracticeService;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ApiService;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.ApiPaths;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/look/question/detail")
public class QuestionDetailService implements IKnowledgePracticeService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void startPractice(final BaseActivity activity, int itemId) {
        // The item id is sent as a string, and ApiPaths adds the action parameters for
        // "getOneItemDetails".
        Map<String, String> query = new ArrayMap<>();
        query.put("item_id", String.valueOf(itemId));
        ApiPaths.putActParams(query, "getOneItemDetails");
        RetrofitManager
                .getInstance()
                .createService(ApiService.class)
                .getQuery(ApiUrls.tikuPath,query)
                .compose(RxTransformers.bindUntilDestroy(activity))
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody response) {
                        try {
                            String content = response.string();
                            JSONObject root = new JSONObject(content);
                            int status = root.optInt("status");
                            root.optString("ret");
                            JSONObject dataObj = root.optJSONObject("data");
                            // Both conditions must hold; otherwise nothing happens and no toast is
                            // shown.
                            if (dataObj != null && ResultCodes.isSuccess(status)) {
                                List<Question> qlist = new ArrayList<>();
                                // Missing fields fall back to the optInt and optString defaults, 0
                                // and "".
                                Question q = parseQuestion(dataObj);
                                // Only type 5 reads "sonitem". Non-object entries are skipped, so
                                // three objects there yield three child questions.
                                if (q.getType() == 5) {
                                    JSONArray sonItems = dataObj.optJSONArray("sonitem");
                                    if (sonItems != null && sonItems.length() > 0) {
                                        int l = sonItems.length();
                                        JSONObject soniobj;
                                        for (int i = 0; i < l; i++) {
                                            soniobj = sonItems.optJSONObject(i);
                                            if (soniobj != null) {
                                                Question sonq = parseQuestion(soniobj);
                                                // Each child takes the parent's tags in place of any
                                                // it parsed itself.
                                                sonq.setTags(q.getTags());
                                                q.addSon(sonq);
                                            }
                                        }
                                    }
                                }
                                // The session list holds exactly this one question; its children
                                // stay inside it.
                                qlist.add(q);
                                // All session values are assigned before navigation.
                                // ExamSession.state is static, and it equals the navigation key
                                // 103.
                                ExamSession.getInstance().allQuestions=qlist;
                                ExamSession.getInstance().statusFlag=0;
                                ExamSession.getInstance().practiceType = 78;
                                ExamSession.getInstance().moduleType= 130;
                                ExamSession.state = 103;
                                Router.navigateWithKey("/tiku/", (short) 103);
                            }
                        } catch (Exception e) {
                            // Read and parse errors are logged and a short message is shown.
                            e.printStackTrace();
                            Toast.makeText(activity, "题目加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private Question parseQuestion(JSONObject obj) {
        Question q = new Question();
        q.setItemId(obj.optInt("item_id"));
        q.setType(obj.optInt("type"));
        q.setCorrectAnswer(obj.optString("yanswer"));
        // Marked as favourite only when "isfavorite" is exactly 2; a missing value gives 0 and
        // therefore false.
        q.setFavor(2 == obj.optInt("isfavorite"));
        q.setNoteNum(obj.optInt( "notenum"));
        q.parseTags(obj.optJSONArray("knowledge_point_tag"));
        // Every question built here has its answer shown.
        q.setShowAnswer(true);
        return q;
    }
}
