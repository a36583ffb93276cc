// Stand-in for the Gensee live SDK's com.gensee.view.ChatEditText (SDK not served): the chat input
// box, which takes face images (see SpanResource) inline with the text.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
