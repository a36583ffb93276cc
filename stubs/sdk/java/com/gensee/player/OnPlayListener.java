// Stand-in for the Gensee live SDK's com.gensee.player.OnPlayListener (SDK not served): the room
// events a Player reports.
package com.gensee.player;

import com.gensee.entity.UserInfo;

/**
 * Player here calls only onJoin, with 6, and onLeave, with 0; no other event of this listener is
 * ever raised.
 */
public interface OnPlayListener {

    void onJoin(int result);

    void onLeave(int reason);

    void onErr(int errCode);

    void onReconnecting();

    void onCaching(boolean isCaching);

    void onEvent(int event, int value, long time);

    void onVideoBegin();

    void onVideoEnd();

    void onVideoSize(int width, int height, boolean isAs);

    void onAudioLevel(int level);

    void onPageSize(int pos, int w, int h);

    void onDocSwitch(int docType, String docName);

    void onUserJoin(UserInfo user);

    void onUserLeave(UserInfo user);

    void onUserUpdate(UserInfo user);

    void onRosterTotal(int total);

    void onPublicMsg(long userId, String msg);

    void onSubject(String subject);

    void onPublish(boolean isPlaying);

    void onLottery(int cmd, String info);

    void onRollcall(int timeout);

    void onInvite(int type, boolean isOpen);

    void onMicNotify(int notify);

    void onLiveText(String language, String text);

    void onFileShare(int cmd, String fileName, String fileUrl);

    void onFileShareDl(int ret, String fileUrl, String fileSaveName);
}
