package com.belrefen.tiku.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TikuManageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TikuManageActivity substitute = (TikuManageActivity)target;
    // Copies the intent's "KEY" short extra into the target, keeping the field's value when the
    // extra is absent.
    substitute.fragmentType = substitute.getIntent().getShortExtra("KEY", substitute.fragmentType);
  }
}
