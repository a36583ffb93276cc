/*
 * Contract-sharing screen that shows the contract signed with the user's nickname and pre-renders
 * the contract PNG through ShareManager. It also lets the user toggle a panel of WeChat targets. A
 * share goes through ShareManager.shareContract with this fragment as the listener, and every
 * result hides the panel. A successful share also starts an AddPointsTask, and an error from that
 * task closes the screen.
 */
package com.belrefen.share.ui;

import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.belrefen.account.model.UserInfo;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.integral.addpoints.AddPointsCallback;
import com.belrefen.integral.addpoints.AddPointsTask;
import com.belrefen.integral.config.TaskKeys;
import com.belrefen.share.data.ShareManager;
import com.ixberix.tiku.cpa.R;

import java.util.HashMap;

public class ShareContractFragment extends BaseUiFragment implements View.OnClickListener, PlatformActionListener, AddPointsCallback {

    @Override
    protected int getBody() {
        return R.layout.share_fm_contract;
    }

    private View contractPanel;

    @Override
    public void onInit() {
        super.onInit();
        root.findViewById(R.id.share_tv_contract).setOnClickListener(this);
        // The root itself listens for taps, so a tap outside the handled views reaches the else
        // branch and closes the screen.
        root.setOnClickListener(this);
        contractPanel = root.findViewById(R.id.share_rl_choose);
        root.findViewById(R.id.share_iv_wechat_friend).setOnClickListener(this);
        root.findViewById(R.id.share_iv_wechat_friends).setOnClickListener(this);
        ((TextView) root.findViewById(R.id.share_contract_signature)).setText(String.format(getString(R.string.share_contract_signature), UserInfo.getInstance().getNickname()));
        // The image is re-rendered each time the screen opens, so shareContract finds an existing
        // file with the current nickname.
        ShareManager.getInstance().saveContractImage();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.share_tv_contract) {
            // isShown is also false when an ancestor is hidden, and in that case the panel is made
            // visible.
            contractPanel.setVisibility(contractPanel.isShown() ? View.GONE : View.VISIBLE);
        } else if (id == R.id.share_iv_wechat_friend || id == R.id.share_iv_wechat_friends) {
            ShareManager.getInstance().shareContract(id, this);
        } else {
            finish();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        ShareManager.getInstance().clear();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        toast(R.string.share_cancel);
        if (contractPanel != null) {
            contractPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        toast(R.string.share_success);
        if (contractPanel != null) {
            contractPanel.setVisibility(View.GONE);
        }
        // The task is created on the first successful share and reused for later ones.
        if (integralPresenter == null) {
            integralPresenter = new AddPointsTask();
        }
        integralPresenter.start(this, TaskKeys.dailyTaskKeys[5]);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        toast(R.string.share_fail);
        if (contractPanel != null) {
            contractPanel.setVisibility(View.GONE);
        }
    }

    private AddPointsTask integralPresenter;

    @Override
    public void onAddTask(String s, int i) {

    }

    @Override
    public void onAddTaskError(String key, String msg) {
        toast(msg);
        finish();
    }

    @Override
    public void onAddTaskResult(String key, String msg) {
        toast(msg);
    }
}
