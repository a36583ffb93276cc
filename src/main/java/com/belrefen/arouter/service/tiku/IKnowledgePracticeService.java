/*
 * Service contract for starting a practice for one chapter id from a BaseActivity.
 */
package com.belrefen.arouter.service.tiku;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.belrefen.base.activity.BaseActivity;

/**
 * 功能描述：知识练习的服务
 *
 */
public interface IKnowledgePracticeService extends IProvider {

    void startPractice(BaseActivity context, int chapterId);
}
