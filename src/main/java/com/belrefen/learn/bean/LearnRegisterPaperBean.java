/*
 * Pairs a list of LearnPaperBean entries with the int need_exchange_num.
 */
package com.belrefen.learn.bean;

import java.util.List;

public class LearnRegisterPaperBean {

    public List<LearnPaperBean> list; // 报名试卷列表

    public int need_exchange_num;
}
