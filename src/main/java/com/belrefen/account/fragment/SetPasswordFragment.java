/*
 * Password change screen: onInit binds the old, new and confirm fields, onClick validates them and
 * starts a ModifyPasswordRequest, and the request reports back through onTaskBack. The request is
 * kept in passTask so that the callback can read its message and status.
 */
package com.belrefen.account.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belrefen.account.R;
import com.belrefen.account.task2.ModifyPasswordRequest;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.net.TaskCallback;

/**
 * 修改密码
 */
public class SetPasswordFragment extends TitleBarFragment implements TaskCallback {
    private EditText oldPassword;
    private EditText newPassword;
    private EditText confirmPassword;
    private ModifyPasswordRequest passTask;

    @Override
    protected int getBody() {
        return R.layout.ac_fragment_set_pass;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            KeyboardUtil.hideKeyboard(mActivity);
            finish();
        } else if (id == R.id.finish) {
            KeyboardUtil.hideKeyboard(mActivity);
            String op = oldPassword.getText().toString().trim();
            String np = newPassword.getText().toString().trim();
            String rp = confirmPassword.getText().toString().trim();
            // Checks run on trimmed text and stop at the first failure: an empty old or new value,
            // or a new one under 6 characters, shows the generic error. For example, "abc12" (5
            // characters) fails here.
            if (TextUtils.isEmpty(op) || TextUtils.isEmpty(np) || np.length() < 6) {
                toast(R.string.ac_err_passwd);
            } else if (op.equals(np)) {
                toast(R.string.new_old_pass_differ);
            } else if (np.equals(rp)) {
                // The value 4660 tags this request, and onTaskBack matches the same value, so both
                // must change together.
                passTask = new ModifyPasswordRequest(op, np, this, (short) 4660);
                passTask.start();
            } else {
                toast(R.string.two_pass_differ);
            }
        } else {
            // Other registered clicks, such as the layout container set up in onInit, only hide
            // the keyboard.
            KeyboardUtil.hideKeyboard(mActivity);
        }
    }

    @Override
    public void onInit() {
        setTitle(R.string.set_pass);
        addBackImage();
        oldPassword = (EditText) root.findViewById(R.id.et_pass);
        newPassword = (EditText) root.findViewById(R.id.et_newpass);
        confirmPassword = (EditText) root.findViewById(R.id.et_repass);

        root.findViewById(R.id.finish).setOnClickListener(this);
        root.findViewById(R.id.fm_set_pass_ll).setOnClickListener(this);
    }

    @Override
    public void onTaskBack(short cmd) {
        switch (cmd) {
            case 4660:
                // The returned message is shown for every result, but only status 100 closes the
                // screen.
                toast(passTask.getRet());
                if (passTask.getStatus() == 100) {
                    finish();
                }
                break;
        }
    }
}
