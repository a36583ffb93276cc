/*
 * Runs a two-page download manager: a ViewPager holds finished downloads at index 0 and
 * in-progress downloads at index 1, switched by radio buttons or by swiping. The `downloading`
 * flag is set from the current page, and it decides both which list LoadDownInfosReq loads and
 * which child fragment receives the result in onBackDownloadInfoList. updateData restarts that
 * request on page changes, on throttled resumes and after deletions. Edit mode (static isEdit,
 * mirrored in tempEdit) swaps the capacity bar for a delete bar. Selections are collected in
 * itemMap by fileName and deleted through the static courseCtrl. onInit must run first because it
 * creates the views, controllers and child fragments the other handlers use.
 */
package com.belrefen.db.fragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.framework.FrameworkUtil;
import com.belrefen.course.CourseDownloadActivity;
import com.belrefen.course.R;
import com.belrefen.base.adapter.FragmentListPagerAdapter;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.downloadnew.LoadDownInfosReq;
import com.belrefen.db.downloadnew.ObtainDownInfosIView;
import com.belrefen.db.downloadnew.db.MoveGUserDownloadToNewDatabase;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.db.storage.StorageInfo;
import com.belrefen.util.IntervalGuard;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.http.HttpHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 新版下载管理界面
 */
public class MyDownFragmentNew extends BaseUiFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        ObtainDownInfosIView, UIEventListener {

    private TextView editTv;

    /**
     * Holds the edit state so that onResume can write it back into the static isEdit, which other
     * screens can change in the meantime.
     */
    private boolean tempEdit;

    private ViewPager mViewPager;

    private RadioButton downloadingRb, downloadedRb;

    private MyDownLoadingFragment myDownLoadingFragment;

    private MyDownYetFragment myDownYetFragment;

    private LoadDownInfosReq myDownReq;

    /**
     * True while the in-progress page is active; it is passed to setLoading and read again when
     * the result comes back to route it.
     */
    private boolean downloading = false;

    /**
     * Two weighted bars: view1 gets the free space and view2 the used space, so together they draw
     * a proportional capacity bar.
     */
    private View view1, view2;

    private TextView btnChooseAll, totalCapacityTv, tvSelectNum;

    private boolean isSelectAll = false;

    private RelativeLayout gpBottomCapacity;

    private LinearLayout gpBottomDelete;

    /**
     * Selected items keyed by fileName, so selecting the same file twice keeps a single entry; its
     * size drives the selected-count label and the select-all check.
     */
    private Map<String, DownloadItem> itemMap = new HashMap<>();

    private DownloadManager downloadManager;

    /**
     * 移动设备
     */
    private String phoneUrl = null;

    // 课程下载控制器
    public static CourseDownloadCtrl courseCtrl;

    /**
     * 编辑状态
     */
    public static boolean isEdit = false;

    /**
     * Clears the static controller and edit flag and detaches any pending load request before
     * letting the base class decide on going back.
     */
    @Override
    public boolean canBack() {
        courseCtrl = null;
        isEdit = false;
        if (myDownReq != null) {
            myDownReq.detachView();
            myDownReq = null;
        }
        return super.canBack();
    }

    @Override
    protected int getBody() {
        return R.layout.ke_fm_my_download;
    }

