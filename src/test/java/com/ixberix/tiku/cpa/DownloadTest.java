/*
 * Robolectric tests drive the app's download flow end to end against a stub server, checking three
 * things for each download: the download manager's in-memory DownloadInfo, its database row, and
 * the saved file's bytes against the stub's video. freshDownloads clears two process-wide static
 * fields before every test, so each test's DownloadManager and GreenDao helper are built for that
 * test's own application. Downloads finish on background threads, so awaitState polls a
 * DownloadInfo until it reaches a state, and the assertions after it are only meaningful once it
 * returns. The layout and list helpers let a test reach RecyclerView rows and a tab's list by the
 * id they share.
 */
package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.UserPreferences;
import com.belrefen.db.downloadnew.SaasCourseDownPresenter;
import com.belrefen.db.fragment.MyDownFragmentNew;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubserver.State;
import stubserver.StubServer;

/** Downloads: lessons of bought goods downloaded into My downloads; the download rules (resume, states, Wi-Fi). */
public class DownloadTest extends AppTestBase {

    /**
     * The other tests replace v3011 with v3012 or v3013, so each test downloads to a distinct file
     * name and key.
     */
    private static final String VIDEO_URL = "http://video1-cdn.studyapp.example/pub/v3011/SD.mp4";

    /**
     * Read afresh before each test; every completed download is compared with it byte for byte.
     */
    private byte[] video;

    @Before
    public void freshDownloads() throws Exception {
        // the download manager and the download database are one per process; each test starts with its own application
        Field f = DownloadManager.class.getDeclaredField("instance");
        // The field is private and static, so it is made accessible, and null is passed as the
        // receiver; without the reset, getInstance(app) would return the instance bound to an
        // earlier test's application.
        f.setAccessible(true);
        f.set(null, null);
        // The same reset for the GreenDao helper, so the download table opens in this test's
        // application.
        f = GreenDaoUtils.class.getDeclaredField("helper");
        f.setAccessible(true);
        f.set(null, null);
        video = Files.readAllBytes(Paths.get("stubs/server/video.mp4"));
    }

    /**
     * Adds an order with status 1 for this user and goods to the stub server's state, so the
     * goods' pages see it as bought; the order id and number are fixed.
     */
    private void paidOrder(State.User u, int goodsId) {
        com.google.gson.JsonObject order = new com.google.gson.JsonObject();
        order.addProperty("order_id", 1);
        order.addProperty("order_no", "SO1");
        order.addProperty("student_id", u.studentId);
        order.addProperty("goods_id", goodsId);
        order.addProperty("status", 1);
        server.state().orders.add(order);
    }

    /**
     * The raw ints act as MeasureSpecs whose mode bits are zero (UNSPECIFIED), and the fixed
     * 1080x1920 bounds make a RecyclerView create holders, without which
     * findViewHolderForAdapterPosition returns null.
     */
    private static void layout(View v) {
        v.measure(1080, 1920);
        v.layout(0, 0, 1080, 1920);
    }

    /**
     * Polls at most 150 times with settle(20) between checks, and returns the info whether or not
     * the state was reached, so callers assert the state themselves to catch a timeout.
     */
    private DownloadInfo awaitState(DownloadInfo info, HttpHandler.State state) throws InterruptedException {
        for (int i = 0; i < 150 && info.getState() != state; i++) settle(20);
        return info;
    }

