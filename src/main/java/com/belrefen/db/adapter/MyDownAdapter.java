/*
 * Adapter for the download list that keeps its own list of DownloadItem rows and binds each row
 * through a ViewHolder. For a lesson row, the holder looks up the live DownloadInfo in the
 * DownloadManager map, shows its state and percent, and stores it as the button's tag. A button
 * click comes back to the adapter, which pauses a running download or resumes a stopped one
 * through CourseDownloadCtrl, then redraws the list.
 */
package com.belrefen.db.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the old download list (DownLoadListView). Lesson rows (show type 3) show the state and
 * progress of their DownloadInfo, found in the download map by file name and then by id; group
 * rows show only their title. A lesson that finishes while listed as unfinished sends 276 to the
 * listener.
 */
public class MyDownAdapter extends BaseAdapter {

    private Context mContext;
    private CourseDownloadCtrl courseCtrl;
    private UIEventListener mListener;
    private DownloadManager downloadManager;
    /**
     * replaceAll swaps in a fresh copy, while addAllItem and clean change this list in place.
     * getmListObject hands out this same list, so a caller's changes show after the next
     * notifyDataSetChanged.
     */
    private List<DownloadItem> mListObject = new ArrayList<DownloadItem>();
    /**
     * Read only when a row is bound. showCbox(boolean) does not notify, so rows already on screen
     * keep their old checkbox visibility until they are bound again.
     */
    private boolean showCbox;

    public MyDownAdapter(Context context, CourseDownloadCtrl courseCtrl, UIEventListener listener) {
        this.mContext = context;
        this.courseCtrl = courseCtrl;
        this.mListener = listener;
        this.downloadManager = DownloadManager.getInstance(context);
    }

    public void addAllItem(List<DownloadItem> items) {
        if (items != null) {
            mListObject.addAll(items);
        }
        // Appends to the current rows. A null list still triggers a redraw.
        notifyDataSetChanged();
    }

