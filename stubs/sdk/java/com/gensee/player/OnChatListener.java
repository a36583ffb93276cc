// Stand-in for the Gensee live SDK's com.gensee.player.OnChatListener (SDK not served): the chat
// events of the room a Player has joined.
package com.gensee.player;

public interface OnChatListener {

    /** A public chat message: sender id and name, the plain text and the rich text (with face names). */
    void onChatWithPublic(long userId, String sendName, int senderRole, String text, String rich, int onChatId);
}
