// Stand-in for Umeng push's com.umeng.message.entity.UMessage (vendor SDK not served).
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

    /** Link to open, for messages that open a URL. */
    public String url;
    /** Key/value extras sent with the message. */
    public Map<String, String> extra;
}
