/*
 * Renders one row of a chapter/section picker from a Chapter. onSetData sets the title and a
 * "done/total" count. It then sets the connector views' visibility and chooses a first, middle,
 * last or single-row background from whether the entry is a chapter, its position and
 * sectionCount. The public index and isLast fields are read while binding, so they must be set
 * before data is bound. updateBackground later switches the last section row between middle and
 * last styling, and a click sends code 130 with the bound chapter to mUIEventListener.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.util.AppConfig;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * 章节切换列表项
 */
public class ChapterItemView extends AbsLinearLayout implements OnClickListener {

    private TextView chapterTitle, topicNumText;

    /**
     * Set by onSetData and read by updateBackground and onClick, so both of those need data bound
     * first.
     */
    private Chapter chapter;
    private LinearLayout spaceLayout;
    private View chapterLine;
    private View topView, buttonView;

    /**
     * Only compared with 1: a value of 1 or less hides the bottom connector of a chapter row.
     */
    public int index;
    public boolean isLast;


    public ChapterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Acts only when pos is the last section index; with sectionCount 3, only pos 2 changes
     * anything. isShow gives the middle background with the line shown. Otherwise a single-section
     * chapter gets the one-row background, a longer one gets the last-row background, and the line
     * is hidden.
     */
    public void updateBackground(boolean isShow, int pos){
        if (pos == chapter.sectionCount - 1){
            if (isShow){
                setBackgroundResource(R.drawable.sel_pick_item_middle_bg);
                chapterLine.setVisibility(View.VISIBLE);
            }else {
                if (chapter.sectionCount == 1){
                    setBackgroundResource(R.drawable.sel_pick_item_one_bg);
                }else {
                    setBackgroundResource(R.drawable.sel_pick_item_last_bg);
                }
                chapterLine.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (mUIEventListener != null) {
            mUIEventListener.update((short) 130, chapter);
        }

    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        spaceLayout = (LinearLayout) findViewById(R.id.tk_space);
        chapterTitle = (TextView) findViewById(R.id.tk_chapter_title);
        topicNumText = (TextView) findViewById(R.id.tk_topic_num_text);
        topView = findViewById(R.id.rb_top);
        buttonView = findViewById(R.id.rb_button);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A corner radius of 13 dp, converted to pixels through AppConfig.density and truncated to
        // int.
        gradientDrawable.setCornerRadius((int) (13 * AppConfig.density));
        gradientDrawable.setColor(0xFFD0C5FD);
        topicNumText.setBackgroundDrawable(gradientDrawable);
        chapterLine = findViewById(R.id.item_chapter_line);
    }

    @Override
    protected void onSetData(Object data) {
        chapter = (Chapter) data;
        chapterTitle.setText(chapter.getTitle());
        // The done count is shown only when positive: 3 done of 10 gives "3/10", and none done
        // gives "10".
        String topicText = chapter.getDoneCount() > 0 ? chapter.getDoneCount() + "/" : "";
        topicText += chapter.getTopicCount();
        topicNumText.setText(topicText);


        if (chapter.isChapter()) {
            // 章标题
            chapterTitle.setTextSize(15);
            topView.setVisibility(VISIBLE);
            buttonView.setVisibility(VISIBLE);
            if (index <= 1) {
                // These branches only hide views. Both views are made visible again just above.
                buttonView.setVisibility(INVISIBLE);
            }
            spaceLayout.setVisibility(View.VISIBLE);

            // The row at mPosition 0 has no top connector.
            if (mPosition == 0) {
                topView.setVisibility(INVISIBLE);
            }

            if (isLast) {
                buttonView.setVisibility(INVISIBLE);
            }

            if (isLast) {
                setBackgroundResource(R.drawable.sel_pick_item_last_bg);
            } else {
                setBackgroundResource(R.drawable.sel_pick_item_middle_bg);
            }
        } else {
            spaceLayout.setVisibility(View.GONE);
            chapterLine.setVisibility(View.VISIBLE);

            // For section rows with sectionCount 3, mPosition 0, 1 and 2 give the first, middle
            // and last backgrounds, and the last also hides its line; a single section always gets
            // the one-row background.
            if (chapter.sectionCount == 1) {
                setBackgroundResource(R.drawable.sel_pick_item_one_bg);
            } else if (chapter.sectionCount > 1 && mPosition == chapter.sectionCount - 1) {
                setBackgroundResource(R.drawable.sel_pick_item_last_bg);
                chapterLine.setVisibility(View.GONE);
            } else if (mPosition == 0) {
                setBackgroundResource(R.drawable.sel_pick_item_first_bg);
            } else {
                setBackgroundResource(R.drawable.sel_pick_item_middle_bg);
            }
        }


    }

}
