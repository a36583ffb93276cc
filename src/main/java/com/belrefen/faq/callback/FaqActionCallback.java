package com.belrefen.faq.callback;

/**
 * 答疑动作执行回调，包括聊天连接正在加载回调，聊天链接就绪回调以及错误提示
 */

public interface FaqActionCallback {
    /**
     * 聊天对话链接就绪
     *
     * @param link
     */
    void onLinkReady(String link);

    /**
     * 获取聊天对话链接中状态回调
     *
     * @param loading
     */
    void setLoading(boolean loading);

    /**
     * 执行过程中错误提示回调
     *
     * @param msg
     */
    void onError(String msg);
}
