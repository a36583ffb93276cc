/*
 * When ARouter injects into RecommendAcitivityAcitivity, fills its recommendId from the launching
 * intent's "id" string extra. The target passed in must be that activity, or the cast fails.
 */
package com.ixberix.tiku.cpa;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RecommendAcitivityAcitivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RecommendAcitivityAcitivity substitute = (RecommendAcitivityAcitivity)target;
    substitute.recommendId = substitute.getIntent().getStringExtra("id");
  }
}
