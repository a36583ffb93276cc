/*
 * Copies the launching intent's "url" string extra into ShareActivity.shareUrl when the router
 * injects into a target. The target must be a ShareActivity, or the cast fails.
 */
package com.ixberix.tiku.cpa;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ShareActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ShareActivity substitute = (ShareActivity)target;
    // A missing extra leaves shareUrl null, and ShareActivity.initViews then closes the page.
    substitute.shareUrl = substitute.getIntent().getStringExtra("url");
  }
}
