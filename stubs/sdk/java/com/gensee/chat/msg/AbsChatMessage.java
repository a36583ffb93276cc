// Stand-in for the Gensee live SDK's com.gensee.chat.msg.AbsChatMessage (SDK not served): one chat
// message with its sender and its rich text (plain text with face names).
package com.gensee.chat.msg;

public abstract class AbsChatMessage {

    protected String sendUserName;
    protected String rich;

    public String getSendUserName() {
        return sendUserName;
    }

    public String getRich() {
        return rich;
    }
}
