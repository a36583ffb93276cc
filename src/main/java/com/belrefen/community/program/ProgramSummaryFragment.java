/*
 * Shows the mini-program's banner and QR code, and opens the mini program through WeChatHelper
 * when the open button is tapped. onInit starts a ProgramLoader whose summary fills both images.
 * Leaving the page, by back or by destruction, detaches the loader so a late summary is not
 * applied.
 */
package com.belrefen.community.program;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.home.model.MiniProgram;
import com.belrefen.util.WeChatHelper;
import com.ixberix.tiku.cpa.R;

/**
 * @module 小程序简介
 */

public class ProgramSummaryFragment extends BaseUiFragment implements View.OnClickListener, ProgramCallback {

    private ProgramLoader loader;
    private MiniProgram summary;
    private ImageView bannerView;
    private ImageView qrcodeView;

    @Override
    protected int getBody() {
        return R.layout.program_fm_summary;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.program_tv_open == id) {
            // Before the summary arrives, the launch still runs, with a null id and path.
            if (summary != null) {
                WeChatHelper.launchMiniProgram(mActivity
                        , summary.getMiniId(), summary.getMiniPath(), "app_home_xcx");
            } else {
                WeChatHelper.launchMiniProgram(mActivity, null, null, "app_home_xcx");
            }
            // The page closes after every tap on the open button, whether or not a summary was
            // loaded.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            loader.detach();
        }
    }

    @Override
    public boolean canBack() {
        // Detaches on back as well as in onDestroy, so nothing is delivered while the page is
        // closing.
        if (loader != null) {
            loader.detach();
        }
        return super.canBack();
    }

    @Override
    public void onInit() {
        super.onInit();
        root.findViewById(R.id.program_tv_open).setOnClickListener(this);
        bannerView = (ImageView) root.findViewById(R.id.program_iv_banner);
        qrcodeView = (ImageView) root.findViewById(R.id.program_iv_qrcode);
        loader = new ProgramLoader();
        loader.load(this);
    }

    @Override
    public void onSummaryReceived(MiniProgram summary) {
        this.summary = summary;
        // The views are null only if onInit has not bound them. The QR image shows a bundled
        // placeholder until the remote one loads.
        if (bannerView != null) {
            Glide.with(getActivity()).load(summary.getBannerUrl()).into(bannerView);
        }
        if (qrcodeView != null) {
            Glide.with(getActivity()).load(summary.getMiniUrl())
                    .placeholder(R.drawable.shequn_mini_program_qrcode)
                    .into(qrcodeView);
        }
    }
}
