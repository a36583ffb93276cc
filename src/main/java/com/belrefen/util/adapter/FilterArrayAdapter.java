/*
 * Adapter for auto-complete lists that keeps the full item list fixed and shows a filtered copy.
 * getFilter lends one lazily created filter. Its performFiltering matches items by a
 * case-insensitive substring of String.valueOf(item), and its publishResults swaps in the shown
 * list and notifies the view. getView writes each shown item's text into a reused or newly
 * inflated row.
 */
package com.belrefen.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 输入提示的适配器: 与 ArrayAdapter 不同, 只要条目包含输入的文字就列出 (不限于开头).
 * textViewResourceId 不大于 0 时整个条目布局就是 TextView.
 */
public class FilterArrayAdapter<T> extends BaseAdapter implements Filterable {

	private final LayoutInflater inflater;
	private final int resource;
	private final int textViewResourceId;
	/**
	 * Master copy of the constructor's array. It is never modified, so every filter pass starts
	 * from all the items.
	 */
	private final List<T> allItems;
	/**
	 * The list currently shown. Each filter result replaces it whole, and nothing edits it in
	 * place.
	 */
	private List<T> items;
	private ItemFilter filter;

	public FilterArrayAdapter(Context context, int resource, T[] objects, int textViewResourceId) {
		this.inflater = LayoutInflater.from(context);
		this.resource = resource;
		this.textViewResourceId = textViewResourceId;
		this.allItems = new ArrayList<T>(Arrays.asList(objects));
		this.items = new ArrayList<T>(allItems);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		// When the id is 0 or less, the row layout's root must itself be a TextView, since it is
		// cast directly.
		TextView text = textViewResourceId > 0 ? (TextView) view.findViewById(textViewResourceId) : (TextView) view;
		T item = getItem(position);
		// CharSequence items keep their styling. Other items are shown through String.valueOf, the
		// same text the filter matches against.
		text.setText(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
		return view;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ItemFilter();
		}
		return filter;
	}

	private class ItemFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<T> matched = new ArrayList<T>();
			// A null or zero-length constraint restores every item. A blank constraint such as "
			// " trims to "", which every item contains, so it also matches all.
			if (constraint == null || constraint.length() == 0) {
				matched.addAll(allItems);
			} else {
				// Key and items are lowercased the same way, so "Ab" finds "xaby".
				String key = constraint.toString().trim().toLowerCase();
				for (T item : allItems) {
					if (String.valueOf(item).toLowerCase().contains(key)) {
						matched.add(item);
					}
				}
			}
			results.values = matched;
			results.count = matched.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			items = (List<T>) results.values;
			// Any results trigger a change notice; zero results invalidate the data set instead.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