    /** Bought goods: two lessons' download buttons, one paused; My downloads (KEY 19) lists both with their state (the downloaded one whole in the window), and the paused one is deleted. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void goodsLessonsAreDownloadedListedAndOneDeleted() throws Exception {
        State.User u = loggedIn("13900000041", "pw41");
        UserInfo.getInstance().district = u.accessToken;
        UserInfo.getInstance().idMap = new HashMap<>();
        paidOrder(u, 801);
        // The navigation is recorded as the next started intent, which awaitNext hands to
        // buildActivity.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/column/goods/list").withString("column_id", "501").navigation();
        SpecialColumnGoodsListActivity list = Robolectric.buildActivity(SpecialColumnGoodsListActivity.class, awaitNext()).setup().get();
        settle(1000);
        RecyclerView rows = list.findViewById(R.id.gen_empty_data_container);
        layout(rows);
        // Opens the bought goods from the first row of the column's list.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        CourseActivity goods = Robolectric.buildActivity(CourseActivity.class, awaitNext()).setup().get();
        settle(1000);
        RecyclerView catalogue = goods.findViewById(R.id.gen_empty_data_container);
        layout(catalogue);
        // Starts the first lesson's download; with a fresh manager it is download index 0.
        catalogue.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.course_iv_download).performClick();
        DownloadManager dm = DownloadManager.getInstance(app);
        // the lesson's key request rewrites its row from its own thread: let it land before the
        // main thread is run and takes the download's success, or it writes back the older state
        for (int i = 0; i < 150 && GreenDaoUtils.queryDownloadByVid(app, dm.getDownloadInfo(0).getFileName(), 0).getKey() == null; i++) Thread.sleep(20);
        DownloadInfo first = awaitState(dm.getDownloadInfo(0), HttpHandler.State.SUCCESS);
        assertEquals(HttpHandler.State.SUCCESS, first.getState());
        // The saved file must hold exactly the stub's video.
        assertArrayEquals(video, Files.readAllBytes(new File(first.getFileSavePath()).toPath()));
        // The database stores the state as its int value, so it is compared with SUCCESS.value().
        assertEquals(HttpHandler.State.SUCCESS.value(), GreenDaoUtils.queryDownloadByVid(app, first.getFileName(), 0).getState());

        View second = catalogue.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.course_iv_download);
        // The first click starts the second lesson's download and the second click pauses it; the
        // library reports a paused download as CANCELLED.
        second.performClick();
        second.performClick();
        DownloadInfo paused = awaitState(dm.getDownloadInfo(1), HttpHandler.State.CANCELLED);
        assertEquals(HttpHandler.State.CANCELLED, paused.getState());

        // KEY 19 opens My downloads; next() takes the intent already started by this call.
        CourseActivity.startWithIntent(goods, (short) 19, new Intent());
        android.support.v4.app.FragmentActivity mine = Robolectric.buildActivity(CourseActivity.class, next()).setup().get();
        settle(600);
        View page = null;
        // The page is the view of the MyDownFragmentNew among the activity's fragments.
        for (android.support.v4.app.Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyDownFragmentNew) page = f.getView();
        }
        assertTrue(page.findViewById(R.id.ke_vw_down).getHeight() > 0);
        // The downloading tab shows first, so the RecyclerView found is its list.
        RecyclerView loading = list(page, RecyclerView.class);
        layout(loading);
        // Only the paused lesson is listed; the finished one belongs to the downloaded tab.
        assertEquals(1, loading.getAdapter().getItemCount());
        View row = loading.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(paused.getClassName(), ((TextView) row.findViewById(R.id.ke_tv_title)).getText().toString());
        assertEquals(app.getString(R.string.video_download_stop), ((TextView) row.findViewById(R.id.ke_tv_download_status)).getText().toString());
        // The pause came before any size was counted, so both sizes read zero with two decimals.
        assertEquals("0.00M/0.00M", ((TextView) row.findViewById(R.id.ke_tv_downsize)).getText().toString());

        page.findViewById(R.id.rb_downloaded).performClick();
        settle(600);
        android.widget.ListView done = list(page, android.widget.ListView.class);
        assertEquals(1, done.getAdapter().getCount());
        assertTrue(inWindow(done) && inWindow(done.getChildAt(0).findViewById(R.id.ke_iv_cover)) && inWindow(done.getChildAt(0).findViewById(R.id.ke_tv_teacher_name)));
        String storage = ((TextView) page.findViewById(R.id.tv_total_capacity)).getText().toString();
        // The capacity text must end in a single G, so a unit appended twice fails with the text
        // as message.
        assertTrue(storage, storage.endsWith("G") && !storage.endsWith("GG"));
        // Opening the downloaded row shows its lessons in CourseDownloadActivity, one here.
        done.performItemClick(done.getChildAt(0), 0, 0);
        android.app.Activity details = Robolectric.buildActivity(com.belrefen.course.CourseDownloadActivity.class, awaitNext()).setup().get();
        settle(300);
        assertEquals(1, list(details.getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount());

        page.findViewById(R.id.rb_downloading).performClick();
        settle(600);
        // The tab switch may put a new list in place, so it is looked up again.
        loading = list(page, RecyclerView.class);
        assertEquals(1, loading.getAdapter().getItemCount());
        // The top-right button enters edit mode; a holder created and bound afterwards reflects
        // that mode, so its choose view can select the paused row before delete.
        page.findViewById(R.id.gen_btn_topright).performClick();
        RecyclerView.ViewHolder pausedRow = loading.getAdapter().createViewHolder(loading, 0);
        loading.getAdapter().bindViewHolder(pausedRow, 0);
        pausedRow.itemView.findViewById(R.id.ke_ll_child_choose).performClick();
        page.findViewById(R.id.btn_deleted).performClick();
        settle(600);
        // Deletion must clear the database row, the manager's map entry and the partial file,
        // while leaving the finished lesson's row.
        assertNull(GreenDaoUtils.queryDownloadByVid(app, paused.getFileName(), 0));
        assertNull(dm.getDownloadMap().get(paused.getFileName()));
        assertTrue(!new File(paused.getFileSavePath()).exists());
        assertNotNull(GreenDaoUtils.queryDownloadByVid(app, first.getFileName(), 0));
        assertEquals(0, loading.getAdapter().getItemCount());
    }

    /** The course download page (KEY 276) lists the bought course's chapters; a lesson's download button downloads it and its row then reads downloaded. */
    @Test
    public void courseDownloadPageDownloadsABoughtLesson() throws Exception {
        State.User u = loggedIn("13900000042", "pw42");
        UserInfo.getInstance().district = u.accessToken;
        paidOrder(u, 801);
        // The course detail set in CourseSession tells the KEY 276 page which course, 301, to
        // list.
        com.belrefen.course.model.Course course = new com.belrefen.course.model.Course();
        course.setCourseId(301L);
        com.belrefen.course.adapter.CourseSession.getInstance().setDetail(course);
        // A plain activity serves as the context that starts the page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CourseActivity.start(host, (short) 276);
        android.support.v4.app.FragmentActivity page = Robolectric.buildActivity(CourseActivity.class, next()).setup().get();
        settle(1000);
        android.support.v4.app.Fragment fm = page.getSupportFragmentManager().getFragments().get(0);
        android.widget.ExpandableListView chapters = list(fm.getView(), android.widget.ExpandableListView.class);
        android.widget.ExpandableListAdapter adapter = chapters.getExpandableListAdapter();
        // The stub's course has two chapters, the first with two lessons.
        assertEquals(2, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(0));
        // A null convertView makes the adapter inflate a fresh row, whose status icon starts the
        // lesson's download.
        adapter.getChildView(0, 0, false, null, chapters).findViewById(R.id.ke_iv_status).performClick();
        DownloadInfo info = awaitState(DownloadManager.getInstance(app).getDownloadInfo(0), HttpHandler.State.SUCCESS);
        assertEquals(HttpHandler.State.SUCCESS, info.getState());
        assertArrayEquals(video, Files.readAllBytes(new File(info.getFileSavePath()).toPath()));
        // A freshly built row re-reads the download's state, so its status must now read
        // downloaded.
        View row = adapter.getChildView(0, 0, false, null, chapters);
        assertEquals(app.getString(R.string.video_download_success), ((TextView) row.findViewById(R.id.ke_tv_download_status)).getText().toString());
    }

