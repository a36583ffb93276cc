package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.testpoint.exampoint.TestPointFragment;
import com.belrefen.tiku.activity.TikuManageActivity;
import com.belrefen.tiku.adapter.ExamSession;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import stubserver.State;

/** Exam points: a book's points by chapter, what the user knows of them, marking a point known or not. */
public class ExamPointsTest extends AppTestBase {

    /** The exam points of book 401, opened as the learn home's book entries open them. */
    private TikuManageActivity open() throws Exception {
        UserInfo.getInstance().setCourseId("37");
        Router.toTiku(401, "会计考点精讲");
        Intent i = awaitNext();
        assertEquals(181, i.getShortExtra("KEY", (short) 0));
        TikuManageActivity a = Robolectric.buildActivity(TikuManageActivity.class, i).setup().get();
        settle(1000);
        return a;
    }

    private static String text(TikuManageActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The book's points, what the answers show as known, and the page of the point last looked at. */
    @Test
    public void examPointsShowTheBookAndWhatTheAnswersKnow() throws Exception {
        State.User u = loggedIn("13900000081", "pw81");
        u.answers.put(90001, "A"); // right: the one question on point 501
        u.answers.put(90003, "ABC"); // right, but 503's other question is answered wrong
        u.answers.put(90004, "C");
        u.marks.add("point:502"); // the point last looked at
        TikuManageActivity a = open();
        assertEquals("会计考点精讲", text(a, R.id.tv_toolbar_title));
        assertEquals("已掌握1/4个考点", text(a, R.id.tv_drawer_got_point));
        assertEquals(1, ExamSession.getInstance().chapterPosition);
        assertEquals(2, ExamSession.getInstance().sectionPosition);
    }

    /** A book without a cover still shows its points, and is asked for once. */
    @Test
    public void aBookWithoutACoverIsAskedForOnce() throws Exception {
        loggedIn("13900000084", "pw84");
        server.state().find("books", "book_id", "401").addProperty("cover_url", "");
        TikuManageActivity a = open();
        assertEquals(1, server.state().requests.stream().filter(r -> r.contains("TkBook#getOne")).count());
        assertEquals("已掌握0/4个考点", text(a, R.id.tv_drawer_got_point));
    }

    /** A point the answers show as known is set back to unknown on its page; the server keeps the choice. */
    @Test
    public void markingAPointUnknownOverridesTheAnswers() throws Exception {
        State.User u = loggedIn("13900000082", "pw82");
        u.answers.put(90001, "A");
        TikuManageActivity a = open();
        TestPointFragment points = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof TestPointFragment) points = (TestPointFragment) f;
        ExamSession.getInstance().chapterPosition = 1; // chapter one, after the book entry
        ExamSession.getInstance().sectionPosition = 1; // its first point, 501
        points.update((short) 256);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("已掌握", text(a, R.id.tv_known_btn));
        a.findViewById(R.id.tv_known_btn).performClick();
        settle(600);
        assertTrue(u.marks.contains("unknown:501"));
        assertEquals("未掌握", text(a, R.id.tv_known_btn));
        assertEquals("已掌握0/4个考点", text(a, R.id.tv_drawer_got_point));
    }

    /** Picking another chapter in the drawer's catalogue turns the page to that chapter. */
    @Test
    public void theDrawersCatalogueTurnsToTheChapterPicked() throws Exception {
        loggedIn("13900000083", "pw83");
        TikuManageActivity a = open();
        TestPointFragment points = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof TestPointFragment) points = (TestPointFragment) f;
        Fragment catalogue = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.drawer_vp)).getAdapter()).getItem(0);
        RecyclerView rows = catalogue.getView().findViewById(R.id.drawer_recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        rows.getChildAt(2).performClick(); // the book, 第一章, 第二章
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ViewPager pages = a.findViewById(R.id.home_testing_detail_vp);
        assertEquals("pages: the book, 第一章 and its three points, 第二章", 5, pages.getCurrentItem());
        assertEquals("第二章 存货", ExamSession.getInstance().testPoints.get(ExamSession.getInstance().chapterPosition).getName());
    }

    /** The page of a chapter that takes over the book's page view shows the chapter's summary again. */
    @Test
    public void aChapterPageAfterTheBookShowsItsSummary() throws Exception {
        loggedIn("13900000084", "pw84");
        TikuManageActivity a = open();
        ViewPager pages = a.findViewById(R.id.home_testing_detail_vp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        pages.setCurrentItem(5, false); // 第二章 takes over the book's view (five views in a ring)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View chapter = null;
        for (int i = 0; i < pages.getChildCount(); i++)
            if ("第二章 存货".equals(((TextView) pages.getChildAt(i).findViewById(R.id.k_testing_chapter_tittle)).getText().toString()))
                chapter = pages.getChildAt(i);
        assertEquals(View.VISIBLE, chapter.findViewById(R.id.k_testing_detail_webview).getVisibility());
    }
}
