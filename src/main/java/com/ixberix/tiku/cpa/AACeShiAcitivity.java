/*
 * Test screen that inflates the aa_ac_ceshi layout, leaves resource release empty, and sends a
 * QuestionBankRequest with a null first argument as soon as its views are initialised.
 */
package com.ixberix.tiku.cpa;

import android.widget.Button;

import butterknife.BindView;

import com.belrefen.base.activity.BaseActivity;
import com.belrefen.entrance.request.QuestionBankRequest;

/**
 * 介绍：测试接口类
 */
public class AACeShiAcitivity extends BaseActivity {

    @BindView(R.id.btn_ceshi)
    Button btnCehi;

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aa_ac_ceshi;
    }

    @Override
    protected void initViews() {
        //测试
        new QuestionBankRequest().request(null,this);
    }

}
