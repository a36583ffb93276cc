/*
 * A base RecyclerView adapter that inflates one fixed layout for every row and leaves the binding
 * of each row to a subclass. onCreateViewHolder goes through createHolder, which inflates layoutId
 * into a TestPointViewHolder. onBindViewHolder casts the holder back and passes it, with the
 * position and the shared items list, to the subclass's bindItem.
 */
package com.belrefen.testpoint.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

public abstract class TestPointBaseAdapter<T> extends RecyclerView.Adapter {

    private final Object lock = new Object();
    private int layoutId;

    /**
     * Taken from the parent of the first holder that is created, so it is set before any bindItem
     * call can use it.
     */
    protected Context context;
    /**
     * Stored as given and not copied, so a caller that changes this list in place is seen here
     * after a notify call.
     */
    protected List<T> items;
    protected UIEventListener listener;

    public TestPointBaseAdapter(UIEventListener listener, List<T> items, int layoutId) {
        this.listener = listener;
        this.items = items;
        this.layoutId = layoutId;
    }

    public TestPointViewHolder createHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        // Passing false for attachToRoot leaves the RecyclerView to attach the row itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new TestPointViewHolder(itemView);
    }

    public void bindViewHolder(TestPointViewHolder holder, int position) {
        bindItem(holder, position, items);
    }

    protected abstract void bindItem(TestPointViewHolder holder, int position, List<T> items);

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is created or bound.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so this cast holds.
        bindViewHolder((TestPointViewHolder) holder, position);
    }
}
