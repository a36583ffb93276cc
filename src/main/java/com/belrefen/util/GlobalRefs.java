/*
 * Holds one Article and one SysMessage in static fields that any code can read or replace.
 */
package com.belrefen.util;

import com.belrefen.index.model.Article;
import com.belrefen.index.model.SysMessage;

/**
 * <p> <b>文档描述：</b> 全局引用 </p>
 */
public final class GlobalRefs {

    public static Article indexPrimary;
    public static SysMessage indexSecondary;

}
