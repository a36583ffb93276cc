/*
 * Fetches the task rules through PointsStatusList and splits them into basic and advanced lists
 * for a TaskListView, ordered by TaskKeys.dailyTaskKeys rather than by the response. Along the way
 * it stores the max value of the rule for the key at index 7 (bind_phone) in UserInfo.studyLevel.
 * A new load cancels the old request, and view and request are cleared after one result.
 */
package com.belrefen.integral.tasklist;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.integral.config.TaskKeys;
import com.belrefen.integral.model.PointsRule;
import com.belrefen.integral.points.PointsStatusList;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

public class TaskListPresenter implements TaskCallback {

    private TaskListView view;
    private PointsStatusList request;

    public void cancel() {
        view = null;
        ReleaseUtil.releaseTask(request);
    }

    public void load(TaskListView view) {
        this.view = view;
        if (request != null) {
            request.cancel();
        }
        request = new PointsStatusList(this);
        request.execute();
    }

    @Override
    public void onTaskBack(short tkn) {
        short code = JsonResponse.getCodeBits(tkn);
        short flag = JsonResponse.getFlagBits(tkn);
        if (code != 1) {
            return;
        }
        if (view == null) {
            return;
        }
        if (request == null) {
            return;
        }
        if (flag != 0) {
            view.onError(request.message);
        } else {
            List<PointsRule> res = request.getItems();
            if (res != null) {
                PointsRule r;
                List<PointsRule> basicRuleList = new ArrayList<>();
                List<PointsRule> advancedRuleList = new ArrayList<>();
                // For each key, in dailyTaskKeys order, the first matching rule is taken. Rules
                // with other event names, null entries and later duplicates are dropped, so the
                // nine keys cost at most nine passes over the response.
                for (int i = 0; i < TaskKeys.dailyTaskKeys.length; i++) {
                    for (int j = 0; j < res.size(); j++) {
                        r = res.get(j);
                        if (r == null) {
                            continue;
                        }
                        if (TaskKeys.dailyTaskKeys[i].equals(r.getEventName())) {
                            // Keys 0 to 4 are basic and 5 to 8 advanced. E.g. a response
                            // [daily_login, bind_phone, daily_practice] gives basic
                            // [daily_practice, daily_login] and advanced [bind_phone].
                            if (i < 5) {//基础任务点
                                basicRuleList.add(r);
                            } else {//提升任务点
                                advancedRuleList.add(r);
                                if (i == 7) {
                                    //保存绑定手机号任务点的阶段值
                                    UserInfo.getInstance().studyLevel = r.getMax();
                                }
                            }
                            //已找到对应任务点，结束内层循环
                            j = res.size();
                        }
                    }
                }
                view.onTasksSplit(basicRuleList, advancedRuleList);
            }
        }
        view = null;
        request = null;
    }

}
