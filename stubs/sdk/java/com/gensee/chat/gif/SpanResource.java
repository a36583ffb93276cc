// Stand-in for the Gensee live SDK's com.gensee.chat.gif.SpanResource (SDK not served): the chat
// faces and turning face names in a text into images. The stand-in carries no face art: its faces
// are plain coloured squares.
package com.gensee.chat.gif;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpanResource {

    private static final int[] COLORS = {0xFFF4B400, 0xFFDB4437, 0xFF4285F4, 0xFF0F9D58, 0xFFAB47BC, 0xFF00ACC1};

    private static Map<String, Drawable> browMap;

    /** Face name to face image, in display order. */
    public static synchronized Map<String, Drawable> getBrowMap(Context context) {
        if (browMap == null) {
            int size = (int) (20 * context.getResources().getDisplayMetrics().density);
            browMap = new LinkedHashMap<String, Drawable>();
            for (int i = 0; i < COLORS.length; i++) {
                Drawable d = new ColorDrawable(COLORS[i]);
                d.setBounds(0, 0, size, size);
                browMap.put("[表情" + (i + 1) + "]", d);
            }
        }
        return browMap;
    }

    /** The text with each face name in it shown as its face image. */
    public static CharSequence convetToSpan(String text, Context context) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        for (Map.Entry<String, Drawable> face : getBrowMap(context).entrySet()) {
            String name = face.getKey();
            for (int at = span.toString().indexOf(name); at >= 0; at = span.toString().indexOf(name, at + name.length())) {
                span.setSpan(new ImageSpan(face.getValue()), at, at + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
