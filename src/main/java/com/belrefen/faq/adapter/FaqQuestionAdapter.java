/*
 * Binds each question in a FAQ list row: avatar, source, text, latest reply, reply count and
 * relative ask time. A tap routes to the detail screen with the question's id and type. tabType
 * decides whether the pinned marker may show.
 */
package com.belrefen.faq.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.bean.Faq;
import com.belrefen.cachekey.ApiUrls;
import com.belrefen.faq.R;
import com.belrefen.util.ImageLoader;
import com.belrefen.util.StringUtil;

import java.util.List;

public class FaqQuestionAdapter extends BaseRecyclerAdapter<Faq> {

    private String tabType;

    public FaqQuestionAdapter(List<Faq> dataList, String tabType) {
        super(dataList);
        this.tabType = tabType;
    }
    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.faq_item_ask_question;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final Faq faq) {
        if (faq == null) {
            return;
        }

        ImageView ivUserPhoto = (ImageView) holder.findView(R.id.iv_user_photo);
        String faqImageUrl = faq.userImg;
        // Uploaded paths are resolved through ApiUrls, http addresses lose one leading slash, and
        // anything else is passed unchanged, with the default avatar as placeholder.
        if (FaqDataHolder.isUploadedImage(faqImageUrl)) {
            faqImageUrl = ApiUrls.resolveUrl(FaqDataHolder.stripLeadingSlash(faqImageUrl));
        } else if (FaqDataHolder.isHttpUrl(faqImageUrl)) {
            faqImageUrl = FaqDataHolder.stripLeadingSlash(faqImageUrl);
        }
        ImageLoader.loadImageWithPlaceholder(ivUserPhoto, faqImageUrl, R.drawable.ac_default_avatar);

        TextView tvSource = (TextView) holder.findView(R.id.tv_source);
        tvSource.setText(faq.mSourceName);

        TextView tvContent = (TextView) holder.findView(R.id.tv_question_content);
        tvContent.setText(faq.content);

        View tvTopList = holder.findView(R.id.tv_top_list);
        // Visibility is set in both branches because a recycled row keeps the previous row's
        // state.
        if (tabType!= null && tabType.equals("") && faq.isTop==1){
            tvTopList.setVisibility(View.VISIBLE);
        }
        else{
            tvTopList.setVisibility(View.GONE);
        }

        TextView tvLatestReply = (TextView) holder.findView(R.id.tv_latest_reply);
        final View ivReplyContent = holder.findView(R.id.iv_reply_content);
        final View llTeacherAnswer = holder.findView(R.id.ll_teacher_answer);
        if (!StringUtil.isEmptyOrNull(faq.lasteReply)) {
            String realContent = faq.lasteReply.trim();
            // Text with a quote marker keeps only what follows the last ']'; for example,
            // "[quote]old[/quote]new" shows "new".
            if (realContent.contains("[quote]")) {
                realContent = realContent.substring(realContent.lastIndexOf("]") + 1);
            }
            tvLatestReply.setText(realContent);
            ivReplyContent.setVisibility(View.VISIBLE);
            llTeacherAnswer.setVisibility(View.VISIBLE);
        } else {
            // Both reply views are hidden together when there is no reply text, which also resets
            // recycled rows.
            ivReplyContent.setVisibility(View.GONE);
            llTeacherAnswer.setVisibility(View.GONE);
        }

        TextView tvReplyNum = (TextView) holder.findView(R.id.tv_reply_num);
        tvReplyNum.setText(String.valueOf(faq.replyNum));

        TextView tvQuestionTime = (TextView) holder.findView(R.id.tv_question_time);
        tvQuestionTime.setText(FaqDataHolder.formatTime(faq.askTime, tvQuestionTime.getContext()));

        // Each bind sets a new listener that captures this row's faq, so a tap routes with the
        // data last bound to the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/faq/detail")
                        .withLong("id", faq.id)
                        .withShort("type", faq.type)
                        .navigation();
            }
        });
    }
}
