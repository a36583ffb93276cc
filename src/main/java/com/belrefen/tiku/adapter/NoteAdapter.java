/*
 * Binds Note items into NoteItemView rows and passes each row the listener given at construction,
 * together with its note and position.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.view.NoteItemView;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

public class NoteAdapter extends BaseListAdapter<Note> {

    private UIEventListener uiEventListener;

    public NoteAdapter(List<Note> data, UIEventListener uiEventListener) {
        super(data);
        this.uiEventListener = uiEventListener;
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.tk_item_note;
    }

    @Override
    protected void bindView(View view, int position) {
        // The cast works only while the root of tk_item_note is a NoteItemView.
        NoteItemView noteItemView = (NoteItemView) view;
        noteItemView.setUIEventListener(uiEventListener);
        noteItemView.setData(items.get(position), position);
    }
}
