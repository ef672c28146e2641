/*
 * Activity that receives callbacks from the WeChat open SDK. onCreate and onNewIntent pass the
 * incoming intent to IWXAPI.handleIntent, which calls back onReq or onResp on this activity, and
 * both end with finish. onReq opens the intent URI carried in a show-message request. onResp
 * handles successful responses in two ways. Auth codes are routed by their state string, either to
 * WXSDKHelper or as a WXLoginStateEvent on LiveDataBus. Share results whose transaction starts
 * with a known prefix are decoded and counted by an AddShareCountTask.
 */
package com.sina.wbsupergroup.wxapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.bus.LiveDataBus;
import com.sina.wbsupergroup.foundation.share.helper.WXSDKHelper;
import com.sina.wbsupergroup.foundation.share.model.BlogShareModule;
import com.sina.wbsupergroup.foundation.share.task.AddShareCountTask;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.CompatWBContext;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URISyntaxException;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    /**
     * Prefix put on share transactions. The rest of the transaction string is the JSON of a
     * BlogShareModule.
     */
    private static final String TRANSACTION_HEAD_SHARE = "add_share_count_transaction";
    private IWXAPI mWxApi;

    /**
     * Only WXAppExtendObject messages are handled. Their extInfo is parsed as an intent: URI, and
     * its component and selector are cleared, so resolution is by action, data and the browsable
     * category. setFlags replaces any flags from the URI. Parse and launch failures are ignored,
     * and the activity finishes either way.
     */
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage.IMediaObject mediaObject = showReq.message.mediaObject;
        if (!(mediaObject instanceof WXAppExtendObject)) {
            return;
        }
        WXAppExtendObject obj = (WXAppExtendObject) mediaObject;

        String link = obj.extInfo;

        try {
            Intent startIntent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
            startIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            startIntent.setComponent(null);
            startIntent.setSelector(null);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startIntent);
        } catch (URISyntaxException | ActivityNotFoundException e) {
        }

        finish();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        mWxApi.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent so later reads see the newest intent.
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq == null) return;

        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            goToShowMsg((ShowMessageFromWX.Req) baseReq);
        }

        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp == null) return;

        switch (baseResp.errCode) {
            // Passing null tells WXSDKHelper that authorization was denied.
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝授权
                WXSDKHelper.getInstance(Utils.getContext()).getAuthResult(null);
                break;
            case BaseResp.ErrCode.ERR_OK: // 请求成功
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp authResp = (SendAuth.Resp) baseResp;

                    // The state string is compared without regard to case, and it decides which
                    // login flow receives the code. An empty code is dropped.
                    if ("weibo_lightning_authorization".compareToIgnoreCase(authResp.state) == 0) {
                        String code = authResp.code;
                        if (!TextUtils.isEmpty(code)) {
                            WXSDKHelper.getInstance(Utils.getContext()).getAuthResult(code);
                        }
                    } else if ("wbchaohua_login".compareToIgnoreCase(authResp.state) == 0) {
                        if (!TextUtils.isEmpty(authResp.code)) {
                            WXLoginStateEvent event = new WXLoginStateEvent();
                            event.code = authResp.code;
                            LiveDataBus.get().with(WXLoginStateEvent.BUS_KEY).setValue(event);
                        }
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    String transaction = ((SendMessageToWX.Resp) baseResp).transaction;
                    if (!TextUtils.isEmpty(transaction) && transaction.startsWith(TRANSACTION_HEAD_SHARE)) {
                        // For example, "add_share_count_transaction{...}" has a prefix of 27
                        // characters, so cutting from index 27 leaves "{...}" for Gson.
                        String bsonData = transaction.substring(
                                TRANSACTION_HEAD_SHARE.length(),
                                transaction.length());
                        BlogShareModule blogShareModule = GsonUtils.fromJson(bsonData, BlogShareModule.class);
                        AddShareCountTask addShareCountTask = new AddShareCountTask(new CompatWBContext(), null, blogShareModule);
                        // The share count update is handed to ConcurrentManager instead of running
                        // inside this callback.
                        ConcurrentManager.getInsance().execute(addShareCountTask);
                    }
                }
                break;
            // Other result codes, such as cancel or errors, just close the activity.
            default:
                break;
        }

        finish();
    }
}
