/*
 * Shows one class-hour download row. onSetData binds a DownloadItem, looks up its DownloadInfo by
 * fileName, and shows the title, state text, progress bar and sizes. While the download has not
 * succeeded, initDownStatus posts this runnable on tvStatus every 100 ms to refresh itself, until
 * SUCCESS is seen or onClose removes it. Clicks toggle selection when MyDownFragmentNew.isEdit is
 * set; otherwise they report a finished item with event 252 or pause and resume the download.
 * onAttachedToWindow restarts the polling for a row that is still unfinished.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.db.adapter.DownloadRequestCallBack;
import com.belrefen.db.fragment.MyDownFragmentNew;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 课时下载条目
 */
public class KeLoadingItemLastChildView extends AbsLinearLayout implements OnClickListener, Runnable {

    private DecimalFormat decimalFormat;
    private DownloadManager downloadManager;
    /** 选项框 */
    private CheckBox cb;
    private TextView tvSize;
    private TextView tvTitle;
    private ProgressBar pBar;
    private TextView tvStatus;
    private View statusGroup;
    private DownloadInfo curDownInfo;
    private DownloadItem curItem;
    private DownloadRequestCallBack dBack;

    /** 颜色值 */
    private static final int CLR_CRICLE = 0xffd0c5fd;
    private View vwLine;


    public KeLoadingItemLastChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        tvTitle = (TextView)findViewById(R.id.ke_tv_title);
        cb = (CheckBox)findViewById(R.id.ke_cb_check);
        cb.setOnClickListener(this);

        // The whole-row container handles both selection in edit mode and normal clicks.
        findViewById(R.id.ke_ll_child_choose).setOnClickListener(this);

        pBar = (ProgressBar)findViewById(R.id.ke_progress_down);
        tvSize = (TextView)findViewById(R.id.ke_tv_downsize);
        tvStatus = (TextView)findViewById(R.id.ke_tv_download_status);
        statusGroup = findViewById(R.id.ke_state_gp);

