package com.belrefen.arouter.service.tiku;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.belrefen.base.activity.BaseActivity;

/**
 * 功能描述：试卷列表的服务
 *
 */
public interface AppPaperIService extends IProvider {

    /**
     * 刷新试卷列表
     */
    void refreshPapers();

    /**
     * 加载试卷列表
     */
    void loadPaperList(BaseActivity activity, RecyclerView recyclerView, String course_name);
}
