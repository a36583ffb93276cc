/*
 * Shows a tree of PointNode records as a flat, expandable list. setCallback creates the backing
 * lists and adapter, then starts a PointLoadTask. When the task reports back through
 * onTaskStarted, the loaded nodes are copied into points in order, each gets its position as
 * index, and collectVisible rebuilds visibleItems from the top. points holds every node, with a
 * node's descendants following it at higher levels; visibleItems, the list the adapter draws,
 * holds the roots plus the children of expanded nodes. setCallback must be called before the other
 * public methods, since it creates the lists and adapter.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.common.framework.TaskCodes;
import com.belrefen.tiku.adapter.AppState;
import com.belrefen.tiku.adapter.PointNodeAdapter;
import com.belrefen.tiku.model.PointNode;
import com.belrefen.tiku.task.PointLoadTask;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.listener.UiCallback;

import java.util.ArrayList;
import java.util.List;

public final class PointNodeListview extends ListView implements AdapterView.OnItemClickListener,TaskCallback {

	/**从数据库中加载所有节点*/
	private static final short MSG_LOAD_POINTS = 0X199;
	
	private static final int NO_SELECTION = -1;
	
	private PointLoadTask loadTask;
	
	private PointNodeAdapter adapter;
	
	private List<PointNode> points,visibleItems;
	
	private UiCallback callback;
	
	public PointNodeListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(0xffffffff);  
		initListeners(context);
	}

	/**
	 * 各种监听事件
	 * 
	 */
	private void initListeners(Context cx) {
		//item点击事件
		this.setOnItemClickListener(this);
	}
	
	@Override
	public final void onTaskStarted(short msgWhat) {
		short stat = TaskCodes.getStatus(msgWhat);
		switch (TaskCodes.getCode(msgWhat)) {
		case MSG_LOAD_POINTS:
			if(loadTask != null){
				// A non-zero status or a null result counts as no data: the callback gets an
				// empty-data action and points are left as they were.
				if(stat != 0 || loadTask.result == null){
					//如果没有数据,就抛一个空数据
					if(callback!=null){
						callback.onAction((short) 0X101);
					}
				}else{
					//有数据,就进行保存记录
					points.clear();
					points.addAll(loadTask.result);
					// index records each node's position in points; setChildrenChecked uses it to
					// find the current node.
					for (int i = 0; i < loadTask.result.size(); i++) {
						loadTask.result.get(i).index = i;
					}
					collectVisible(0, 0);
				}
				// Dropping the finished task. The closing action below is sent whether or not data
				// arrived.
				loadTask = null;
			}
			if(callback!=null)
				callback.onAction((short) 0X100);
			break;

		default:
			break;
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		final PointNode point = (PointNode) parent
				.getAdapter().getItem(position);
		// Only nodes above level 3 that have children toggle. The whole visible list is then
		// rebuilt, because expanding or collapsing shifts every row after it.
		if(point.level < 3 && point.hasChild){
			//有子节点就进行全部展开或折叠
			point.toggle();
		 	collectVisible(0, 0);
		}
	}
	
	/**
	 * 切换道数的显示方式并刷新
	 */
	public final void setShowAnswer(boolean isKey){
		if(adapter!= null){
			AppState.getInstance().showAnswer = isKey;
			adapter.notifyDataSetChanged();
		}
	}
	
	public final void setCallback(UiCallback callback){
		this.callback = callback;
		if(points == null){
			points = new ArrayList<PointNode>();
		}
		if(visibleItems == null){
			visibleItems = new ArrayList<PointNode>();	
		}
		if(adapter == null){
			adapter = new PointNodeAdapter(callback);
			adapter.setItems(visibleItems);
			this.setAdapter(adapter);
		}	
		loadTask = new PointLoadTask(this,MSG_LOAD_POINTS);
		loadTask.start();
	}
	
	
	/**
	 * Walks forward from AppState.currentPoint in points and sets checked on each node until one
	 * is at the same or a shallower level, which ends the subtree. For example, current at level 1
	 * followed by levels 2, 3, 2, 1 sets the three deeper nodes and stops at the level-1 one. The
	 * current node itself is not changed.
	 */
	public void setChildrenChecked(boolean checked) {
		PointNode parent = points.get(AppState.currentPoint.index);
		int i = AppState.currentPoint.index + 1;
		while (true) {
			if (i > points.size() - 1) {
				break;
			}
			PointNode child = points.get(i);
			if(AppState.currentPoint.level >= child.level){//如果当前项的级别大于等于下一项的级别,就结束
				break;
			}
			child.checked = checked;
			i++;
		}
		collectVisible(0, 0);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Joins the ids of every checked node in points, hidden ones included, in list order with
	 * commas. The result is empty when nothing is checked.
	 */
	public String getSelectedIds() {
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < points.size(); i++) {
			PointNode point = points.get(i);
			if (point.checked) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(point.getId());
			}
		}
		return ids.toString();
	}
	
	/**
	 * 更新需要可见的记录
	 */
	private final int collectVisible(int level, int from) {
		if (level == 0) {
			visibleItems.clear();
		}
		
		int i = from;
		while (i < points.size()) {
			PointNode point = points.get(i);
			//先清除首尾标志
			point.groupEnd = false;
			point.listEnd = false;
			if (level == point.level) {
				//当前需显示的记录的级别,等于传进来的,就显示出来
				visibleItems.add(point);
				// Marks the row before each new root after the first, so a root's last visible
				// descendant, or the root itself when collapsed, gets groupEnd.
				if (level == 0 && visibleItems.size() > 1) {
					//如果是一级,上一条记录设置尾部标志
					visibleItems.get(visibleItems.size() - 2).groupEnd = true;
				}
				if (point.expanded) {
					//如果已展开,递归加入子节点
					int next = collectVisible(level + 1, i + 1);
					// Set to one before the stop index because i++ follows. For example, a node at
					// 3 with children at 4 and 5 returns 6, so i becomes 5 and then 6.
					if (next > i) {
						i = next - 1;
					}
				}
			} else {
				if (level > point.level) {
					break;
				}
			}
			i++;
		}
		
		if (level == 0) {
			if (visibleItems.size() > 0) {
				visibleItems.get(visibleItems.size() - 1).listEnd = true;
			}
			adapter.refreshItems(visibleItems);
		}
		
		return i;
	}
	
}
