/*
 * Copies the launching intent's int extra "id" into NoteEditActvitiy.noteId when ARouter injects
 * the activity, and looks up ARouter's SerializationService.
 */
package com.belrefen.tiku.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class NoteEditActvitiy$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NoteEditActvitiy substitute = (NoteEditActvitiy)target;
    // The field's current value is the default, so noteId stays unchanged when the extra is
    // absent.
    substitute.noteId = substitute.getIntent().getIntExtra("id", substitute.noteId);
  }
}
