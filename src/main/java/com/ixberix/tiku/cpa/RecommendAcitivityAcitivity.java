/*
 * Hosts a RecommendActivityFragment under a titled bar and forwards the route parameter "id" to it
 * as a fragment argument.
 */
package com.ixberix.tiku.cpa;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.learn.fragment.RecommendActivityFragment;

@Route(path = "/recommend/activity")
public class RecommendAcitivityAcitivity extends BaseTitleBarActivity {

    /**
     * Set from the intent's "id" extra only when injection runs on this activity. Until then it is
     * null, and the fragment receives a null id.
     */
    @Autowired(name = "id")
    String recommendId;

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected void initContent() {
        addBackButton();
        setTitle2("精品课程");

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        RecommendActivityFragment fragment = RecommendActivityFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("id",recommendId);

        fragment.setArguments(bundle);

        // replace swaps out any fragment already in R.id.container, so running initContent again
        // leaves one fragment rather than stacking them.
        transaction.replace(R.id.container,fragment);
        transaction.commit();

    }

    @Override
    protected void releaseResources() {

    }
}
