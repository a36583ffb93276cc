/*
 * Recycler adapter for home headline articles. bindItem fills the cover image, title, publish time
 * and capped click count from one Article. It then attaches a click handler that logs a statistics
 * event and opens the article URL in WebViewActivity, using the article title.
 */
package com.belrefen.home.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.app.analytics.StatisticsTracker;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.home.model.Article;
import com.belrefen.util.time.DateFormats;
import com.ixberix.tiku.cpa.R;
import com.ixberix.tiku.cpa.WebViewActivity;

import java.util.List;

/**
 * 类描述: 头条适配器
 **/

public class HeadlinesAdapter extends BaseRecyclerAdapter<Article> {

	public HeadlinesAdapter(List<Article> list) {
		super(list);
	}

	@Override
	protected int getItemLayoutId(int sort) {
		return R.layout.home_item_headlines;
	}

	@Override
	protected void bindItem(ItemViewHolder holder, final Article article) {
		if (article == null) {
			return;
		}
		// 头条图片
		ImageView cover = (ImageView) holder.findView(R.id.home_iv_headlines_pic);
		Glide.with(context).load(article.getPicUrl())
			.placeholder(R.drawable.home_bg_headlines_default).into(cover);

		// 头条标题
		TextView title = (TextView) holder.findView(R.id.home_tv_headlines_title);
		title.setText(article.getTitle());

		// 时间
		TextView time = (TextView) holder.findView(R.id.home_tv_headlines_time);
		// The pattern gives an unpadded month and day with a 24-hour time, for example 2019-3-7
		// 09:05.
		time.setText(DateFormats.formatWithPattern(article.getPubDate(), "yyyy-M-d HH:mm"));
		// 点击数量
		TextView clickCount = (TextView) holder.findView(R.id.home_tv_headlines_click_count);
		int count = article.getClickCount();
		// Counts above 9999 are capped in the text. For example, 12345 shows as "9999+", while
		// 9999 shows as "9999".
		clickCount.setText(count > 9999 ? "9999+" : String.valueOf(count));

		// 点击事件
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context == null) {
					return;
				}
				// The cast requires the adapter's context to be an Activity. A null context makes
				// the click do nothing.
				Activity activity = (Activity)context;
				// 统计
				StatisticsTracker.trackEvent(context, "Home_look_headlines", article.getId(), article.getTitle());

				WebViewActivity.launchWithTitle(article.getUrl(), article.getTitle(), activity);
			}
		});

	}

}
