/*
 * Shows answered questions as one list row per type key, with setShowAnswer(true) and
 * setUndoAsWrong(true) forced on every row. Row order comes from a LinkedHashMap copy of the map
 * with keys 6 and 5 moved to the end. getItem and getView turn a row position into a key from that
 * order and read the group from the original map.
 */
package com.belrefen.tiku.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.SubmitListItemView;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SubmitListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayMap<Integer, List<Question>> dataMap;
    private LinkedHashMap<Integer, List<Question>> orderedMap;
    private UIEventListener uiEventListener;

    @SuppressWarnings("all")
    public SubmitListAdapter(Context context, ArrayMap<Integer, List<Question>> dataMap, UIEventListener uiEventListener) {
        inflater = LayoutInflater.from(context);
        this.dataMap = dataMap;
        orderedMap = new LinkedHashMap<>();
        // Copying keeps the source map's order; the two moves below then push 6 and then 5 to the
        // end, so 1, 2, 5, 6, 7 becomes 1, 2, 7, 6, 5.
        orderedMap.putAll(dataMap);// 简单有序
        // 类型 6、5 移到末尾
        List<Question> list = orderedMap.get(6);
        if (list != null) {
            orderedMap.remove(6);
            orderedMap.put(6, list);
        }
        list = orderedMap.get(5);
        if (list != null) {
            orderedMap.remove(5);
            orderedMap.put(5, list);
        }
        this.uiEventListener = uiEventListener;
    }

    @Override
    public int getCount() {
        if (dataMap == null) {
            return 0;
        }
        return dataMap.size();
    }

    @Override
    public Object getItem(int position) {
        if (dataMap == null) {
            return null;
        }
        // Copies the keys into a new list on every call; a position outside 0 to size - 1 throws
        // IndexOutOfBoundsException from ArrayList.get.
        return dataMap.get(new ArrayList<>(orderedMap.keySet()).get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("all")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tk_item_submit_list, parent, false);
        }
        SubmitListItemView itemView = (SubmitListItemView) convertView;
        itemView.setUIEventListener(uiEventListener);
        // Forced on for every row, whereas PlainSubmitListAdapter does not set these on the item
        // view.
        itemView.setShowAnswer(true);
        itemView.setUndoAsWrong(true);

        int i = 0;
        int key = 1;
        // Walks the ordered keys until the position is reached; with order 1, 2, 7, 6, 5, position
        // 3 binds group 6.
        for (Integer itemKey : orderedMap.keySet()) {
            key = itemKey;
            if (i == position) {
                break;
            }
            i++;
        }
        itemView.bindQuestions(dataMap.get(key), key);

        return convertView;
    }
}
