/*
 * Binds each SubjectAd to a full-width banner image row, loaded with Glide over a placeholder.
 * Rows flagged checked are the mini-program entry that CommunityFragment inserts at the top. They
 * use a taller aspect ratio and ignore taps. Every other row records the click and opens its open
 * URL in WebViewActivity.
 */
package com.belrefen.community;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.belrefen.app.AppEnvironment;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.common.adapter.HeaderFooterAdapter;
import com.belrefen.home.model.SubjectAd;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.util.DeviceUtil;
import com.ixberix.tiku.cpa.R;
import com.ixberix.tiku.cpa.WebViewActivity;

import java.util.List;

public class CommunityBannerAdapter extends HeaderFooterAdapter<SubjectAd> {

    public CommunityBannerAdapter(List<SubjectAd> items) {
        super(items);
    }


    /**
     * Read on the first bind and reused for every later row.
     */
    private Point screenSize;

    @Override
    protected void bindItem(ItemViewHolder holder, final SubjectAd item) {
        if (screenSize == null) {
            screenSize = DeviceUtil.getScreenSize(context);
        }
        ImageView iconView = (ImageView) holder.findView(R.id.shequ_iv_banner_icon);
        LinearLayout.LayoutParams iLp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        // Screen width minus 30dp of side margin. For example, 1080 px at density 3 gives 1080 -
        // 90 = 990 px.
        iLp.width = (int) (screenSize.x - 30 * AppEnvironment.density);
        if (item.checked) {
            // Integer math truncates: 990 * 474 / 750 = 625 px for the checked entry, while the
            // other branch gives 990 * 480 / 1125 = 422 px.
            iLp.height = iLp.width * 474 / 750;
        } else {
            iLp.height = iLp.width * 480 / 1125;
        }
        Glide.with(context).load(item.getBannerUrl())
                .placeholder(R.drawable.shequ_ic_list_default)
                .into(iconView);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 小程序入口条目不响应点击
                if (item.checked) {
                    return;
                }
                // The cast requires the adapter's context to be an Activity.
                Activity activity = (Activity) context;
                com.belrefen.app.analytics.ClickTracker.track(item.getOpenUrl(), item.getSubjectId());
                WebViewActivity.launchWithTitle(item.getOpenUrl(), item.getTitle(), activity);
                // Marks the shared ExamSession as entered from a banner, on every tap that is not
                // on the checked entry.
                ExamSession.getInstance().fromBanner = true;

            }
        });
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.shequ_item_list;
    }
}
