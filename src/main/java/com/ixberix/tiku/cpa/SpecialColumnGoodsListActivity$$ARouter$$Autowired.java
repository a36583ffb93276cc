/*
 * Copies the "column_id" string extra from the launching intent into
 * SpecialColumnGoodsListActivity.columnId when the router injects into a target. onReady sends
 * that id with each column goods request, and a missing extra leaves it null.
 */
package com.ixberix.tiku.cpa;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SpecialColumnGoodsListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SpecialColumnGoodsListActivity substitute = (SpecialColumnGoodsListActivity)target;
    substitute.columnId = substitute.getIntent().getStringExtra("column_id");
  }
}
