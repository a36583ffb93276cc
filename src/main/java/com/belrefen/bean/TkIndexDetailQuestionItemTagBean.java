package com.belrefen.bean;

import java.io.Serializable;

/**
 * 题库模块的标签
 */
public class TkIndexDetailQuestionItemTagBean implements Serializable {
}
