package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belrefen.account.model.SubjectInfo;
import com.belrefen.account.model.UserInfo;
import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.entrance.activity.SyllabusCatalogActivity;
import com.belrefen.entrance.activity.TikuEntranceActivity;
import com.belrefen.tiku.model.Question;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.State;

/** Question bank: entrance, subject choice, chapter practice, and the answer rules they rest on. */
public class QuestionBankTest extends AppTestBase {

    private TikuEntranceActivity openEntrance() throws Exception {
        installed();
        State.User u = loggedIn("13800000051", "pw123456");
        UserInfo.getInstance().district = u.accessToken;
        UserInfo.getInstance().setCourseId("37");
        TikuEntranceActivity entrance = Robolectric.buildActivity(TikuEntranceActivity.class).setup().get();
        settle(600);
        return entrance;
    }

    @Test
    public void entranceListsTheServersModulesAndDoneCount() throws Exception {
        TikuEntranceActivity entrance = openEntrance();
        RecyclerView list = entrance.findViewById(com.belrefen.tiku.R.id.tk_rlv_entrance);
        assertEquals("chapter area and knowledge area", 2, list.getAdapter().getItemCount());
        TextView doNum = entrance.findViewById(com.belrefen.tiku.R.id.learn_tv_do_num);
        assertEquals("no answers yet", "--", doNum.getText().toString());
    }

    @Test
    public void choosingAnotherSubjectSavesItAndReloads() throws Exception {
        TikuEntranceActivity entrance = openEntrance();
        entrance.update((short) 136, new SubjectInfo(38, "审计"));
        settle(400);
        assertEquals("38", UserInfo.getInstance().getCourseId());
        assertEquals("审计", ((TextView) entrance.findViewById(com.belrefen.tiku.R.id.titleText)).getText().toString());
    }

    @Test
    public void historyLinkOpensTheHistoryKey() throws Exception {
        TikuEntranceActivity entrance = openEntrance();
        next();
        entrance.findViewById(com.belrefen.tiku.R.id.tk_tv_history).performClick();
        Intent history = awaitNext();
        assertNotNull(history);
        assertEquals(151, history.getShortExtra("KEY", (short) 0));
    }

    @Test
    public void chapterModuleOpensItsSyllabusWithThePapers() throws Exception {
        openEntrance();
        TkIndexDetailQuestionItemBean chapter = new TkIndexDetailQuestionItemBean();
        chapter.paperTypeId = 1;
        chapter.rightId = 1001;
        chapter.setTitle("第一章 总论");
        Bundle bundle = new Bundle();
        bundle.putSerializable("object", chapter);
        Intent start = new Intent(app, SyllabusCatalogActivity.class).putExtra("bundle", bundle);
        SyllabusCatalogActivity syllabus = Robolectric.buildActivity(SyllabusCatalogActivity.class, start).setup().get();
        settle(600);
        RecyclerView list = syllabus.findViewById(com.belrefen.tiku.R.id.gen_empty_data_container);
        assertTrue("the subject's papers are listed", list.getAdapter().getItemCount() > 0);
    }

    private static Question question(int type, String correct, String mine) {
        Question q = new Question();
        q.setType(type);
        q.setCorrectAnswer(correct);
        q.setUserAnswer(mine);
        return q;
    }

    @Test
    public void singleMultipleAndJudgementAnswersAreScored() {
        assertTrue(question(1, "A", "A").isRight());
        assertTrue(question(1, "A", "B").isWrong());
        assertTrue("order of letters does not matter", question(2, "ABD", "DBA").isRight());
        assertTrue("a missing letter is wrong", question(2, "ABD", "AB").isWrong());
        assertTrue(question(3, "A", "A").isRight());
        assertTrue(question(3, "A", "B").isWrong());
    }

    @Test
    public void answerSheetStatesAreUndoneRightWrong() {
        assertEquals(0, question(1, "A", "").getCheckedStatus());
        assertFalse(question(1, "A", null).isDone());
        assertEquals(1, question(1, "C", "C").getCheckedStatus());
        assertEquals(2, question(2, "AC", "A").getCheckedStatus());
    }
}
