/*
 * Header model for a user profile. The caller sets nick and user_domain, and the request sends
 * both as GET parameters together with the inherited container id. checkValid passes only when at
 * least one of the two is non-empty.
 */
package com.sina.wbsupergroup.card.profile;

import android.content.Context;
import android.text.TextUtils;

import com.sina.wbsupergroup.card.supertopic.header.ImmersiveHeadModel;
import com.sina.weibo.wcff.network.impl.RequestParam;

public class ProfileHeadModel extends ImmersiveHeadModel {
    /**
     * Default container id set by the constructor. ProfileActivity replaces it when the URI
     * carries a non-empty containerid.
     */
    private static final String DEFAULT_CONTAINERID = "100505_-_mineprofile";

    /**
     * Protected so that SuperGroupProfileHeadModel can send the same values in its own request.
     */
    protected String userDomain;
    protected String nick;

    public ProfileHeadModel(Context context) {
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
                .setUrl("https://api.example/userinfo");
        // The inherited container id is used here, so whatever setContainerId last stored is what
        // the server receives.
        builder.addGetParam("containerid", mContainerId);
        builder.addGetParam("nick", nick);
        builder.addGetParam("user_domain", userDomain);
        return builder;
    }

    @Override
    protected boolean checkValid() {
        // For example, nick null and userDomain "abc" gives true. Both null or empty gives false.
        return !TextUtils.isEmpty(nick) || !TextUtils.isEmpty(userDomain);
    }

    public void setUserDomain(String userDomain) {
        this.userDomain = userDomain;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
