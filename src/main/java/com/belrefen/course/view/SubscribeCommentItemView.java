/*
 * Shows one comment with the author's avatar, nickname, text and a timestamp, filled from an
 * Appraisal.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.course.R;
import com.belrefen.course.model.Appraisal;
import com.belrefen.util.time.DateFormats;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.util.ui.view.RoundImageView;

public class SubscribeCommentItemView extends AbsLinearLayout {

    private RoundImageView avatarView;
    private TextView timeView;
    private TextView contentView;
    private TextView nameView;

    public SubscribeCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes null attributes to the two-argument super constructor.
     */
    public SubscribeCommentItemView(Context context) {
        super(context, null);
    }

    /**
     * Forwards only context and attrs to the super constructor.
     */
    public SubscribeCommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        avatarView = (RoundImageView) findViewById(R.id.subscribe_comment_item_icon);
        nameView = (TextView) findViewById(R.id.subscribe_comment_item_name);
        timeView = (TextView) findViewById(R.id.subscribe_comment_item_time);
        contentView = (TextView) findViewById(R.id.subscribe_comment_item_content);
    }

    @Override
    protected void onSetData(Object data) {
        if (data != null && data instanceof Appraisal) {
            Appraisal comment = (Appraisal) data;
            nameView.setText(comment.getNickname());
            contentView.setText(comment.getContent());
            // The pattern gives year.month.day, three spaces, then 24-hour time with seconds.
            timeView.setText(DateFormats.formatWithPattern(comment.getAppraisalDate(), "yyyy.MM.dd   HH:mm:ss"));
            // The default avatar shows until the picture loads into the round image view.
            Glide.with(mContext).load(comment.getPicUrl())
                    .placeholder(R.drawable.ac_default_avatar).into(avatarView);
        }
    }


    @Override
    protected void onClose() {
    }
}
