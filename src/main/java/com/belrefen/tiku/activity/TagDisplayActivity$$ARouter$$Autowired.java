package com.belrefen.tiku.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TagDisplayActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TagDisplayActivity substitute = (TagDisplayActivity)target;
    // Copies the intent's "id" int extra (the tag's index) into the target, keeping the field's
    // value when the extra is absent.
    substitute.tagIndex = substitute.getIntent().getIntExtra("id", substitute.tagIndex);
  }
}
