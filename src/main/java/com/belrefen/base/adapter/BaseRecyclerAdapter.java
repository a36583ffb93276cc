/*
 * RecyclerView adapter base that holds a mutable item list, inflates item views from a layout the
 * subclass picks for each view type, and passes each item to bindItem through an ItemViewHolder.
 * Every list change takes a lock on the class object and then sends the matching change
 * notification. Removals are first posted to the main looper. The list may be null: the count is
 * then zero, binding is skipped, and clear, update and remove do nothing.
 */
package com.belrefen.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

/**
 * 注意：此类操作中的items可能为空，请自行处理。
 */
public abstract class BaseRecyclerAdapter<E> extends RecyclerView.Adapter {

    protected List<E> items;
    protected Context context;
    private Handler handler;
    protected UIEventListener uiListener;

    public BaseRecyclerAdapter(List<E> items) {
        this.items = items;
    }

    protected abstract void bindItem(ItemViewHolder holder, E item);

    protected abstract int getItemLayoutId(int viewType);

    /**
     * Create a ViewHolder object using the layout returned by
     * {@link #getItemLayoutId(int)}.
     *
     * @param parent
     *            Parent of all the {@link ItemViewHolder} created.
     * @return The holder for an item view in the Adapter.
     */
    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the first parent seen and is reused for every later inflation.
        if (context == null) {
            context = parent.getContext();
        }

        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(context).inflate(
                getItemLayoutId(viewType), parent, false);

        return new ItemViewHolder(view);
    }

    public void clearItems() {
        synchronized (BaseRecyclerAdapter.class) {
            if (items != null) {
                items.clear();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Apply values to be bound to Layout via the {@link ItemViewHolder}.
     *
     * @param holder
     *            ViewHolder object which grasps the adapted View.
     * @param position
     *            position of adapted object among adapter list.
     */
    public final void bindViewHolder(ItemViewHolder holder, int position) {
        // A position past the end is skipped instead of throwing, so the holder keeps whatever it
        // showed before.
        if (items != null && items.size() > position)
            bindItem(holder, items.get(position));
    }

    public void setUIListener(UIEventListener listener) {
        uiListener = listener;

    }

    public void updateItem(E item) {
        synchronized (BaseRecyclerAdapter.class) {
            if (this.items == null) {
                return;
            }

            // indexOf matches with equals, so the first element equal to item is replaced by the
            // given instance.
            int index = this.items.indexOf(item);
            if (index < 0 || index > this.items.size() - 1) {
                return;
            }
            this.items.set(index, item);
            notifyItemChanged(index);
        }
    }

    public void appendItems(List<E> items) {
        synchronized (BaseRecyclerAdapter.class) {
            if (this.items == null) {
                // With no list yet, the given list is adopted by reference, so later edits also
                // change the caller's list.
                this.items = items;
            } else {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    public List<E> getItems() {
        return items;
    }

    public void removeItem(final E item) {
        if (handler == null) {
            // The handler is bound to the main looper, so the removal always runs on the UI
            // thread, whatever thread calls removeItem.
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (BaseRecyclerAdapter.class) {
                    if (items == null) {
                        return;
                    }
                    int index = items.indexOf(item);
                    if (index < 0 || index > items.size() - 1) {
                        return;
                    }
                    items.remove(index);
                    // notifyItemRemoved drops the row, and the range change rebinds the rows that
                    // shifted up. Example: removing index 2 of 6 leaves 5 items and rebinds
                    // positions 2 to 4, a count of 3.
                    notifyItemRemoved(index);
                    notifyItemRangeChanged(index, items.size() - index);
                }
            }
        });
    }

    /**
     * 用新的items直接替换adapter的数据项
     *
     * @param newItems
     */
    public void replaceItems(List<E> newItems) {
        synchronized (BaseRecyclerAdapter.class) {
            // The new list is stored by reference. Null is accepted and shows as an empty list.
            this.items = newItems;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
