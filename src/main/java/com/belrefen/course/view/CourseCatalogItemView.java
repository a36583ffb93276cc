/*
 * Builds a three-level, collapsible course catalog: a Series row, a nested row for each Section,
 * and a CourseCatalogThreeChildView for each Lesson. onSetData rebuilds the whole subtree from the
 * model each time it runs, and visibility comes from the flags hasSections and hasTask on the
 * model objects. A click on a name only flips the matching flag and reports code 250 to the
 * listener. The containers change visibility only when onSetData runs again.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.app.AppEnvironment;
import com.belrefen.course.R;
import com.belrefen.course.model.Lesson;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

public class CourseCatalogItemView extends AbsLinearLayout implements
        View.OnClickListener {

    private TextView nameView;
    private LinearLayout childContainer;
    /**
     * Sections of the last bound Series, kept from the most recent onSetData call.
     */
    private List<Section> children;

    public CourseCatalogItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        nameView = (TextView) findViewById(R.id.ke_tv_name);
        // The same name view serves as the click target at every level; onClick tells the levels
        // apart by the model object in its tag.
        nameView.setOnClickListener(this);
        childContainer = (LinearLayout) findViewById(R.id.ke_second_group);
    }

    @Override
    protected void onSetData(Object data) {
        if (data != null && data instanceof Series) {
            Series one = (Series) data;
            nameView.setText(one.getName());
            // The tag carries the Series so that onClick can flip its hasSections flag.
            nameView.setTag(one);
            children = one.getSectionList();
            // A null or empty section list only hides the container. Rows from an earlier binding
            // are not removed in that case.
            if (children != null && children.size() > 0) {
                // Old rows are cleared first, or a second binding would add every section again.
                childContainer.removeAllViews();
                if (one.hasSections) {
                    childContainer.setVisibility(View.VISIBLE);
                } else {
                    childContainer.setVisibility(View.GONE);
                }
                Section two;
                for (int i = 0; i < children.size(); i++) {
                    two = children.get(i);
                    // Each section row is another CourseCatalogItemView, reused here as a
                    // container instead of being bound through onSetData.
                    CourseCatalogItemView twoView = (CourseCatalogItemView) LayoutInflater
                            .from(mContext).inflate(
                                    R.layout.ke_item_one_catalog, null);
                    // The listener is set and onInit is called explicitly, so twoView's nameView
                    // and childContainer are looked up before they are used below.
                    twoView.setUIEventListener(mUIEventListener);
                    twoView.onInit();
                    twoView.nameView.setText(two.getName());
                    // The light grey background sets section rows apart from the Series row.
                    twoView.nameView.setBackgroundColor(0xFFF2F2F2);
                    // Tagging the Section lets onClick flip its hasTask flag.
                    twoView.nameView.setTag(two);
                    List<Lesson> threeList = two.getLessonList();
                    if (threeList != null && threeList.size() > 0) {
                        twoView.childContainer.removeAllViews();
                        if (two.hasTask) {
                            twoView.childContainer.setVisibility(View.VISIBLE);
                        } else {
                            twoView.childContainer.setVisibility(View.GONE);
                        }
                        Lesson threeCatalog;
                        for (int j = 0; j < threeList.size(); j++) {
                            threeCatalog = threeList.get(j);
                            CourseCatalogThreeChildView threeView = (CourseCatalogThreeChildView) LayoutInflater
                                    .from(mContext)
                                    .inflate(
                                            R.layout.ke_item_course_catalog_three_child,
                                            null);
                            threeView.setUIEventListener(mUIEventListener);
                            threeView.onInit();
                            // The lesson's index j goes to the child along with the lesson.
                            threeView.setData(threeCatalog, j);
                            twoView.childContainer.addView(threeView);
                            // Dividers go only between lessons, so three lessons get two lines.
                            if (j < threeList.size() - 1) {
                                View threeLine = new View(mContext);
                                LinearLayout.LayoutParams threeLineParams = new LinearLayout.LayoutParams(
                                        LayoutParams.MATCH_PARENT, 1);
                                // The 32dp indent is converted to pixels; at density 2.0 this
                                // gives 64px.
                                threeLineParams.leftMargin = (int) (32 * AppEnvironment.density);
                                threeLine.setBackgroundColor(0xFFF6F6F6);
                                threeLine.setLayoutParams(threeLineParams);
                                twoView.childContainer.addView(threeLine);
                            }
                        }
                    } else {
                        // A section with no lessons keeps its container hidden whatever hasTask
                        // says.
                        twoView.childContainer.setVisibility(View.GONE);
                    }
                    childContainer.addView(twoView);
                }
            } else {
                childContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ke_tv_name) {
            Object obj = v.getTag();
            if (obj == null) {
                return;
            }
            if (obj instanceof Series) {
                Series one = (Series) obj;
                // toggle expanded state
                one.hasSections ^= true;
                if (mUIEventListener == null) {
                    return;
                }
            } else if (obj instanceof Section) {
                Section two = (Section) obj;
                two.hasTask ^= true;
                if (mUIEventListener == null) {
                    return;
                }
            } else {
                return;
            }
            // Both known tag types reach this line only when a listener is set; any other tag
            // returned earlier.
            mUIEventListener.update((short) 250);
        }
    }

    @Override
    protected void onClose() {

    }
}
