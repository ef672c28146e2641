package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

/**
 * Stand-in for the WeChat SDK's factory (WeChat SDK not served). WeChat itself can't be had: a
 * request reaches WeChat only when its app (com.tencent.mm) is installed, which it isn't here, so
 * sendReq reports false. handleIntent reads what WeChat sends back to the app's WXEntryActivity
 * (a request or a response in the intent's extras, see BaseReq/BaseResp.toBundle) and hands it to
 * the handler.
 */
public final class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static final class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
            if (req == null || intent == null) {
                return false;
            }
            Bundle extras = new Bundle();
            req.toBundle(extras);
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            int command = BaseResp.commandOf(extras);
            if (command == ConstantsAPI.COMMAND_UNKNOWN || handler == null) {
                return false;
            }
            if (BaseResp.isRequest(extras)) {
                BaseReq req = command == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX ? new ShowMessageFromWX.Req()
                        : command == ConstantsAPI.COMMAND_SENDAUTH ? new SendAuth.Req() : new SendMessageToWX.Req();
                req.fromBundle(extras);
                handler.onReq(req);
            } else {
                BaseResp resp = command == ConstantsAPI.COMMAND_SENDAUTH ? new SendAuth.Resp() : new SendMessageToWX.Resp();
                resp.fromBundle(extras);
                handler.onResp(resp);
            }
            return true;
        }
    }
}
