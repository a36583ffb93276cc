// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXAppExtendObject (vendor SDK not served).
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
