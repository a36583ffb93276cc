/*
 * Shows a dialog-style fragment with a salesperson's WeChat id and QR code, taken from the
 * wx_sales argument. Tapping the id label, the id text or the QR code copies the id, opens WeChat
 * and then closes the dialog; the close button only closes it.
 */
package com.belrefen.wxinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.course.entity.SalesmanInfo;
import com.belrefen.homework.log.HomeworkLogger;
import com.belrefen.util.WeChatHelper;
import com.ixberix.tiku.cpa.R;

public class WxInfoQrFragment extends BaseUiFragment implements View.OnClickListener {

    private SalesmanInfo wxSales;

    public static WxInfoQrFragment newInstance(Bundle bundle) {
        WxInfoQrFragment fragment = new WxInfoQrFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void copyWechatAndOpen() {
        if (getActivity() == null) {
            return;
        }
        HomeworkLogger.logEvent(getContext(), "course_copy_wechat_click");
        if (wxSales == null) {
            return;
        }
        // The click is logged even when no salesperson was passed; only the copy and the launch
        // are skipped then.
        WeChatHelper.copyAndOpenWeChat(getActivity(), wxSales.getWechatId());
    }

    private void closeDialog() {
        finish();
    }

    private void readArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // wxSales stays null when the bundle or the parcel is missing, and onInit then shows empty
        // text and loads an empty URL.
        SalesmanInfo sales = bundle.getParcelable("wx_sales");
        if (sales == null) {
            return;
        }

        wxSales = sales;
    }

    @Override
    protected int getBody() {
        return R.layout.wx_info_qr_fm;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wx_code_text:
            case R.id.tv_wx_code:
            case R.id.iv_qr:
                copyWechatAndOpen();
                // 复制后同样关闭弹窗
            case R.id.dialog_close:
                closeDialog();
                break;
        }
    }

    @Override
    public void onInit() {
        super.onInit();

        // Arguments must be read before the views are filled, because the id text and the QR URL
        // come from wxSales.
        readArguments(getArguments());

        // 点击关闭
        root.findViewById(R.id.dialog_close).setOnClickListener(this);

        // 微信号文案
        root.findViewById(R.id.tv_wx_code_text).setOnClickListener(this);

        TextView tvWxCode = root.findViewById(R.id.tv_wx_code);
        tvWxCode.setOnClickListener(this);
        tvWxCode.setText(wxSales == null ? "" : wxSales.getWechatId());

        // 微信二维码
        ImageView ivQr = root.findViewById(R.id.iv_qr);
        ivQr.setOnClickListener(this); // 点击复制微信号+打开微信
        // Glide.with(this) ties the QR load to this fragment's lifecycle, so the load stops when
        // the fragment is destroyed.
        Glide.with(this).load(wxSales == null ? "" : wxSales.getQrUrl()).into(ivQr);
    }
}
