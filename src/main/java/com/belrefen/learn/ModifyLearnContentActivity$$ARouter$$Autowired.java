/*
 * Fills ModifyLearnContentActivity's title and sign from the "title" and "sign" intent string
 * extras when ARouter injects it. Either field is null if its extra is absent, and sign keys every
 * course load and submission there.
 */
package com.belrefen.learn;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ModifyLearnContentActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ModifyLearnContentActivity substitute = (ModifyLearnContentActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.sign = substitute.getIntent().getStringExtra("sign");
  }
}
