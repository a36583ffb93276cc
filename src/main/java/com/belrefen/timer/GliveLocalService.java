package com.belrefen.timer;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * 本地计时服务
 * <p>
 * A plain in-process service started by the main screen (StatisticsServiceImpl.recordPage): it
 * keeps the time the app has been in use since it was first started, for screens in the same
 * process that bind to it. It opens no connection. Starting it again while it runs keeps the first
 * start time.
 */
public class GliveLocalService extends Service {

    private final LocalBinder binder = new LocalBinder();

    /**
     * elapsedRealtime of the first start; 0 until onStartCommand has run.
     */
    private long startTime;

    public class LocalBinder extends Binder {
        public GliveLocalService getService() {
            return GliveLocalService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
        // Not restarted by the system after the process is killed; the main screen starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Milliseconds since the service was first started, or 0 before that.
     */
    public long getElapsedTime() {
        return startTime == 0 ? 0 : SystemClock.elapsedRealtime() - startTime;
    }

    @Override
    public void onDestroy() {
        startTime = 0;
        super.onDestroy();
    }
}
