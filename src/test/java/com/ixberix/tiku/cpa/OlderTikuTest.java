/*
 * Robolectric tests for two older question-bank views built outside any screen: a list row
 * inflated from its layout and given a paper with child questions, and a score ring created in
 * code. Each test sets data on the view and reads the rendered text and visibility straight back
 * from it.
 */
package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belrefen.tiku.model.TestingPaper;
import com.belrefen.tiku.view.TestingAllListItemView;
import com.belrefen.tiku.widget.ProgressView;

import org.junit.Test;

/**
 * The older question-bank views that build: the testing paper row and the score ring. (The older
 * screens that would host them, TikuActivity and PickChapterMediaActivity, stay out of the build.)
 */
public class OlderTikuTest extends AppTestBase {

    @Test
    public void testingPaperRowShowsOneDotPerQuestionOrTheEmptyNotice() {
        TestingPaper paper = new TestingPaper();
        paper.setTitle("第一章");
        // Three children are added, and only the first has grasp status 1, so the check shows one
        // dot per child whatever its status.
        for (int i = 0; i < 3; i++) {
            TestingPaper q = new TestingPaper();
            q.setGraspStatus(i == 0 ? 1 : 0);
            paper.getChildren().add(q);
        }
        TestingAllListItemView row = (TestingAllListItemView) LayoutInflater.from(app)
                .inflate(R.layout.tk_item_testing_all_list, null);
        row.setData(paper, 0);
        GridView dots = (GridView) row.findViewById(R.id.testing_all_list_dot_ll);
        assertEquals(3, dots.getAdapter().getCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.testing_all_list_bg_ll).getVisibility());
        // The count text follows the number of children, so three children give 共3小题.
        assertEquals("共3小题", ((TextView) row.findViewById(R.id.testing_all_list_num)).getText().toString());

        // The same row is given the paper again with no children, to check that setData switches
        // the row to the empty notice instead of leaving the old grid visible.
        paper.getChildren().clear();
        row.setData(paper, 0);
        assertEquals(View.GONE, row.findViewById(R.id.testing_all_list_bg_ll).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.testing_all_list_empty_ll).getVisibility());
    }

    @Test
    public void scoreRingDropsTheDecimalOfWholeScores() {
        // The ring inflates its own score text, so that text can be read without a parent layout.
        ProgressView ring = new ProgressView(app);
        TextView score = (TextView) ring.findViewById(R.id.tk_score_text);
        // 85f is shown as 85 with no trailing .0, while 85.5f keeps its single decimal.
        ring.setProgress(85f);
        assertEquals("85", score.getText().toString());
        ring.setProgress(85.5f);
        assertEquals("85.5", score.getText().toString());
    }
}
