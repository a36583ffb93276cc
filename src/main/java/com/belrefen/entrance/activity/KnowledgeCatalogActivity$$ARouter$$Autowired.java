/*
 * Copies the launch intent's parcelable extra stored under "bundle" into the target's bundle field
 * when ARouter calls inject. The target must be a KnowledgeCatalogActivity, or the cast throws
 * ClassCastException.
 */
package com.belrefen.entrance.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class KnowledgeCatalogActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    KnowledgeCatalogActivity substitute = (KnowledgeCatalogActivity)target;
    substitute.bundle = (Bundle) substitute.getIntent().getParcelableExtra("bundle");
  }
}
