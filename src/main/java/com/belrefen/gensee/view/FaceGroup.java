/*
 * Emoticon picker that lays out faces in pages of grids inside a ViewPager. onSetData ignores its
 * argument: it counts the faces known to SpanResource, builds one grid page per 18 faces and
 * installs the pages. Tapping a face calls selectAvatar, which inserts the face's span at the
 * cursor of the edit text given through setChatEditText. Until an edit text is set, a selection
 * has no effect.
 */
package com.belrefen.gensee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belrefen.gensee.R;
import com.belrefen.gensee.adapter.FaceAdapter;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.gensee.adapter.ChatViewPageAdapter;
import com.gensee.adapter.SelectAvatarInterface;
import com.gensee.chat.gif.SpanResource;
import com.gensee.view.ChatEditText;

import java.util.ArrayList;
import java.util.List;

public class FaceGroup extends AbsLinearLayout implements SelectAvatarInterface {

    private ChatViewPageAdapter pagerAdapter;
    private ViewPager viewPager;
    private ChatEditText editText;
    private LinearLayout dotsContainer;
    private int pageCount;


    public FaceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        viewPager = (ViewPager) findViewById(R.id.gs_vp_face);
        dotsContainer = (LinearLayout) findViewById(R.id.gs_face_dots_container);
    }

    @Override
    protected void onSetData(Object data) {
        int cnt = SpanResource.getBrowMap(getContext()).keySet().toArray().length;
        int pageSize = 18;
        // The page count is rounded up. For example, 40 faces give 2 full pages plus 4 left over,
        // so 3 pages; 36 faces give exactly 2; no faces give 0 pages and an empty pager.
        if (cnt % pageSize == 0) {
            pageCount = cnt / pageSize;
        } else {
            pageCount = cnt / pageSize + 1;
        }
        List<View> pages = new ArrayList<View>();
        View view;
        FaceAdapter faceAdapter;
        for (int i = 0; i < pageCount; i++) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.gs_face_vp_item, null);
            GridView gv = (GridView) view.findViewById(R.id.gs_gv_face);
            // Because i is always below pageCount, i % pageCount equals i, and the last argument
            // works out to 18 - i * i: 18 for page 0, 17 for page 1 and 14 for page 2.
            faceAdapter = new FaceAdapter(getContext(), this, i % pageCount, (pageSize
                    - (i % pageCount) * (i % pageCount)));
            gv.setAdapter(faceAdapter);
            pages.add(view);
        }
        pagerAdapter = new ChatViewPageAdapter(pages);
        viewPager.setAdapter(pagerAdapter);

    }


    @Override
    public void selectAvatar(String faceName, Drawable drawable) {
        if (editText!=null){
            // The span is converted from the face name and inserted at the selection start, so it
            // goes at the caret or replaces nothing.
            editText.getText().insert(editText.getSelectionStart(), SpanResource.convetToSpan(faceName.toString(),getContext()));
        }
    }

    public void setChatEditText(ChatEditText chatEditText) {
        this.editText = chatEditText;
    }
}