    /** The list view (of the given type) of one of the page's tabs. */
    private static <T extends View> T list(View v, Class<T> type) {
        // Depth-first search that returns the first view with the shared list id and the wanted
        // type, or null when the tree has none; checking the type skips other views that reuse the
        // id.
        if (v.getId() == R.id.gen_empty_data_container && type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = list(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A download resumed over a partial file asks only for the rest (Range) and appends it to what is there. */
    @Test
    public void resumeAppendsTheRestToThePartialFile() throws Exception {
        File target = new File(app.getFilesDir(), "sewise_v3011");
        // The head is half the video filled with 7s rather than video bytes, so the result shows
        // which bytes were kept: for a 1000-byte video, 500 sevens must be followed by bytes 500
        // to 999 of the video.
        byte[] head = new byte[video.length / 2];
        Arrays.fill(head, (byte) 7);
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(head);
        }
        DownloadManager dm = DownloadManager.getInstance(app);
        // The last argument is the lesson title; the download saves to the partial file's path.
        dm.addDownload(VIDEO_URL, "sewise_v3011", target.getPath(), true, false, null, "会计基本假设");
        DownloadInfo info = awaitState(dm.getDownloadInfo(0), HttpHandler.State.SUCCESS);
        assertEquals(HttpHandler.State.SUCCESS, info.getState());
        byte[] got = Files.readAllBytes(target.toPath());
        assertEquals(video.length, got.length);
        assertArrayEquals(head, Arrays.copyOfRange(got, 0, head.length));
        assertArrayEquals(Arrays.copyOfRange(video, head.length, video.length), Arrays.copyOfRange(got, head.length, got.length));
        // Progress counts the head too, so it equals the full video length.
        assertEquals(video.length, info.getProgress());

        // its progress notification opens the download list
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The first notification's content PendingIntent holds the intent that opens the download
        // list.
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        android.support.v4.app.FragmentActivity list = Robolectric.buildActivity(com.belrefen.course.CourseDownloadActivity.class, open).setup().get();
        settle(300);
        assertTrue(list.getSupportFragmentManager().getFragments().get(0) instanceof com.belrefen.db.fragment.MyDownFragment);
    }

    /** With the server out of reach a download ends FAILURE and is stored so; resumed later, it completes. */
    @Test
    public void failedDownloadIsStoredAndResumes() throws Exception {
        // With the server stopped before the download is added, the request cannot connect.
        server.stop();
        File target = new File(app.getFilesDir(), "sewise_v3012");
        DownloadManager dm = DownloadManager.getInstance(app);
        dm.addDownload(VIDEO_URL.replace("v3011", "v3012"), "sewise_v3012", target.getPath(), true, false, null, "会计信息质量要求");
        DownloadInfo info = awaitState(dm.getDownloadInfo(0), HttpHandler.State.FAILURE);
        assertEquals(HttpHandler.State.FAILURE, info.getState());
        // The state is also checked in the table that xUtils' DbUtils keeps for DownloadInfo.
        assertEquals(HttpHandler.State.FAILURE,
                com.lidroid.xutils.DbUtils.create(app).findAll(DownloadInfo.class).get(0).getState());

        // A new stub server is started and studyapp.backend is set to its url, since the new
        // server need not have the old address.
        server = StubServer.start(0);
        System.setProperty("studyapp.backend", server.url());
        // The same info is resumed so that awaitState watches the object the manager updates.
        dm.resumeDownload(info, null);
        awaitState(info, HttpHandler.State.SUCCESS);
        assertEquals(HttpHandler.State.SUCCESS, info.getState());
        assertArrayEquals(video, Files.readAllBytes(target.toPath()));
    }

    /** Resuming with "Wi-Fi only" set and Wi-Fi off only tells so and downloads nothing; with Wi-Fi on it resumes. */
    @Test
    public void wifiOnlyResumeWaitsForWifi() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Turns on the Wi-Fi-only preference, then turns Wi-Fi off through the shadowed
        // WifiManager.
        UserPreferences.setWifiState(app, true);
        WifiManager wifi = (WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        DownloadManager dm = DownloadManager.getInstance(app);
        File target = new File(app.getFilesDir(), "sewise_v3013");
        dm.addDownload(VIDEO_URL.replace("v3011", "v3013"), "sewise_v3013", target.getPath(), true, false, null, "存货的初始计量");
        DownloadInfo info = dm.getDownloadInfo(0);
        // The download is paused first and its handler kept, to show later that the refused resume
        // started no new request.
        dm.pauseDownload(info);
        awaitState(info, HttpHandler.State.CANCELLED);
        HttpHandler<File> pausedHandler = info.getHandler();

        SaasCourseDownPresenter presenter = new SaasCourseDownPresenter(host);
        presenter.resume(null, dm, info);
        // With Wi-Fi off, resume opens the dialog activity instead of downloading.
        assertEquals(CustDialogActivity.class.getName(), next().getComponent().getClassName());
        settle(300);
        assertEquals(HttpHandler.State.CANCELLED, info.getState());
        // The same handler proves no new request was made.
        org.junit.Assert.assertSame(pausedHandler, info.getHandler());

        wifi.setWifiEnabled(true);
        // With Wi-Fi on, the same resume call downloads to completion.
        presenter.resume(null, dm, info);
        awaitState(info, HttpHandler.State.SUCCESS);
        assertEquals(HttpHandler.State.SUCCESS, info.getState());
    }
}
