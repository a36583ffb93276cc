package com.belrefen.arouter.service.tiku;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.belrefen.arouter.service.BounsPointsConvertIService;
import com.belrefen.base.activity.BaseActivity;

/**
 * 功能描述：添加注册试卷服务
 *
 */
public interface ICreateRegisterPaperService extends IProvider {

    /**
     * 生成注册试卷
     */
    void createRegisterPaper();

    /**
     * 生成试卷
     * @param paperName 试卷名称
     * @param paperType 试卷类型
     * @param callback 提交成功后更新试卷列表
     */
    void createPaper(BaseActivity activity, int paperType, String paperName, BounsPointsConvertIService.Callback callback);
}
