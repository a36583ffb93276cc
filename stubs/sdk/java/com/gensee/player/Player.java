// Stand-in for the Gensee live SDK's com.gensee.player.Player (SDK not served). It opens no
// connection and plays nothing: join() enters the room locally and reports success (6) to the
// listener; leave() reports the normal leave; release() lets go of the views.
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.InitParam;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

public class Player {

    static final int JOIN_OK = 6;
    static final int LEAVE_NORMAL = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GSVideoView videoView;
    private GSDocViewGx docView;
    private OnPlayListener listener;
    private InitParam param;

    public void setGSVideoView(GSVideoView view) {
        videoView = view;
    }

    public void setGSDocViewGx(GSDocViewGx view) {
        docView = view;
    }

    public void join(Context context, final InitParam initParam, final OnPlayListener l) {
        listener = l;
        param = initParam;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != l) {
                    return;
                }
                l.onJoin(JOIN_OK);
            }
        });
    }

    public void leave() {
        OnPlayListener l = listener;
        listener = null;
        param = null;
        if (l != null) {
            l.onLeave(LEAVE_NORMAL);
        }
    }

    public void release(Context context) {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        videoView = null;
        docView = null;
    }
}
