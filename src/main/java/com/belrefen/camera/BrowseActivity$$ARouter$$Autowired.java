/*
 * Fills BrowseActivity's position from the launching intent's "position" extra. When the extra is
 * absent, the field keeps its current value. It also looks up ARouter's serialization service.
 */
package com.belrefen.camera;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class BrowseActivity$$ARouter$$Autowired implements ISyringe  {

  private SerializationService serializationService;
  
  @Override
  public void inject(Object target) {
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SerializationService.class);
    BrowseActivity  substitute = (BrowseActivity)target;
    substitute.position = substitute.getIntent().getIntExtra("position", substitute.position);
  }
}
