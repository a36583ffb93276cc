/*
 * Shows the subjects in a three-column grid that grows down into view. The screen closes on a tap
 * outside the grid or after a subject is picked. A pick that differs from the current course id is
 * written into UserInfo and persisted, and the request throttle's slot is updated.
 */
package com.ixberix.tiku.cpa;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.SubjectInfo;
import com.belrefen.account.model.UserInfo;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.state.RequestThrottle;
import com.belrefen.index.subject2.SubjectHelper;
import com.belrefen.index.subject.SubjectSelectAdapter;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

@Route(path = "/selecte/subject")
public class SelecteSubjecteActivity extends BaseActivity implements UIEventListener {

    @BindView(R.id.subject_rlv_content)
    RecyclerView mRecyclerView;

    @Override
    protected void releaseResources() {
        // Passing 0 for both animations requests no transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subject_ac_selecte;
    }

    @Override
    protected void initViews() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.gen_status_bar).getLayoutParams();
        // The bar above the list is sized to the status bar plus the title bar height, so the grid
        // starts below both.
        lp.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.gen_height_titlebar);
        GridLayoutManager glm = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(glm);
        List<SubjectInfo> list = SubjectHelper.getSubjects(this);
        SubjectSelectAdapter adapter = new SubjectSelectAdapter(list);
        adapter.setUIListener(this);
        mRecyclerView.setAdapter(adapter);

        // Scales the height from 0 to full over 200 ms while the width stays fixed. With the
        // default pivot at the top-left, the grid unrolls downward, and fill-after keeps the final
        // size.
        ScaleAnimation sa = new ScaleAnimation(1, 1, 0, 1);
        sa.setDuration(200);
        sa.setFillAfter(true);
        mRecyclerView.startAnimation(sa);
    }

    @OnClick(R.id.subject_ll_parent)
    public void onViewClicked() {
        finish();
    }

    /**
     * 通知事件
     */
    @Override
    public void update(short id, Object... args) {
        // 科目选中事件
        if (id != 136) {
            return;
        }
        // An event with no arguments just closes the screen.
        if (args.length < 1) {
            finish();
            return;
        }
        SubjectInfo info = (SubjectInfo) args[0];
        // The ids are compared as text; for example, subject id 7 becomes "7". Choosing the
        // current course leaves the stored data untouched.
        if (!(info.getSubjectId() + "").equals(UserInfo.getInstance().getCourseId())) {

            UserInfo.getInstance().setCourseId(info.getSubjectId() + "");
            UserInfo.getInstance().setExtraInfo(info.getSubjectName());
            UserInfo.getInstance().persist(this);
            RequestThrottle.getInstance().updateSlot(4, false);
        }

        finish();
    }

}
