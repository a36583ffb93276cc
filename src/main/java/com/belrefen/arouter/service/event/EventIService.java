package com.belrefen.arouter.service.event;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 功能描述：事件总线服务
 *
 */
public interface EventIService extends IProvider {

    /**
     * 发送消息事件
     * @param key 事件名
     * @param values 事件内容
     */
    void postEvent(String key,Object...values);
}
