/*
 * Profile header model for the super-group case. Its request adds topic_id and always sends
 * SG_PROFILE_CONTAINER_ID in place of the inherited container id. The nick, user_domain and
 * checkValid handling come unchanged from ProfileHeadModel.
 */
package com.sina.wbsupergroup.card.profile;

import android.content.Context;

import com.sina.weibo.wcff.network.impl.RequestParam;

public class SuperGroupProfileHeadModel extends ProfileHeadModel {
    /**
     * Public because ProfileActivity compares the incoming containerid against it to decide on the
     * super-group path.
     */
    public static final String SG_PROFILE_CONTAINER_ID = "100505_-_innermine";
    private String topicId;

    public SuperGroupProfileHeadModel(Context context) {
        // The parent constructor still sets ProfileHeadModel's default container id, but this
        // class's request does not read it.
        super(context);
    }

    @Override
    protected RequestParam.Builder createRequestBuilder(Context context) {
        RequestParam.Builder builder = new RequestParam.Builder(context)
                .setHostCode(RequestParam.HOSTCODE_MAPI)
                .setUrl("https://api.example/userinfo");
        builder.addGetParam("containerid", SG_PROFILE_CONTAINER_ID);
        builder.addGetParam("nick", nick);
        builder.addGetParam("user_domain", userDomain);
        builder.addGetParam("topic_id", topicId);
        return builder;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
