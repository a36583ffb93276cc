// Stand-in for the Gensee live SDK's com.gensee.view.MyTextViewEx (SDK not served): a text view
// that shows a message's rich text with its face names as images.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gensee.chat.gif.SpanResource;

public class MyTextViewEx extends TextView {

    public MyTextViewEx(Context context) {
        super(context);
    }

    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String rich) {
        setText(SpanResource.convetToSpan(rich, getContext()));
    }
}
