/*
 * A fragment that shows one book's exam points in a paged detail view, with a side drawer of three
 * list tabs. onInit reads the book id from the arguments and builds a head page for the book.
 * onResume calls loadBookInfo while ExamSession.needReload is set. That fetches the book info if
 * needed, then the point list; onTaskBack passes the list to onPointsLoaded. Positions, the point
 * lists and the known/unknown split are kept in the ExamSession singleton, which the drawer list
 * fragments also use. When a drawer fragment sends event 256 through update, the pager jumps to
 * the stored position.
 */
package com.belrefen.testpoint.exampoint;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.book.bean.BookBean;
import com.belrefen.book.request.TestPointListTask;
import com.belrefen.book.task.BookInfoLoader;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.db.UserPreferences;
import com.belrefen.app.LearnStatistics;
import com.belrefen.app.analytics.StatisticsTracker;
import com.belrefen.testpoint.adapter.TestPointDetailAdapter;
import com.belrefen.testpoint.adapter.TestPointPagerAdapter;
import com.belrefen.testpoint.model.PointProgress;
import com.belrefen.testpoint.model.PointStatus;
import com.belrefen.testpoint.request.RecordChapterPointRequest;
import com.belrefen.testpoint.request.StudentKnowItRequest;
import com.belrefen.testpoint.view.BookSlidingGuideRelativeLayout;
import com.belrefen.testpoint.viewpagerutil.CustomSlideViewPager;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.util.StringUtil;
import com.belrefen.util.callback.SurveyCallback;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.HighLightView;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.tiku.cpa.R;
import com.xiaoneng.config.XiaonengConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Task results arrive through onTaskBack, onTaskError and onBookInfoLoaded. Events from the drawer
 * list fragments arrive through update, and clicks on the toolbar, drawer button and known button
 * arrive through onClick.
 */
