package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's request to show a message that the app shared earlier (WeChat SDK
 * not served): its app link travels as the extInfo of a WXAppExtendObject.
 */
public final class ShowMessageFromWX {
    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            if (message != null && message.mediaObject instanceof WXAppExtendObject) {
                bundle.putString("wx_ext_info", ((WXAppExtendObject) message.mediaObject).extInfo);
            }
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = bundle.getString("wx_ext_info");
            message = new WXMediaMessage(object);
        }
    }
}
