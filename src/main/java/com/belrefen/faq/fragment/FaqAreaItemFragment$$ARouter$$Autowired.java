/*
 * Copies route arguments into the fragment's fields after looking up a SerializationService
 * through ARouter; ARouter's inject, called from the fragment's onInit, runs it.
 */
package com.belrefen.faq.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FaqAreaItemFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FaqAreaItemFragment substitute = (FaqAreaItemFragment)target;
    // Needs the fragment to carry an arguments bundle; a missing key leaves null, or 0 for type.
    substitute.faqId = substitute.getArguments().getString("id");
    substitute.faqType = substitute.getArguments().getShort("type");
    substitute.sign = substitute.getArguments().getString("sign");
  }
}
