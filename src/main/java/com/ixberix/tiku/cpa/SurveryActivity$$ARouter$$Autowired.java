/*
 * Fills SurveryActivity's autowired fields. The two config services are looked up by route path
 * through ARouter. surveyId is copied from the launching intent's "id" extra and stays null when
 * that extra is absent. In that case onReady falls back to the survey URL in the app config.
 */
package com.ixberix.tiku.cpa;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.belrefen.arouter.service.config.AppConfigIService;
import com.belrefen.arouter.service.config.PresonalConfigIService;

public class SurveryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SerializationService.class);
    SurveryActivity substitute = (SurveryActivity)target;
    substitute.appConfigService = (AppConfigIService) com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/config").navigation();
    substitute.personalConfigService = (PresonalConfigIService) com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/presonal/config").navigation();
    substitute.surveyId = substitute.getIntent().getStringExtra("id");
    
  }
}