@Route(path = "/exam_point/fragment")
public class TestPointFragment extends BaseUiFragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener, ConfirmDialogFragment.Listener,
        SurveyCallback,
        TaskCallback, UIEventListener {

    /**
     * 全部考点
     */
    private List<TestPoint> testPoints;
    /**
     * 全部考点（包括目录，包括考点）
     */
    private ArrayList<TestPoint> pagerPoints;
    /**
     * Rebuilt by buildChapterLists: chapters whose known count is above zero, plus sections whose
     * student-know flag is nonzero; the list is then published to ExamSession.
     */
    private List<TestPoint> knownPoints;
    /**
     * Rebuilt by buildChapterLists: chapters with fewer known points than total, plus sections
     * whose flag is zero, so a partly known chapter appears in both lists.
     */
    private List<TestPoint> unknownPoints;
    private TestPointDetailAdapter testPointAdapter;
    /**
     * Set in onResume and compared in onPause to decide whether the visit is long enough to
     * record.
     */
    private long lastResumeTime;
    /**
     * Non-null only while a list load is outstanding; locatePosition reads its step, so
     * onPointsLoaded must run before onTaskBack clears it.
     */
    private TestPointListTask pointLoader;
    /**
     * Its error text is shown by onTaskBack case 257 when the mark request fails.
     */
    private StudentKnowItRequest markTask;
    private TextView functionButton;
    private TextView knownButton;
    private TextView subjectSelectView;
    private TextView drawerTitleView;
    private TextView drawerKnownCount;
    private TextView toolbarTitle;
    private RelativeLayout toolbarLayout;
    private LinearLayout mainLayout;

    @Override
    public void onConfirm(long id, Object... exts) {
        // Fires from the dialog shown after a section is marked unknown, and hands event 107 to
        // the host.
        sendUIEvent((short) 107);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onNeedLogin() {
        // The stored user is cleared before routing to login, so the login screen starts with no
        // user data.
        UserInfo.getInstance().clear(getActivity());
        Router.toLogin();
    }
    /**
     * 侧边抽屉
     */
    private DrawerLayout drawerLayout;
    private TabLayout drawerTabs;
    private CustomSlideViewPager drawerPager;
    private List<Fragment> drawerFragments = new ArrayList<>();
    /**
     * One TestPointListFragment is created per title, and each receives its position as the
     * "index" argument.
     */
    private String[] drawerTitles = new String[]{"目录", "已掌握考点", "未掌握考点"};
    /**
     * 当前所选的tab的位置
     */
    private int selectedTab;
    /**
     * Shows the flattened pagerPoints order: each chapter page is followed directly by its section
     * pages.
     */
    private ViewPager detailPager;
    /**
     * 当前大章节
     */
    private TestPoint currentChapter;
    /**
     * 已选小节位置
     */
    private int sectionIndex = 0;
    /**
     * 章节位置
     */
    private int chapterIndex = 0;
    /**
     * Looked up in onInit.
     */
    private RelativeLayout bottomBar;

    /**
     * Starts true.
     */
    private boolean loadPending = true;
    /**
     * Replaced in onInit by the "id" argument; values below 1 end the fragment there.
     */
    private long pointId = 10;
    private BookInfoLoader bookLoader;
    /**
     * Head page for the whole book; onPointsLoaded places it first in testPoints, so chapter
     * position 0 is the book itself.
     */
    private TestPoint bookPoint;
    private TestPoint currentPoint;

    private void updateKnownButton(int known) {
        // A flag of 1 selects the known text, colour and background; any other value selects the
        // unknown ones.
        if (known == 1) {
            knownButton.setText(com.belrefen.tiku.R.string.tk_known_str);
            knownButton.setTextColor(getResources().getColorStateList(
                    R.color.color_exam_point_known_btn));
            knownButton.setBackgroundResource(R.drawable.selector_exam_point_known_btn);
        } else {
            knownButton.setText(com.belrefen.tiku.R.string.tk_unknown_str);
            knownButton.setTextColor(getResources().getColorStateList(
                    R.color.color_exam_point_unknown_btn));
            knownButton.setBackgroundResource(R.drawable.selector_exam_point_unknown_btn);
        }
        // The button is hidden when sectionIndex is 0, the value onPageSelected stores for chapter
        // pages.
        knownButton.setVisibility(sectionIndex == 0 ? View.GONE : View.VISIBLE);
    }

    private void markKnowState(int studentKnow, int id) {
        // The progress dialog stays open until onTaskBack or onTaskError hides it.
        showProgressDialog();
        // Task code 257 routes the result to the matching case in onTaskBack.
        markTask = new StudentKnowItRequest(this, (short) 257, studentKnow, id);
        markTask.start();
    }

    @SuppressLint("DefaultLocale")
    private void showChapter(int chapterPosition, int sectionPosition, boolean force) {
        // ExamSession receives the requested positions before they are clamped, so it can hold a
        // chapter index past the end.
        ExamSession.getInstance().chapterPosition = chapterPosition;
        ExamSession.getInstance().sectionPosition = sectionPosition;
        // Clamps to the last chapter. onPointsLoaded always puts bookPoint into the list first, so
        // it is never empty by this point.
        if (chapterPosition >= testPoints.size()) {
            chapterPosition = testPoints.size() - 1;
        }
        currentPoint = testPoints.get(chapterPosition);
        // Without force the adapter is only refreshed. onPointsLoaded passes true so a newly
        // loaded list gets a new adapter.
        if (testPointAdapter != null && !force) {
            testPointAdapter.notifyDataSetChanged();
        } else {
            testPointAdapter = new TestPointDetailAdapter(testPoints, this);
            detailPager.setAdapter(testPointAdapter);
        }
        chapterIndex = chapterPosition;
        currentChapter = testPoints.get(chapterIndex);
        // Turns chapter plus section into an absolute pager index using the chapter index set by
        // buildChapterLists. For example, chapter A at pager index 1 with section 2 gives index 3,
        // A's second section.
        sectionIndex = currentChapter.getChapterIndex() + sectionPosition;

        // The index is copied to a final local so that later changes to sectionIndex during the
        // 100 ms wait do not change the target. Once the jump lands on a new page, onPageSelected
        // replaces sectionIndex with the section position.
        final int delayIndex = sectionIndex;
        detailPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                detailPager.setCurrentItem(delayIndex, false);
            }
        }, 100);
        StatisticsTracker.trackEvent(mActivity, "exam_point", currentChapter.getName());
    }

    /**
     * Marks a drawer tab's custom text and indicator as selected or not, so their state selectors
     * redraw.
     */
    private void setTabSelected(TabLayout.Tab tab, boolean selected) {
        try {
            // Reads the tab's custom view through reflection. Any failure is only printed, and the
            // tab keeps its old look.
            Method method = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
            method.setAccessible(true);
            View customView = (View) method.invoke(tab);
            View tabText = customView.findViewById(R.id.tab_text);
            View tabIndicator = customView.findViewById(R.id.tab_indicator);
            tabText.setSelected(selected);
            tabIndicator.setSelected(selected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View lockView;
    private BookSlidingGuideRelativeLayout slidingGuide;

    /**
     * 判断上锁状态
     * 下锁-解锁页面显示
     * 没下锁-考点测试页面
     */
    private void updateLockState(TestPoint testPoint) {
        // Called from onPageSelected; it does nothing before the views exist or when no point is
        // given.
        if (testPoint == null || lockView == null || detailPager == null) {
            return;
        }

        // A locked point shows the lock container filled in onInit instead of the detail pager.
        if (testPoint.getYetLock()) {
            lockView.setVisibility(View.VISIBLE);
            detailPager.setVisibility(View.GONE);
        } else {
            lockView.setVisibility(View.GONE);
            detailPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs the root view, so it runs from onInit after the layout is inflated.
     */
    private void initDrawerTabs() {
        drawerTitleView = (TextView) root.findViewById(R.id.tv_drawer_title);
        drawerKnownCount = (TextView) root.findViewById(R.id.tv_drawer_got_point);
        drawerTabs = (TabLayout) root.findViewById(R.id.tab_layout_drawer);
        drawerPager = (CustomSlideViewPager) root.findViewById(R.id.drawer_vp);

        for (int i = 0; i < drawerTitles.length; i++) {
            TestPointListFragment tempFragment = new TestPointListFragment();
            Bundle tempArguments = new Bundle();
            tempArguments.putInt("index", i);
            tempFragment.setArguments(tempArguments);
            tempFragment.setUIListener(this);
            drawerFragments.add(tempFragment);
        }
        TestPointPagerAdapter pagerAdapter = new TestPointPagerAdapter(getChildFragmentManager(), drawerFragments, drawerTitles);
        drawerPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's titles, so the custom tab views
        // are applied after it, in the loop below.
        drawerTabs.setupWithViewPager(drawerPager);
        drawerPager.setCurrentItem(initialDrawerTab);
        // A limit of 2 keeps all three drawer lists alive while the user switches between them.
        drawerPager.setOffscreenPageLimit(2);
        drawerPager.setSlide(false);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tempTab = drawerTabs.getTabAt(i);
            tempTab.setCustomView(R.layout.ac_newpoint_custom_tab_item);
            try {
                Method method = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
                method.setAccessible(true);
                View customView = (View) method.invoke(tempTab);
                TextView tabText = (TextView) customView.findViewById(R.id.tab_text);
                View tabIndicator = customView.findViewById(R.id.tab_indicator);
                tabText.setText(drawerTitles[i]);
                // The listener is added only after this loop, so the first selected tab gets its
                // look here instead of through onTabSelected.
                if (i == initialDrawerTab) {
                    tabText.setSelected(true);
                    tabIndicator.setSelected(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        drawerTabs.addOnTabSelectedListener(this);
    }

    private int initialDrawerTab = 0;

    private void loadBookInfo() {
        // A missing book page is recreated so that both loading passes have an object to fill.
        if (bookPoint == null) {
            bookPoint = new TestPoint();
        }
        // Loading runs in two passes. With no summary URL the book info is fetched first;
        // onBookInfoLoaded fills the URL and then loads the point list as the second pass.
        if (StringUtil.isEmptyOrNull(bookPoint.getSummaryUrl())) {
            showProgressDialog();
            if (bookLoader == null) {
                bookLoader = new BookInfoLoader();
            }
            bookLoader.loadBookInfo(this, pointId);
        } else {
            pointLoader = new TestPointListTask(this, pointId, (short) 162);
            pointLoader.startLoad();
        }
    }

    /**
     * Runs only from onTaskBack case 162, while pointLoader is still set, because locatePosition
     * reads it.
     */
    private void onPointsLoaded() {
        if (testPoints == null) {
            testPoints = new ArrayList<>();
        }
        // bookPoint is inserted only when it is not already first, compared by identity. A new
        // list from the loader gets it once; an old list kept on a failed load is not given a
        // second copy.
        if (bookPoint != null && (testPoints.isEmpty() || testPoints.get(0) != bookPoint)) {
            testPoints.add(0, bookPoint);
        }
        knownButton.setVisibility(View.GONE);
        locatePosition();
        buildChapterLists();
        showChapter(ExamSession.getInstance().chapterPosition, ExamSession.getInstance().sectionPosition, true);
    }

    @SuppressLint("DefaultLocale")
    private void buildChapterLists() {
        knownPoints = new ArrayList<>();
        unknownPoints = new ArrayList<>();

        int knownTotal = 0;
        int allTotal = 0;
        int tempChapterIndex = 0;

        TestPoint tempPoint;
        List<TestPoint> tempChildPoints;
        int size = testPoints.size();
        for (int i = 0; i < size; i++) {
            // The counter runs one ahead of the pager position of the current point. The pager
            // index written for the next point is the current pager position plus the current
            // point's own page and its section pages.
            tempChapterIndex++;
            tempPoint = testPoints.get(i);
            String tempString = tempPoint.getName();
            testPoints.get(i).setChapterName(tempString);
            tempChildPoints = tempPoint.getChildTestPointList();

            // Points without children, such as the book page, get their own pager index here.
            // Chapters with children get theirs from the previous iteration's write to i + 1. For
            // example, with book, chapter A with 3 sections, then chapter B, the indices are 0, 1
            // and 5.
            if (tempChildPoints == null) {
                tempPoint.setChapterPosition(i);
                tempPoint.setSectionPosition(0);
                tempPoint.setChapterIndex(tempChapterIndex - 1);
                if (i < size - 1) {
                    testPoints.get(i + 1).setChapterIndex(tempChapterIndex);
                }
            } else {
                tempChapterIndex = tempChapterIndex + tempChildPoints.size();
                if (i < size - 1) {
                    testPoints.get(i + 1).setChapterIndex(tempChapterIndex);
                }
                // The totals include only chapters with a child list, so the book page never adds
                // to the drawer count.
                knownTotal = knownTotal + tempPoint.getKnown();
                allTotal = allTotal + tempPoint.getAll();

                tempPoint.setChapterPosition(i);
                tempPoint.setSectionPosition(0);
                if (tempPoint.getKnown() > 0) {
                    knownPoints.add(tempPoint);
                }
                if (tempPoint.getKnown() < tempPoint.getAll()) {
                    unknownPoints.add(tempPoint);
                }
                for (TestPoint tempChildPoint : tempChildPoints) {
                    TestPoint tempChapter = testPoints.get(i);
                    if (tempChapter != null && tempChapter.getChildTestPointList() != null) {
                        // A section's is-section value is set to 1 and it keeps its chapter's
                        // position. A nonzero student-know flag puts it in the known list, zero in
                        // the unknown list.
                        tempChildPoint.setIsSection(1);
                        tempChildPoint.setChapterPosition(i);
                        if (tempChildPoint.getStudentKnow() != 0) {
                            knownPoints.add(tempChildPoint);
                        } else {
                            unknownPoints.add(tempChildPoint);
                        }
                    }
                }
            }
        }
        // The flattened order must match the pager indices above, since onPageSelected maps pager
        // positions through this list.
        pagerPoints = new ArrayList<>();
        for (TestPoint temp : testPoints) {
            pagerPoints.add(temp);
            if (temp.getChildTestPointList() != null) {
                pagerPoints.addAll(temp.getChildTestPointList());
            }
        }

        String result = String.format("%d/%d", knownTotal, allTotal);
        SpannableStringBuilder sb = new SpannableStringBuilder("已掌握");
        sb.append(result);
        sb.append("个考点");
        // The colour span starts at offset 3, the length of the three-character prefix, and covers
        // only the count. For known 5 of 20 it colours "5/20" at offsets 3 to 7.
        sb.setSpan(new ForegroundColorSpan(0xfff8e71c), 3, 3
                + result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        drawerKnownCount.setText(sb);

        ExamSession.getInstance().testPoints = testPoints;
        ExamSession.getInstance().knownPoints = knownPoints;
        ExamSession.getInstance().unknownPoints = unknownPoints;

        // Posts a PointStatus event on the bus after ExamSession holds the new lists.
        postRxBus(new PointStatus(1));
    }

    /**
     * 根据任务返回的考点id定位到具体的指定位置
     * 修改ExamSession.getInstance().chapterPosition和ExamSession.getInstance().sectionPosition的值
     */
    private void locatePosition() {
        // The loader's step holds a point id. If no chapter or section matches it, the ExamSession
        // positions stay as they were.
        int tempId = pointLoader.getStep();
        TestPoint tempPoint;
        for (int i = 0; i < testPoints.size(); i++) {
            tempPoint = testPoints.get(i);
            if (tempPoint == null) {
                continue;
            }
            if (testPoints.get(i).getId() == tempId) {
                ExamSession.getInstance().chapterPosition = i;
                ExamSession.getInstance().sectionPosition = 0;
                return;
            }
            List<TestPoint> children = tempPoint.getChildTestPointList();
            if (children == null) {
                continue;
            }
            for (int j = 0; j < children.size(); j++) {
                if (children.get(j).getId() == tempId) {
                    ExamSession.getInstance().chapterPosition = i;
                    // Section positions count from 1, because 0 stands for the chapter's own page;
                    // the first child of chapter i gives sectionPosition 1.
                    ExamSession.getInstance().sectionPosition = j + 1;
                    return;
                }
            }
        }
    }

    private void showGuideIfFirst() {
        // The flag is cleared before the guide is shown, so the highlight appears only once per
        // preference store.
        if (!UserPreferences.getIsFirstOpenTestPoint(mActivity)) {
            return;
        }
        UserPreferences.saveIsFirstOpenTestPoint(mActivity, false);
        HighLightView mHighLightView = new HighLightView(mActivity);
        mHighLightView.setOnHighLightViewDisappear(new HighLightView.OnHighLightViewDisappearListener() {
            @Override
            public void onDisappear() {
                // After the highlight is dismissed, the sliding guide is shown from its first
                // step, if the layout has one.
                if (slidingGuide != null) {
                    slidingGuide.setVisibility(View.VISIBLE);
                    slidingGuide.showGuide(0);
                }
            }
        });
        mHighLightView
                .setTargets(new View[]{functionButton})
                .setIconResIds(new int[]{R.drawable.point_highlight_guide_2})
                .setRadii(new int[]{15})
                .setXOffsets(new int[]{-150})
                .setDirections(new int[]{2})
                .setTexts(new String[]{getResources().getString(com.belrefen.tiku.R.string.i_know_str)})
                .setYOffsets(new int[]{100})
                .setClickListener(this)
                .show();
    }

    @Override
    public void onClose() {
        // Reports the point now shown: the section at sectionIndex - 1 when it is in range,
        // otherwise the chapter itself.
        if (currentChapter == null) {
            return;
        }
        TestPoint tempPoint;
        List<TestPoint> childPoints = currentChapter.getChildTestPointList();
        if (sectionIndex > 0 && childPoints != null && childPoints.size() > sectionIndex - 1) {
            tempPoint = childPoints.get(sectionIndex - 1);
        } else {
            tempPoint = currentChapter;
        }
        if (tempPoint != null) {
            RecordChapterPointRequest request = new RecordChapterPointRequest(this, (short) 202, tempPoint.getId());
            request.start();
        }
    }

    @Override
    public void onTaskError(String errorFlags) {
        // Any task error hides the progress dialog and shows its text.
        hideProgressDialog();
        toast(errorFlags);
    }

    public void onNetworkChanged(boolean isValiad) {

    }

    @Override
    public void onBookInfoLoaded(Object... data) {
        // With no data, or data that is not a BookBean, the dialog is closed and the point list is
        // never requested.
        if (data.length < 1) {
            hideProgressDialog();
            return;
        }
        if (data[0] instanceof BookBean) {
            BookBean tempBook = (BookBean) data[0];
            if (bookPoint == null) {
                bookPoint = new TestPoint();
            }
            // Only the toolbar title is null-checked; the drawer title is assumed to be set by
            // initDrawerTabs.
            if (toolbarTitle != null) {
                toolbarTitle.setText(tempBook.getName());
                drawerTitleView.setText(tempBook.getName());
            }
            bookPoint.setSummary(tempBook.getDescription());
            bookPoint.setSummaryUrl(tempBook.getCoverUrl());
            bookPoint.setName(tempBook.getName());
            bookPoint.setChapterName(tempBook.getName());
            if (!StringUtil.isEmptyOrNull(bookPoint.getSummary())) {
                StatisticsTracker.trackEventWithId(getActivity(), "KD", bookPoint.getName(), pointId);
            }
            // This is the second loading pass. The progress dialog from loadBookInfo stays open
            // until onTaskBack.
            pointLoader = new TestPointListTask(this, pointId, (short) 162);
            pointLoader.startLoad();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onTaskBack(short taskCode) {
        hideProgressDialog();
        // The task code and its status flags are packed into one short, and StatusResponse splits
        // them. A status of 0 is treated as success.
        short code = StatusResponse.getCodeBits(taskCode);
        short status = StatusResponse.getFlagBits(taskCode);
        switch (code) {
            case 162:
                if (pointLoader == null) {
                    return;
                }
                // The flag value 8192 clears the user, marks the login expired and sends event 100
                // to the host. Other failures still show the points already held when the loader's
                // code is 101, and otherwise show the loader's message.
                if (status != 0) {
                    if (status != 8192) {
                        if (pointLoader.code == 101) {
                            onPointsLoaded();
                        } else {
                            toast(pointLoader.message);
                        }
                    } else {
                        UserInfo.getInstance().clear(mActivity);
                        ExamSession.getInstance().loginExpired = true;
                        sendUIEvent((short) 100);
                    }
                } else {
                    // If the fragment is detached, the method returns before pointLoader is
                    // cleared.
                    if (!isAdded()) {
                        return;
                    }
                    testPoints = pointLoader.getPoints();
                    onPointsLoaded();
                    showGuideIfFirst();
                }
                // Cleared after both success and failure, so onPointsLoaded cannot run again with
                // a stale loader.
                pointLoader = null;
                break;
            case 257:
                if (status != 0) {
                    if (status != 8192) {
                        toast(markTask.errorFlags);
                    } else {
                        UserInfo.getInstance().clear(mActivity);
                        ExamSession.getInstance().loginExpired = true;
                        sendUIEvent((short) 100);
                    }
                } else {
                    // The section is found the same way as in onClick: the current chapter's child
                    // at sectionIndex - 1.
                    TestPoint chapterPoint = testPoints.get(chapterIndex).getChildTestPointList().get(sectionIndex - 1);
                    // The chapter count is adjusted before the flag is flipped, because the
                    // direction depends on the old flag. For example, known 3 with the flag at 0
                    // becomes known 4 with the flag at 1.
                    testPoints.get(chapterIndex).setKnown(
                            chapterPoint.getStudentKnow() == 0 ? testPoints.get(chapterIndex).getKnown() + 1
                                    : testPoints.get(chapterIndex).getKnown() - 1);
                    chapterPoint.setStudentKnow(
                            chapterPoint.getStudentKnow() != 0 ? 0 : 1);
                    // Rebuilds the lists and drawer count so that the drawer tabs show the new
                    // state.
                    buildChapterLists();
                    updateKnownButton(chapterPoint.getStudentKnow());
                    // Marking a section unknown offers a confirm dialog; its confirm sends event
                    // 107 through onConfirm.
                    if (chapterPoint.getStudentKnow() == 0) {
                        ConfirmDialogFragment dialog = new ConfirmDialogFragment(
                                getString(com.belrefen.tiku.R.string.question_ask_str), com.belrefen.faq.R.layout.fm_confirm_dialog);
                        dialog.setConfirmText("去咨询");
                        dialog.setTextColor(getResources().getColor(com.belrefen.faq.R.color.app_main_color));
                        dialog.setListener(this).showWith(getFragmentManager());
                    }
                }
                break;
        }
    }

    @Override
    @LayoutRes
    protected int getBody() {
        return R.layout.ac_newtestingpoint_fm_body;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_subject_select) {
            sendUIEvent((short) 105);
        } else if (id == R.id.btn_function) {
            postRxBus(new PointProgress(1));
            drawerLayout.openDrawer(Gravity.START);
        } else if (id == R.id.tv_known_btn) {
            try {
                // On a chapter page sectionIndex is 0, so get(-1) throws and is only logged; the
                // button is hidden there anyway. The new state is the opposite of the current
                // flag, and the request is sent with the section's chapter id.
                TestPoint tempPoint = currentChapter.getChildTestPointList().get(sectionIndex - 1);
                markKnowState(tempPoint.getStudentKnow() != 0 ? 0 : 1, tempPoint.getChapterId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInit() {
        Bundle arguments = getArguments();
        // Missing arguments or an id below 1 close the fragment before any view is touched.
        if(arguments == null){
            finish();
            return;
        }
        pointId = arguments.getLong("id");
        if (pointId < 1) {
            finish();
            return;
        }

        bookPoint = new TestPoint();
        // The book page reuses the book id as its own point id and takes its name from the
        // description argument.
        bookPoint.setId((int) pointId);
        bookPoint.setSummaryUrl(arguments.getString("url"));
        bookPoint.setSummary(arguments.getString("description"));
        bookPoint.setChapterName(bookPoint.getSummary());
        bookPoint.setName(bookPoint.getSummary());
        // Is-section value 2 here, while buildChapterLists sets 1 on every section.
        bookPoint.setIsSection(2);
        if (!StringUtil.isEmptyOrNull(bookPoint.getSummary())) {
            StatisticsTracker.trackEventWithId(getActivity(), "KD", bookPoint.getName(), pointId);
        }
        toolbarTitle = (TextView) root.findViewById(R.id.tv_toolbar_title);
        drawerLayout = (DrawerLayout) root.findViewById(com.belrefen.faq.R.id.drawer);
        // The drawer stays locked closed; it opens only through openDrawer when the function
        // button is clicked.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mainLayout = (LinearLayout) root.findViewById(R.id.ll_main);
        toolbarLayout = (RelativeLayout) root.findViewById(R.id.rl_toolbar);
        bottomBar = (RelativeLayout) root.findViewById(R.id.rl_main_bottom_bar);
        subjectSelectView = (TextView) root.findViewById(R.id.tv_subject_select);
        knownButton = (TextView) root.findViewById(R.id.tv_known_btn);
        functionButton = (TextView) root.findViewById(R.id.btn_function);
        root.findViewById(R.id.iv_back).setOnClickListener(this);
        root.findViewById(R.id.tv_subject_select).setOnClickListener(this);
        root.findViewById(R.id.btn_function).setOnClickListener(this);
        root.findViewById(R.id.tv_known_btn).setOnClickListener(this);

        detailPager = (ViewPager) root.findViewById(R.id.home_testing_detail_vp);
        detailPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        detailPager.addOnPageChangeListener(this);
        // On API 19 and above, the top spacer gets the height of the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            root.findViewById(com.belrefen.tiku.R.id.top_view).setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }

        initDrawerTabs();

        lockView = root.findViewById(R.id.test_point_fl_lock);
        // The lock container is filled with a fragment found by route. If the route yields
        // nothing, the container stays empty.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/testpoint/fragment").navigation();
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.test_point_fl_lock, fragment);
            transaction.commit();
        }
        //引导
        slidingGuide = (BookSlidingGuideRelativeLayout) root.findViewById(R.id.book_rl_sliding_guide);

        // Makes the next onResume run loadBookInfo.
        ExamSession.getInstance().needReload = true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions index the flattened pagerPoints. It must have been built by buildChapterLists
        // before the pager shows any page.
        TestPoint select = pagerPoints.get(position);

        if (select == null) {
            return;
        }
        sectionIndex = select.getSectionPosition();
        // This relies on a section's section position counting from 1 inside its chapter, so
        // subtracting it lands on the chapter page. For example, position 3 with section 2 gives
        // chapter A at position 1.
        currentChapter = pagerPoints.get(position - sectionIndex);
        ExamSession.getInstance().sectionPosition = sectionIndex;
        ExamSession.getInstance().chapterPosition = currentChapter.getChapterPosition();
        chapterIndex = currentChapter.getChapterPosition();

        updateKnownButton(select.getStudentKnow());
        updateLockState(select);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPause() {
        super.onPause();
        long now = System.currentTimeMillis();
        // A record of type 6 is saved only when more than 2000 ms have passed since resume. For
        // example, a pause 1500 ms after resume saves nothing.
        if (now - lastResumeTime > 2000) {
            LearnStatistics.saveRecord(mActivity, 6,
                    lastResumeTime);
            lastResumeTime = now;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before loading, so each request to reload triggers one load.
        if (ExamSession.getInstance().needReload) {
            ExamSession.getInstance().needReload = false;
            loadBookInfo();
        }
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the drawer pager on the chosen tab and redraws the tab's custom view as selected.
        if (tab == null || drawerPager == null) {
            return;
        }
        setTabSelected(tab, true);
        drawerPager.setCurrentItem(tab.getPosition());
        selectedTab = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTabSelected(tab, false);
    }

    @Override
    public void update(short event, Object... obj) {
        // Receives events from the drawer list fragments. Events 100, 140 and 107 are passed on to
        // the host after any local setup. Event 256 jumps to a position and 257 opens another
        // screen.
        switch (event) {
            case 100:
                sendUIEvent((short) 100);
                break;
            case 140:
                // The first argument is stored as the event text in ExamSession before the host is
                // told.
                ExamSession.getInstance().eventText = (String) obj[0];
                sendUIEvent((short) 140);
                break;
            case 107:
                XiaonengConfig.sourcePage = "Android_考点页";
                StatisticsTracker.trackEvent(mActivity, "udesk_consult", "udesk_kaodiandetial_consult");
                sendUIEvent((short) 107);
                break;
            case 256:
                // The list fragment stores the chosen chapter and section in ExamSession before
                // sending 256. Any failure while closing the drawer or jumping is only logged.
                sectionIndex = ExamSession.getInstance().sectionPosition;
                try {
                    drawerLayout.closeDrawer(Gravity.START);
                    currentChapter = testPoints.get(ExamSession.getInstance().chapterPosition);
                    // Without force the existing adapter is kept, and only the pager index
                    // changes.
                    showChapter(ExamSession.getInstance().chapterPosition, sectionIndex, false);
                    if (ExamSession.getInstance().sectionPosition == 0) {
                        knownButton.setVisibility(View.GONE);
                    } else {
                        knownButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 257:
                Router.navigate("/tiku/index");
                break;
        }
    }

}
