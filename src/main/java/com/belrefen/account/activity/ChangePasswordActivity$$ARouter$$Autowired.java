/*
 * Copies the string extras "phone_num" and "input_code" from the starting intent into a
 * ChangePasswordActivity's phoneNum and inputCode fields when inject is called with that activity.
 */
package com.belrefen.account.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChangePasswordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChangePasswordActivity substitute = (ChangePasswordActivity)target;
    // getStringExtra returns null for a missing extra, so the field's "" default is replaced by
    // null in that case.
    substitute.phoneNum = substitute.getIntent().getStringExtra("phone_num");
    substitute.inputCode = substitute.getIntent().getStringExtra("input_code");
  }
}
