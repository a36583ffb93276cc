/*
 * Copies the "id" string extra from the launching intent into CustomLearnSolutionActivity.courseId
 * when ARouter injects the activity. If the extra is absent, courseId is null.
 */
package com.belrefen.learn;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CustomLearnSolutionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CustomLearnSolutionActivity substitute = (CustomLearnSolutionActivity)target;
    substitute.courseId = substitute.getIntent().getStringExtra("id");
  }
}
