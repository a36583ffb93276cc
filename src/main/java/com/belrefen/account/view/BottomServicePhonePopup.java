/*
 * Bottom sheet that shows the service phone number from ServicePhoneHelper, with a cancel option.
 * The layout comes from getImplLayoutId, and onCreate binds the number and sends clicks on both
 * views to onClick. Tapping the number only notifies the registered listener, which decides what
 * to do next, while cancel dismisses the sheet.
 */
package com.belrefen.account.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.R;
import com.belrefen.account.model.ServicePhoneHelper;
import com.lxj.xpopup.core.BottomPopupView;

/**
 * desc: 客服电话弹框
 */
public class BottomServicePhonePopup extends BottomPopupView implements View.OnClickListener {

    private BottomViewClickListener listener;

    public BottomServicePhonePopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvPhone = (TextView) findViewById(R.id.tv_service_phone);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvPhone.setText(ServicePhoneHelper.getServicePhone());
        tvPhone.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_bottom_service_phone;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_service_phone) {
            // With no listener set, tapping the number does nothing and the sheet stays open.
            if (listener != null) {
                listener.onServicePhoneClick();
            }
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    public void setOnBottomViewClickListener(BottomViewClickListener listener) {
        this.listener = listener;
    }

    public interface BottomViewClickListener {
        void onServicePhoneClick();
    }
}
