/*
 * Binds downloadable CourseItem rows, each with a check box and a name, and reports selection
 * changes through the shared UI listener as event 20. A SelectionCallback set by the caller
 * decides whether each item is checked or already downloaded. Without that callback, every row
 * shows unchecked, not downloaded and disabled. Tapping either the row or its check box reports
 * the item with the box's new checked state.
 */
package com.belrefen.course.adapter2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.course.R;
import com.belrefen.course.entity.CourseItem;

import java.util.List;

public class DownCourseWareAdapter extends BaseRecyclerAdapter<CourseItem> implements View.OnClickListener {

    private SelectionCallback selectionListener;

    public DownCourseWareAdapter(List<CourseItem> data) {
        super(data);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.course_item_down_courseware;
    }

    private boolean isSelected(CourseItem cws) {
        return selectionListener != null && selectionListener.isSelected(cws);
    }

    /**
     * Picks the check box background: the downloaded marker if the callback reports the item as
     * downloaded, otherwise the selectable drawable.
     */
    private int isDownloaded(CourseItem cws) {
        return (selectionListener != null && selectionListener.isDownloaded(cws)) ? R.drawable.res_has_downloaded :
                R.drawable.course_sel_down;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, CourseItem item) {
        CheckBox cbSel = (CheckBox) (holder.itemView.findViewById(R.id.res_iv_select));
        // The tag carries the item so that onClick can report which item the box belongs to.
        cbSel.setTag(item);

        cbSel.setBackgroundResource(isDownloaded(item));
        cbSel.setChecked(isSelected(item));
        cbSel.setOnClickListener(this);

        // Downloaded items cannot be picked again, and with no callback set no row can be picked
        // at all.
        cbSel.setEnabled(selectionListener != null && !selectionListener.isDownloaded(item));

        RelativeLayout layout = (RelativeLayout) holder.itemView.findViewById(R.id.root);
        // The row's tag points at its check box so that a tap on the row can toggle that box.
        layout.setTag(cbSel);
        layout.setOnClickListener(this);
        layout.setEnabled(selectionListener != null && !selectionListener.isDownloaded(item));

        // tvName is one shared field that each bind overwrites, so bindTitle must run right after
        // this assignment to write into the current row.
        tvName = holder.findView(R.id.res_tv_name);

        // The divider is hidden only for the item that is the same object as the last list entry,
        // since the comparison is by reference.
        holder.findView(R.id.v_cut_line).setVisibility(item == getItems().get(getItems().size() - 1) ? View.GONE : View.VISIBLE);
        bindTitle(item);

    }

    private TextView tvName;


    private void bindTitle(CourseItem cwi) {
        if (cwi == null) {
            return;
        }
        if (tvName == null) {
            return;
        }
        tvName.setText(cwi.getName());
    }

    public void setSelectionListener(SelectionCallback selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.root) {
            if (!(view.getTag() instanceof CheckBox)) {
                return;
            }
            CheckBox cb = (CheckBox) view.getTag();
            // A row tap toggles the box by hand and then reports the new state. A tap on the box
            // itself has already been toggled by the widget before the branch below runs.
            cb.setChecked(!cb.isChecked());
            uiListener.update((short) 20, cb.getTag(), cb.isChecked());
        } else if (id == R.id.res_iv_select) {
            if (!(view instanceof CheckBox)) {
                return;
            }
            uiListener.update((short) 20, view.getTag(), ((CheckBox) view).isChecked());
        }
    }

    public interface SelectionCallback {

        boolean isSelected(CourseItem cwi);

        boolean isDownloaded(CourseItem cwi);
    }
}
