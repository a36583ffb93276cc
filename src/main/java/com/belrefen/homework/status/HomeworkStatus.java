/*
 * Two homework states: still in progress, or complete.
 */
package com.belrefen.homework.status;

public enum HomeworkStatus {
    UNDERWAY, // 作业进行中
    COMPLETE
}
