/*
 * Shows answered questions as one list row per type key, with groups 6 and 5 moved after all the
 * others. The constructor copies the map into a LinkedHashMap that fixes the row order. getItem
 * and getView walk its keys to turn a row position into a key, then read that group from the
 * original map.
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

import java.util.LinkedHashMap;
import java.util.List;

public class PlainSubmitListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayMap<Integer, List<Question>> dataMap;
    private LinkedHashMap<Integer, List<Question>> orderedMap;
    private UIEventListener uiEventListener;
    private boolean showDivider = false;

    @SuppressWarnings("all")
    public PlainSubmitListAdapter(Context context, ArrayMap<Integer, List<Question>> dataMap, UIEventListener uiEventListener) {
        inflater = LayoutInflater.from(context);
        this.dataMap = dataMap;
        this.uiEventListener = uiEventListener;

        orderedMap = new LinkedHashMap<>();
        // Copying keeps the source map's iteration order for every key except the two moved below.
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
    }

    @Override
    public int getCount() {
        if (dataMap == null) {
            return 0;
        }
        // orderedMap holds the same keys, so this count matches the rows getView can resolve.
        return dataMap.size();
    }

    @Override
    public Object getItem(int position) {
        if (dataMap == null) {
            return null;
        }
        int i = 0;
        // Linear walk over the ordered keys; a position past the end returns null.
        for (Integer itemKey : orderedMap.keySet()) {
            if (i == position) {
                return dataMap.get(itemKey);
            }
            i++;
        }
        return null;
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

        int i = 0;
        int key = 1;
        // Stops at the key for this position; with order 1, 2, 7, 6, 5, position 3 binds group 6.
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
