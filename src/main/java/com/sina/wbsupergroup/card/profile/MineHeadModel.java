/*
 * Header model for a fixed container. It reports no source and ignores setSource, and checkValid
 * always returns true. Its request always goes to the card-list endpoint with the class's own
 * container id.
 */
package com.sina.wbsupergroup.card.profile;

import android.content.Context;

import com.sina.wbsupergroup.card.supertopic.header.ImmersiveHeadModel;
import com.sina.weibo.wcff.network.impl.RequestParam;

public class MineHeadModel extends ImmersiveHeadModel {
    /**
     * Set as the model's container id by the constructor and sent again as the containerid request
     * parameter.
     */
    private static final String DEFAULT_CONTAINERID = "100803_-_mine";

    public MineHeadModel(Context context) {
        super(context);
        setContainerId(DEFAULT_CONTAINERID);
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public void setSource(String source) {

    }

    @Override
    protected RequestParam.Builder createRequestBuilder(Context context) {
        RequestParam.Builder builder = new RequestParam.Builder(context)
                .setHostCode(RequestParam.HOSTCODE_MAPI)
                .setUrl("https://api.example/cardlist/basic");
        // The constant is sent rather than the inherited container id, so a later setContainerId
        // call does not change this request.
        builder.addGetParam("containerid", DEFAULT_CONTAINERID);
        return builder;
    }

    @Override
    protected boolean checkValid() {
        return true;
    }
}
