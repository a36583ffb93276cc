/*
 * Shows one PointNode as a list row and lets the user tick it. bind fills in the title, a count
 * string, the collapse button's state, the background and the check mark. The check image is
 * tagged with the node during bind; on click it flips that node's checked flag and reports the new
 * state to the listener. bindViews must run before bind or onClick, since both use the child views
 * it looks up.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.AppState;
import com.belrefen.tiku.model.PointNode;
import com.belrefen.util.ui.listener.OnItemActionListener;
import com.belrefen.util.ui.view.AbsRelativeLayout;

public final class ExerciseCellGroup extends AbsRelativeLayout implements View.OnClickListener {
	
	/**
	 * VIEW_TYPE_TWO also serves as the depth threshold in bind: rows at level 2 or deeper get a
	 * background that depends on whether they have children.
	 */
	public static final byte VIEW_TYPE_ONE = 1;
	public static final byte VIEW_TYPE_TWO = 2;

	private View contentLayout;
	/**标题*/
	private TextView courseText;
	/**道目*/
	private TextView countText;
	/**CheckBox*/
	private ImageView checkImage;
	/**折叠按钮*/
	public ExamCallapseView collapseView;
	/**下面的灰色线*/
	public View grayLineView;
	/**子目的布局*/
	public View bodyView;
	
	private OnItemActionListener listener;
	
	/**
	 * Added after the number, with a space between, when the node's showUnit() is true.
	 */
	private static final char UNIT_SUFFIX = '\u9053';
	
	public ExerciseCellGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 设置事件监听接口
	 * @param listener
	 */
	public void setListener(OnItemActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 更新选中状态
	 */
	private void updateCheckState(boolean check){
		if(check)
			checkImage.setSelected(true);
		else
			checkImage.setSelected(false);
	}
	
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if(id == R.id.img_doexercrise){
			// 选择按钮
			PointNode point = (PointNode) v.getTag();
			point.checked = !point.checked;
			updateCheckState(point.checked);
			// The listener gets one code when the node has become checked and another when it has
			// become unchecked. It is only told after the image has been updated.
			int type = point.checked ? 258 : 259;
			if (listener != null) {
				listener.onItemAction(this, type);
			}
		
		}
		
	}
	
	@Override
    protected void bindViews() {
		courseText = (TextView) findViewById(R.id.tv_course);
		countText = (TextView) findViewById(R.id.tv_count);
		grayLineView = findViewById(R.id.v_grayline);
		collapseView = (ExamCallapseView) findViewById(R.id.callapse);
		bodyView = findViewById(R.id.gp_body);
		contentLayout = findViewById(R.id.layoutView);
		checkImage = (ImageView) findViewById(R.id.img_doexercrise);
		//设置按钮事件
		checkImage.setOnClickListener(this);
	}

	@Override
	protected void bind(Object item) {
		PointNode point = (PointNode) item;
		//设置tag
		checkImage.setTag(point);
		//显示标题
		courseText.setText(point.getTitle());
		//设置不同级别标题的颜色
		if(point.level == 0)
			courseText.setTextColor(0xff404040);
		else
			courseText.setTextColor(0xff666666);
		//道数
		String strCount = "";
		// With showAnswer set, the row shows getCount(). Otherwise it shows getTotal() minus
		// getCount(): total 20 and count 5 gives "15", or "15" plus a space and the suffix when
		// showUnit() is true.
		if (AppState.getInstance().showAnswer){
			if(point.showUnit()){
				strCount = point.getCount() +" " + UNIT_SUFFIX;			
			}else{
				strCount = point.getCount() + "";
			}
		}else{
			if(point.showUnit()){
				strCount = (point.getTotal() - point.getCount()) +" " + UNIT_SUFFIX ;			
			}else{
				strCount = (point.getTotal() - point.getCount()) + "";
			}
		}
		//道数
		countText.setText(strCount);
		//初始化折叠按钮的状态
		collapseView.updateState(point.hasChild, point.level, point.level == 0 ,point.groupEnd || point.listEnd, point.expanded);
		
		// Level 0 and 1 rows are always white. Deeper rows are white only when they have children.
		if (point.level >= VIEW_TYPE_TWO) {
			//根据是否有子节点设置背景
			if (point.hasChild) {
				contentLayout.setBackgroundResource(R.color.white);
			} else {
				contentLayout.setBackgroundResource(R.color.bg_tk_no_child);
			}
		} else {
			contentLayout.setBackgroundResource(R.color.white);
		}
		//改变选中状态
		updateCheckState(point.checked);
	}

	@Override
	protected void release() {
		
	}

}
