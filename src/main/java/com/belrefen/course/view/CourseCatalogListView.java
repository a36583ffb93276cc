/*
 * Shows a course catalog tree of DownloadItems as a flat list. rawDataList holds every item in
 * depth-first order with its hierarchy level; buildList copies the items whose parents are
 * expanded into dataList, sets group-end and last-item flags and passes the result to the adapter.
 * A click toggles selection, expands or collapses a branch, or hands a download button to the
 * adapter. Each event goes to the listener as a short code: 17, 18 or 275.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseCatalogAdapter;
import com.belrefen.db.fragment.MyDownFragment;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.util.ui.listener.ActionListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadInfoHolder;

import java.util.ArrayList;
import java.util.List;

public class CourseCatalogListView extends ListView implements AdapterView.OnItemClickListener, ActionListener {

    private CourseCatalogAdapter adapter;

    /**
     * dataList is derived from rawDataList and is rebuilt on every top-level buildList call.
     */
    private List<DownloadItem> dataList = new ArrayList<DownloadItem>(), rawDataList = new ArrayList<DownloadItem>();

    public CourseCatalogListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    private boolean editMode;
    private DownloadItem selectedItem;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadItem item = (DownloadItem) parent.getAdapter().getItem(position);
        selectedItem = item;

        // Items of type 1 never expand or rebuild the list; only show type 3 reacts to a click.
        if (item.type == 1) {
            // In edit mode a click never starts a download. In select mode it toggles the item and
            // reports 18; otherwise it reports 17.
            if (editMode) {
                switch (item.getShowType()) {
                    case 3:
                        if (this.adapter.isSelectMode()) {
                            item.changeSelect();
                            if (listener != null) {
                                listener.update((short) 18);
                            }
                        } else {
                            if (listener != null) {
                                listener.update((short) 17);
                            }
                        }
                        this.adapter.notifyDataSetChanged();
                        break;
                }

            } else {
                switch (item.getShowType()) {
                    case 3:
                        if (this.adapter.isSelectMode()) {
                            item.changeSelect();
                            if (listener != null) {
                                listener.update((short) 18);
                            }
                        } else {
                            // The button's tag carries the DownloadInfo for the adapter's click
                            // handler to act on; it is looked up by id first and by file name
                            // second.
                            Button btn = (Button) parent.findViewById(R.id.btn_download);
                            DownloadInfo di = (DownloadInfo) downloadInfos.getInfoMap().get(String.valueOf(item.id));
                            if (di == null) {
                                di = (DownloadInfo) downloadInfos.getInfoMap().get(String.valueOf(item.fileName));
                            }
                            btn.setTag(di);
                            this.adapter.onClick(btn);
                        }
                        this.adapter.notifyDataSetChanged();
                        break;
                }
            }
        } else {
            // Toggling child visibility and rebuilding happen before the expand flag is changed.
            if (item.hasChild) {
                item.turnOnOffChild();
                buildList(0, 0);
            }
            // Only an expanded item of show type 2 collapses; every other item is marked expanded.
            if (item.getShowType() == 2 && item.isExpand()) {
                item.setExpand(false);
            } else {
                item.setExpand(true);
            }

            if (editMode) {
                switch (item.getShowType()) {
                    case 3:
                        if (this.adapter.isSelectMode()) {
                            item.changeSelect();
                            if (listener != null) {
                                listener.update((short) 18);
                            }
                        } else {
                            if (listener != null) {
                                listener.update((short) 17);
                            }
                        }
                        this.adapter.notifyDataSetChanged();
                        break;
                }
            } else {
                switch (item.getShowType()) {
                    case 3:
                        if (this.adapter.isSelectMode()) {
                            item.changeSelect();
                            if (listener != null) {
                                listener.update((short) 18);
                            }
                            this.adapter.notifyDataSetChanged();
                        } else if (getCurrentAvailableSize() < 1 * 1000 * 1000) {
                            if (listener != null) {
                                listener.update((short) 275);
                            }
                        } else {
                            Button btn = (Button) parent.findViewById(R.id.btn_download);
                            // This path looks up by file name first and by id second, the reverse
                            // of the type-1 path.
                            DownloadInfo dd = (DownloadInfo) downloadInfos.getInfoMap().get(item.fileName);
                            if (dd == null) {
                                dd = (DownloadInfo) downloadInfos.getInfoMap().get(String.valueOf(item.id));
                            }
                            btn.setTag(dd);
                            this.adapter.onClick(btn);
                        }
                        break;
                }
            }
        }
    }

    private long getCurrentAvailableSize() {
        // Reads free space at the location given through setLocation.
        return SdCard.getAvailableSize(location);
    }

    public void setListener(ActionListener l) {
        listener = l;
    }

    private String location;

    public final void setLocation(String l) {
        location = l;
    }

    // Returns the raw-list index at which the given level ends.
    private int buildList(int level, int index) {
        // Only a level-0 call starts a new pass by clearing dataList; recursive calls append to
        // it. For example, raw [A(0, showChild), B(1), C(1), D(0)] gives [A, B, C, D] with A
        // marked group end and D marked last item.
        if (level == 0) {
            dataList.clear();
        }
        DownloadItem temp;

        int i = index;
        for (; i < rawDataList.size(); i++) {
            temp = rawDataList.get(i);
            // Flags are reset on every item visited, including hidden deeper ones, so marks from
            // an earlier pass do not remain.
            temp.isGroupEnd = false;
            temp.isLastItem = false;
            if (level == temp.hierarchy) {
                dataList.add(temp);
                // Each new top-level item marks the entry just before it, the last row of the
                // previous group, as the group's end.
                if (level == 0 && dataList.size() > 1) {
                    dataList.get(dataList.size() - 2).isGroupEnd = true;
                }
                if (temp.showChild) {
                    int n = buildList(level + 1, i + 1);
                    // n is the raw index where the child level stopped, so setting i to n - 1
                    // makes the loop's i++ resume exactly there. In the example, the children of A
                    // stop at 3, so the next item visited is D.
                    if (n > i) {
                        i = n - 1;
                    }
                }
            } else if (level > temp.hierarchy) {
                // A shallower item ends this level, and its index is returned so the caller
                // continues from it.
                break;
            }
        }
        if (level == 0) {
            if (dataList.size() > 0) {
                // The last-item flag is set before top-level items are filtered out.
                dataList.get(dataList.size() - 1).isLastItem = true;
            }
            if (editMode) {
                // on the "mine" page, top-level items are removed
                if (MyDownFragment.from.equals("mine")) {
                    // Stepping m back after a removal keeps the element that shifted into slot m
                    // from being skipped.
                    for (int m = 0; m < dataList.size(); m++) {
                        if (dataList.get(m).hierarchy == 0) {
                            dataList.remove(dataList.get(m));
                            m--;
                        }
                    }
                }
                adapter.replaceAll(dataList);
            } else {
                // on the "mine" page, top-level items are removed
                if (MyDownFragment.from.equals("mine")) {
                    for (int j = 0; j < dataList.size(); j++) {
                        if (dataList.get(j).hierarchy == 0) {
                            dataList.remove(dataList.get(j));
                            j--;
                        }
                    }
                }
                adapter.replaceAll(dataList);
            }
        }
        return i;
    }

    @Override
    public void update(short key, Object... obj) {
        // Code 17 rebuilds the list; code 276 is passed on to this view's own listener.
        switch (key) {
            case 17:
                buildList(0, 0);
                break;
            case 276:
                listener.update((short) 276);
                break;
        }
    }

    private ActionListener listener;

    public CourseCatalogAdapter getCourseCatalogAdapter() {
        return adapter;
    }

    private DownloadInfoHolder downloadInfos;

    public List<DownloadItem> getDataList() {
        return dataList;
    }

    public DownloadItem getItem() {
        return selectedItem;
    }

    public List<DownloadItem> getRawDataList() {
        return rawDataList;
    }

    public void setClassHourChoose(boolean isSelecte) {
        // Only items at hierarchy 3 change, and only when the argument is true; passing false
        // clears nothing.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).hierarchy == 0x03 && isSelecte) {
                dataList.get(i).isSelecte = isSelecte;
            }
        }
        if (editMode) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