    /**
     * Copies the list, because the caller clears and refills its own list on every rebuild.
     */
    public void replaceAll(List<DownloadItem> items) {
        mListObject = new ArrayList<DownloadItem>();
        if (items != null) {
            mListObject.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clean() {
        mListObject.clear();
        notifyDataSetChanged();
    }

    public List<DownloadItem> getmListObject() {
        return mListObject;
    }

    public boolean isShowCbox() {
        return showCbox;
    }

    public void showCbox(boolean show) {
        this.showCbox = show;
    }

    @Override
    public int getCount() {
        return mListObject.size();
    }

    @Override
    public Object getItem(int position) {
        return mListObject.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new view stores its holder as its tag, and a reused view gives that
        // holder back. bind then overwrites every view the holder touches.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ke_item_my_down, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(mListObject.get(position));
        return convertView;
    }

    private DownloadInfo findInfo(DownloadItem item) {
        Map<String, DownloadInfo> map = downloadManager.getDownloadMap();
        // The file name is tried first and the item id second, so a download registered under
        // either string key is found.
        DownloadInfo info = map.get(String.valueOf(item.fileName));
        if (info == null) {
            info = map.get(String.valueOf(item.id));
        }
        return info;
    }

    /**
     * The button's tag is the DownloadInfo of the row: a running download is paused, a paused or
     * failed one resumed through the download control. Without a tag nothing happens.
     */
    public void onClick(Button button) {
        Object tag = button.getTag();
        if (!(tag instanceof DownloadInfo)) {
            return;
        }
        DownloadInfo info = (DownloadInfo) tag;
        // WAITING, STARTED and LOADING are treated as running and paused. CANCELLED and FAILURE
        // are resumed. SUCCESS and any other state leave the download alone.
        switch (info.getState()) {
            case WAITING:
            case STARTED:
            case LOADING:
                try {
                    downloadManager.pauseDownload(info);
                } catch (DbException e) {
                }
                break;
            case CANCELLED:
            case FAILURE:
                if (courseCtrl != null) {
                    // The callback reaches the row's ViewHolder, stored on the button under
                    // R.id.ke_tv_title, through a WeakReference, which does not keep the row
                    // alive.
                    DownloadRequestCallBack callBack = new DownloadRequestCallBack();
                    Object holder = button.getTag(R.id.ke_tv_title);
                    if (holder instanceof ViewHolder) {
                        callBack.setUserTag(new WeakReference<ViewHolder>((ViewHolder) holder));
                    }
                    courseCtrl.resume(callBack, downloadManager, info);
                }
                break;
            default:
                break;
        }
        // Redraws every row, so each holder's refresh reads the new state from the download map.
        notifyDataSetChanged();
    }

    public class ViewHolder implements View.OnClickListener {

        private CheckBox cbox;
        private TextView title;
        private ProgressBar progress;
        private TextView status;
        private Button button;
        private DownloadItem item;

        ViewHolder(View view) {
            cbox = (CheckBox) view.findViewById(R.id.ke_cb_check);
            title = (TextView) view.findViewById(R.id.ke_tv_title);
            progress = (ProgressBar) view.findViewById(R.id.ke_progress_down);
            status = (TextView) view.findViewById(R.id.ke_tv_download_status);
            button = (Button) view.findViewById(R.id.btn_download);
            button.setOnClickListener(this);
            // The holder goes under its own key because refresh replaces the plain tag with the
            // DownloadInfo, and onClick needs both.
            button.setTag(R.id.ke_tv_title, this);
        }

        void bind(DownloadItem item) {
            this.item = item;
            title.setText(item.getmTitle());
            // Only lesson rows (TYPE_CLASSHOUR) show a checkbox. The checked state is still copied
            // on every row, so a recycled view never keeps another row's tick.
            boolean lesson = item.getShowType() == DownloadItem.TYPE_CLASSHOUR;
            cbox.setVisibility(lesson && showCbox ? View.VISIBLE : View.GONE);
            cbox.setChecked(item.isSelecte);
            refresh();
        }

        /**
         * Reads the row's download again and shows its state and progress.
         */
        public void refresh() {
            // Group rows and unbound holders hide the progress bar, the status and the button.
            if (item == null || item.getShowType() != DownloadItem.TYPE_CLASSHOUR) {
                progress.setVisibility(View.GONE);
                status.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                return;
            }
            DownloadInfo info = findInfo(item);
            // Set before the null check, so a row without a download gets a null tag, and a click
            // on its button does nothing.
            button.setTag(info);
            if (info == null) {
                progress.setVisibility(View.GONE);
                status.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                return;
            }
            // A row already listed as finished shows only its status text.
            progress.setVisibility(item.isFinish ? View.GONE : View.VISIBLE);
            button.setVisibility(item.isFinish ? View.GONE : View.VISIBLE);
            status.setVisibility(View.VISIBLE);
            HttpHandler.State state = info.getState();
            switch (state) {
                case LOADING:
                    status.setText(R.string.video_download_doing);
                    break;
                case CANCELLED:
                    status.setText(R.string.video_download_stop);
                    break;
                case FAILURE:
                    status.setText(R.string.video_download_fail);
                    break;
                case SUCCESS:
                    status.setText(R.string.video_download_success);
                    // An unfinished row whose download now reports SUCCESS sends 276. This happens
                    // on every refresh of that row while item.isFinish stays false.
                    if (!item.isFinish && mListener != null) {
                        mListener.update((short) 276);
                    }
                    break;
                default:
                    status.setText(R.string.video_download_waiting);
                    break;
            }
            long length = info.getFileLength();
            // Percent is bytes done over file length: 30 MB of 120 MB gives 100*30/120 = 25. A
            // zero or negative length shows 0 instead of dividing by zero.
            progress.setProgress(length > 0 ? (int) (100 * info.getProgress() / length) : 0);
        }

        @Override
        public void onClick(View v) {
            // Hands the click to the adapter, which acts on the DownloadInfo the button carries.
            MyDownAdapter.this.onClick((Button) v);
        }
    }
}
