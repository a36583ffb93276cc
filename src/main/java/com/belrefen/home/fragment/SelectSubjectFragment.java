/*
 * Presents the known subjects as a list and switches the user's current subject when one is
 * tapped. The list comes from the shared SubjectHolder.subjects, and the fragment closes at once
 * if there are none. A tap writes the subject's pkId and subjectId into UserInfo, notifies
 * SubjectSync, logs a statistics event and closes. Tapping the dialog container closes without any
 * change. SubjectAdapter reads the current pkId from UserInfo once, when it is built, and uses it
 * to colour the current subject.
 */
package com.belrefen.home.fragment;

import android.support.v4.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.Subject;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.SubjectSync;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.StatisticsHelper;
import com.belrefen.common.util.SubjectHolder;
import com.ixberix.tiku.cpa.R;

import java.util.List;
import java.util.Map;

public class SelectSubjectFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String PARAM_POSITION = "PARAM_POSITION";
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 2;

    private LinearLayout dialogContainer;
    private ListView subjectList;
    private List<Subject> subjects;
    private SubjectAdapter adapter;

    @Override
    public void initView() {

        // The field refers to the shared list itself; onItemClick indexes it with the adapter
        // position, so both must keep the same order.
        subjects = SubjectHolder.subjects;

        // A null or empty list closes the fragment before any view is bound.
        if (subjects == null || subjects.size() == 0) {
            finish();
            return;
        }

        dialogContainer = (LinearLayout) rootView.findViewById(R.id.dialog_container);
        dialogContainer.setOnClickListener(this);
        subjectList = (ListView) rootView.findViewById(R.id.subjects_list);
        subjectList.setOnItemClickListener(this);
        adapter = new SubjectAdapter(subjects);
        subjectList.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Tapping the dialog container closes without changing the subject; the fade-out
            // transition applies to the closing activity.
            case R.id.dialog_container:
                finish();
                activity.overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_out);
                break;
            default:
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Subject subject = subjects.get(position);
        // Both ids are stored in UserInfo as strings, so a pkId of 12 becomes "12"; SubjectAdapter
        // parses it back to an int for highlighting.
        String pkId = String.valueOf(subject.getPkId());
        String subjectId = String.valueOf(subject.getSubjectId());
        UserInfo.getInstance().setPkId(pkId);
        UserInfo.getInstance().setSubjectId(subjectId);
        // The new ids are set in UserInfo before SubjectSync is notified with the same values.
        SubjectSync.onSubjectChanged(activity,subjectId,pkId);
        // 统计: 切换科目
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("subjectName", subject.getName());
        StatisticsHelper.logEvent(activity, "SelectSubject", map);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fm_select_subject;
    }

    /**
     * Renders each subject's name as a 16sp text row and marks the current subject by its colour.
     */
    class SubjectAdapter extends BaseListAdapter<Subject> {

        private static final int DEFAULT_COLOR = 0xFF555555;
        private int textColor = DEFAULT_COLOR;
        /**
         * Parsed once in the constructor, so the highlight shows the subject that was current when
         * the list opened.
         */
        private int selectedPkId;

        public SubjectAdapter(List<Subject> l) {
            super(l);
            // The highlight colour comes from the gen_default colour resource; DEFAULT_COLOR, an
            // opaque dark grey, is kept for all other rows.
            textColor = SelectSubjectFragment.this.getResources().getColor(com.belrefen.tiku.R.color.gen_default);

            try {
                // A non-numeric or null pkId throws NumberFormatException. selectedPkId then stays 0,
                // and only a subject whose pkId is 0 would be highlighted.
                selectedPkId = Integer.parseInt(UserInfo.getInstance().getPkId());
            } catch (NumberFormatException e) {

            }

        }

        @Override
        protected int getItemLayoutId(int position) {
            return R.layout.home_item_subject;
        }

        @Override
        protected void bindView(View v, int position) {
            TextView itemView = (TextView) v;
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            Subject subject = list.get(position);
            itemView.setText(subject.getName());
            // selectedPkId holds the parsed pkId, so this compares pkId with pkId.
            if (subject.getPkId() == selectedPkId) {
                // A colour is set in both branches, so a reused row view never keeps the colour
                // from its earlier subject.
                itemView.setTextColor(textColor);
            } else {
                itemView.setTextColor(DEFAULT_COLOR);
            }

        }

    }

}
