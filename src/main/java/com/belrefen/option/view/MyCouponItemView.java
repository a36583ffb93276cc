/*
 * Binds one coupon card from a CouponItem: type label, usage condition, price, a validity range,
 * and a background that reflects whether the coupon is still valid. onInit looks up the child
 * views, and onSetData fills them. Input that is null or of another type is skipped, so the card
 * keeps its previous content.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.util.CommonUtil;
import com.belrefen.option.model.CouponItem;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.R;

public class MyCouponItemView extends AbsLinearLayout {

    private TextView typeText;
    private TextView infoText;
    private TextView priceText;
    private TextView validityText;
    private RelativeLayout leftBg;

    public MyCouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        leftBg = (RelativeLayout) findViewById(R.id.op_left_bg);
        typeText = (TextView) findViewById(R.id.op_tv_type);
        priceText = (TextView) findViewById(R.id.op_tv_coupon_price);
        infoText = (TextView) findViewById(R.id.tv_coupon_info);
        validityText = (TextView) findViewById(R.id.op_tv_validty);
    }

    @Override
    protected void onSetData(Object data) {
        if (data == null)
            return;

        if (!(data instanceof CouponItem))
            return;

        Resources res = getResources();

        CouponItem coupon = (CouponItem) data;
        // Type is compared as a string, and only "1" counts as a voucher, which has no minimum
        // spend. Every other value, including null, is treated as a spend-threshold discount
        // coupon.
        if("1".equals(coupon.getType())){//抵用券
            infoText.setText("无购买金额限制");
            typeText.setText("抵用券");
        }else{
            // The threshold is put into a format string resource, so the wording lives in
            // resources while the labels here are hard-coded.
            infoText.setText(String.format(res.getString(R.string.tk_coupon_huod_tv), coupon.getThreshold()));
            typeText.setText("满减券");
        }

        if (coupon.isValid()) {
            // Valid coupons get the normal left background; invalid ones get the greyed-out
            // variant.
            leftBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_item_coupon_left_bg));
        } else {
            leftBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_item_coupon_left_out_bg));
        }

        priceText.setText(String.valueOf(coupon.getPrice()));

        // Times are treated as seconds and multiplied by the long literal 1000, so the product is
        // a long and cannot overflow int. For example, 86400 becomes 86400000 milliseconds.
        validityText.setText(CommonUtil.formatTime(coupon.getStartTime() * 1000l) + "-" + CommonUtil.formatTime(coupon.getEndTime() * 1000l));

    }
}
