// Stand-in for the Gensee live SDK's com.gensee.chat.msg.PublicMessage (SDK not served): a message
// sent to the whole room.
package com.gensee.chat.msg;

public class PublicMessage extends AbsChatMessage {

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public void setRich(String rich) {
        this.rich = rich;
    }
}
