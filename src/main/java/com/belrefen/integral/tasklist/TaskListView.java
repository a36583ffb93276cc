/*
 * Receives the basic and advanced task rule lists, or an error text.
 */
package com.belrefen.integral.tasklist;

import com.belrefen.integral.model.PointsRule;

import java.util.List;

public interface TaskListView {

    void onTasksSplit(List<PointsRule> primary, List<PointsRule> advanced);

    void onError(String hint);
}
