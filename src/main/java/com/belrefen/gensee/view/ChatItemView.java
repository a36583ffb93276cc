/*
 * Binds one chat message row: the sender's name followed by a full-width colon, and the rich
 * message content on a rounded background. onInit finds the three child views once. onSetData
 * ignores null data and anything that is not an AbsChatMessage, leaving the row's previous
 * contents in place.
 */
package com.belrefen.gensee.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.AppConfig;
import com.belrefen.gensee.R;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.gensee.chat.msg.AbsChatMessage;
import com.gensee.view.MyTextViewEx;

public class ChatItemView extends AbsRelativeLayout {

    private TextView userNameView;
    private MyTextViewEx contentView;
    private View contentLayout;

    public ChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        userNameView = (TextView) findViewById(R.id.gs_tv_user_name);
        contentView = (MyTextViewEx) findViewById(R.id.gs_tv_chat_content);
        contentLayout = findViewById(R.id.gs_rl_content);
    }

    @Override
    protected void onSetData(Object message) {
        if (message != null) {
            if (message instanceof AbsChatMessage) {
                // A new background drawable is built on every bind, so rows never share one
                // drawable.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(getResources().getColor(R.color.app_main_bg));
                // The 5-unit radius is scaled by density and truncated to an int, so a density of
                // 1.5 gives 7.5, which becomes 7 pixels.
                gradientDrawable.setCornerRadius((int) (5 * AppConfig.density));
                contentLayout.setBackgroundDrawable(gradientDrawable);
                AbsChatMessage chatMessage = (AbsChatMessage) message;
                userNameView.setText(chatMessage.getSendUserName() + "：");
                contentView.setRichText(chatMessage.getRich());
            }

        }
    }
}
