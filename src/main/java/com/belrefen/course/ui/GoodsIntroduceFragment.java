/*
 * Shows a course's detail page and reacts to taps, lesson events and scrolling. The course comes
 * from the launching intent or the fragment arguments, and a GoodsDetailTask fetches its details.
 * onTaskBack copies the result into goods, redraws the header, lesson list and credit bar, and
 * caches the raw detail text in a file. Taps in onClick and adapter or scroll events in update are
 * turned into short codes for mUIListener, or start PDF, live, video or download work. goods,
 * lessonList, reversedLessons and sortAscending are shared by the refresh, sort and item paths,
 * and updateLessonAdapter resets the sort state on each new load.
 */
package com.belrefen.course.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.belrefen.app.AppEnvironment;
import com.belrefen.app.analytics.CourseTracker;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.AuthBindAccountIService;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.common.api.MusesUrls;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.FrameworkUtil;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.common.ui.FixedRecycleView;
import com.belrefen.common.ui.ListenerFixedNestedScrollView;
import com.belrefen.common.ui.dialog.DialogEventListener;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseSession;
import com.belrefen.course.adapter2.CourseWareAdapter;
import com.belrefen.course.data.GoodsDetailTask;
import com.belrefen.course.entity.Course;
import com.belrefen.course.entity.CourseItem;
import com.belrefen.course.entity.CourseResource;
import com.belrefen.course.entity.LiveInfo;
import com.belrefen.course.entity.ProductGroup;
import com.belrefen.handout.DownloadListener;
import com.belrefen.handout.PdfDownloader;
import com.belrefen.homework.log.HomeworkLogger;
import com.belrefen.pay2.PayCallback;
import com.belrefen.pay2.PayFlowTask;
import com.belrefen.playback.PlayStateListener;
import com.belrefen.playback.VideoLauncher;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.downloadnew.SaasCourseDownPresenter;
import com.belrefen.db.downloadnew.db.UserDownDao;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.lib.pdf.PDFReaderActivity;
import com.belrefen.util.IntervalGuard;
import com.belrefen.util.DensityUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.FileUtil;
import com.belrefen.util.net.NetworkUtil;
import com.belrefen.util.net.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GoodsIntroduceFragment extends BaseUiFragment implements
        View.OnClickListener, PayCallback, DownloadListener, PlayStateListener,
        TaskCallback, UIEventListener {

    /**
     * Starts new video downloads and resumes failed or cancelled ones in handleDownload; it is set
     * to null in onClose.
     */
    private SaasCourseDownPresenter downPresenter;
    private DownloadManager downloadManager;
    private DownloadCallback downloadCallback;
    private UserDownDao userDownDao;
    private RelativeLayout titleLayout, stickShadowLayout, creditExchangeBottom;
    private View backButton, summaryLayout;
    private ImageButton consultButton;
    private ImageView verticalThumb, thumb, teacherPhoto;
    private TextView titleText, partCount, sortText, sortShadowText,
            teacherName, courseTitle, openDates, partCountShadow, qrCodeText,
            pointsText;
    private TextView exchangeNumText;
    private ConstraintLayout creditConvertedContainer;
    private CourseWareAdapter lessonAdapter;
    /**
     * Recomputed on every scroll event in update(4369) from the thumbnail height, so it follows
     * layout changes.
     */
    private float scrollRange;
    /**
     * Cached reversed copy of goods.getItems(0), built lazily by getLessonList or the sort click
     * and set to null by updateLessonAdapter so a new load rebuilds it.
     */
    private List<CourseItem> reversedLessons;
    /**
     * Only ever assigned goods.getItems(0), never the reversed copy, so it always holds the goods'
     * own order whatever the current sort.
     */
    private List<CourseItem> lessonList;
    /**
     * True while the adapter shows reversedLessons; each sort tap flips it and updateLessonAdapter
     * puts it back to false.
     */
    private boolean sortAscending = false;
    private PdfDownloader pdfOpener;
    private VideoLauncher liveHelper;
    private PayFlowTask creditExchangeHelper;
    /**
     * Holds the in-flight detail request; onTaskBack sets it to null after a handled result, after
     * which readGoodsFromRequest does nothing until requestGoods makes a new one.
     */
    GoodsDetailTask goodsRequest;

    /**
     * Starts as the id-only or parcelled course from loadGoodsFromArguments and is replaced by the
     * fetched detail in readGoodsFromRequest.
     */
    private Course goods;

    /**
     * Looked up on each credit-exchange tap; onClose calls bindAccount on it when it was set.
     */
    AuthBindAccountIService accountService;


    /**
     * Builds a new list of only the items whose resource is a video, keeping their order; items
     * with no resource are dropped and the source list is left unchanged.
     */
    @SuppressWarnings("Java8ListRemoveIf")
    private List<CourseItem> filterSupported(List<CourseItem> source) {
        ArrayList<CourseItem> providers = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            CourseItem item = source.get(i);
            CourseResource resource = item.getResource();
            if (resource != null) {
                if (resource.isVideo()) {
                    providers.add(item);
                }
            }
        }

        return providers;
    }

    /**
     * Each setter returns early when goods or its view is null, so this can run from onInit before
     * details arrive and again from refreshViews afterwards.
     */
    private void refreshAll() {
        setTitleText();
        setTeacherName();
        loadTeacherPhoto();
        setCourseTitle();
        setOpenDates();
        loadVerticalThumb();
        setPartCount();
    }


    /**
     * Toggles an existing download or starts a new one. The record is looked up by a vid built
     * from the source id together with the item's study-duration field. A matching running
     * download (WAITING, STARTED, LOADING) is paused, and a CANCELLED or FAILURE one is resumed.
     * SUCCESS only shows a toast, and any other state returns with no action. With no record, or
     * no entry in the manager's map, a new download starts, but only if the goods id is at least
     * 1.
     */
    private void handleDownload(CourseItem item, int pos) {
        if (item == null) {
            return;
        }
        String resourceId = item.getSourceId();
        if (StringUtil.isEmptyOrNull(resourceId)) {
            return;
        }
        String vid = VideoIdUtils.buildVidSwapped(resourceId, null);
        GDownloadInfo greenDao = GreenDaoUtils.queryDownloadByVid(getActivity(), vid, item.getStudyDuration());

        if (greenDao != null) {
            DownloadInfo downloadInfo = downloadManager.getDownloadMap().get(greenDao.getVid());
            if (downloadInfo != null) {
                switch (downloadInfo.getState()) {
                    case WAITING:
                    case STARTED:
                    case LOADING:
                        try {
                            downloadManager.pauseDownload(downloadInfo);
                            if (lessonAdapter != null) {
                                lessonAdapter.notifyItemChanged(pos);
                            }
                        } catch (com.lidroid.xutils.exception.DbException e) {
                            // 暂停失败时忽略
                        }

                        return;
                    case CANCELLED:
                    case FAILURE:
                        downPresenter.resume(downloadCallback, downloadManager, downloadInfo);
                        if (lessonAdapter != null) {
                            lessonAdapter.notifyItemChanged(pos);
                        }
                        return;
                    case SUCCESS:
                        toast(R.string.ke_download_finish);
                        return;
                }
                return;
            }
        }
        if (goods != null) {
            if (goods.getGoodsId() < 1) {
                return;
            }
            if (userDownDao == null) {
                userDownDao = new UserDownDao(getContext());
            }
            GDownloadInfoDao downloadInfoDao = GreenDaoUtils.getDownloadDao(getActivity());
            // Stores the goods id in the item's study-duration field before the download starts;
            // queryDownloadByVid above reads the same field, so the next tap on this row finds the
            // record.
            item.setStudyDuration(goods.getGoodsId());
            downPresenter.downloadVideo(downloadManager, userDownDao, downloadInfoDao, item, 8,
                    downloadCallback);

            if (lessonAdapter != null) {
                lessonAdapter.notifyItemChanged(pos);
            }
        }
    }

    /**
     * Cancels any earlier request so only the newest one reports back. The code 144 passed here is
     * the same code onTaskBack checks for. goods must be non-null when this is called.
     */
    private void requestGoods() {
        if (goodsRequest != null) {
            goodsRequest.cancel();
        }
        goodsRequest = new GoodsDetailTask(this, goods.getGoodsId(), (short) 144);
        goodsRequest.start();

    }

    /**
     * Returns the lesson list in the order of the current sort, reusing the reversed cache when
     * there is one. When asc is false and goods returns null, the second getItems(0) call also
     * runs, and the method can still return null; onClick checks for that.
     */
    private List<CourseItem> getLessonList(boolean asc) {
        lessonList = goods.getItems(0);
        if (asc) {
            // Returns the cached reversed copy when one exists; it is built on the first
            // ascending request. lessonList is reloaded from goods on every call.
            if (reversedLessons != null) {
                return reversedLessons;
            }
            reversedLessons = new ArrayList<>(lessonList.size());
            reversedLessons.addAll(lessonList);
            Collections.reverse(reversedLessons);

            return reversedLessons;
        }


        if (lessonList != null) {
            return lessonList;
        }
        lessonList = goods.getItems(0);

        return lessonList;
    }

    /**
     * Order matters: goods must be replaced from the request before refreshViews reads it.
     */
    private void syncAndRefresh() {
        readGoodsFromRequest();
        refreshViews();
    }

    /**
     * Redraws the header, then resets the lesson list to the unreversed order, then updates the
     * credit bar.
     */
    private void refreshViews() {
        refreshAll();
        updateLessonAdapter();
        refreshCreditBar();
    }

    /**
     * Before purchase, the bottom bar is shown with the price text and the exchange count. After
     * purchase the bar is hidden, its texts are cleared, and the "converted" box is shown only
     * when salesman info exists and is enabled.
     */
    private void refreshCreditBar() {
        if (goods == null || pointsText == null || creditExchangeBottom == null || creditConvertedContainer == null) {
            return;
        }
        creditExchangeBottom.setVisibility(goods.isBuy() ? View.GONE : View.VISIBLE);

        pointsText.setText(goods.isBuy() ? "" : formatBonusText());
        exchangeNumText.setText(goods.isBuy() ? "" : String.format(getString(R.string.exchange_num), goods.getBuyNumFalse()));
        //只有已购买的商品才显示此项
        creditConvertedContainer.setVisibility(goods.isBuy() && goods.getSalesmanInfo() != null && goods.getSalesmanInfo().isEnabled() ? View.VISIBLE : View.GONE);
    }

    private void readGoodsFromRequest() {
        if (goodsRequest == null) {
            return;
        }
        goods = goodsRequest.getDetail();
    }

    private void setTeacherName() {
        if (goods == null) {
            return;
        }
        if (teacherName == null) {
            return;
        }
        teacherName.setText(goods.getTeacherName());
    }

    private void setTitleText() {
        if (goods == null) {
            return;
        }
        if (titleText == null) {
            return;
        }
        titleText.setText(goods.getTitle());
    }

    private void loadTeacherPhoto() {
        if (goods == null) {
            return;
        }
        if (teacherPhoto == null) {
            return;
        }
        Glide.with(getActivity())
                .load(goods.getTeacherAvatar())
                .override(DensityUtil.dpToPx(getContext(), 37), DensityUtil.dpToPx(getContext(), 37))
                .placeholder(R.drawable.goods_ic_teacher_photo_default)
                .error(R.drawable.goods_ic_teacher_photo_default)
                .into(teacherPhoto);
    }

    private void setCourseTitle() {
        if (goods == null) {
            return;
        }
        if (courseTitle == null) {
            return;
        }
        courseTitle.setText(goods.getTitle());
    }

    /**
     * A course-times value of -1 picks the format without a class count; any other value is put
     * into the second format after the time range.
     */
    private void setOpenDates() {
        if (goods == null) {
            return;
        }
        if (openDates == null) {
            return;
        }

        if (goods.getCourseTimes() == -1) {
            openDates.setText(String.format(getString(R.string.course_curricula_time), goods.timeRange()));
        } else {
            openDates.setText(String.format(getString(R.string.course_curricula_time_with_class_count),
                    goods.timeRange(),
                    goods.getCourseTimes()));
        }
    }


    /**
     * Both the normal and the sticky-shadow labels show the same item count, and they are left
     * unchanged when goods has no item list.
     */
    private void setPartCount() {
        if (goods == null) {
            return;
        }
        if (partCount == null) {
            return;
        }
        if (partCountShadow == null) {
            return;
        }

        List<CourseItem> items = goods.getItems(0);
        if (items == null) {
            return;
        }

        partCount.setText(String.format(getString(R.string.course_update_tip),
                items.size()));
        partCountShadow.setText(String.format(getString(R.string.course_update_tip),
                goods.getItems(0).size()));
    }

    /**
     * When a vertical image exists, the summary gets right and bottom padding of 10 times the
     * density (30 px at density 3); otherwise the image view is hidden and the padding is left as
     * it is.
     */
    private void loadVerticalThumb() {
        if (goods == null) {
            return;
        }

        if (verticalThumb == null) {
            return;
        }

        if (!TextUtils.isEmpty(goods.getVerticalImg())) {
            verticalThumb.setVisibility(View.VISIBLE);
            Glide.with(mActivity)
                    .load(goods.getVerticalImg())
                    .override(DensityUtil.dpToPx(getContext(), 90), DensityUtil.dpToPx(getContext(), 120))
                    .placeholder(R.drawable.ke_ic_vertical_default)
                    .error(R.drawable.ke_ic_vertical_default)
                    .into(verticalThumb);
            summaryLayout.setPadding(0, 0, (int) (10 * AppEnvironment.density),
                    (int) (10 * AppEnvironment.density));
        } else {
            verticalThumb.setVisibility(View.GONE);
        }
    }

    /**
     * Called after each detail load: it drops the reversed cache and shows goods' items in their
     * own order with sortAscending set back to false. The sort labels are not touched here.
     */
    private void updateLessonAdapter() {
        if (goods == null) {
            return;
        }
        reversedLessons = null;
        if (lessonAdapter != null) {
            sortAscending = false;
            lessonAdapter.replaceItems(goods.getItems(0));
        }
    }

    /**
     * A positive "goods_id" intent extra wins and yields a Course holding only that id. Otherwise
     * the parcelled "goods" argument is used. null means neither was given, and onInit then
     * finishes.
     */
    private Course loadGoodsFromArguments() {
        long goodsId = getActivity().getIntent().getLongExtra("goods_id", 0);
        if (goodsId > 0) {
            return new Course(goodsId);
        }
        if (getArguments() != null) {
            return getArguments().getParcelable("goods");
        }

        return null;
    }

    /**
     * Slot 2 of IntervalGuard is shared by onInit, onResume and the credit-exchange tap; a true
     * result here makes onInit and onResume re-request details.
     */
    private boolean needsRefresh() {
        return IntervalGuard.getInstance().isIntervalElapsed(2);
    }

    private void clearRefreshFlag() {
        IntervalGuard.getInstance().setTimestamp(2, false);
    }


    /**
     * A positive cash price picks the cash format. Otherwise the point price is cast to int and
     * used with the points format, so a price of 0 with 150 points gives the points text with 150.
     */
    private String formatBonusText() {
        String fmt;
        Object value;
        if (goods.getPrice() > 0) {
            fmt = getString(R.string.ke_need_bonus_cash);
            value = goods.getPrice();
        } else {
            fmt = getString(R.string.ke_need_bonus_points);
            value = (int) goods.getPointPrice();
        }
        return String.format(fmt, value);
    }


    @Override
    public void showHint(int curr) {
        toast(curr);
    }

    @Override
    public void onProgress(long total, long current) {

    }

    /**
     * resource_id and resource_name are added only when the item has a resource. Without one,
     * CourseTracker receives resource id 0 and a null name, because params.get returns null for
     * the missing key.
     */
    public void trackClick(Course course, CourseItem courseItem, String event) {
        if (course == null) {
            return;
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("type", event);
        params.put("goods_id", course.getGoodsId() + "");
        params.put("goods_name", course.getTitle());
        CourseResource resource;

        long resourceId = 0;
        if (courseItem != null) {
            resource = courseItem.getResource();
            if (resource != null) {
                params.put("resource_id", "" + resource.getId());
                resourceId = resource.getId();
                params.put("resource_name", "" + resource.getTitle());
            }
        }
        CourseTracker.track(event, course.getGoodsId(),
                resourceId, params.get("resource_name"));
        HomeworkLogger.logEvent(getActivity(), "ke_click_item", params);
    }

    /**
     * Creates the VideoLauncher on first use and shares it with the legacy-live branch of
     * update(17).
     */
    @Override
    public void onItemReady(LiveInfo info) {
        if (liveHelper == null) {
            liveHelper = new VideoLauncher();
        }
        liveHelper.launchLesson(info, getActivity());
    }

    /**
     * Code 100 shows the reason, re-requests details and, when goods has an id of at least 1, logs
     * a BpChange event; other codes only show the toast.
     */
    @Override
    public void showMessage(String reason, int code) {
        toast(reason);
        if (code == 100) {
            requestGoods();
            if (goods == null) {
                return;
            }
            if (goods.getGoodsId() < 1) {
                return;
            }
            Map<String, String> params = new ArrayMap<>();
            params.put("type", "BPChangeGoods");
            params.put("goods_id", String.valueOf(goods.getGoodsId()));
            params.put("goods_name", goods.getTitle());
            HomeworkLogger.logEvent(getActivity(), "BpChange", params);
        }
    }

    /**
     * Called when a lecture-note download from update(17) ends, and opens the downloaded file in
     * the PDF reader.
     */
    @Override
    public void onFinish(String physical, String name) {
        PDFReaderActivity.open(getActivity(), physical, name);
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void setLoading2(boolean loading) {
        setLoading(loading);
    }

    /**
     * Releases the detail request before the base class decides whether the page may close.
     */
    @Override
    public boolean canBack() {
        ReleaseUtil.releaseAll(goodsRequest);
        return super.canBack();
    }

    @Override
    protected int getBody() {
        return R.layout.course_fm_introduce_details;
    }

    /**
     * Dispatches taps by view id. Most branches check their preconditions and then forward a short
     * code to mUIListener: 21 for the summary, 22 for batch download, 23 for share, 25 for the
     * teacher QR code and 4084 for consult. Sort, back, credit exchange and homework are handled
     * here directly.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ke_tv_introduce) {
            if (mUIListener == null) {
                return;
            }
            if (goods == null) {
                return;
            }
            if (TextUtils.isEmpty(goods.getSummaryUrl())) {
                return;
            }
            mUIListener.update((short) 21, goods);
        } else if (id == R.id.ke_tv_download) {
            if (goods == null) {
                return;
            }
            if (mUIListener == null) {
                return;
            }
            if (!goods.isBuy()) {
                toast(R.string.goods_hint_need_buy);
                return;
            }
            // The batch-download list follows the current sort order and is cut down to video
            // items before it is stored in CourseSession for event 22.
            List<CourseItem> items = getLessonList(sortAscending);
            if (items == null) {
                return;
            }
            int count = items.size();
            if (count == 0) {
                return;
            }
            items = filterSupported(items);
            CourseSession.getInstance().setItems(items);
            CourseSession.getInstance().setCourse(goods);
            mUIListener.update((short) 22);
        } else if (id == R.id.ke_tv_share) {
            if (goods == null) {
                return;
            }
            if (goods.getShareInfo() == null) {
                return;
            }
            if (mUIListener == null) {
                return;
            }
            mUIListener.update((short) 23, goods);
        } else if (id == R.id.course_tv_sort || id == R.id.course_tv_sort_shadow) {
            if (goods == null) {
                return;
            }

            lessonList = goods.getItems(0);
            if (lessonList == null) {
                return;
            }
            if (lessonList.size() < 1) {
                return;
            }
            // The reversed copy is built once per detail load and reused on later toggles.
            if (reversedLessons == null) {
                reversedLessons = new ArrayList<>(lessonList.size());
                reversedLessons.addAll(lessonList);
                Collections.reverse(reversedLessons);
            }

            // XOR with true flips the flag. For items [A, B, C], the first tap shows the cached
            // copy [C, B, A] with the ascending label, and the next tap shows [A, B, C] again.
            sortAscending ^= true;
            if (sortAscending) {
                lessonAdapter.replaceItems(reversedLessons);
                sortText.setText(getString(R.string.course_sort_asce));
                sortShadowText.setText(getString(R.string.course_sort_asce));
                sortText.setCompoundDrawablesWithIntrinsicBounds(
                        getContext().getResources().getDrawable(R.drawable.course_sort_asce), null, null, null);
                sortShadowText.setCompoundDrawablesWithIntrinsicBounds(
                        getContext().getResources().getDrawable(R.drawable.course_sort_asce), null, null, null);
            } else {
                lessonAdapter.replaceItems(lessonList);
                sortText.setText(getString(R.string.course_sort_desc));
                sortShadowText.setText(getString(R.string.course_sort_desc));
                sortText.setCompoundDrawablesWithIntrinsicBounds(
                        getContext().getResources().getDrawable(R.drawable.course_sort_desc), null, null, null);
                sortShadowText.setCompoundDrawablesWithIntrinsicBounds(
                        getContext().getResources().getDrawable(R.drawable.course_sort_desc), null, null, null);
            }
        } else if (id == R.id.course_stick_shadow) {
            // Having a click listener makes the shadow bar clickable, so taps stop at it; this
            // branch then does nothing.
            return;
        } else if (id == R.id.course_tv_credit_exchange) {
            if (mUIListener == null) {
                return;
            }
            if (goods == null) {
                return;
            }

            // The exchange goes ahead only when the account service is found and reports the
            // account as bound.
            accountService = ARouter.getInstance().navigation(AuthBindAccountIService.class);
            if(accountService == null){
                return;
            }
            if(!accountService.checkBindAccount(getActivity())){
                return;
            }

            if (creditExchangeHelper == null) {
                creditExchangeHelper = new PayFlowTask();
            }
            // Clears slot 2 before the payment page opens; onResume then re-requests details when
            // needsRefresh reports true.
            clearRefreshFlag();
            int payType = 2;
            // The payment page URL is the Muses base URL plus "pay/" and the goods id, with
            // MusesUrls adding its parameters, and it is opened as H5 with pay type 2.
            String url = MusesUrls.appendParams(MusesUrls.getMusesUrl() + "pay/" + goods.getGoodsId());
            Router.toH5(url, "", (byte) payType);
        } else if (id == R.id.gen_btn_topleft || id == R.id.course_iv_back_goods_detail) {
            if (canBack()) {
                finish();
            }
        } else if (id == R.id.gen_btn_topright || id == R.id.course_consult_goods_detail) {
            if (mUIListener == null) {
                return;
            }
            mUIListener.update((short) 4084);
        } else if (id == R.id.course_teacher_qr_code) {
            HomeworkLogger.logScreen(getActivity(), "qr_ke_click");
            if (mUIListener == null) {
                return;
            }
            if (goods == null) {
                return;
            }
            if (goods.getSalesmanInfo() == null) {
                return;
            }
            mUIListener.update((short) 25, goods.getSalesmanInfo());
        } else if (id == R.id.ke_tv_homework) {
            if (goods == null) {
                return;
            }
            Map<String, String> params = new ArrayMap<>();
            params.put("goods_id", "" + goods.getGoodsId());
            params.put("goods_name", goods.getTitle());
            HomeworkLogger.logEvent(getContext(), "click_homework", params);
            // Only bought goods open homework, through ARouter with KEY 35 and the goods in a
            // bundle; the click event is logged either way.
            if (goods.isBuy()) {
                Bundle extra = new Bundle();
                extra.putParcelable("goods", goods);
                ARouter.getInstance().build("/course/")
                        .withShort("KEY", (short) 35)
                        .withBundle("goods", extra)
                        .navigation();
            } else {
                toast(R.string.goods_hint_need_buy);
            }
        }
    }

    /**
     * Drops the download presenter and callback and releases the pay helper. bindAccount runs only
     * if a credit-exchange tap set accountService earlier.
     */
    @Override
    public void onClose() {
        super.onClose();
        downPresenter = null;
        downloadCallback = null;
        if (creditExchangeHelper != null) {
            creditExchangeHelper.release();
        }
        if (accountService != null) {
            accountService.bindAccount();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ReleaseUtil.releaseTask(goodsRequest);
    }

    /**
     * Loads the course, and the page finishes at once when there is none. Slot 2 is cleared and
     * then tested; when a refresh is due, the spinner is shown and details are requested before
     * the views are bound. The header texts are filled at the end by refreshAll, from whatever
     * goods holds at that point.
     */
    @Override
    public void onInit() {
        super.onInit();
        goods = loadGoodsFromArguments();
        if (goods == null) {
            finish();
            return;
        }
        clearRefreshFlag();
        if (needsRefresh()) {
            showProgressDialog();
            requestGoods();
        }


        HomeworkLogger.logScreen(getActivity(), "goods_detail");
        titleLayout = (RelativeLayout) root.findViewById(R.id.titleLayout);
        backButton = root.findViewById(R.id.course_iv_back_goods_detail);
        backButton.setOnClickListener(this);
        consultButton = (ImageButton) root.findViewById(R.id.course_consult_goods_detail);
        consultButton.setOnClickListener(this);
        downPresenter = new SaasCourseDownPresenter(getActivity());
        //下载管理
        downloadManager = DownloadManager.getInstance(mActivity);
        downloadCallback = new DownloadCallback();
        RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        RelativeLayout.LayoutParams backs = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        RelativeLayout.LayoutParams consults = (RelativeLayout.LayoutParams) consultButton.getLayoutParams();

        // 状态栏高于100px时加高头部区域
        if (getStatusBarHeight() > 100) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root
                    .findViewById(R.id.goods_rl_head).getLayoutParams();
            params.height = (int) (254 * AppEnvironment.density);
        }

        // From SDK 19 on, the title bar and the back and consult buttons are made taller by the
        // status-bar height and padded by it at the top, so their content starts below the
        // status-bar area.
        if (Build.VERSION.SDK_INT >= 19) {
            title.height = (int) getResources().getDimension(R.dimen.gen_height_titlebar)
                    + getStatusBarHeight();
            titleLayout.setLayoutParams(title);
            titleLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            backs.height = (int) getResources().getDimension(R.dimen.gen_height_titlebar)
                    + getStatusBarHeight();
            backButton.setLayoutParams(backs);
            backButton.setPadding(0, getStatusBarHeight(), 0, 0);
            consults.height = (int) getResources().getDimension(R.dimen.gen_height_titlebar)
                    + getStatusBarHeight();
            consultButton.setLayoutParams(consults);
            consultButton.setPadding(0, getStatusBarHeight(), getResources()
                    .getDimensionPixelSize(R.dimen.gen_title_txtpadding), 0);

        }

        titleLayout.setBackgroundColor(Color.WHITE);
        // The white title bar starts fully transparent and fades in as the page scrolls, in
        // update(4369).
        titleLayout.setAlpha(0);
        titleText = (TextView) titleLayout.findViewById(R.id.titleText);
        summaryLayout = root.findViewById(R.id.course_ll_summary);
        RelativeLayout.LayoutParams summaryLP = (RelativeLayout.LayoutParams) summaryLayout
                .getLayoutParams();
        // title.height already includes the status-bar height added above, so the summary and,
        // further down, the vertical thumbnail start below the whole title bar.
        summaryLP.topMargin = title.height;

        FrameworkUtil.addLeftButton(mActivity, titleLayout, R.drawable.back_black)
                .setOnClickListener(this);
        FrameworkUtil.addRightButton(mActivity, titleLayout, R.drawable.icon_consult)
                .setOnClickListener(this);

        final ListenerFixedNestedScrollView scrollView = (ListenerFixedNestedScrollView) root
                .findViewById(R.id.course_scroll_view);
        scrollView.setUIListener(this);

        teacherName = (TextView) root.findViewById(R.id.course_teacher_name);
        teacherPhoto = (ImageView) root.findViewById(R.id.ke_iv_course_teacher_photo);
        courseTitle = (TextView) root.findViewById(R.id.course_title);
        openDates = (TextView) root.findViewById(R.id.course_open_dates);
        thumb = (ImageView) root.findViewById(R.id.course_iv_thumb);

        verticalThumb = (ImageView) root.findViewById(R.id.course_iv_vertical_thumb);
        RelativeLayout.LayoutParams vLp = (RelativeLayout.LayoutParams) verticalThumb
                .getLayoutParams();
        vLp.topMargin = title.height;

        root.findViewById(R.id.ke_tv_introduce).setOnClickListener(this);
        root.findViewById(R.id.ke_tv_download).setOnClickListener(this);
        root.findViewById(R.id.ke_tv_homework).setOnClickListener(this);
        root.findViewById(R.id.ke_tv_share).setOnClickListener(this);

        final FixedRecycleView recyclerView = (FixedRecycleView) root
                .findViewById(R.id.gen_empty_data_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        lessonAdapter = new CourseWareAdapter(null);
        lessonAdapter.setUIListener(this);
        recyclerView.setAdapter(lessonAdapter);

        partCount = (TextView) root.findViewById(R.id.course_tv_part_count);
        partCountShadow = (TextView) root.findViewById(R.id.course_tv_part_count_shadow);
        sortText = (TextView) root.findViewById(R.id.course_tv_sort);
        sortShadowText = (TextView) root.findViewById(R.id.course_tv_sort_shadow);
        sortText.setOnClickListener(this);
        sortShadowText.setOnClickListener(this);

        stickShadowLayout = (RelativeLayout) root.findViewById(R.id.course_stick_shadow);
        stickShadowLayout.setOnClickListener(this);
        creditExchangeBottom = (RelativeLayout) root
                .findViewById(R.id.course_credit_exchange_bottom);
        creditExchangeBottom.setVisibility(View.GONE);
        creditConvertedContainer = root.findViewById(R.id.course_credit_already_converted_container);
        creditConvertedContainer.setVisibility(View.GONE);
        qrCodeText = root.findViewById(R.id.course_teacher_qr_code);
        qrCodeText.setOnClickListener(this);
        TextView creditExchangeHref = root.findViewById(R.id.course_tv_credit_exchange);
        creditExchangeHref.setOnClickListener(this);

        // Sets the lesson list's height to the scroll view's height once layout gives it a
        // non-zero height, then removes itself; removeOnGlobalLayoutListener needs SDK 16, so
        // older systems use the deprecated call.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                int height = scrollView.getHeight();
                if (height == 0) {
                    return;
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height);
                recyclerView.setLayoutParams(lp);

                if (Build.VERSION.SDK_INT >= 16) {
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        pointsText = root.findViewById(R.id.course_points_value);
        exchangeNumText = root.findViewById(R.id.exchange_num);
        refreshAll();
    }

    /**
     * When a refresh is due, details are fetched again and the list is redrawn from the result.
     * Otherwise a non-empty list is only rebound, so rows show the current download state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh()) {
            requestGoods();
            return;
        }
        if (lessonAdapter == null) return;
        if (lessonAdapter.getItems() == null) return;
        if (lessonAdapter.getItems().size() == 0) return;

        lessonAdapter.notifyDataSetChanged();
    }


    /**
     * The task state is split into a code part and a flag part by StatusResponse. Only code 144,
     * the detail request, is handled, and the spinner is hidden for any of its flags. Flag 0
     * refreshes the page, writes the raw detail text to "course_<id>" in the course cache dir, and
     * clears goodsRequest. Flag 8192 sends UI event 253. Other flags do nothing more.
     */
    @Override
    public void onTaskBack(short state) {
        final short code = StatusResponse.getCodeBits(state);
        final short flags = StatusResponse.getFlagBits(state);
        switch (code) {
            case 144:
                hideProgressDialog();
                switch (flags) {
                    case 0:
                        syncAndRefresh();

                        // The detail text must be read before goodsRequest is set to null a few
                        // lines below.
                        String detailInfo = goodsRequest.getDetailInfo();
                        if (goods != null && goods.getGoodsId() > 0 && !StringUtil.isEmptyOrNull(detailInfo)) {
                            File dir = FileUtil.getCacheOrFilesDir(getActivity(), "course");
                            File detailFile = new File(dir, "course_" + goods.getGoodsId());
                            FileUtil.writeString(detailFile, detailInfo);
                        }
                        goodsRequest = null;
                        return;
                    case 8192:
                        sendUIEvent((short) 253);
                        return;
                }
        }
    }


    /**
     * Handles events from the lesson adapter and the scroll view: 17 is a lesson tap, 19 a
     * download tap with the item and its position, and 4369 a scroll offset in attach[0].
     */
    @Override
    public void update(short state, Object... attach) {
        switch (state) {
            case 17:
                if (mUIListener != null) {
                    if (goods == null) {
                        return;
                    }
                    // Lecture notes open as PDFs when bought or for audition items. Legacy live
                    // lessons need a purchase. Other resources must be videos, else the user is
                    // asked to update the app. Playable videos are passed on with lessonList,
                    // which holds the goods' own order, not the order on screen.
                    CourseItem item = (CourseItem) attach[0];
                    if (lessonList == null) {
                        lessonList = goods.getItems(0);
                    }
                    final CourseResource resource = item.getResource();
                    if (resource == null) {
                        return;
                    }
                    if (resource.isLectureNote()) {
                        if (goods.isBuy() || item.isAudition()) {
                            if (pdfOpener == null) {
                                pdfOpener = new PdfDownloader();
                            }
                            trackClick(goods, item, "ke_pdf_click");
                            pdfOpener.download(this, resource.getPath(), resource.getTitle(), getContext());
                        } else {
                            toast(R.string.goods_hint_need_buy);
                            return;
                        }
                    } else if (resource.isLegacyLive()) {
                        if (goods.isBuy()) {
                            if (liveHelper == null) {
                                liveHelper = new VideoLauncher();
                            }
                            trackClick(goods, item, "ke_live_click");
                            liveHelper.startPlay(this, resource.getId());
                        } else {
                            toast(R.string.goods_hint_need_buy);
                            return;
                        }
                    } else {
                        if (!resource.isVideo()) {
                            toast(R.string.goods_hint_update_version);
                            return;
                        }

                        if (goods.isBuy() || item.isAudition()) {
                            item.setStudyDuration(goods.getGoodsId());
                            // The item's position field is set from the first product group's id
                            // before being passed on to the player route.
                            ProductGroup group = goods.getProductInfo(0);
                            if (group != null) {
                                item.position = group.getProductId();
                            }
                            trackClick(goods, item, "ke_video_click");
                            mUIListener.update((short) 17, lessonList, item, goods.isBuy());
                        } else {
                            toast(R.string.goods_hint_need_buy);
                        }
                    }
                }
                break;
            case 19:
                if (goods == null || !goods.isBuy()) {
                    toast(R.string.goods_hint_need_buy);
                    return;
                }
                // Needs the item in attach[0] and its row position as a boxed int in attach[1],
                // which is cast directly.
                if (attach.length < 2) {
                    return;
                }
                if (!(attach[0] instanceof CourseItem)) {
                    return;
                }
                final CourseItem item = (CourseItem) attach[0];

                final CourseResource resource = item.getResource();
                if (resource == null) {
                    return;
                }
                if (!resource.isVideo()) {
                    toast(R.string.goods_hint_update_version);
                    return;
                }
                final int pos = (int) attach[1];
                // When offline, a confirm dialog is shown first, and the download runs only when
                // its callback reports event id -1021.
                if (NetworkUtil.isConnected(getActivity())) {
                    handleDownload(item, pos);
                } else {
                    CustDialogActivity.showConfirm(getActivity(), R.string.is_go_on, 0);
                    CustDialogActivity.setPendingCallback(new DialogEventListener() {
                        @Override
                        public void onEvent(int eventId, int arg1, long data) {
                            // 仅在确认时继续下载
                            if (eventId != -1021) {
                                return;
                            }

                            handleDownload(item, pos);
                        }
                    });
                    return;
                }
                break;
            case 4369: {
                if (goods == null) {
                    return;
                }
                // top is an int and scrollRange a float, so the division is floating point. For a
                // 600 px thumbnail, a 144 px title bar and a 56 px status bar the range is 400. A
                // top of 200 then gives the title an alpha of 0.5 and the buttons 0.5. A top of
                // 500 shows the sticky shadow bar and gives alpha 1.25.
                int top = (int) attach[0];
                scrollRange = thumb.getHeight() - getResources().getDimension(R.dimen.gen_height_titlebar) - getStatusBarHeight();
                if (top > scrollRange) {
                    stickShadowLayout.setVisibility(View.VISIBLE);
                } else {
                    stickShadowLayout.setVisibility(View.INVISIBLE);
                }
                titleLayout.setAlpha(top / scrollRange);
                backButton.setAlpha(1 - top / scrollRange);
                consultButton.setAlpha(1 - top / scrollRange);
            }
            break;
        }
    }

    /**
     * Redraws every lesson row when a download finishes, so each row shows its new state; a
     * failure changes nothing.
     */
    public class DownloadCallback extends com.lidroid.xutils.http.callback.RequestCallBack<File> {

        @Override
        public void onSuccess(com.lidroid.xutils.http.ResponseInfo<File> responseInfo) {
            if (lessonAdapter != null) {
                lessonAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {

        }

    }
}
