/*
 * A view holder that caches child lookups by id in a SparseArray. After the first findView for an
 * id, later calls return the stored view without searching the tree again. setText finds a
 * TextView through this cache.
 */
package com.belrefen.testpoint.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Title: ViewHolder
 */
class TestPointViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> viewCache = new SparseArray<>();
    private View rootView;

    public TestPointViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public View findView(int id) {
        View view = viewCache.get(id);
        // A cache miss searches rootView, and the result is stored under the id for later calls.
        if (view == null) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    //--------------------------------------
    //
    // ViewUtilities
    //
    //--------------------------------------

    public TestPointViewHolder setText(int viewId, String text) {
        TextView tv = (TextView) findView(viewId);
        tv.setText(text);
        // Returns the holder so that calls can be chained.
        return this;
    }
}
