/*
 * When the router injects a FaqAreaActivity, this copies the "id" and "type" intent extras into
 * it. A missing "type" keeps questionType's current value. A missing "id" leaves questionId null,
 * and initViews then finishes the activity.
 */
package com.belrefen.faq.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FaqAreaActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FaqAreaActivity substitute = (FaqAreaActivity)target;
    substitute.questionId = substitute.getIntent().getStringExtra("id");
    substitute.questionType = substitute.getIntent().getShortExtra("type", substitute.questionType);
  }
}
