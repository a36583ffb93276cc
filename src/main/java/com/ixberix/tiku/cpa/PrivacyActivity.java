/*
 * Shows a privacy screen with three rows: user agreement, privacy policy and permissions. Each row
 * gets its label text and, when tapped, opens the matching AgreementUrls address through
 * Router.toH5.
 */
package com.ixberix.tiku.cpa;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.fragment.link.AgreementUrls;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseTitleBarActivity;

public class PrivacyActivity extends BaseTitleBarActivity {
    /**
     * A null activity is ignored rather than causing a failure.
     */
    public static void launch(Activity activity){
        if (null != activity){
            activity.startActivity(new Intent(activity, PrivacyActivity.class));
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initContent() {
        addBackButton();

        setTitle2("隐私");
        // Each row contains its own tv_label, so the label is looked up inside that row. A lookup
        // from the activity would return only the first tv_label in the layout.
        TextView lb1 = (TextView) findViewById(R.id.btn_privacy_user).findViewById(R.id.tv_label);
        lb1.setText(R.string.privacy_user_about);
        TextView lb2 = (TextView) findViewById(R.id.btn_privacy).findViewById(R.id.tv_label);
        lb2.setText(R.string.privacy_about);
        TextView lb3 = (TextView) findViewById(R.id.btn_privacy_permission).findViewById(R.id.tv_label);
        lb3.setText(R.string.privacy_permission);

        // The URL fields are read at click time, so whatever value AgreementUrls holds when the
        // row is tapped is the one that opens.
        findViewById(R.id.btn_privacy_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.toH5(AgreementUrls.usageProtocolUrl);
            }
        });
        findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.toH5(AgreementUrls.privacyPolicyUrl);
            }
        });
        findViewById(R.id.btn_privacy_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.toH5(AgreementUrls.permissionUrl);
            }
        });
    }

    @Override
    protected void releaseResources() {

    }
}
