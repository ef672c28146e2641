/*
 * Head model that builds a GET request for the basic card list of its container id, reports itself
 * valid unconditionally and keeps no source.
 */
package com.sina.wbsupergroup.card.model;

import android.content.Context;

import com.sina.wbsupergroup.card.supertopic.header.ImmersiveHeadModel;
import com.sina.weibo.wcff.network.impl.RequestParam;

public class SignInHeadModel extends ImmersiveHeadModel {
    public SignInHeadModel(Context context) {
        super(context);
    }

    @Override
    protected RequestParam.Builder createRequestBuilder(Context context) {
        RequestParam.Builder builder = new RequestParam.Builder(context)
                .setHostCode(RequestParam.HOSTCODE_MAPI)
                .setUrl("https://chaohua.weibo.cn/cardlist/basic");
        // `mContainerId` is inherited from `ImmersiveHeadModel` and is sent as the `containerid`
        // query parameter.
        builder.addGetParam("containerid", mContainerId);
        return builder;
    }

    @Override
    protected boolean checkValid() {
        return true;
    }

    /**
     * The source is neither stored nor returned, so `getSource` yields null whatever is passed
     * here.
     */
    @Override
    public void setSource(String source) {

    }

    @Override
    public String getSource() {
        return null;
    }
}
