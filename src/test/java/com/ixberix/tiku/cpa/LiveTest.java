/*
 * Robolectric tests that drive the app's live screens: the room that room() opens and its chat,
 * the image viewer, ZhiboActivity in list mode (KEY 1) and detail mode (KEY 3), ZhiboRoomActivity
 * with its chat filters, and the replay player. Each screen reads its input from an intent extra
 * or from a singleton (ZhiboManager.currentCourse, LiveManager.currentLesson or
 * MediaManager.videoInfo), so the singleton must be set before the activity is built. Every helper
 * builds with setup() and then calls settle, so posted and network work finishes before the
 * asserts run. Server effects are checked through the State.User that loggedIn returns, whose
 * marks record bookings such as zhibo_book:501.
 */
package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.zhibo.SmoothImageActivity;
import com.belrefen.zhibo.ZhiboRoomActivity;
import com.belrefen.zhibo.adapter.ZhiboManager;
import com.belrefen.zhibo.logic.LiveManager;
import com.belrefen.zhibo.media.MediaManager;
import com.belrefen.zhibo.media.videoplayer.VideoInfo;
import com.belrefen.zhibo.media.videoplayer.view.PlayerViewGroup;
import com.belrefen.zhibo.model.LiveLesson;
import com.belrefen.zhibo.model.ZhiboItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import stubserver.State;

/** Live: the Gensee live room and its chat. */
public class LiveTest extends AppTestBase {

    /** The live room as ZhiboActivity opens it (GenseeLiveActivity.launch: extra room_id). */
    private ActivityController<GenseeLiveActivity> room(int roomId) throws InterruptedException {
        // room_id goes in as an int, so the activity has to read it as an int extra; 2001 is the
        // room id every room test uses.
        Intent it = new Intent(app, GenseeLiveActivity.class).putExtra("room_id", roomId);
        // setup() runs create, start and resume in order; the settle that follows lets the join
        // work the room posts finish before the controller is returned.
        ActivityController<GenseeLiveActivity> c = Robolectric.buildActivity(GenseeLiveActivity.class, it).setup();
        settle(60);
        return c;
    }

    /**
     * Types into the chat field and taps send the way a user would; settle afterwards so the chat
     * list has taken the new row before the caller reads it.
     */
    private void say(GenseeLiveActivity a, String text) throws InterruptedException {
        ((TextView) a.findViewById(R.id.gs_et_chat)).setText(text);
        a.findViewById(R.id.gs_btn_send).performClick();
        settle(60);
    }

    @Test
    public void liveRoomJoinsAndAsksBeforeLeaving() throws Exception {
        GenseeLiveActivity a = room(2001).get();
        // The first screen the room starts is expected to be the dialog activity, and send is
        // expected to be enabled once the join has settled.
        assertEquals(CustDialogActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(a.findViewById(R.id.gs_btn_send).isEnabled());

        // Back must not close the room. It starts a second dialog instead, whose TXT extra carries
        // the leave-room hint string.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        Intent confirm = next();
        assertEquals(CustDialogActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(a.getString(R.string.gs_hint_leave_room), confirm.getStringExtra("TXT"));
    }

    @Test
    public void theLeaveQuestionClosesTheWaitingDialogAndCanItselfBeDismissed() throws Exception {
        GenseeLiveActivity a = room(2001).get();
        // The waiting dialog is built as a real activity from the first started intent, so the
        // later dialog has an earlier instance to replace.
        ActivityController<CustDialogActivity> waiting = Robolectric.buildActivity(CustDialogActivity.class, next()).setup();
        a.onBackPressed();
        Intent confirm = next();
        waiting.pause();   // the dialog below pauses before the new one is created
        // Creating the asking dialog is expected to finish the waiting one, so only one of these
        // dialogs is alive at a time.
        CustDialogActivity asking = Robolectric.buildActivity(CustDialogActivity.class, confirm).setup().get();
        assertTrue(waiting.get().isFinishing());
        // The finished dialog is run through stop and destroy so its teardown runs.
        // dismissInstance() must then reach the newer dialog, not the destroyed one.
        waiting.stop().destroy();
        CustDialogActivity.dismissInstance();
        assertTrue(asking.isFinishing());
    }

    @Test
    public void typedChatShowsInTheRoomsList() throws Exception {
        // The nickname is set after login so the chat row can show it, followed by a full-width
        // colon.
        loggedIn("13800000011", "pw123456");
        UserInfo.getInstance().setNickname("小李");
        GenseeLiveActivity a = room(2001).get();

        say(a, "老师好");
        // A sent message clears the input field.
        assertEquals("", ((TextView) a.findViewById(R.id.gs_et_chat)).getText().toString());
        // A message of spaces only must not be sent: the list still holds the single earlier row.
        say(a, "   ");

        ListView list = (ListView) a.findViewById(R.id.gs_lv_chat);
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so each call reads what the
        // adapter binds for position 0.
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.gs_tv_user_name);
        TextView content = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.gs_tv_chat_content);
        assertEquals("小李：", name.getText().toString());
        assertEquals("老师好", content.getText().toString());
    }

