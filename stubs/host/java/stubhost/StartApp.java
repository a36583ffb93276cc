package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The host's part of a start: Robolectric stands in for the device. The Application named in the
 * manifest is created by Robolectric, the launcher activity is started, the stand-in backend runs
 * in-process, and each screen that the app starts is started in turn, printed and drawn to
 * target/screens/NN-Name.png. Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Options: -Dstart.seconds=N (how long to follow the app), -Dstart.tap=id,id (the user's taps:
 * view ids, by name, tapped once each when they show), -Dstart.grant=NAME,NAME (permissions the
 * user grants when the system asks, e.g. WRITE_EXTERNAL_STORAGE), -Dstart.runs=N (the user opens
 * the app N times from the launcher, its data kept between).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowARouterClassUtils.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static StubServer server;
    private final File dir = new File("target/screens");
    private int shots;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(Integer.getInteger("backend.port", 0));
        System.setProperty("studyapp.backend", server.url());
        System.out.println("BACKEND " + server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("APPLICATION " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("start.tap", "").split(",")));
        taps.remove("");
        for (String p : System.getProperty("start.grant", "").split(",")) {
            if (!p.isEmpty()) {
                shadowOf(app).grantPermissions(p.contains(".") ? p : "android.permission." + p);
            }
        }
        for (int run = 0; run < Integer.getInteger("start.runs", 1); run++) {
            follow(app, open(launch), taps);
        }
    }

    /** Follows the app for start.seconds: idles the main thread, taps, and opens each started screen. */
    private void follow(Application app, Activity current, List<String> taps) throws Exception {
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 12);
        for (int step = 1; System.currentTimeMillis() < end; step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (tap(current, taps) || step % 20 == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                shot(current);
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                current = open(next);
            }
        }
        shot(current);
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("SCREEN " + cls.getName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shot(a);
        return a;
    }

    private boolean tap(Activity a, List<String> taps) {
        Dialog d = ShadowDialog.getLatestDialog();
        for (String name : new ArrayList<>(taps)) {
            int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
            View v = d != null && d.isShowing() ? d.findViewById(id) : null;
            if (v == null) {
                v = a.findViewById(id);
            }
            if (id != 0 && v != null && v.isShown()) {
                System.out.println("TAP " + name);
                taps.remove(name);
                v.performClick();
                return true;
            }
        }
        return false;
    }

    private void shot(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x80000000);
            canvas.save();
            canvas.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        File out = new File(dir, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName()));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("PNG " + out.getPath());
    }
}
