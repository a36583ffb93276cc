/*
 * Subclasses EditText without adding behaviour. Its only constructor takes attributes, so it is
 * built from a layout.
 */
package com.belrefen.zhibo.bbb.player.face;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 直播室的聊天输入框, 表情以 "#[名称]#" 的图片文字插入其中
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
