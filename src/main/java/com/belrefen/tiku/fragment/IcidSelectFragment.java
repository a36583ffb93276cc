/*
 * Lets the user tick categories from ExamSession.categories and writes the picked icids back to
 * ExamSession.selectedIcids as a comma-separated string. A drag handle moves the list panel by
 * changing its top margin, which starts at half the screen height. Tapping the surrounding layout
 * clears every tick and closes, while the sure button stores the ticks and closes.
 */
package com.belrefen.tiku.fragment;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.adapter.FreeComboIcidAdapter;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.widget.DragView;
import com.belrefen.util.DeviceUtil;
import com.belrefen.util.ui.view.RoundRectButton;

import java.util.List;

public class IcidSelectFragment extends BaseUiFragment implements View.OnClickListener{

	private View content;
	private LinearLayout rootContent;
	private ListView listView;
	
	private DragView dragView;
	private RoundRectButton sureButton;
	
	private List<Category> categories;
	
	/**
	 * Top margin the panel rests at; drags are measured from it, and it is updated when a drag
	 * ends.
	 */
	private int originMarginTop;

	@Override
	protected int getBody() {
		
		return R.layout.tk_fm_free_combo_select_icid;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tk_fc_layout) {
			// Clears the flags on the Category objects held in the session, so they show unticked
			// the next time the same list is shown.
			for (Category category : categories) {
				category.setSelected(false);
			}
		} else if (id == R.id.tk_fc_sure_btn) {
			
			// For example, ticked icids 4 and 7 build "4,7,", and the trailing comma is cut to
			// give "4,7". With nothing ticked, the previous value in ExamSession is kept.
			StringBuffer sb = new StringBuffer();
			for (Category c : categories) {
				if (c.isSelected()) {
					sb.append(c.getIcid());
					sb.append(',');
				}
			}
			String selectedIcids = sb.toString();
			if (!TextUtils.isEmpty(selectedIcids)){
				ExamSession.getInstance().selectedIcids = selectedIcids.substring(0, selectedIcids.length() - 1);
			}
			
		} else {
			return;
		}
		finish();
		
	}

	class DragListener implements DragView.OnDragListener{
		
		private int lastTrackStatus = 0;
		
		@Override
		public void onDragging(DragView view, int marginTop) {
			
			// The margin updates only when the offset crosses a 5-pixel step: 12 and 14 both give
			// step 2, and 15 gives 3. Integer division truncates toward zero, so offsets from -4
			// to 4 all share step 0.
			int status = marginTop / 5;
			
			if (lastTrackStatus != status ) {
				lastTrackStatus = status;
				setContentTopMargin(marginTop, true); 
			} 
		}


		@Override
		public void onDragStart(DragView view) {
		}

		@Override
		public void onDragEnd(DragView view) {
			
			// The final margin becomes the new base, so the next drag continues from here.
			originMarginTop = ((LinearLayout.LayoutParams)content.getLayoutParams()).topMargin;
		}
		
	}

	@Override
	public void onInit() {
		
		listView = (ListView) root.findViewById(R.id.tk_fc_select_listview);
		rootContent = (LinearLayout) root.findViewById(R.id.tk_fc_layout);
		rootContent.setOnClickListener(this);
		content = root.findViewById(R.id.tk_fc_content);
		dragView = (DragView) root.findViewById(R.id.tk_fc_drag);
		dragView.setDragContainer(rootContent);
		DragListener listener = new DragListener();
		dragView.setOnDragListener(listener );
		
		sureButton = (RoundRectButton) root.findViewById(R.id.tk_fc_sure_btn);
		sureButton.setCorner(4);
		sureButton.setBgColor(0xffae96fb);
		sureButton.setOnClickListener(this);
		
		Point screenSize = DeviceUtil.getScreenSize(mActivity);
		originMarginTop = screenSize.y / 2;
	
		setContentTopMargin(originMarginTop , false);
		
		categories = ExamSession.getInstance().categories;
		// With nothing to pick, the screen closes at once without setting an adapter.
		if(categories == null || categories.size() ==0){
			finish();
			return;
		}
		
		listView.setAdapter(new FreeComboIcidAdapter(categories));
	}
	
	private void setContentTopMargin(int marginTop , boolean isMoving){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
		// While moving, the value is an offset added to originMarginTop; otherwise it is the
		// absolute margin.
		params.topMargin = isMoving ? marginTop + originMarginTop : marginTop;
		content.setLayoutParams(params);
	}

}