        downloadManager = DownloadManager.getInstance(mContext);
        decimalFormat = new DecimalFormat("0.00");
        vwLine = findViewById(R.id.ke_vw_line);
    }

    @Override
    protected void onSetData(Object data) {
        if (data == null || !(data instanceof DownloadItem)) {
            return;
        }

        curItem = (DownloadItem)data;

        if (curItem.isLastItem) {
            vwLine.setVisibility(INVISIBLE);
        }else {
            vwLine.setVisibility(VISIBLE);
        }

        this.tvTitle.setText(curItem.getmTitle());

        // Without a matching entry, curDownInfo is null and initDownStatus returns at once, so no
        // polling starts.
        Map<String, DownloadInfo> downloadMap = downloadManager.getDownloadMap();
        if (downloadMap != null) {
            curDownInfo = downloadMap.get(String.valueOf(curItem.fileName));
            initDownStatus();
        }

        if (MyDownFragmentNew.isEdit) {
            cb.setVisibility(VISIBLE);
        } else {
            cb.setVisibility(GONE);
        }

        // Finished rows hide both the status group and the progress bar.
        if (curItem.isFinish) {
            this.statusGroup.setVisibility(GONE);
            pBar.setVisibility(GONE);
        } else {
            this.statusGroup.setVisibility(VISIBLE);
            pBar.setVisibility(VISIBLE);
        }

        cb.setChecked(curItem.isSelecte);
    }


    private void initDownStatus() {
        if (curDownInfo == null) {
            return;
        }

        // Only SUCCESS turns polling off; every other state, CANCELLED and FAILURE included,
        // schedules another refresh.
        boolean runAble = true;
        HttpHandler.State state = curDownInfo.getState();
        switch (state) {
            case STARTED:
            case WAITING: {
                tvStatus.setText(R.string.video_download_waiting);
                break;
            }
            case LOADING: {
                tvStatus.setText(R.string.video_download_doing);
                break;
            }
            case CANCELLED: {
                tvStatus.setText(R.string.video_download_stop);
                break;
            }

            case FAILURE: {
                tvStatus.setText(R.string.video_download_fail);
                break;
            }

            case SUCCESS: {
                runAble = false;
                tvStatus.setText(R.string.video_download_success);
                // Each call that sees SUCCESS on a row not yet marked finished sends event 4082 to
                // the listener.
                if (!curItem.isFinish) {
                    if (mUIEventListener != null) {
                        mUIEventListener.update((short) 4082);
                    }
                }
                break;
            }
            default:
                break;
        }

        long fileLength = curDownInfo.getFileLength();
        long progress = curDownInfo.getProgress();
        if (fileLength > 0) {
            // Multiplying before dividing keeps whole-percent precision in long arithmetic;
            // 3,000,000 of 12,000,000 bytes gives 25.
            int prog = (int)(100 * progress / fileLength);
            pBar.setProgress(prog);
        } else {
            pBar.setProgress(0);
        }

        // Bytes become megabytes with two decimals, so 1,572,864 of 3,145,728 shows "1.50M/3.00M".
        String tSize = decimalFormat.format(fileLength / 1024f / 1024f);
        String dSize = decimalFormat.format(progress / 1024f / 1024f);
        tvSize.setText(dSize + "M" + "/" + tSize + "M");

        if (runAble) {
            // Removing first keeps at most one pending refresh, however often this runs.
            tvStatus.removeCallbacks(this);
            tvStatus.postDelayed(this, 100);
        }
    }

    @Override
    public void run() {
        this.initDownStatus();
    }

    /** 点击开始 或者结束 */
    private void startOrStopDown() {
        if (curDownInfo == null) {
            return;
        }

        // Active states pause the download, while FAILURE and CANCELLED resume it through the
        // shared course controller when there is one. A DbException is only logged, and any other
        // state does nothing.
        HttpHandler.State state = curDownInfo.getState();
        switch (state) {
            case STARTED:
            case WAITING:
            case LOADING: {
                try {
                    downloadManager.pauseDownload(curDownInfo);
                    // Refreshes at once and restarts the 100 ms polling for the new state.
                    this.initDownStatus();
                    return;
                }catch (DbException e) {
                    e.printStackTrace();
                    break;
                }
            }
            case FAILURE://暂停的两种情况
            case CANCELLED: {
                if (MyDownFragmentNew.courseCtrl != null) {
                    MyDownFragmentNew.courseCtrl.resume(dBack, downloadManager, curDownInfo);
                    this.initDownStatus();
                }
                break;
            }
            default:
                return;
        }


    }

    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.ke_iv_status) {
            startOrStopDown();
        }else if (v.getId()== R.id.ke_cb_check) {
            // The checkbox has already toggled itself, so its new state becomes the item's
            // selection.
            boolean checked = cb.isChecked();
            if (curItem == null) {
                return;
            }
            curItem.isSelecte = checked;
            if (mUIEventListener == null) {
                return;
            }
            mUIEventListener.update((short) 255,curItem);
        }else if (v.getId()== R.id.ke_ll_child_choose){
            if (MyDownFragmentNew.isEdit) {
                if (curItem == null) {
                    return;
                }
                // A click on the container flips the checkbox by hand and copies the new state
                // onto the item.
                cb.setChecked(!cb.isChecked());
                curItem.isSelecte = cb.isChecked();
                if (mUIEventListener == null) {
                    return;
                }
                mUIEventListener.update((short) 255,curItem);
            }else {
                if (curItem == null) {
                    return;
                }
                // Finished items are handed to the listener with their child list and the item
                // itself; no download action follows.
                if (curItem.isFinish) {
                    if (mUIEventListener != null) {
                        mUIEventListener.update((short) 252,curItem.getDownloadItemList(),curItem);
                    }
                    return;
                }
                startOrStopDown();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A row attached again without a new bind polls again.
        if (curDownInfo != null && curDownInfo.getState() != HttpHandler.State.SUCCESS) {
            tvStatus.removeCallbacks(this);
            tvStatus.postDelayed(this, 100);
        }
    }

    @Override
    protected void onClose() {
        // Stops polling once the row is closed.
        tvStatus.removeCallbacks(this);
    }

}
