/*
 * Copies the phone_num, gdssid and from_code intent extras into the matching fields of a
 * VerificationCodeActivity passed to inject, after first fetching the router's
 * SerializationService.
 */
package com.belrefen.account.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class VerificationCodeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VerificationCodeActivity substitute = (VerificationCodeActivity) target;
    substitute.phoneNum = substitute.getIntent().getStringExtra("phone_num");
    substitute.gdSsid = substitute.getIntent().getStringExtra("gdssid");
    // If from_code is absent, the field keeps its current value, which is the default 0 (code
    // login).
    substitute.fromCode = substitute.getIntent().getIntExtra("from_code", substitute.fromCode);
  }
}
