/*
 * Compound header for a ranking screen: it inflates its layout into itself and keeps references to
 * the avatar, nickname, rank type, number, ranking and word views.
 */
package com.belrefen.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.util.ui.view.RoundImageView;
import com.ixberix.tiku.cpa.R;

public class RankHeaderView extends LinearLayout {
    private RoundImageView avatarView;
    private TextView nicknameView;
    private TextView rankTypeView;
    private TextView numView;
    private TextView rankingView;
    private TextView wordView;

    public RankHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    public RankHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RankHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Every constructor ends here, so the children are found whether the view is built in code or
     * from XML. Inflating with this as root attaches the layout's children directly under this
     * LinearLayout, and the lookups below only succeed after that inflate.
     */
    private void initViews(Context context) {
        View.inflate(context, R.layout.idx_item_rank_header, this);
        avatarView = (RoundImageView) findViewById(R.id.idx_avatar_img);
        nicknameView = (TextView) findViewById(R.id.idx_nickname_text);
        rankTypeView = (TextView) findViewById(R.id.idx_rank_type_text);
        numView = (TextView) findViewById(R.id.idx_num_text);
        rankingView = (TextView) findViewById(R.id.idx_ranking_text);
        wordView = (TextView) findViewById(R.id.idx_word_text);
    }
}
