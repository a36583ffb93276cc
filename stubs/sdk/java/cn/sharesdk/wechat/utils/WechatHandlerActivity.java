// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatHandlerActivity (vendor SDK not served).
// It reads the request WeChat starts it with (the WeChat Open SDK's GetMessageFromWX /
// ShowMessageFromWX bundle), hands the message to the two hooks and finishes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (extras != null) {
            int type = extras.getInt("_wxapi_command_type", 0);
            if (type == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
                onGetMessageFromWXReq(new WXMediaMessage());
            } else if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
                onShowMessageFromWXReq(convert(new ShowMessageFromWX.Req(extras).message));
            }
        }
        finish();
    }

    private static WXMediaMessage convert(com.tencent.mm.opensdk.modelmsg.WXMediaMessage wx) {
        if (wx == null) {
            return null;
        }
        WXMediaMessage msg = new WXMediaMessage();
        if (wx.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) wx.mediaObject).extInfo;
            msg.mediaObject = obj;
        }
        return msg;
    }

    /** WeChat asks the app for a message; the subclass decides what to do. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows a message that came from the app; the subclass decides what to do. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
