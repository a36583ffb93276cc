/*
 * Binds a section of exchangeable self-test papers, showing at most three papers from the entity's
 * registerPaperBean. Each row shows the paper title, a taker count with the average score, and
 * either an already-exchanged marker or the point price. bind stores the activity, entity and
 * price in fields that the row click handlers read at click time, so a click uses the most recent
 * bind. Tapping a paper serialises it to JSON and passes it with the price to the paper-creation
 * service. When that service reports a finished conversion, a LearnIndexEntry for this entity is
 * posted to the request scheduler.
 */
package com.belrefen.learn.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belrefen.app.analytics.ClickTracker;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.BounsPointsConvertIService;
import com.belrefen.arouter.service.tiku.ICreateRegisterPaperService;
import com.belrefen.base.BaseApplication;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.common.ui.LineItemDecoration;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.learn.bean.LearnPaperBean;
import com.belrefen.learn.bean.LearnRegisterPaperBean;
import com.belrefen.learn.position.LearnIndexEntry;
import com.belrefen.rx.RequestScheduler;
import com.belrefen.util.GsonUtil;

import java.util.List;

/**
 * 注册码自测卷
 */
public class RegisterPaperBinder {

    /**
     * Entity from the last bind; the click handlers use it for tracking and for the post after an
     * exchange.
     */
    private LearnBean.ListEntity listEntity;
    private LearnRegisterPaperBean registerPaperBean;

    //兑换自测试卷需要的积分
    private int exchangeNum;

    /**
     * Activity from the last bind, passed to the paper-creation service on click.
     */
    private BaseActivity activity;

    public void bind(BaseActivity act,ItemViewHolder holder, LearnBean.ListEntity listEntity) {
        // A null anywhere along the activity, entity, paper bean and paper list chain, or an empty
        // list, returns before any field is updated.
        if (act == null || listEntity == null)return;
        if(listEntity.registerPaperBean == null )return;
        if(listEntity.registerPaperBean.list == null)return;
        if (listEntity.registerPaperBean.list.size() < 1)return;
        this.activity = act;
        this.listEntity = listEntity;
        registerPaperBean = listEntity.registerPaperBean;
        // One price covers the whole section, so every paper row shows the same exchangeNum.
        exchangeNum = registerPaperBean.need_exchange_num;
        List<LearnPaperBean> list = registerPaperBean.list;
        // Limits the display to three papers: a list of 5 shows entries 0 to 2. subList is a view
        // over the bean's own list.
        if (list.size() > 3) {
            list = list.subList(0, 3);
        }
        TextView title = holder.findView(R.id.learn_special_column_title);
        TextView actionName = holder.findView(R.id.learn_special_column_action_name);
        if (title != null) {
            title.setText(listEntity.getName());
        }
        if (actionName != null) {
            actionName.setText(listEntity.getAcition_name());
            // The header action navigates only when the entity has a non-empty route URL.
            actionName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(listEntity.getRoute_url())) {
                        Router.navigateUrl(listEntity.getRoute_url());
                    }
                }
            });
        }
        RecyclerView itemContainer = holder.findView(R.id.learn_special_column_recycler_view);
        Context context = BaseApplication.getInstance().getApplicationContext();
        itemContainer.setLayoutManager(new LinearLayoutManager(context));
        itemContainer.setAdapter(new RegisterPaperAdapter(list));
        // The divider is added only when none exists, so repeated binds on the same RecyclerView
        // do not stack extra dividers.
        if(itemContainer.getItemDecorationCount() == 0){
            itemContainer.addItemDecoration(
                    new LineItemDecoration(context,1,1,context.getResources().getColor(R.color.color_ffffffff))
            );
        }

    }


    private class RegisterPaperAdapter extends BaseRecyclerAdapter<LearnPaperBean> {

        RegisterPaperAdapter(List<LearnPaperBean> items) {
            super(items);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.learn_register_paper_recycler_view_item;
        }

        @Override
        protected void bindItem(ItemViewHolder holder, final LearnPaperBean paperBean) {
            if (paperBean == null) return;

            TextView paperTitle = holder.findView(R.id.learn_register_paper_title);
            TextView paperSubTitle = holder.findView(R.id.learn_register_paper_subTitle);
            TextView needPointExchange = holder.findView(R.id.learn_point_num_to_exchange);
            TextView yetPointExchange = holder.findView(R.id.learn_already_point_exchanged);

            if (paperTitle != null) {
                paperTitle.setText(paperBean.title);
            }
            // One builder is cleared and reused for both the subtitle and the price text.
            StringBuilder sb = new StringBuilder();
            if (paperSubTitle != null) {
                sb.delete(0, sb.length());
                // For example, num 120 and average 78 give "已有120人模考，平均得分78分".
                sb.append("已有").append(paperBean.num).append("人模考，").append("平均得分")
                        .append(paperBean.average).append("分");
                paperSubTitle.setText(sb.toString());
            }
            //是否已兑换过此套卷子,如果兑换过了,就隐藏兑换按钮,显示“已兑换”
            if(paperBean.points_yet_exchange){
                yetPointExchange.setVisibility(View.VISIBLE);
                needPointExchange.setVisibility(View.GONE);
            }else{
                sb.delete(0,sb.length());
                // For example, an exchangeNum of 50 gives "50积分".
                sb.append(exchangeNum).append("积分");
                yetPointExchange.setVisibility(View.GONE);
                needPointExchange.setVisibility(View.VISIBLE);
                needPointExchange.setText(sb.toString());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The service receives the paper as JSON, the section price and the activity
                    // from the last bind.
                    String paper = GsonUtil.toJson(paperBean);
                    ICreateRegisterPaperService service = Router.getService(ICreateRegisterPaperService.class);
                    // If no service is registered, no paper is created, but the click is still
                    // tracked below.
                    if (service != null) {
                        service.createPaper(activity, exchangeNum, paper, new BounsPointsConvertIService.Callback() {
                            @Override
                            public void onConvertFinished() {//积分兑换成功回调
                                // Posts an entry built from the bound entity with the value 1, and
                                // only after the exchange succeeds.
                                RequestScheduler.getInstance().post(new LearnIndexEntry(1,listEntity));
                            }
                        });
                    }
                    // Tracked on every tap with an empty URL and the section sign, whether or not
                    // the service exists.
                    ClickTracker.trackContentClick(paperBean.paper_id, paperBean.title, "", listEntity.getSign());

                }
            });

        }
    }
}
