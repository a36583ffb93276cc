package com.belrefen.common.framework;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.R;
import com.belrefen.common.ui.SwipeRefreshLayout;

/**
 * 列表页的刷新控件、数据列表与无数据提示。
 * The gen_empty_* layouts hold, under gen_empty_frame, the refresh layout gen_empty_refresh_layout
 * around the data view gen_empty_data_container (a RecyclerView, ListView, GridView or
 * ExpandableListView, as the layout has it), and the empty layout gen_empty_layout with its
 * image gen_empty_image, text gen_empty_text and button gen_empty_button. Attaching to the frame
 * or to any view that holds it looks these up; showEmpty switches between the data view and the
 * empty layout.
 */
public class EmptyViewController {

    private SwipeRefreshLayout refreshLayout;
    private View dataView;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView emptyButton;

    public void attach(View root) {
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.gen_empty_refresh_layout);
        dataView = root.findViewById(R.id.gen_empty_data_container);
        emptyView = root.findViewById(R.id.gen_empty_layout);
        emptyImage = (ImageView) root.findViewById(R.id.gen_empty_image);
        emptyText = (TextView) root.findViewById(R.id.gen_empty_text);
        emptyButton = (TextView) root.findViewById(R.id.gen_empty_button);
    }

    public void attachTo(View frame) {
        attach(frame);
    }

    public void setEmptyFrame(View frame) {
        attach(frame);
    }

    public void bindRoot(View root) {
        attach(root);
    }

    public void bindView(View root) {
        attach(root);
    }

    public void initListView(View root) {
        attach(root);
    }

    public void initGridView(View root) {
        attach(root);
    }

    public void initRecyclerView(View root) {
        attach(root);
    }

    public void initExpandableListView(View root) {
        attach(root);
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return (RecyclerView) dataView;
    }

    public ListView getListView() {
        return (ListView) dataView;
    }

    public GridView getGridView() {
        return (GridView) dataView;
    }

    public ExpandableListView getExpandableListView() {
        return (ExpandableListView) dataView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Shows the empty layout in place of the data view, or the data view again.
     */
    public void showEmpty(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        dataView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public void showEmptyView(boolean empty) {
        showEmpty(empty);
    }

    public void setEmptyVisible(boolean empty) {
        showEmpty(empty);
    }

    /**
     * The empty layout's image; 0 hides it.
     */
    public EmptyViewController setEmptyImage(int drawable) {
        if (drawable == 0) {
            emptyImage.setVisibility(View.GONE);
        } else {
            emptyImage.setImageResource(drawable);
            emptyImage.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public EmptyViewController setEmptyText(String text) {
        emptyText.setText(text);
        return this;
    }

    public EmptyViewController setEmptyText(int text) {
        emptyText.setText(text);
        return this;
    }

    public EmptyViewController setEmptyClickListener(View.OnClickListener listener) {
        emptyView.setOnClickListener(listener);
        return this;
    }

    public void setEmptyContent(int drawable, String text) {
        setEmptyImage(drawable).setEmptyText(text);
    }

    public void setEmpty(int drawable, String text) {
        setEmptyContent(drawable, text);
    }

    /**
     * Shows the button under the empty text; its clicks go to the listener with the id
     * gen_empty_button.
     */
    public void setEmptyButton(String text, View.OnClickListener listener) {
        emptyButton.setText(text);
        emptyButton.setOnClickListener(listener);
        emptyButton.setVisibility(View.VISIBLE);
    }
}
