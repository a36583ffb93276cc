/*
 * Renders one playlist entry: an optional section title row and a subtitle line. The subtitle is
 * highlighted when its position is the one PlaylistManager reports as current. onInit binds the
 * three child views once, and onSetData refills them for each VideoInfo.
 */
package com.belrefen.media.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.media.PlaylistManager;
import com.belrefen.media.R;
import com.belrefen.media.VideoInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * 播放列表侧边栏的播放列表对象
 */
public class VideoListItem extends AbsLinearLayout {

    private TextView titleView;
    private TextView contentView;
    private View titleLayout;

    public VideoListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onClose() {
    }

    private final int defaultIndex = 0;
    private final int highlightColor = 0xA0596273;

    @Override
    protected final void onInit() {
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        titleLayout = findViewById(R.id.ll_title_view);
    }

    @Override
    protected final void onSetData(Object data) {
        VideoInfo info = (VideoInfo) data;
        // The title row is hidden unless showTitle is set and name is non-empty. Its text, the
        // section prefix followed by name, is set either way.
        titleLayout.setVisibility(info.showTitle && !TextUtils.isEmpty(info.name)? View.VISIBLE:View.GONE);
        titleView.setText(getContext().getString(R.string.section_string) + info.name);
        contentView.setText(info.subtitle);
        // The highlight uses the pressed main colour on a translucent background. The else branch
        // resets the text to opaque white and the background to transparent, undoing an earlier
        // highlight on this view.
        if (mPosition == PlaylistManager.getInstance().getCurrentPosition()) {
            contentView.setTextColor(getResources().getColor(R.color.app_main_color_press));
            contentView.setBackgroundColor(highlightColor);
        } else {
            contentView.setTextColor(0xFFFFFFFF);
            contentView.setBackgroundColor(0x00000000);
        }
    }

}
