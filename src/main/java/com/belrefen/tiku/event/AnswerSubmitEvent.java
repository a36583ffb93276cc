package com.belrefen.tiku.event;

/**
 * 描述 答案已提交
 */
public class AnswerSubmitEvent {
    // 此类只做标记用，无需实现任何方法
}
