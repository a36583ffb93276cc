// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXMediaMessage (vendor SDK not served).
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
