package com.belrefen.homework.log;

import com.belrefen.app.analytics.Analytics;

/**
 * 日志记录
 */
public class HomeworkLogger extends Analytics {
}
