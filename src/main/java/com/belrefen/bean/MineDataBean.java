/*
 * Carries the header figures for the profile screen: a count, a nested LearnTime object and a
 * total, each filled by Gson from the key in its @SerializedName and read only through getters.
 */
package com.belrefen.bean;

import com.google.gson.annotations.SerializedName;

/**
 * @des 我的界面-头部数据
 */
public class MineDataBean {
  /**
   * 做题数量
   */
  @SerializedName(value = "do-num")
  private int doTotalNum;

  /**
   * 排行榜-最大学习时长
   */
  @SerializedName(value = "do-all")
  private LearnTime mLearnTime;

  /**
   * 获取做题数量
   *
   * @return
   */
  public int getDoTotalNum() {
    return doTotalNum;
  }

  /**
   * 获取学习时长
   *
   * @return
   */
  public LearnTime getLearnTime() {
    // Null when "do-all" is absent, so check before calling getLearnMaxTime.
    return mLearnTime;
  }

  /**
   * 积分
   */
  @SerializedName(value = "total")
  private int mTotalBonusPointsNum;

  /**
   * 获取积分
   *
   * @return
   */
  public int getTotalBonusPointsNum() {
    return mTotalBonusPointsNum;
  }


  /**
   * Static nested, so Gson can build it without an outer instance.
   */
  public static class LearnTime {
    /**
     * 最大学习时长
     */
    @SerializedName(value = "times")
    private int learnMaxTime;

    /**
     * 获取最大学习时长
     *
     * @return
     */
    public int getLearnMaxTime() {
      return learnMaxTime;
    }
  }

}
