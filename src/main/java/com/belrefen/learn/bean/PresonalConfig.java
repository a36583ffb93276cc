/*
 * Holds three string lists: handout, method_course and xly. Setters keep the passed list reference
 * and getters return it directly, so changes to a shared list show on both sides.
 */
package com.belrefen.learn.bean;

import java.util.List;

public class PresonalConfig {

    private List<String> handout; // 配置讲义
    private List<String> method_course; // 配置方法课
    private List<String> xly;

    public List<String> getHandout() {
        return handout;
    }

    public List<String> getMethod_course() {
        return method_course;
    }

    public List<String> getXly() {
        return xly;
    }

    public void setHandout(List<String> handout) {
        this.handout = handout;
    }

    public void setMethod_course(List<String> method_course) {
        this.method_course = method_course;
    }

    public void setXly(List<String> xly) {
        this.xly = xly;
    }
}
