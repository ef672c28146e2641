/*
 * Request parameters for cancelling a vote, carrying only the vote id in the POST body.
 */
package com.sina.wbsupergroup.card.model;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.models.User;
import com.sina.weibo.requestmodels.RequestParam;

public class CancelVoteRequestParams extends RequestParam {

    private String id;

    public CancelVoteRequestParams(Context context, User user) {
        super(context, user);
    }

    public CancelVoteRequestParams(Context c) {
        super(c);
    }

    @Override
    protected Bundle createGetRequestBundle() {
        // Returns null, so the GET form of this request adds no parameters.
        return null;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle params = new Bundle();
        // setId must run before the bundle is created; otherwise the "id" key is stored with a
        // null value.
        params.putString("id", id);
        return params;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
