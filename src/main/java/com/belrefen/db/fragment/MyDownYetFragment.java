/*
 * Lists the downloaded courses in a ListView with an empty-state view, and opens a course's
 * details when one is chosen. The list arrives through setYetDownData, which may run before or
 * after onInit: before, it is only stored and onInit builds the adapter from it; after, it
 * replaces the adapter's items. A click on a row, or a 4081 event from the adapter, stores a
 * one-item list with that course in CourseSession.getInstance().downloads and sends 4081 upward;
 * that list is what the details screen reads when it opens.
 */
package com.belrefen.db.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.adapter.ItemLayoutAdapter;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseSession;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.ArrayList;
import java.util.List;

public class MyDownYetFragment extends BaseUiFragment implements AdapterView.OnItemClickListener, UIEventListener {

    private List<DownloadItem> downloadItemList;
    private EmptyViewController emptyCtrl;
    private ItemLayoutAdapter adapter;

    @Override
    protected int getBody() {
        return R.layout.gen_empty_listview;
    }

    @Override
    public void onInit() {
        super.onInit();
        emptyCtrl = new EmptyViewController();
        emptyCtrl.attach(root);

        emptyCtrl.getEmptyView().setEnabled(false);
        emptyCtrl.setEmptyText(R.string.text_empty_course_no_loaded);

        ListView lv = emptyCtrl.getListView();
        lv.setDividerHeight(0);
        lv.setOnItemClickListener(this);

        // Flags the final entry as last; setYetDownData does the same for each later list.
        if(downloadItemList != null && downloadItemList.size() > 0){
            downloadItemList.get(downloadItemList.size() - 1).isLastItem = true;
        }

        adapter = new ItemLayoutAdapter<>(downloadItemList, R.layout.ke_item_yet_down);
        adapter.setListener(this);
        lv.setAdapter(adapter);

        // A null or empty list leaves an empty adapter and shows the empty text instead.
        if(downloadItemList == null || downloadItemList.size() < 1){
            emptyCtrl.showEmpty(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item may be null, for example on a header or footer row, so the click is ignored
        // then.
        Object object = parent.getItemAtPosition(position);
        if(object == null){
            return;
        }

        if(object instanceof DownloadItem){
            DownloadItem downloadItem = (DownloadItem)object;
            List<DownloadItem> downloadItemList = new ArrayList<>();
            downloadItemList.add(downloadItem);

            // The session list is replaced, not added to, so the next screen sees only this
            // course.
            CourseSession.getInstance().downloads = downloadItemList;

            sendUIEvent((short) 4081);
        }
    }

    public void setYetDownData(List<DownloadItem> downloadItemList){
        this.downloadItemList = downloadItemList;

        // Before onInit there is no adapter; the stored list is picked up when onInit runs.
        if(adapter == null){
            return;
        }

        if(downloadItemList == null || downloadItemList.size() < 1){
            // An empty update clears the old rows and shows the empty text.
            adapter.clear();
            emptyCtrl.showEmpty(true);
            return;
        }

        emptyCtrl.showEmpty(false);

        //标记最后一项
        downloadItemList.get(downloadItemList.size() - 1).isLastItem = true;
        adapter.setItems(downloadItemList);

    }

    @Override
    public void update(short action, Object... message) {
        switch (action) {
            // 打开已下载详情
            case 4081:
                // Does the same as a row click, for items whose own views raise event 4081.
                if(message != null && message.length > 0){
                    Object object = message[0];
                    if(object instanceof DownloadItem){
                        DownloadItem downloadItem = (DownloadItem)object;
                        List<DownloadItem> downloadItemList = new ArrayList<>();
                        downloadItemList.add(downloadItem);

                        CourseSession.getInstance().downloads = downloadItemList;
                        sendUIEvent((short) 4081);
                    }
                }
                break;
        }
    }
}
