/*
 * Holds state that the FAQ screens share: a lazily made singleton carries the current Faq, the
 * pending FaqReply and an editing flag. The static selectedImages list is read and changed by the
 * ask, album and preview screens. Static helpers serve the adapters: relative-time text, text with
 * an icon span, and path tests that decide how an image path becomes a loadable address.
 */
package com.belrefen.faq.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.belrefen.bean.Faq;
import com.belrefen.bean.FaqReply;
import com.belrefen.camera.AlbumImage;
import com.belrefen.faq.R;
import com.belrefen.util.time.DateFormats;

import java.util.ArrayList;

/**
 * 问答一个模块多个Activity共享数据使用此类
 */
public class FaqDataHolder {
    /**
     * Shared by reference: a Faq or reply that gets this list holds the same object, so clearing
     * it empties theirs too.
     */
    public static ArrayList<AlbumImage> selectedImages = new ArrayList<>();
    private static FaqDataHolder instance;
    public Faq faq;
    public FaqReply reply;
    private boolean editing;

    /**
     * Creates the single instance on the first call, with no locking.
     */
    public static FaqDataHolder getInstance() {
        if (instance == null) {
            instance = new FaqDataHolder();
        }

        return instance;
    }

    /**
     * createTime is in seconds and is compared with the current time in seconds. Ages of 30 days
     * or more keep the pattern-formatted date; younger ones use the largest whole unit with a
     * suffix from faq_sak_time (index 0 after days, 1 hours, 2 minutes, 3 seconds). For example,
     * an age of 7,500 seconds is 0 days and then 2 hours, giving "2" plus the index-1 suffix. A
     * time now or in the future shows as 1 with the seconds suffix.
     */
    public static String formatTime(long createTime, Context context) {
        String resultStr = DateFormats.formatWithPattern(createTime, "");
        long date = System.currentTimeMillis() / 1000 - createTime;
        String[] sakStr = context.getResources().getStringArray(R.array.faq_sak_time);
        if (date > 0) {
            // 30*24*60*60 is 2,592,000 seconds, which fits in an int, so the divisor does not
            // overflow.
            long months = date / (30 * 24 * 60 * 60);
            if (months > 0) {
                return resultStr;
            }

            long day = date / (24 * 60 * 60); //可以整除的天数
            if (day > 0) {
                resultStr = day + sakStr[0];
            } else {
                long hour = date / (60 * 60);
                if (hour > 0) {
                    resultStr = hour + sakStr[1];
                } else {
                    long minute = date / 60;
                    if (minute > 0) {
                        resultStr = minute + sakStr[2];
                    } else {
                        long second = date;
                        resultStr = second + sakStr[3];
                    }
                }
            }
        } else {
            long second = 1;
            resultStr = second + sakStr[3];
        }

        return resultStr;
    }

    /**
     * Turns the HTML into plain text, shortens long text, appends the optional isZhuiWen suffix,
     * and may place an icon span over part of the suffix before setting the text.
     */
    public static final void setTextWithIcon(final TextView text, final int iconId,
                                             String conent,
                                             final Context context, final String isZhuiWen) {
        if (null != conent) {
            conent = Html.fromHtml(conent).toString();
        }

        // Text over 80 characters keeps its first and last 30 around "...", so a 100-character
        // text becomes 63 characters.
        if (conent != null && conent.length() > 80) {
            String top = conent.substring(0, 30);
            String bottom = conent.substring(conent.length() - 30, conent.length());
            conent = top + "..." + bottom;
        }

        SpannableString content;
        if (isZhuiWen != null && !isZhuiWen.equals("")) {
            content = new SpannableString(conent + "" + isZhuiWen);
        } else {
            content = new SpannableString(conent + "");
        }

        // The icon covers the 8 characters after the content's 2 spaces, so it needs a suffix that
        // long; a shorter one (such as "") shows the text alone.
        if (null != context && null != conent && conent.length() > 0 && content.length() >= conent.length() + 10) {
            Drawable iconDrawable = context.getResources().getDrawable(iconId);
            iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(),
                    iconDrawable.getIntrinsicHeight());
            // Flag 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge is not
            // added to the icon span.
            content.setSpan(new ImageSpan(iconDrawable), conent.length() + 2,
                    conent.length() + 10, 33);
        }
        text.setText(content);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 是否是上传的图片
     */
    public static boolean isUploadedImage(String url) {
        // Paths containing this fragment are resolved through ApiUrls by the adapters; a null url
        // throws.
        return url.contains("share/v/Uploads");
    }

    /**
     * 是否http前缀
     */
    public static boolean isHttpUrl(String url) {
        // Any address starting with "http" counts, https included.
        return url.startsWith("http");
    }

    /**
     * 去掉最前面的“/”
     */
    public static String stripLeadingSlash(String url) {
        // Removes one leading slash only; null and empty strings come back unchanged.
        if (url != null && url.length() > 0 && url.startsWith("/")) {
            return url.substring(1);
        }
        return url;
    }

    public void setEditing(boolean canEdit) {
        editing = canEdit;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Drops the question and reply and empties the shared image list in place; the editing flag is
     * left as it is.
     */
    public void clear() {
        faq = null;
        reply = null;
        if (selectedImages != null) {
            selectedImages.clear();
        }
    }
}
