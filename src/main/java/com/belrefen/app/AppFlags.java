package com.belrefen.app;

/**
 * app运行环境相关的全局配置
 *
 */
public final class AppFlags {

    /**
     * 测试环境开关
     */
    public static boolean testEnabled = false;

    /**
     * 调试开关
     */
    public static boolean debugEnabled = false;
}
