/*
 * Feeds an expandable list with one group row per Section and one child row per Lesson from that
 * section's lesson list. Group and child rows are inflated once and reused through convertView.
 * Each bind pushes the data, the position and the expanded or last-child state into the custom row
 * views. The counts treat a null section list or a null lesson list as empty, so the list shows no
 * rows instead of failing. The event listener is read on every child bind, so it reaches any
 * lesson row bound after it is set.
 */
package com.belrefen.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belrefen.course.R;
import com.belrefen.course.model.Lesson;
import com.belrefen.course.model.Section;
import com.belrefen.course.view.CourseCatalogThreeChildView;
import com.belrefen.course.view.CourseSectionItemView;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

public class CatalogAdapter extends BaseExpandableListAdapter {

    private LayoutInflater        inflater;

    private UIEventListener       eventListener;
    /**
     * Stored by reference from the constructor and read on every call, so changes to the caller's
     * list appear once the list view is told to refresh.
     */
    private List<Section> groups;

    public CatalogAdapter(Context c, List<Section> items) {
        inflater = LayoutInflater.from(c);
        groups = items;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are plain positions (see getGroupId and getChildId), so they shift when items move
        // and cannot be stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Only child rows receive this listener; group rows are bound without it.
     */
    public void setEventListener(UIEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groups == null) {
            return 0;
        }
        // groupPosition must be below getGroupCount(), or List.get throws.
        List<Lesson> lessons = groups.get(groupPosition).getLessonList();
        if (lessons == null) {
            return null;
        }
        return lessons.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The position within the group doubles as the ID, so the first lesson of every section
        // has ID 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent for its layout params but not attached, as the adapter
            // contract requires; the root must be the custom child view cast below.
            convertView = inflater.inflate(R.layout.ke_item_course_catalog_three_child, parent, false);
        }
        CourseCatalogThreeChildView v = (CourseCatalogThreeChildView) convertView;
        v.setUIEventListener(eventListener);
        v.setData((Lesson) getChild(groupPosition, childPosition), childPosition);
        // Tells the row whether it shows the last lesson of its section.
        v.setLineStatus(isLastChild);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups == null) {
            return 0;
        }
        List<Lesson> lessons = groups.get(groupPosition).getLessonList();
        if (lessons == null) {
            return 0;
        }
        return lessons.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groups == null) {
            return null;
        }
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (groups == null) {
            return 0;
        }
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ke_item_section, parent, false);
        }
        CourseSectionItemView v = (CourseSectionItemView) convertView;
        // Reads groups directly instead of through getGroup, so it depends on the list view
        // calling it only after getGroupCount() returned above zero, which needs a non-null list.
        v.setData(groups.get(groupPosition), groupPosition);
        v.setIndicatorStatus(isExpanded);
        return convertView;
    }

}
