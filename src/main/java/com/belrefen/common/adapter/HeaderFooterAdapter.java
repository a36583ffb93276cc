/*
 * RecyclerView adapter that wraps a list of items with an optional header row and footer row, each
 * a LinearLayout holding any number of child views. Positions run header (when it has children),
 * then items, then footer; getItemViewType maps them to 274, the subclass's item type and 273, and
 * createHolder and bindHolder dispatch on those codes. Subclasses supply a layout id per item type
 * and bind each item.
 */
package com.belrefen.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrefen.base.adapter.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<E> extends
        RecyclerView.Adapter {

    protected List<E> items;
    protected LinearLayout header;
    protected LinearLayout footer;
    protected Context context;

    public HeaderFooterAdapter(List<E> items) {
        this.items = items == null ? new ArrayList<E>() : items;

    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;

        // Header and footer count as one position each, however many views they hold; a null list
        // reports 0 even when a header exists.
        return getHeaderCount() + items.size() + getFooterCount();
    }

    private int headerInsertPosition() {
        if (header.getChildCount() > 0) {
            return 0;
        }
        return -1;

    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        // Example with a header, 3 items and a footer: position 0 gives 274, positions 1 to 3 give
        // getItemType(0 to 2), and position 4 gives 273.
        if (position < headerCount) {
            // header view type
            return 274;
        }
        position = position - headerCount;
        int itemCount = items.size();
        if (position < itemCount) {
            return getItemType(position);
        }
        if (position - itemCount < getFooterCount()) {
            // footer view type
            return 273;
        }
        return -1;
    }

    /**
     * Returns 0 through the base adapter; subclass types must avoid 273 and 274, which
     * createHolder and bindHolder treat as footer and header.
     */
    protected int getItemType(final int position) {
        return super.getItemViewType(position);
    }

    public int getFooterCount() {
        return footer == null || footer.getChildCount() == 0 ? 0 : 1;
    }

    public int getHeaderCount() {
        return header == null || header.getChildCount() == 0 ? 0 : 1;
    }

    public int addHeader(View header) {
        return addHeader(header, -1);
    }

    public int addHeader(View header, int index) {
        return addHeader(header, index, LinearLayout.VERTICAL);
    }

    public int addHeader(View header, int index, int orientation) {
        // The container and its orientation are fixed on the first call; an orientation passed
        // later is ignored.
        if (this.header == null) {
            this.header = new LinearLayout(header.getContext());
            if (orientation == LinearLayout.VERTICAL) {
                this.header.setOrientation(LinearLayout.VERTICAL);
                this.header.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                this.header.setOrientation(LinearLayout.HORIZONTAL);
                this.header.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

        }
        int childCount = this.header.getChildCount();
        // An index out of range appends, and the clamped index is returned.
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        this.header.addView(header, index);

        // Only the first child creates the header row, so only then is an insertion at position 0
        // announced; later views grow the existing row without notification.
        if (this.header.getChildCount() == 1) {
            int position = headerInsertPosition();
            if (position != -1) {
                this.notifyItemInserted(position);
            }
        }

        return index;
    }

    public int replaceHeader(View view) {
        return replaceHeader(view, 0, LinearLayout.VERTICAL);
    }

    public int replaceHeader(View view, int index, int orientation) {
        // In range, the view at index is swapped without notifying the adapter; otherwise the call
        // becomes addHeader, e.g. index 5 on a 2-child header appends at 2.
        if (null != header && header.getChildCount() > index) {
            header.removeViewAt(index);
            header.addView(view, index);
            return index;
        } else {
            return addHeader(view, index, orientation);
        }
    }

    protected abstract int getLayoutId(final int viewType);

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            // The first parent's context is cached and used for all later inflation.
            context = parent.getContext();
        }
        View view;
        switch (viewType) {
            case 273: {
                // footer
                view = footer;
            }
            break;
            case 274: {
                // header
                view = header;
            }
            break;
            default:
                view = LayoutInflater.from(context).inflate(
                        getLayoutId(viewType), parent, false);
                break;
        }
        return new ItemViewHolder(view);
    }

    public void bindHolder(ItemViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 274:
            case 273:
                return;
        }
        if (items == null || items.size() <= 0) {
            return;
        }
        // Positions are shifted past the header row; null items are left unbound.
        E item = items.get(position - getHeaderCount());

        if (item != null) {
            bindItem(holder, item);
        }

    }

    protected abstract void bindItem(ItemViewHolder holder, E item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }

    public void addAll(List<E> list) {
        // Both mutators lock on the class object, so they serialize across every instance.
        synchronized (HeaderFooterAdapter.class) {
            if (items == null) {
                items = list;
            } else {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    public void setItems(List<E> items) {
        synchronized (HeaderFooterAdapter.class) {
            this.items = items;
            notifyDataSetChanged();
        }
    }
}