    @Override
    public void onBackDownloadInfoList(List<DownloadItem> result, boolean success) {

        // Routes by the flag's value at callback time, not at request time; a null child fragment
        // silently drops the result.
        if (downloading) {
            if (myDownLoadingFragment != null) {//加载中
                myDownLoadingFragment.setLoadingData(result);
            }
        } else {
            if (myDownYetFragment != null) {//已下载
                myDownYetFragment.setYetDownData(result);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            if (canBack()) {
                finish();
            }
        } else if (id == R.id.rb_downloaded) {//已下载
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.rb_downloading) {//正在下载
            mViewPager.setCurrentItem(1);
        } else if (id == R.id.gen_btn_topright) {//编辑
            // Leaving edit mode empties the selection and unchecks every item in the in-progress
            // tree before the bars are swapped back.
            if (isEdit) {
                isEdit = false;
                itemMap.clear();
                setClassHourChoose(false);

                editTv.setText(R.string.text_editing);
                gpBottomCapacity.setVisibility(View.VISIBLE);
                gpBottomDelete.setVisibility(View.GONE);
            } else {
                isEdit = true;
                editTv.setText(R.string.cancel);
                gpBottomCapacity.setVisibility(View.GONE);
                gpBottomDelete.setVisibility(View.VISIBLE);
            }
            // Whichever branch ran, select-all is reset to unchecked and the count label is
            // redrawn from the (possibly just cleared) itemMap.
            tempEdit = isEdit;
            isSelectAll = false;
            setTextViewDraw(btnChooseAll,
                    R.drawable.cb_uncheck);
            setClassHourButtonCounts();
            if (myDownLoadingFragment != null) {
                myDownLoadingFragment.adapterNotifyDataSetChanged();
            }
        } else if (id == R.id.btn_choose_all) {//全选
            isSelectAll = !isSelectAll;
            setTextViewDraw(btnChooseAll, isSelectAll ? R.drawable.cb_check : R.drawable.cb_uncheck);
            setClassHourChoose(isSelectAll);
            setClassHourButtonCounts();
        } else if (id == R.id.btn_deleted) {//删除
            int messageId;
            // Each selected item is deleted through courseCtrl, then the list is reloaded and edit
            // mode is left; with nothing selected only a prompt toast is shown.
            if (itemMap.size() > 0) {
                for (Map.Entry<String, DownloadItem> entry : itemMap
                        .entrySet()) {
                    DownloadItem it = entry.getValue();
                    courseCtrl.deleteClassHour(it.id, downloadManager, getActivity(), it.fileName);
                }
                updateData();
                itemMap.clear();
                setClassHourButtonCounts();
                isEdit = false;
                tempEdit = false;
                setClassHourChoose(false);
                editTv.setText(R.string.text_editing);
                gpBottomCapacity.setVisibility(View.VISIBLE);
                gpBottomDelete.setVisibility(View.GONE);
                messageId = R.string.delete_success;
            } else {
                messageId = R.string.delete_class;
            }
            toast(messageId);
        }
    }

    /**
     * 设置按钮上的数目
     */
    private void setClassHourButtonCounts() {
        setBtn(itemMap.size());
    }

    /**
     * 设置全选按钮状态
     */
    private void setClassHourChoAllBtn() {
        // Select-all is checked exactly when the selection size equals the selectable count, e.g.
        // 3 of 3 selected gives checked and 2 of 3 unchecked; 0 of 0 also counts as checked.
        setChooseAllText(getDownListCount() == itemMap.size());
    }

    @Override
    public void onClose() {
        super.onClose();
        if (myDownReq != null) {
            myDownReq.detachView();
            myDownReq = null;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // Without an idMap the screen closes and returns early, leaving every view and controller
        // field null.
        if (UserInfo.getInstance().idMap == null) {
            finish();
            return;
        }

        // Runs the database migration before any download list is read from the new database.
        MoveGUserDownloadToNewDatabase moveGUserDownload = new MoveGUserDownloadToNewDatabase();
        moveGUserDownload.moveToNewDatabase(getContext());

        //标题栏
        RelativeLayout titleLayout = (RelativeLayout) root
                .findViewById(R.id.titleLayout);

        View backBtn = FrameworkUtil.addTopLeftButton(mActivity, titleLayout, R.drawable.back_black);
        backBtn.setOnClickListener(this);

        editTv = (TextView) FrameworkUtil.addTopRightText(getActivity(), titleLayout, R.string.text_editing);
        editTv.setOnClickListener(this);

        // On KitKat and later, the placeholder view under the status bar is sized to the status
        // bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = (LinearLayout
                    .LayoutParams) root.findViewById(R.id.gen_status_bar).getLayoutParams();
            params.height = getStatusBarHeight();
        }

        downloadedRb = (RadioButton) root.findViewById(R.id.rb_downloaded);
        downloadedRb.setOnClickListener(this);
        downloadingRb = (RadioButton) root.findViewById(R.id.rb_downloading);
        downloadingRb.setOnClickListener(this);

        totalCapacityTv = (TextView) root.findViewById(R.id.tv_total_capacity);

        view1 = root.findViewById(R.id.view1);
        view2 = root.findViewById(R.id.view2);

        tvSelectNum = (TextView) root.findViewById(R.id.down_tv_select_num);

        gpBottomDelete = (LinearLayout) root.findViewById(R.id.ll_bottom_delete);
        gpBottomCapacity = (RelativeLayout) root.findViewById(R.id.rl_bottom_capacity);

        btnChooseAll = (TextView) root.findViewById(R.id.btn_choose_all);
        btnChooseAll.setOnClickListener(this);
        TextView deleted = (TextView) root.findViewById(R.id.btn_deleted);
        deleted.setOnClickListener(this);

        GradientDrawable deleteBg = new GradientDrawable();
        deleteBg.setColor(getResources().getColor(R.color.app_main_color));
        deleteBg.setCornerRadius(AppEnvironment.density * 15);
        deleted.setBackground(deleteBg);

        // Static so that other code can reach it while this screen is open; canBack sets it back
        // to null.
        courseCtrl = new CourseDownloadCtrl(getActivity(), null);
        downloadManager = DownloadManager.getInstance(getActivity());
        //是否有正在下载
        int count = downloadManager.getDownloadCount();
        // Stops at the first download in WAITING, STARTED, LOADING, FAILURE or CANCELLED; other
        // states do not count. E.g. states [SUCCESS, LOADING] set the flag at index 1 and end the
        // loop.
        for (int i = 0; i < count; i++) {
            HttpHandler.State sta = downloadManager.getDownloadInfo(i)
                    .getState();
            if (sta != null) {
                switch (sta) {
                    case WAITING:
                    case STARTED:
                    case LOADING:
                    case FAILURE:
                    case CANCELLED:
                        downloading = true;
                        break;
                    default:
                        break;
                }
            }
            if (downloading) {
                break;
            }
        }

        List<StorageInfo> listAll = SdCard.listAvaliableStorage(getActivity());
        // The phone path is taken from the first volume only when one or two volumes are found;
        // otherwise phoneUrl stays null and the capacity text shows a remaining size of 0.
        if (listAll.size() == 1 || listAll.size() == 2) {
            phoneUrl = listAll.get(0).path;
        }
        /**
         * 更新手机与设备空间大小
         */
        updateAvailableSize();

        // The order of adding fixes the page indices (0 finished, 1 in-progress) that onClick and
        // onPageSelected rely on.
        List<Fragment> fragmentList = new ArrayList<>();

        myDownYetFragment = new MyDownYetFragment();
        myDownYetFragment.setUIListener(this);
        fragmentList.add(myDownYetFragment);

        myDownLoadingFragment = new MyDownLoadingFragment();
        myDownLoadingFragment.setUIListener(this);
        fragmentList.add(myDownLoadingFragment);

        FragmentListPagerAdapter mAdapter = new FragmentListPagerAdapter(
                getFragmentManager(), fragmentList);

        mViewPager = (ViewPager) root.findViewById(R.id.ke_vw_down);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(mAdapter);

        // Opens on the in-progress page without animation when a download is active; otherwise it
        // loads the finished list directly, and the edit button is only shown on the in-progress
        // page.
        if (downloading) {
            mViewPager.setCurrentItem(1, false);
            downloadingRb.setChecked(true);
            editTv.setVisibility(View.VISIBLE);
        } else {
            downloadedRb.setChecked(true);
            editTv.setVisibility(View.GONE);
            updateData();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        RadioButton rb;
        // Any position other than 1 is treated as the finished page; the edit button is hidden
        // there.
        if (position != 1) {//已下载
            downloading = false;
            updateData();
            editTv.setVisibility(View.GONE);
            // isEdit itself is kept; only the bottom bars follow the page, so returning to page 1
            // restores the delete bar.
            if (isEdit) {
                gpBottomCapacity.setVisibility(View.VISIBLE);
                gpBottomDelete.setVisibility(View.GONE);
            }

            rb = downloadedRb;
        } else {//正在下载
            downloading = true;
            updateData();
            editTv.setVisibility(View.VISIBLE);
            if (isEdit) {
                gpBottomCapacity.setVisibility(View.GONE);
                gpBottomDelete.setVisibility(View.VISIBLE);
            }
            rb = downloadingRb;
        }
        rb.setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when IntervalGuard allows a refresh for key 1 and the child fragments
        // exist, that is, after onInit has completed.
        if (IntervalGuard.getInstance().shouldRefresh(1)) {
            if (myDownYetFragment != null) {
                updateData();
            }
        }
        isEdit = tempEdit;
    }

    @Override
    public void update(short key, Object... objects) {
        // Key 255 carries the toggled DownloadItem as its first argument; 4081 opens
        // CourseDownloadActivity and 4082 reloads the current list.
        switch (key) {
            case 4081:
                CourseDownloadActivity.launch(mActivity, ((short) 9));
                break;
            case 4082:
                updateData();
                break;
            case 255://选中状态变化
                if (objects != null && objects.length > 0) {
                    DownloadItem downloadItem = (DownloadItem) objects[0];
                    addDelectedClass(downloadItem);
                }
                break;
        }
    }

    /**
     * 更新手机与设备空间大小
     */
    private void updateAvailableSize() {
        // phoneUrl may be null here; setTextViewValue then falls back to a remaining size of 0.
        long phoneAvailableSize = SdCard.getAvailableSize(phoneUrl);
        setTextViewValue(phoneUrl, totalCapacityTv, phoneAvailableSize);
    }

    /**
     * 更新数据
     */
    private void updateData() {
        // The previous request is detached before it is replaced, so only the newest request stays
        // attached to this view.
        if (myDownReq != null) {
            myDownReq.detachView();
        }
        myDownReq = new LoadDownInfosReq(this, getContext());
        myDownReq.setLoading(downloading);
        myDownReq.start();
    }

    private void addDelectedClass(DownloadItem item) {
        // The item's isSelecte flag was already changed by the sender; this mirrors it into
        // itemMap and then refreshes the count and the select-all icon.
        if (!item.isSelecte) {
            item.isSelecte = false;
            itemMap.remove(item.fileName);
        } else {
            item.isSelecte = true;
            itemMap.put(item.fileName, item);
        }
        setClassHourButtonCounts();
        setClassHourChoAllBtn();
    }

    /**
     * If the first top-level item has show type 7 or 8, its children are counted; otherwise only
     * the top-level items of TYPE_CLASSHOUR are counted. Null or empty lists give 0.
     */
    private int getDownListCount() {
        if (myDownLoadingFragment == null) return 0;
        List<DownloadItem> list = new ArrayList<>();
        List<DownloadItem> items = myDownLoadingFragment.getDownloadItemList();
        if (items == null) return 0;
        if (items.size() < 1) return 0;
        DownloadItem data = items.get(0);
        if (data.getShowType() == 7 || data.getShowType() == 8) {
            List<DownloadItem> downloadItemList = data.getDownloadItemList();
            if (downloadItemList == null) return 0;
            return downloadItemList.size();
        }
        for (int i = 0; i < items.size(); i++) {
            DownloadItem item = items.get(i);
            if (item.getShowType() == DownloadItem.TYPE_CLASSHOUR) {
                list.add(item);
            }
        }
        return list.size();
    }

    /**
     * Walks the tree depth-first: items of show type 3, 4 or 8 are treated as leaves and added to
     * or removed from itemMap; any other item is descended into through its child list. Null lists
     * and null items are skipped.
     */
    @SuppressWarnings("unchecked")
    private void recursiveDownloadList(List<DownloadItem> list, boolean
            isSelect) {
        if (list == null)
            return;
        for (DownloadItem item : list) {
            if (item == null) continue;
            if (item.getShowType() == 3 || item.getShowType() == 4
                    || item.getShowType() == 8) {
                if (isSelect) {
                    itemMap.put(item.fileName, item);
                } else {
                    itemMap.remove(item.fileName);
                }
                item.isSelecte = isSelect;
                continue;
            }
            recursiveDownloadList(item.getDownloadItemList(), isSelect);
        }
    }

    /**
     * 选中或取消选中所有课时
     */
    private void setClassHourChoose(boolean isSelect) {
        // Changes the selection flags in the adapter's own items and then redraws the list so the
        // checkboxes follow.
        if (myDownLoadingFragment == null) return;
        recursiveDownloadList(myDownLoadingFragment.getDownloadItemList(), isSelect);
        myDownLoadingFragment.adapterNotifyDataSetChanged();
    }

    private void setChooseAllText(boolean isAll) {
        isSelectAll = isAll;
        setTextViewDraw(btnChooseAll, isSelectAll ? R.drawable.cb_check :
                R.drawable.cb_uncheck);
    }

    /**
     * 设置文字左侧图标
     */
    @SuppressWarnings("deprecation")
    private void setTextViewDraw(TextView btn, int id) {
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized to
        // its minimum dimensions first.
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        btn.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 设置已选数目
     *
     * @param btChoose 已选数目
     */
    private void setBtn(int btChoose) {
        if (tvSelectNum != null)
            tvSelectNum.setText(String.format(getString(R.string.down_hint_select_number), btChoose));
    }

    /**
     * 设置存储空间条
     *
     * @param file 存储路径
     */
    private void setTextViewValue(String file, TextView v, long freeSpace) {
        // Computes the total and free size in GiB from StatFs. E.g. a block size of 4096 with
        // 8,388,608 blocks gives "32.00", and 2,097,152 free blocks give "8.00", so view1 gets
        // weight 8 and view2 gets weight 24.
        if (file != null) {
            try {
                StatFs stats = new StatFs(file);
                if (stats != null) {
                    long blockSize = stats.getBlockSize();
                    long totalBlocks = stats.getBlockCount();
                    long availableBlocks = stats.getAvailableBlocks();
                    // The US symbols force '.' as the decimal separator, so the Float.parseFloat
                    // calls below can read the formatted strings back.
                    DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                    String scapacity = df.format((float) blockSize * totalBlocks / 1024f / 1024f / 1024f);
                    String sfreeSpace = df.format((float) blockSize * availableBlocks / 1024f / 1024f / 1024f);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams
                            .WRAP_CONTENT);
                    params.weight = Float.parseFloat(sfreeSpace);
                    view1.setLayoutParams(params);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams
                            .WRAP_CONTENT);
                    params1.weight = Float.parseFloat(scapacity) - Float.parseFloat(sfreeSpace);
                    view2.setLayoutParams(params1);
                    v.setText(scapacity + " G " + String.format(getString(R.string.residue), sfreeSpace) + "G");
                    v.bringToFront();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // getString needs an attached fragment, so the fallback text is only set while the
                // fragment is added.
                if (isAdded()) {
                    v.setText(String.format(getString(R.string.residue), "0"));
                }
            }
        } else {
            // Without a storage path no bar weights are set and the text shows a remaining size of
            // 0.
            v.setText(String.format(getString(R.string.residue), "0"));
        }
    }
}