    @Test
    public void guestChatsUnderAGuestName() throws Exception {
        // clear() leaves no logged-in user, so the row name must begin with the guest prefix.
        UserInfo.getInstance().clear(app);
        GenseeLiveActivity a = room(2001).get();
        say(a, "hello");
        ListView list = (ListView) a.findViewById(R.id.gs_lv_chat);
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.gs_tv_user_name);
        assertTrue(name.getText().toString().startsWith("游客"));
    }

    @Test
    public void chatImageShrinksBackBeforeClosing() throws Exception {
        // The extras give the thumbnail's size and its position on screen, which the viewer starts
        // its zoom from and shrinks back to.
        Intent it = new Intent(app, SmoothImageActivity.class).putExtra("imageUrl", "http://img.studyapp.example/a.png")
                .putExtra("width", 100).putExtra("height", 80).putExtra("locationX", 10).putExtra("locationY", 20);
        SmoothImageActivity a = Robolectric.buildActivity(SmoothImageActivity.class, it).setup().get();
        // The first settle lets the opening animation end. Back then starts the shrink and does
        // not finish at once; only after a longer settle is the activity finishing.
        settle(400);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        settle(600);
        assertTrue(a.isFinishing());
    }

    /** ZhiboActivity as its callers start it: ZhiboActivity.start(context, KEY). */
    private ZhiboActivity zhibo(short key) throws InterruptedException {
        // KEY is put as a short, so the activity must read it as a short; these tests use 1 for
        // the live list and 3 for the live detail.
        Intent it = new Intent(app, ZhiboActivity.class).putExtra("KEY", key);
        ZhiboActivity a = Robolectric.buildActivity(ZhiboActivity.class, it).setup().get();
        settle(300);
        return a;
    }

    @Test
    public void liveListLoadsFromTheServerAndBooksAnUpcomingLive() throws Exception {
        // The returned server user is later checked through its marks set, which the stub server
        // fills when a booking reaches it.
        State.User u = loggedIn("13800000012", "pw123456");
        ZhiboActivity a = zhibo((short) 1);
        ListView list = (ListView) a.findViewById(R.id.liveListView);
        // The stub server's list holds four lives, and the first is the upcoming one with id 501
        // that the tap below books.
        assertEquals(4, list.getAdapter().getCount());
        ZhiboItem first = (ZhiboItem) list.getAdapter().getItem(0);
        assertEquals("税法冲刺串讲", first.title);

        View row = list.getAdapter().getView(0, null, list);
        TextView flag = (TextView) row.findViewById(R.id.zb_flag_text);
        assertEquals(a.getString(R.string.zb_book_now), flag.getText().toString());
        // Tapping the flag books the live. The test expects three effects: a server mark, an
        // updated ZhiboItem held by the adapter (booked, count 37), and a rebuilt row whose text
        // is zb_booked formatted with that count.
        flag.performClick();
        settle(300);
        assertTrue(u.marks.contains("zhibo_book:501"));
        assertTrue(first.isBooked());
        assertEquals(37, first.bookCount);
        flag = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.zb_flag_text);
        assertEquals(a.getString(R.string.zb_booked, 37), flag.getText().toString());
    }

    @Test
    public void playbackFilterAsksTheServerForReplaysOnly() throws Exception {
        loggedIn("13800000013", "pw123456");
        ZhiboActivity a = zhibo((short) 1);
        ((android.widget.CheckBox) a.findViewById(R.id.zb_playback_checkbox)).setChecked(true);
        settle(300);
        ListView list = (ListView) a.findViewById(R.id.liveListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(4, ((ZhiboItem) list.getAdapter().getItem(0)).status);
    }

    @Test
    public void liveDetailShowsTheChosenLiveAndBooksItOnce() throws Exception {
        State.User u = loggedIn("13800000014", "pw123456");
        // Only the id is set; the title asserted below can only come from the detail the activity
        // fetches for id 501.
        ZhiboItem chosen = new ZhiboItem();
        chosen.id = 501;
        // The detail screen reads currentCourse when it is created, so it must be set before
        // zhibo() builds the activity.
        ZhiboManager.getInstance().currentCourse = chosen;
        ZhiboActivity a = zhibo((short) 3);
        assertEquals("税法冲刺串讲", ((TextView) a.findViewById(R.id.zbTitle)).getText().toString());
        Button bottom = (Button) a.findViewById(R.id.zbBottomButton);
        assertEquals(a.getString(R.string.zb_bottom_0experience), bottom.getText().toString());

        // One tap books the live: the server records it, the button switches to the booked label
        // and the server's message is shown as a toast.
        bottom.performClick();
        settle(300);
        assertTrue(u.marks.contains("zhibo_book:501"));
        assertEquals(a.getString(R.string.zb_bottom_yiyuyue), bottom.getText().toString());
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    /** A live session's first row in the detail's list wears the on-air badge once it has begun, the start badge before. */
    @Test
    public void aLiveSessionsFirstRowIsOnAirOnlyOnceItHasBegun() throws Exception {
        // Times are in seconds. A start 60 s ago must give the first ARGB value and a start an
        // hour ahead must give the second; the two values must differ.
        long now = System.currentTimeMillis() / 1000;
        assertEquals(0xFFF05D6F, firstRowBadge(now - 60));
        assertEquals(0xFFFFB74D, firstRowBadge(now + 3600));
    }

    private int firstRowBadge(long start) throws Exception {
        // A type-3 item built straight from JSON with start_time in seconds; the FrameLayout
        // parent only supplies layout params for the inflated row.
        com.belrefen.zhibo.model.PlayingItem live = new com.belrefen.zhibo.model.PlayingItem(new org.json.JSONObject().put("type", 3).put("start_time", start));
        View row = new com.belrefen.zhibo.adapter.PlayingListAdapter(java.util.Collections.singletonList(live)).getView(0, null, new android.widget.FrameLayout(app));
        // The badge background is cast to GradientDrawable and its ColorStateList default is read,
        // so a different drawable type would throw ClassCastException here.
        return ((android.graphics.drawable.GradientDrawable) row.findViewById(R.id.zbIndexJie).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void bookingALiveThatHasStartedIsRefused() throws Exception {
        State.User u = loggedIn("13800000015", "pw123456");
        ZhiboItem chosen = new ZhiboItem();
        chosen.id = 502;
        // With status 1 the bottom button shows the playing label, as the next assert checks.
        chosen.status = 1;
        ZhiboManager.getInstance().currentCourse = chosen;
        ZhiboActivity a = zhibo((short) 3);
        assertEquals(a.getString(R.string.zb_bottom_playing), ((Button) a.findViewById(R.id.zbBottomButton)).getText().toString());
        // The booking request is sent directly, bypassing the button, so the check is that the
        // server itself refuses a live that has started: no zhibo_book:502 mark appears.
        new com.belrefen.zhibo.task.BookTask(null, (short) 10, "502").startTask();
        settle(300);
        assertFalse(u.marks.contains("zhibo_book:502"));
    }

    @Test
    public void liveDetailOfAMissingLiveStillTakesTaps() throws Exception {
        loggedIn("13800000017", "pw123456");
        ZhiboItem chosen = new ZhiboItem();
        // Id 599 has no live on the stub server, so the detail load fails. A tap on the bottom
        // button afterwards must not close the screen.
        chosen.id = 599;
        ZhiboManager.getInstance().currentCourse = chosen;
        ZhiboActivity a = zhibo((short) 3);
        a.findViewById(R.id.zbBottomButton).performClick();
        settle(300);
        assertFalse(a.isFinishing());
    }

    /** The room of the current lesson, as ZhiboRoomActivity.launch starts it. */
    private ZhiboRoomActivity zhiboRoom(int status) throws InterruptedException {
        // ZhiboRoomActivity reads LiveManager.currentLesson on creation: status 3 keeps the room
        // open, status 1 makes it finish with the not-started toast.
        LiveLesson lesson = new LiveLesson();
        lesson.title = "税法直播答疑";
        lesson.status = status;
        LiveManager.getInstance().currentLesson = lesson;
        ZhiboRoomActivity a = Robolectric.buildActivity(ZhiboRoomActivity.class,
                new Intent(app, ZhiboRoomActivity.class)).setup().get();
        settle(200);
        return a;
    }

    private void type(ZhiboRoomActivity a, String text) throws InterruptedException {
        ((TextView) a.findViewById(R.id.et_chart)).setText(text);
        // The short settle lets any work posted by the text change run before send is tapped.
        settle(40);
        a.findViewById(R.id.btn_send).performClick();
        settle(200);
    }

    /**
     * Builds a fresh row for position and returns the text of the view with the given id in it.
     */
    private String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void zhiboRoomJoinsAndShowsTypedChat() throws Exception {
        loggedIn("13800000016", "pw123456");
        UserInfo.getInstance().setNickname("小王");
        ZhiboRoomActivity a = zhiboRoom(3);
        assertFalse(a.isFinishing());
        assertEquals("税法直播答疑", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        type(a, "老师好");
        // As in the other room, sending clears the input and a spaces-only message adds no row.
        assertEquals("", ((TextView) a.findViewById(R.id.et_chart)).getText().toString());
        type(a, "  ");
        ListView list = (ListView) a.findViewById(R.id.lv_msg);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("小王：", row(list, 0, R.id.zb_msg_name));
        assertEquals("老师好", row(list, 0, R.id.zb_msg_content));
    }

    @Test
    public void zhiboRoomOfALessonNotOnAirCloses() throws Exception {
        ZhiboRoomActivity a = zhiboRoom(1);
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.zb_not_start), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zhiboRoomQuestionFilterShowsQuestionsOnly() throws Exception {
        ZhiboRoomActivity a = zhiboRoom(3);
        type(a, "大家好");
        // After this tap the next message is sent as a question: it is the one the question filter
        // keeps below.
        a.findViewById(R.id.img_chat).performClick();
        type(a, "这题怎么做");
        ListView list = (ListView) a.findViewById(R.id.lv_msg);
        assertEquals(2, list.getAdapter().getCount());

        // The question filter leaves only the second message; the teacher filter then leaves none,
        // since every message here came from the user.
        a.findViewById(R.id.btn_question_only).performClick();
        settle(200);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("这题怎么做", row(list, 0, R.id.zb_msg_content));
        a.findViewById(R.id.btn_teacher_only).performClick();
        settle(200);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void zhiboRoomAsksBeforeLeaving() throws Exception {
        ZhiboRoomActivity a = zhiboRoom(3);
        a.onBackPressed();
        settle(100);
        assertFalse(a.isFinishing());
        // The leave question is a ConfirmDialog fragment added under tag "d"; its confirm button
        // finishes the room.
        ConfirmDialog dialog = (ConfirmDialog) a.getSupportFragmentManager().findFragmentByTag("d");
        dialog.getView().findViewById(R.id.dialog_confirm).performClick();
        settle(100);
        assertTrue(a.isFinishing());
    }

    @Test
    public void zhiboRoomInTheBackgroundTakesVolumeChanges() throws Exception {
        LiveLesson lesson = new LiveLesson();
        lesson.title = "税法直播答疑";
        lesson.status = 3;
        LiveManager.getInstance().currentLesson = lesson;
        ActivityController<ZhiboRoomActivity> c = Robolectric.buildActivity(ZhiboRoomActivity.class,
                new Intent(app, ZhiboRoomActivity.class)).setup();
        settle(200);
        // pause and stop put the room in the background; a volume broadcast arriving then must not
        // close it, and it must come back through restart and resume.
        c.pause().stop();
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        settle(100);
        c.restart().resume();
        settle(200);
        assertFalse(c.get().isFinishing());
    }

    /**
     * The replay URL that ShadowMediaPlayer is told about; any other data source has no media info
     * registered.
     */
    private static final String REPLAY = "http://video1-cdn.studyapp.example/pub/z503/SD.mp4";

    /** The replay player as the live detail leaves it: MediaManager holds the video to play. */
    private GdMediaPlayerActivity player(String source, MediaPlayer[] created) throws InterruptedException {
        // The player reads MediaManager.videoInfo when it is created, so the title and source are
        // set before the activity is built.
        VideoInfo info = new VideoInfo();
        info.title = "审计入门公开课";
        info.setVideoSource(source);
        MediaManager.getInstance().videoInfo = info;
        // MediaInfo(600000, 0) registers a 600000 ms duration with no preparation delay for
        // REPLAY, so a prepare finishes without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(REPLAY), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Captures the MediaPlayer the activity creates; the one-element array lets the lambda
        // store it.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> created[0] = p);
        GdMediaPlayerActivity a = Robolectric.buildActivity(GdMediaPlayerActivity.class,
                new Intent(app, GdMediaPlayerActivity.class)).setup().get();
        settle(200);
        return a;
    }

    @Test
    public void replayPlayerGetsItsSourceAndPlays() throws Exception {
        MediaPlayer[] created = new MediaPlayer[1];
        // The source is padded with spaces, yet the player's data source must equal the bare URL,
        // so the player must trim it before use.
        GdMediaPlayerActivity a = player(" " + REPLAY + " ", created);
        assertEquals(DataSource.toDataSource(REPLAY), org.robolectric.Shadows.shadowOf(created[0]).getDataSource());
        assertTrue(created[0].isPlaying());
        assertEquals("审计入门公开课", ((TextView) a.findViewById(R.id.tv_player_title)).getText().toString());
        // 600000 ms is 600 s, which is shown as 10 minutes and 0 seconds: "10:00".
        assertEquals("10:00", ((TextView) a.findViewById(R.id.tv_total_time)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.tv_loading).getVisibility());

        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void replayPlayerWithoutASourceKeepsLoading() throws Exception {
        MediaPlayer[] created = new MediaPlayer[1];
        // " " trims to an empty source. The player is still created (isPlaying would throw on null
        // otherwise), but it must not play and the loading view stays visible.
        GdMediaPlayerActivity a = player(" ", created);
        assertFalse(created[0].isPlaying());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_loading).getVisibility());
    }

    @Test
    public void replayPlaysAgainWhenTheScreenComesBack() throws Exception {
        MediaPlayer[] created = new MediaPlayer[1];
        GdMediaPlayerActivity a = player(REPLAY, created);
        // As a device's player: a call in a wrong state fails instead of going through.
        org.robolectric.Shadows.shadowOf(created[0]).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Going to the background destroys the video surface; coming back resumes the player.
        PlayerViewGroup group = (PlayerViewGroup) a.findViewById(R.id.player_group);
        // Destroys the surface and resumes as a return from the background would. With EMULATE
        // set, isPlaying ends up true only if the resume issues its calls in states the player
        // accepts.
        group.surfaceDestroyed(((SurfaceView) a.findViewById(R.id.surfaceView)).getHolder());
        group.resumePlayback();
        settle(100);
        assertTrue(created[0].isPlaying());
    }
}
