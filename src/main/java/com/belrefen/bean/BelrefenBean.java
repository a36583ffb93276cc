/*
 * Holds a single gdssid string exposed through a getter, with no setter.
 */
package com.belrefen.bean;

public class BelrefenBean {

  private String gdssid;

  /**
   * 获取gdssid
   *
   * @return
   */
  public String getGdssid() {
    return gdssid;
  }
}
