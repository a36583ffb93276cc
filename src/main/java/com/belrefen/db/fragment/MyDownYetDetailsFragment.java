/*
 * Shows the items of one downloaded course in a RecyclerView, lets the user enter an edit mode,
 * pick items one by one or all at once, delete them, and shows the storage capacity of the phone
 * volume. The list comes from CourseSession.getInstance().downloads, which must be filled before
 * the fragment opens. The current selection lives in itemMap, keyed by fileName; the click
 * handler, the adapter's 255 callback and the recursive select-all walk all read and write it.
 * Edit mode is the static MyDownFragmentNew.isEdit flag, cleared on init and toggled by the
 * top-right button. Deleting removes each selected file through courseCtrl, prunes it from the
 * in-memory tree, then closes the screen once nothing is left.
 */
package com.belrefen.db.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.StatFs;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.app.AppEnvironment;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseSession;
import com.belrefen.db.adapter.KeLoadingAdapter;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.db.storage.StorageInfo;
import com.belrefen.course.entity.Course;
import com.belrefen.util.ActivityLauncher;
import com.belrefen.util.IntervalGuard;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.xutils.DownloadManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyDownYetDetailsFragment extends TitleBarFragment implements UIEventListener {

    private TextView editTv, tvSelectNum, btnChooseAll, totalCapacityTv;
    private LinearLayout gpBottomDelete;
    private RelativeLayout gpBottomCapacity;
    private List<DownloadItem> downloadItemList;
    private KeLoadingAdapter adapter;
    private View view1, view2;
    /**
     * Mirrors the select-all icon: the button flips it, and setChooseAllText sets it when single
     * picks cover every counted item.
     */
    private boolean isSelectAll = false;   //选中的状态

    private int keType;
    private String sdCardUrl = null;//sd卡目录路径
    /**
     * Storage path used for the capacity readout; it stays null unless exactly one or two storages
     * are found, and then the readout shows "0".
     */
    private String phoneUrl = null; //手机目录路径
    /**
     * Selected items keyed by fileName, so picking the same file twice keeps one entry; its size
     * is the shown count and its values are what gets deleted.
     */
    private Map<String, DownloadItem> itemMap = new HashMap<>();

    @Override
    protected int getBody() {
        return R.layout.ke_fm_yet_down_details;
    }

    @Override
    public void onInit() {
        super.onInit();
        // With no data the fragment closes before any view lookup, after setting slot 1 of
        // IntervalGuard to false, as the delete path does when the list empties.
        downloadItemList = CourseSession.getInstance().downloads;
        if (downloadItemList == null || downloadItemList.size() < 1) {
            IntervalGuard.getInstance().setTimestamp(1, false);
            finish();
            return;
        }

        addBackImage();
        editTv = (TextView) addRightText(R.string.text_editing);
        editTv.setOnClickListener(this);

        totalCapacityTv = (TextView) root.findViewById(R.id.tv_total_capacity);
        view1 = root.findViewById(R.id.view1);
        view2 = root.findViewById(R.id.view2);

        gpBottomDelete = (LinearLayout) root.findViewById(R.id.ll_bottom_delete);
        gpBottomCapacity = (RelativeLayout) root.findViewById(R.id.rl_bottom_capacity);
        btnChooseAll = (TextView) root.findViewById(R.id.btn_choose_all);
        btnChooseAll.setOnClickListener(this);
        tvSelectNum = (TextView) root.findViewById(R.id.down_tv_select_num);
        TextView btn_deleted = (TextView) root.findViewById(R.id.btn_deleted);
        btn_deleted.setOnClickListener(this);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(getResources().getColor(R.color.app_main_color)); //背景颜色
        // Corner radius of 15 dp converted to pixels; at density 2 this is 30 px.
        gd.setCornerRadius(15 * AppEnvironment.density);
        btn_deleted.setBackground(gd);

        // Only the first entry decides the show type and what the adapter shows; the list is known
        // to be non-empty here.
        DownloadItem downloadItem = downloadItemList.get(0);

        setTitle(R.string.downloaded);
        RecyclerView data_container = (RecyclerView) root.findViewById(R.id.gen_empty_data_container);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        data_container.setLayoutManager(manager);

        // Every opening starts outside edit mode; the top-right button toggles this same static
        // flag.
        MyDownFragmentNew.isEdit = false;

        keType = downloadItem.getShowType();

        // Types 7 and 8 show the whole session list; any other type shows only the first entry's
        // children.
        if (downloadItem.getShowType() == 7
                || downloadItem.getShowType() == 8) {
            adapter = new KeLoadingAdapter(downloadItemList);
        } else {
            adapter = new KeLoadingAdapter(downloadItem.getDownloadItemList());
        }
        adapter.setUIListener(this);
        data_container.setAdapter(adapter);

        // The first storage path is taken whether one or two are found; any other count leaves
        // phoneUrl null.
        List<StorageInfo> lists = SdCard.listAvaliableStorage(getActivity());//获取所有储存路径
        if (lists.size() == 1) {
            phoneUrl = lists.get(0).path;
        } else if (lists.size() == 2) {
            phoneUrl = lists.get(0).path;
        }

        updateAvailableSize();
    }


    @Override
    public void update(short action, Object... message) {
        switch (action) {

            // 打开课程详情
            case 24:
                // Opens the clicked item's course, passing a Course that carries only its courseId
                // as goods id, plus this action code under KEY.
                if (message != null && message.length > 0) {

                    Object m = message[0];
                    if (m instanceof DownloadItem) {
                        Intent intent = new Intent();
                        Course course = new Course();
                        course.setGoodsId(((DownloadItem) m).courseId);
                        intent.putExtra("goods", course);
                        intent.putExtra("KEY", (short) 24);
                        ActivityLauncher.startActivityByName(getActivity(), "", intent);
                    }
                }
                break;

            // 课时选中状态变化
            case 255:

                if (message != null && message.length > 0) {

                    // The cast assumes the adapter sends a DownloadItem; any other type throws
                    // ClassCastException.
                    DownloadItem downloadItem = (DownloadItem) message[0];
                    addDelectedClass(downloadItem);

                }
                break;

            // 转发给上层监听
            case 252:

                // Only the first two arguments are passed on; with fewer than two nothing is
                // forwarded.
                if (message != null && message.length > 1) {
                    mUIListener.update((short) 252, message[0], message[1]);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                finish();
                break;

            case R.id.gen_btn_topright:

                // Leaving edit mode clears both itemMap and the item flags; entering it keeps
                // them. Either way the select-all state resets and the counter is refreshed.
                if (MyDownFragmentNew.isEdit) {
                    MyDownFragmentNew.isEdit = false;
                    itemMap.clear();
                    setClassHourChoose(false);
                    editTv.setText(R.string.text_editing);

                    gpBottomCapacity.setVisibility(View.VISIBLE);
                    gpBottomDelete.setVisibility(View.GONE);
                } else {
                    MyDownFragmentNew.isEdit = true;
                    editTv.setText(R.string.cancel);

                    gpBottomCapacity.setVisibility(View.GONE);
                    gpBottomDelete.setVisibility(View.VISIBLE);
                }

                isSelectAll = false;
                setTextViewDraw(btnChooseAll, R.drawable.cb_uncheck);
                setClassHourButtonCounts();

                // Without an adapter only the list refresh is skipped; the state changes above
                // have already happened.
                if (adapter == null) {
                    return;
                }
                adapter.notifyDataSetChanged();

                break;

            case R.id.btn_choose_all:

                isSelectAll = !isSelectAll;

                if (isSelectAll) {
                    setTextViewDraw(btnChooseAll, R.drawable.cb_check);
                } else {
                    setTextViewDraw(btnChooseAll, R.drawable.cb_uncheck);
                }

                // Select-all walks the whole tree, so only leaf lessons as defined in
                // recursiveDownloadList are marked, not the group rows.
                setClassHourChoose(isSelectAll);
                setClassHourButtonCounts();
                if (adapter == null) {
                    return;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_deleted:
                // With nothing picked the user gets a toast and stays in edit mode.
                if (itemMap.size() <= 0) {
                    toast(R.string.delete_class);
                    return;
                }

                // Each picked file is deleted through the controller and then pruned from the
                // in-memory tree by fileName, so the adapter's rows shrink too.
                for (Map.Entry<String, DownloadItem> entry : itemMap.entrySet()) {
                    DownloadItem downloadItem = entry.getValue();
                    MyDownFragmentNew.courseCtrl.deleteClassHour(downloadItem.id, DownloadManager.getInstance(getActivity()), getActivity(), downloadItem.fileName);
                    if (downloadItemList != null) {
                        updateData(null, downloadItemList, downloadItem);
                    }
                }

                // After deleting, the screen leaves edit mode the same way the cancel button does.
                itemMap.clear();
                setClassHourButtonCounts();

                MyDownFragmentNew.isEdit = false;
                setClassHourChoose(false);
                editTv.setText(R.string.text_editing);

                gpBottomCapacity.setVisibility(View.VISIBLE);
                gpBottomDelete.setVisibility(View.GONE);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                toast(R.string.delete_success);
                boolean back = false;
                // keType comes from the first item at init. For types 4, 7 and 8 an empty
                // top-level list means all is gone; for other types the first entry's child list
                // is checked.
                if (keType == 4
                        || keType == 7
                        || keType == 8) {
                    if (downloadItemList.size() < 1) {
                        back = true;
                    }
                } else {
                    DownloadItem downloadItem = downloadItemList.get(0);
                    if (downloadItem == null) {
                        return;
                    }
                    List<DownloadItem> downItemList = downloadItem.getDownloadItemList();
                    if (downItemList == null || downItemList.size() < 1) {
                        back = true;
                    }
                }

                // Closing uses the same IntervalGuard call as the empty-data path in onInit.
                if (back) {
                    IntervalGuard.getInstance().setTimestamp(1, false);
                    finish();
                }
                break;
        }

    }

    /**
     * 计算选中的个数
     */
    private void setClassHourButtonCounts() {
        setBtn(itemMap.size());
    }

    /**
     * 计算是否需要全选
     */
    private void setClassHourChoAllBtn() {
        // The checkbox is checked only when the picked count equals the counted total, e.g. 5
        // countable items with 5 picked gives checked, 4 picked gives unchecked.
        int downloadItemCounts = getDownListCount();
        if (downloadItemCounts == itemMap.size()) {
            setChooseAllText(true);
        } else {
            setChooseAllText(false);
        }
    }

    /**
     * @param downloadItem 选中状态改变的条目
     */
    private void addDelectedClass(DownloadItem downloadItem) {

        // The item's own isSelecte flag, set before the event arrives, decides whether it joins or
        // leaves itemMap; the counter and checkbox then follow.
        if (!downloadItem.isSelecte) {
            downloadItem.isSelecte = false;
            itemMap.remove(downloadItem.fileName);
        } else {
            downloadItem.isSelecte = true;
            itemMap.put(downloadItem.fileName, downloadItem);
        }
        setClassHourButtonCounts();
        setClassHourChoAllBtn();

    }

    /**
     * For a first item of type 7 or 8 the total is the size of that item's child list; otherwise
     * it counts top-level items of type 3, 4 or 8, e.g. types [3, 5, 8] give 2.
     */
    private int getDownListCount() {
        if (this.downloadItemList == null) {
            return 0;
        }
        DownloadItem downloadItem = this.downloadItemList.get(0);
        if (downloadItem.getShowType() == 7
                || downloadItem.getShowType() == 8) {
            List<DownloadItem> downloadItemList = downloadItem.getDownloadItemList();
            if (downloadItemList == null) {
                return 0;
            } else {
                return downloadItemList.size();
            }
        } else {
            List<DownloadItem> downloadItemListTemp = new ArrayList<>();
            for (int i = 0; i < this.downloadItemList.size(); i++) {
                DownloadItem item = this.downloadItemList.get(i);
                if (item.getShowType() == 3
                        || item.getShowType() == 4
                        || item.getShowType() == 8) {
                    downloadItemListTemp.add(item);
                }
            }
            return downloadItemListTemp.size();
        }
    }

    /**
     * A leaf is an item with hierarchy above 0 and type 3, 4 or 8: it is added to or removed from
     * itemMap and flagged. Any other item is descended into; null entries and null child lists are
     * skipped.
     */
    private void recursiveDownloadList(List<DownloadItem> downList, boolean isSelect) {
        if (downList == null) {
            return;
        }
        for (DownloadItem downloadItem : downList) {
            if (downloadItem == null) {
                continue;
            }

            if (downloadItem.hierarchy > 0
                    && (downloadItem.getShowType() == 3
                    || downloadItem.getShowType() == 4
                    || downloadItem.getShowType() == 8)) {
                if (isSelect) {
                    itemMap.put(downloadItem.fileName, downloadItem);
                } else {
                    itemMap.remove(downloadItem.fileName);
                }

                downloadItem.isSelecte = isSelect;
            } else {
                recursiveDownloadList(downloadItem.getDownloadItemList(), isSelect);
            }
        }
    }

    /**
     * 设置是否选中所有
     *
     * @param isSelectAll
     */
    private void setClassHourChoose(boolean isSelectAll) {
        recursiveDownloadList(downloadItemList, isSelectAll);
    }

    private void setBtn(int num) {
        if (tvSelectNum != null) {
            // Fills the picked count into the down_hint_select_number format string.
            tvSelectNum.setText(String.format(getString(R.string.down_hint_select_number), num));
        }
    }

    private void setChooseAllText(boolean selectAll) {
        // Keeps the flag in step with the icon, so the next tap on select-all flips from what is
        // shown.
        isSelectAll = selectAll;
        if (selectAll) {
            setTextViewDraw(btnChooseAll, R.drawable.cb_check);
        } else {
            setTextViewDraw(btnChooseAll, R.drawable.cb_uncheck);
        }
    }

    private void setTextViewDraw(TextView tv, int drawableId) {
        Drawable drawable = getResources().getDrawable(drawableId);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    private void updateAvailableSize() {
        long availableSize = SdCard.getAvailableSize(phoneUrl);
        setTextViewValue(phoneUrl, totalCapacityTv, availableSize);
    }

    /**
     * Removes every hierarchy-2 entry whose fileName matches, at any depth. When a removal empties
     * a nested list, the caller's iterator, still on the parent, removes that parent as well.
     * Example: top [A(h1, children [B(h2, "x")])], deleting "x" removes B, A's list becomes empty,
     * so A is removed and the top list ends up empty.
     */
    private void updateData(Iterator<DownloadItem> iterator, List<DownloadItem> downloadItemList, DownloadItem downloadItem) {
        if (downloadItemList != null && downloadItemList.size() > 0) {
            Iterator<DownloadItem> iteratorList = downloadItemList.iterator();
            while (iteratorList.hasNext()) {

                DownloadItem downloadItemTemp = iteratorList.next();
                if (downloadItemTemp == null) {
                    continue;
                }

                if (downloadItemTemp.hierarchy == 2) {
                    if (downloadItemTemp.fileName.equals(downloadItem.fileName)) {
                        iteratorList.remove();
                        // The top-level call passes null, so top-level entries are never removed
                        // through this branch.
                        if (iterator != null && downloadItemList.size() == 0) {
                            iterator.remove();
                        }
                    }
                } else {
                    updateData(iteratorList, downloadItemTemp.getDownloadItemList(), downloadItem);
                }
            }
        }
    }


    /**
     * Turns StatFs block counts into gigabytes with two decimals. Example: 4096-byte blocks,
     * 2,621,440 total and 1,310,720 available give "10.00" and "5.00"; view1 then gets weight 5.00
     * and view2 10.00 - 5.00 = 5.00, so the bar splits in half.
     */
    private void setTextViewValue(String path, TextView resuTextView, long selLength) {
        if (path != null) {
            try {
                StatFs statF = new StatFs(path);
                if (statF != null) {
                    long blockSize = statF.getBlockSize();
                    long blockCount = statF.getBlockCount();
                    long availableBlocks = statF.getAvailableBlocks();
                    // Locale.US keeps a dot as decimal separator; Float.parseFloat below would
                    // reject a value such as "5,00".
                    DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                    // Using a float for the block size makes the division keep the fractional part
                    // of a gigabyte.
                    float blockSizeF = blockSize;
                    String occupy = format.format(blockCount * blockSizeF / 1024 / 1024 / 1024);
                    String actualAvailable = format.format(availableBlocks * blockSizeF / 1024 / 1024 / 1024);

                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.weight = Float.parseFloat(actualAvailable);

                    view1.setLayoutParams(params1);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);

                    params2.weight = Float.parseFloat(occupy) - Float.parseFloat(actualAvailable);
                    view2.setLayoutParams(params2);
                    resuTextView.setText(occupy + "" + String.format(getString(R.string.residue), actualAvailable) + "");
                    resuTextView.bringToFront();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // getString needs the fragment to be attached, so the fallback text is only set
                // while it still is.
                if (!isAdded()) {
                    return;
                }
                resuTextView.setText(String.format(getString(R.string.residue), "0"));
            }
        } else {
            // With no storage path the readout shows "0" remaining.
            resuTextView.setText(String.format(getString(R.string.residue), "0"));
        }
    }
}
