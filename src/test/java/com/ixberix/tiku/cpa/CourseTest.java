package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belrefen.account.model.UserInfo;
import com.belrefen.course.entity.LiveInfo;
import com.belrefen.media.activity.FullScreenMediaActivity;
import com.belrefen.media.player.BasePlayer;
import com.belrefen.media.player.PlayerInfo;
import com.belrefen.playback.PlayStateListener;
import com.belrefen.playback.VideoLauncher;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.State;

/** Courses and video: playing, course goods, downloads. */
public class CourseTest extends AppTestBase {

    private State.User user() {
        State.User u = loggedIn("13900000011", "pw11");
        UserInfo.getInstance().district = u.accessToken;
        return u;
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }

    /** A lesson's live resource is looked up, played full screen, and its key fetched and decrypted. */
    @Test
    public void playLessonFetchesAndDecryptsKey() throws Exception {
        user();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoLauncher launcher = new VideoLauncher();
        LiveInfo[] ready = new LiveInfo[1];
        launcher.startPlay(new PlayStateListener() {
            @Override public void setLoading(boolean flag) { }
            @Override public void onItemReady(LiveInfo info) { ready[0] = info; launcher.launchLesson(info, host); }
        }, 3011);
        Intent play = awaitNext();
        assertNotNull(ready[0]);
        assertEquals(FullScreenMediaActivity.class.getName(), play.getComponent().getClassName());

        Robolectric.buildActivity(FullScreenMediaActivity.class, play).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        PlayerInfo player = BasePlayer.getPlayer();
        for (int i = 0; i < 100 && player.key == null; i++) settle(30);
        System.out.println("REQS " + server.state().requests);
        com.belrefen.media.VideoInfo dv = com.belrefen.media.PlaylistManager.getInstance().playlist.get(0);
        System.out.println("DBG " + dv.getSubUrl() + " " + dv.getLimit() + " " + dv.getSourceType() + " " + dv.isEncrypted() + " " + player.url + " " + player.playState + " " + com.belrefen.media.PlaylistManager.getInstance().getCurrentIndex());
        assertEquals(md5("video-key:v3011").substring(0, 16), player.key);
        assertEquals(md5("video-iv:v3011"), player.iv);
        assertTrue(player.url.endsWith("/v3011/SD.mp4"));
    }
}
