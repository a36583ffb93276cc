/*
 * Base for ListView-style adapters backed by a List: subclasses supply a layout id and bind each
 * row, while getView inflates a row only when no recycled view is offered. Mutators share one lock
 * and call notifyDataSetChanged after every change, and getItems exposes the live list itself.
 */
package com.belrefen.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<E> extends BaseAdapter {

	protected List<E> items;
	private final Object lock = new Object();

	protected LayoutInflater inflater;

	public BaseListAdapter() {
		items = new ArrayList<E>();
	}

	public BaseListAdapter(List<E> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		if (items == null) {
			return null;
		}
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		// A recycled view is reused as is, so getLayoutId is only consulted for freshly inflated
		// rows.
		if (view == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(viewGroup.getContext());
			}

			view = inflater.inflate(getLayoutId(i), viewGroup, false);
		}
		bindView(view, i);
		return view;
	}

	protected abstract int getLayoutId(int position);

	protected abstract void bindView(View view, int position);

	public void clear() {

		synchronized (lock) {
			if (items != null) {
				items.clear();
				notifyDataSetChanged();
			}
		}
	}

	public void insert(int index, E item) {
		synchronized (lock) {
			if (items == null) {
				items = new ArrayList<E>();
			}
			// Out-of-range indexes append: with 3 items, index 5 or -1 adds the item at position
			// 3.
			if (index < 0 || index > items.size()) {
				items.add(item);
			} else {
				items.add(index, item);
			}
			notifyDataSetChanged();
		}
	}

	public void addAll(List<E> list) {
		synchronized (lock) {
			if (items == null) {
				// With no list yet, the caller's list is adopted rather than copied, so later
				// changes to it show up here.
				items = list;
			} else {
				items.addAll(list);
			}
			notifyDataSetChanged();
		}
	}

	public final List<E> getItems() {
		return items;
	}

	public void removeItem(int i) {
		synchronized (lock) {
			if (items != null && i >= 0 && items.size() > 0
					&& items.size() > i) {
				items.remove(i);
				notifyDataSetChanged();
			}
		}

	}

	public void setItems(List<E> items) {
		synchronized (lock) {
			this.items = items;
			notifyDataSetChanged();
		}
	}

}
