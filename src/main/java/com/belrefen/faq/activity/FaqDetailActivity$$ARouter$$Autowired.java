/*
 * When the router injects a FaqDetailActivity, this copies the "id" extra as a long and the "type"
 * extra as a short. A missing extra keeps the field's current value. For askId that is 0, which
 * initContent rejects by finishing the activity.
 */
package com.belrefen.faq.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FaqDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FaqDetailActivity substitute = (FaqDetailActivity)target;
    substitute.askId = substitute.getIntent().getLongExtra("id", substitute.askId);
    substitute.questionType = substitute.getIntent().getShortExtra("type", substitute.questionType);
  }
}
