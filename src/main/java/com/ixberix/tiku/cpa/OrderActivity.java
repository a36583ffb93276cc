/*
 * Hosts one order-related fragment chosen by a short key. start and startWithIntent store the key
 * in the intent under "KEY", and createContentFragment maps a key to a new fragment for the
 * AbsFragmentActivity base class. update handles action 90 by opening consultation.
 */
package com.ixberix.tiku.cpa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.account.model.AccountHolder;
import com.belrefen.common.util.CommonUtil;
import com.belrefen.common.util.EventStat;
import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.option.fragment.OptionFragment;
import com.belrefen.order.fragment.OrderDetailFragment;
import com.belrefen.order.fragment.MyOrderFragment;
import com.belrefen.order.fragment.ConfirmFragment;
import com.belrefen.util.UdeskHelper;
import com.belrefen.util.ui.listener.ActionListener;

public class OrderActivity extends AbsFragmentActivity implements ActionListener {

    public static final void start(Activity activity, short key) {
        startWithIntent(activity, new Intent(), key);
    }

    public static final void startWithIntent(Context context, Intent it, short key) {
        // The context must be an Activity, because it is cast directly.
        Activity activity = (Activity) context;
        it.putExtra("KEY", key);
        it.setClass(activity, OrderActivity.class);
        activity.startActivity(it);
    }

    @Override
    protected Fragment createContentFragment(short key) {
        // Only keys 3, 5, 7 and 8 produce a fragment; any other key returns null.
        BaseFragment fr = null;
        switch (key) {

            case 3:
                fr = new MyOrderFragment();
                break;

            case 5:
                fr = new OrderDetailFragment();
                break;

            case 7:
                fr = new ConfirmFragment();
                break;

            case 8:
                fr = new OptionFragment();
                break;
        }

        return fr;
    }

    @Override
    public void update(short ui, Object... arg) {
        switch (ui) {
            case 90:
                // 点击咨询
                EventStat.count(this, "Zixun");
                if ( AccountHolder.getInstance().userType == 1) {
                    UdeskHelper.start();
                } else if (!CommonUtil.isEmpty(AccountHolder.getInstance().zixunUrl)) {
                    WebViewActivity.launch(AccountHolder.getInstance().zixunUrl, this);
                }
                break;
        }
    }

}
