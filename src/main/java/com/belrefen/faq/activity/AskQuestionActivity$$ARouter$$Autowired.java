/*
 * Fills the activity's route fields from its launching Intent: the string extras "id" and "title"
 * go to faqId and title, and the short extra "type" goes to type.
 */
package com.belrefen.faq.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AskQuestionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AskQuestionActivity substitute = (AskQuestionActivity)target;
    substitute.faqId = substitute.getIntent().getStringExtra("id");
    substitute.title = substitute.getIntent().getStringExtra("title");
    // Passing the current field as the default means a missing "type" extra leaves type at its
    // initial value.
    substitute.type = substitute.getIntent().getShortExtra("type", substitute.type);
  }
}
