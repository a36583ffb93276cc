// Stand-in for the Gensee live SDK's com.gensee.player.Player (SDK not served). It opens no
// connection and plays nothing: join() enters the room locally and reports success (6) to the
// listener; leave() reports the normal leave; release() lets go of the views. The room is this
// device alone: a public chat message sent while in the room comes back to the chat listener as
// the room delivers it, from the joined user.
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
    private OnChatListener chatListener;
    private boolean inRoom;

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
                inRoom = true;
                l.onJoin(JOIN_OK);
            }
        });
    }

    public void setOnChatListener(OnChatListener l) {
        chatListener = l;
    }

    /**
     * Sends a public chat message; false when not in a room. The message reaches the chat
     * listener on the main thread.
     */
    public boolean chatWithPublic(final String text, final String rich) {
        if (!inRoom || param == null) {
            return false;
        }
        final long userId = param.getUserId();
        final String name = param.getNickName();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (chatListener != null && inRoom) {
                    chatListener.onChatWithPublic(userId, name, 0, text, rich, 0);
                }
            }
        });
        return true;
    }

    public void leave() {
        inRoom = false;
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
        chatListener = null;
        inRoom = false;
        videoView = null;
        docView = null;
    }
}
