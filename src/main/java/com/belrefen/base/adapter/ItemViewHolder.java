/*
 * View holder that caches child views by id in a SparseArray, so findViewById runs once per holder
 * for each found view. It also offers chainable setters for click listeners and text.
 */
package com.belrefen.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

	private SparseArray<View> views;

	public ItemViewHolder(View itemView) {
		super(itemView);
		views = new SparseArray<View>();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		// An absent id is stored as null, which reads as a miss, so lookups for views that don't
		// exist search the item again every time.
		View v = views.get(id);
		if(v==null) {
			v = itemView.findViewById(id);
			views.put(id, v);
		} 
		return (T) v;
	}

	public ItemViewHolder setClickListener(int id, View.OnClickListener l){
		View v = findView(id);
		if(v != null)
			v.setOnClickListener(l);
		return this;
	}

	public ItemViewHolder setText(int id, String msg){
		// Unlike setClickListener, this has no null check, so the id must name a TextView inside
		// this item.
		TextView tv = (TextView) findView(id);
		tv.setText(msg);
		return this;
	}
}
