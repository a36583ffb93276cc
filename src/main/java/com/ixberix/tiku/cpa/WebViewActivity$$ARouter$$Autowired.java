/*
 * Copies the launching intent's "url", "title" and "type" extras into the matching fields of the
 * WebViewActivity passed to inject.
 */
package com.ixberix.tiku.cpa;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebViewActivity substitute = (WebViewActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.title = substitute.getIntent().getStringExtra("title");
    // The field's current value is the default, so a missing "type" extra leaves it unchanged (0
    // for a fresh activity).
    substitute.type = substitute.getIntent().getByteExtra("type", substitute.type);
  }
}
