/*
 * Shows a partial-shadow popup that lists subjects in a three-column grid for the user to pick
 * from. On creation it reads a cached subjects JSON file from the request cache directory. If that
 * yields nothing, it builds the list from two parallel resource arrays of names and ids. The
 * adapter gets whichever listener was set before onCreate, so setUIListener must come first, and
 * refresh can only redraw once onCreate has built the adapter.
 */
package com.belrefen.entrance.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.belrefen.account.model.SubjectInfo;
import com.belrefen.entrance.adapter.SubjectAdapter;
import com.belrefen.tiku.R;
import com.belrefen.util.FileUtil;
import com.belrefen.util.RequestCacheUtil;
import com.belrefen.util.ui.event.UIEventListener;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SubjectSelectPopup extends PartShadowPopupView {

    RecyclerView recyclerView;

    private SubjectAdapter subjectAdapter;

    private UIEventListener uiListener;

    public SubjectSelectPopup(@NonNull Context context) {
        super(context);
    }

    /**
     * Falls back to the resource arrays when the file text is empty or parseList returns null.
     */
    private List<SubjectInfo> loadSubjects(Context context) {
        File destDir = RequestCacheUtil.getRequestDir(context);
        File subjectsFile = new File(destDir, "subjects");
        String jsonStr = FileUtil.readFileToString(subjectsFile);
        List<SubjectInfo> subjects = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            subjects = SubjectInfo.parseList(jsonStr);
        }
        // Only a null result triggers the fallback; a parsed but empty list is returned as is and
        // gives an empty grid.
        if (subjects == null) {
            subjects = new ArrayList<>();
            String[] names = context.getResources().getStringArray(R.array.gen_subject_names);
            String[] ids = context.getResources().getStringArray(R.array.gen_subject_ids);
            // Names and ids are paired by index, so the ids array must be at least as long as
            // names and each id must parse as an integer, or Integer.valueOf throws.
            for (int i = 0; i < names.length; i++) {
                SubjectInfo info = new SubjectInfo(Integer.valueOf(ids[i]), names[i]);
                subjects.add(info);
            }
        }
        return subjects;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.subject_rlv_content);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        List<SubjectInfo> datas = loadSubjects(getContext());
        subjectAdapter = new SubjectAdapter(datas);
        // The listener reaches the adapter only here, so a setUIListener call after onCreate only
        // changes the field and not the adapter.
        subjectAdapter.setUIListener(uiListener);
        recyclerView.setAdapter(subjectAdapter);
    }

    /**
     * Does nothing before onCreate because the adapter is still null; it redraws the existing list
     * and does not reread the file.
     */
    public void refresh() {
        if (subjectAdapter != null)
            subjectAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.tk_select_subject_popup_view;
    }

    public void setUIListener(UIEventListener uiListener) {
        this.uiListener = uiListener;
    }
}
