/*
 * Binds one leaderboard row: avatar, rank number, nickname and a ranking value whose format
 * depends on the board type. setRankParams must be called before data is bound, since onSetData
 * reads the type and highlight fields it sets. onInit looks up the child views and applies a
 * bundled font to the rank number. onSetData then fills them from a RankItem.
 */
package com.belrefen.index.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.index.model.RankItem;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.R;

public class RankItemView extends AbsLinearLayout {

    private ImageView avatarImg;
    private TextView rankingText;
    private TextView nicknameText;
    // 总计时长文字，总计打卡天数文字
    private TextView rankTypeText;
    // 总计时长值，总计打卡天数值
    private TextView rankNumText;

    private int type;
    /**
     * Zero marks the row to draw in the app's main color; any other value uses the normal text
     * color.
     */
    private int highlight;

    public RankItemView(Context context) {
        super(context);
    }

    public RankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRankParams(int type, int highlight) {
        this.type = type;
        this.highlight = highlight;
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        avatarImg = findViewById(R.id.idx_avatar_img);
        rankingText = findViewById(R.id.idx_ranking_text);
        nicknameText = findViewById(R.id.idx_nickname_text);
        rankNumText = findViewById(R.id.idx_rank_num_text);
        rankTypeText = findViewById(R.id.idx_rank_type_text);

        // Loaded from the app's assets on each onInit; this throws if the font file is missing.
        Typeface mFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/miaowu.ttf");
        rankingText.setTypeface(mFace);
    }

    @Override
    protected void onSetData(Object data) {
        RankItem items = (RankItem) data;

        if (highlight == 0) {
            rankingText.setTextColor(getResources().getColor(R.color.app_main_color));
            nicknameText.setTextColor(getResources().getColor(R.color.app_main_color));
            rankNumText.setTextColor(getResources().getColor(R.color.app_main_color));
        } else {
            rankingText.setTextColor(getResources().getColor(R.color.gen_txt_normal_content));
            nicknameText.setTextColor(getResources().getColor(R.color.gen_txt_normal_content));
            rankNumText.setTextColor(getResources().getColor(R.color.gen_txt_normal_content));
        }

        // Uses the application context so the image request is not tied to this view's activity.
        // The default avatar shows while loading and when there is no avatar.
        Glide.with(avatarImg.getContext().getApplicationContext())
                .load(items.getAvatar())
                .placeholder(R.drawable.ac_default_avatar)
                .into(avatarImg);

        nicknameText.setText(items.getNickname());
        // -1 means the item has no ranking, shown as "--".
        if (items.getRanking() != -1) {
            rankingText.setText(items.getRanking() + "");

        } else {
            rankingText.setText("--");
        }

        if (type == 100) {
            // rank value is a duration in seconds, shown as hours and minutes
            int rank_num = items.getRankNum();
            if (rank_num > 0) {
                // Any time under one minute is rounded up to one minute so it never reads as zero.
                if (rank_num < 60) {
                    rankNumText.setText("00时01分");
                } else {
                    // Worked example: 3725 seconds gives hour 1 and min 2, shown as "01时02分".
                    // Hours are padded only to two digits, so 100 or more hours print in full.
                    int hour = (rank_num / 3600);
                    int min = ((rank_num % 3600) / 60);
                    int second = ((rank_num % 3600) % 60);
                    String h = "";
                    String m = "";
                    if (hour >= 10) {
                        h = hour + "";
                    } else {
                        h = "0" + hour;
                    }

                    if (min >= 10) {
                        m = min + "";
                    } else {
                        m = "0" + min;
                    }
                    rankNumText.setText(h + "时" + m + "分");
                }
            } else {
                // Zero or negative totals show as zero hours and zero minutes.
                rankNumText.setText("00时00分");
            }
        } else if(type == 200){
            // The raw count is shown with the "次" (times) suffix. Any other type leaves
            // rankNumText unchanged.
            rankNumText.setText(items.getRankNum() + "次");
        }
    }
}
