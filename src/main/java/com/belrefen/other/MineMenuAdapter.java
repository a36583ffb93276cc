/*
 * Adapter for the profile menu list, where each row is a string. Entries judged blank are drawn as
 * dividers; the others become labelled rows whose icon, divider line and badge depend on the
 * label. Taps are tracked, then routed to a page, to an H5 page built from AppConfigIService's
 * config, or to login, depending on the item and the login state. The unread-message badge view is
 * captured when its row binds, and setMessageCount buffers a count until that happens.
 */
package com.belrefen.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.account.R;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.analytics.CourseTracker;
import com.belrefen.app.analytics.EventTracker;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.config.AppConfigIService;
import com.belrefen.arouter.service.config.ConfigInfo;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.common.url.StudentFlagUrls;

import java.util.ArrayList;
import java.util.List;

public class MineMenuAdapter extends BaseRecyclerAdapter<String> {
    private TextView messageBadge;
    private int pendingBadgeCount;//暂存数量
    AppConfigIService appConfigService;


    public MineMenuAdapter(List<String> data) {
        super(data);
        // initData fills seven entries only when the inherited items list is still null, then
        // hands the list to replaceItems.
        initData(false);
    }

    private void initData(boolean isLogin) {
        if (items == null) {
            items = new ArrayList<>(5);
            items.add("");
            items.add("");
            items.add("");
            items.add("");
            items.add("");
            items.add("");
            items.add("");
        }
        replaceItems(items);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        if (viewType == 1) {
            return R.layout.mine_item_dividing_line;
        } else {
            return R.layout.mine_item_content;
        }

    }

    @Override
    protected void bindItem(ItemViewHolder holder, final String item) {
        if (holder == null) {
            return;
        }
        TextView txt = (TextView) holder.findView(R.id.mine_tv_name);
        if (txt == null) {
            return;
        }
        txt.setText(item);
        View vLine = holder.findView(R.id.mine_vw_line);
        // Rows are recycled, so the divider is made visible on every bind before the coupon case
        // hides it again.
        vLine.setVisibility(View.VISIBLE);
        ImageView icon = (ImageView) holder.findView(R.id.mine_iv_icon);
        int key;
        // A label matching no case gets key -1, which leaves the icon as the recycled view last
        // had it.
        switch (item) {
            case "我的下载":
                key = 0;
                break;
            case "我的订单":
                key = 1;
                break;
            case "优惠券":
                key = 2;
                break;
            case "消息通知":
                key = 3;
                break;
            case "问题反馈":
                key = 4;
                break;
            case "设置":
                key = 5;
                break;
            default:
                key = -1;
        }
        switch (key) {
            case 0:
                icon.setImageResource(R.drawable.mine_ic_down);
                break;
            case 1:
                icon.setImageResource(R.drawable.mine_ic_order);
                break;
            case 2:
                vLine.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.mine_ic_coupon);
                break;
            case 3:
                icon.setImageResource(R.drawable.mine_ic_message);
                messageBadge = (TextView) holder.findView(R.id.mine_tv_message);
                messageBadge.setBackgroundResource(R.drawable.bg_main_color_circle);
                // The badge view exists only once this row is bound, so any count buffered earlier
                // by setMessageCount is applied now.
                setMessageCount(pendingBadgeCount);
                break;
            case 4:
                icon.setImageResource(R.drawable.mine_ic_feedback);
                break;
            case 5:
                icon.setImageResource(R.drawable.mine_ic_setting);
                break;
            default:
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (items == null) {
                    return;
                }
                CourseTracker.trackCourse(item);
                EventTracker.trackEvent(v.getContext(), item);
                if ("".equals(item)) {
                    Router.navigate("/setting/");
                } else if (UserInfo.getInstance().isLoggedIn()) {
                    if ("".equals(item)) {
                        Router.navigateWithKey("/down/mine", (short) 8);
                    } else if ("".equals(item)) {
                        Router.navigateWithKey("/account/account_activity", (short) 22);
                    } else if ("".equals(item)) {
                        Router.navigate("/message_notification/activity");
                    } else {
                        // The config service is looked up once and cached in the field; if it or
                        // its config is unavailable, the tap does nothing.
                        if (appConfigService == null) {
                            appConfigService = Router.getService(AppConfigIService.class);
                        }
                        if (appConfigService == null) {
                            return;
                        }
                        ConfigInfo configInfo = appConfigService.getConfig();
                        if (configInfo == null) {
                            return;
                        }
                        if ("".equals(item)) {
                            Router.toH5(StudentFlagUrls.appendStudentFlag(configInfo.getCouponUrl()), item, (byte) 0);
                        } else if ("".equals(item)) {
                            Router.toH5(buildGoodsUrl(configInfo.getOrderUrl()), item, (byte) 0);
                        } else if ("".equals(item)) {
                            if (!StudentFlagUrls.isBlank(configInfo.feedbackUrl)) {
                                Router.toH5(StudentFlagUrls.appendStudentFlag(configInfo.feedbackUrl));
                            }
                        }
                    }
                } else {
                    //跳转登录页
                    Router.toLogin();
                }
            }
        });
    }

    /**
     * Appends query parameters to orderUrl and picks the separator from its end. A path with no
     * query gets "?", one with a query gets "&" unless it already ends in "&", and one ending in
     * "?" gets nothing. For example, "/goods?a=1" becomes "/goods?a=1&source=35&student_flag=…".
     * Blank input returns null.
     */
    private String buildGoodsUrl(String orderUrl) {
        if (StudentFlagUrls.isBlank(orderUrl)) {
            return null;
        }
        StringBuilder url = new StringBuilder(orderUrl);
        if (!orderUrl.endsWith("?")) {
            if (orderUrl.contains("?")) {
                if (!orderUrl.endsWith("&")) {
                    url.append("&");
                }
            } else {
                url.append("?");
            }
        }
        url.append("source=");
        url.append("35");
        url.append("&");
        url.append("student_flag=");
        // A blank student id leaves student_flag empty rather than dropping the key.
        if (!StudentFlagUrls.isBlank(UserInfo.getInstance().getStudentId())) {
            url.append(UserInfo.getInstance().getStudentId());
        }
        url.append("&action=goods");
        url.append("&project_id=");
        url.append(UserInfo.getInstance().getProductId());
        url.append("&comefrom=");
        url.append("15");
        url.append("&is_comefrom_app=");
        url.append("1");
        return url.toString();
    }

    /**
     * The count is stored only while no badge has been bound, and bindItem replays it later. Below
     * 1 the badge is hidden, 1 to 98 show as they are, and anything from 99 up shows 99, so 150
     * displays "99".
     */
    public void setMessageCount(int count) {
        if (messageBadge == null) {
            pendingBadgeCount = count;
            return;
        }
        if (count < 1) {
            messageBadge.setVisibility(View.GONE);
            return;
        }
        messageBadge.setVisibility(View.VISIBLE);
        if (count < 99) {
            messageBadge.setText(String.valueOf(count));
        } else {
            messageBadge.setText(String.valueOf(99));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Entries that StudentFlagUrls.isBlank reports blank get view type 1, which
        // getItemLayoutId maps to the divider layout; the size check guards positions past the
        // list.
        if (items.size() > position && StudentFlagUrls.isBlank(items.get(position))) {
            return 1;
        }
        return 0;
    }
}
