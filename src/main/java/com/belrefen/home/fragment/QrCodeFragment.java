/*
 * Shows a QR code image fetched through a task, plus a button that opens the app download link.
 * Each onResume starts a fresh QrCodeTask. When the task reports back through onTaskBack, its QR
 * code URL is loaded into the image, and a bundled drawable is used if that load fails. Back and
 * download clicks go through onClick.
 */
package com.belrefen.home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.index.task.QrCodeTask;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpa.R;

public class QrCodeFragment extends AbsTitledFragment implements TaskCallback {

    public static final String DOWNLOAD_URL = "http://www.app-download.example/dl/app.apk";
    private QrCodeTask qrCodeLoader;
    private ImageView qrCodeImage;

    @Override
    public void initView() {
        createBackButton();
        qrCodeImage = (ImageView) rootView.findViewById(R.id.ivQrcode);
        rootView.findViewById(R.id.btGoDownload).setOnClickListener(this);
        // Records a page view named PageQRCode each time the view is set up.
        Analytics.trackPage(activity, "PageQRCode");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                finish();
                break;
            case R.id.btGoDownload:
                // ACTION_VIEW hands the link to whichever installed app handles the URL; this
                // fragment stays open.
                Uri uri = Uri.parse(DOWNLOAD_URL);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onTaskBack reads the qrCodeLoader field, so the earlier loader is cancelled before the
        // field is replaced.
        if (qrCodeLoader != null) {
            qrCodeLoader.cancel();
        }
        qrCodeLoader = new QrCodeTask(this, (short) 1);
        qrCodeLoader.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_fm_qrcode;
    }

    @Override
    public void onTaskBack(short loaderId) {
        // The URL is read from qrCodeLoader when the callback runs. If Glide fails to load it, the
        // bundled qrcode drawable is shown instead.
        Glide.with(this)
                .load(qrCodeLoader.getQrCodeUrl())
                .error(R.drawable.qrcode)
                .into(qrCodeImage);
    }
}
