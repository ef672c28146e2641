/*
 * Builds the super topic card list request from the container id and the optional extparam, which
 * SuperTopicActivity sets before any load. The model counts as valid only when the container id is
 * non-empty.
 */
package com.sina.wbsupergroup.card.supertopic;

import android.content.Context;
import android.text.TextUtils;

import com.sina.wbsupergroup.card.supertopic.header.ImmersiveHeadModel;
import com.sina.weibo.wcff.network.impl.RequestParam;

/**
 * 超话头部数据
 */

public class SuperTopicHeadModel extends ImmersiveHeadModel {

    private String mExtparams;
    private String source;

    public SuperTopicHeadModel(Context context) {
        super(context);
    }

    @Override
    protected boolean checkValid() {
        return !TextUtils.isEmpty(mContainerId);
    }

    @Override
    protected RequestParam.Builder createRequestBuilder(Context context) {
        RequestParam.Builder builder = new RequestParam.Builder(context)
                .setHostCode(RequestParam.HOSTCODE_MAPI)
                .setUrl("https://api.example/cardlist/main");
        // The order is fixed: containerid first, then whatever a subclass adds in appendParams,
        // then extparam only when it is non-empty.
        builder.addGetParam("containerid", mContainerId);
        appendParams(builder);
        if (!TextUtils.isEmpty(mExtparams)) {
            builder.addGetParam("extparam",mExtparams);
        }
        return builder;
    }

    /**
     * An empty hook that subclasses override to add request parameters. ImmersiveHeadModel reads a
     * "topic_id" added here back into the result.
     */
    protected void appendParams(RequestParam.Builder builder) {
    }

    public void setExtParams(String extparams) {
        this.mExtparams = extparams;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getSource() {
        return source;
    }
}
