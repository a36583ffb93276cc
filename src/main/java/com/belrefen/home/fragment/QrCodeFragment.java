package com.belrefen.home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.m;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.util.StatisticsHelper;
import com.belrefen.home.task.QrCodeLoader;
import com.belrefen.util.task.DataListener;
import com.ixberix.tiku.cpa.R;

public class QrCodeFragment extends AbsTitledFragment implements DataListener {

    public static final String DOWNLOAD_URL = "http://www.app-download.example/dl/app.apk";
    private QrCodeLoader qrCodeLoader;
    private ImageView qrCodeImage;

    @Override
    public void initView() {
        showBackButton();
        qrCodeImage = (ImageView) contentView.findViewById(R.id.ivQrcode);
        contentView.findViewById(R.id.btGoDownload).setOnClickListener(this);
        StatisticsHelper.logPage(activity, "PageQRCode");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                finish();
                break;
            case R.id.btGoDownload:
                // Hands the fixed download URL to whichever app handles ACTION_VIEW for it.
                Uri uri = Uri.parse(DOWNLOAD_URL);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void K() {
        super.K();
        // onDataLoaded reads the qrCodeLoader field, so the earlier loader is cancelled before the
        // field is replaced.
        if (qrCodeLoader != null) {
            qrCodeLoader.cancel();
        }
        qrCodeLoader = new QrCodeLoader(this, (short) 1);
        qrCodeLoader.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_fm_qrcode;
    }

    @Override
    public void onDataLoaded(short loaderId) {
        // loaderId is ignored; the URL always comes from the loader currently held in the field.
        m.a(this)
                .a(qrCodeLoader.getQrCodeUrl())
                .j(R.drawable.qrcode)
                .a(qrCodeImage);
    }
}
