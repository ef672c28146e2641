package com.sina.weibo.wcff.network.okhttp;

import com.sina.weibo.wcff.network.IResponse;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An OkHttp response whose body is read once and kept; updateContent replaces it (e.g. after a
 * captcha check repeats the request).
 */
public class OKHttpResponse implements IResponse {
    private final Response mResponse;
    private final String mTargetUserId;
    private String mContent;

    public OKHttpResponse(Response response, String targetUserId) {
        mResponse = response;
        mTargetUserId = targetUserId;
    }

    /** The body as text; an IOException comes through undeclared, as IResponse says. */
    @Override
    public String getString() {
        if (mContent == null) {
            ResponseBody body = mResponse.body();
            try {
                mContent = body == null ? "" : body.string();
            } catch (IOException e) {
                throw sneaky(e);
            }
        }
        return mContent;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneaky(Throwable e) throws E {
        throw (E) e;
    }

    @Override
    public int getCode() {
        return mResponse.code();
    }

    @Override
    public boolean isSuccessful() {
        return mResponse.isSuccessful();
    }

    @Override
    public String getMessage() {
        return mResponse.message();
    }

    /** The user the request was made for (its uid parameter), or null. */
    public String getTargetUserId() {
        return mTargetUserId;
    }

    /** The response with its body readable again. */
    public Response getWBResponse() {
        String content = getString();
        ResponseBody body = mResponse.body();
        MediaType type = body == null ? null : body.contentType();
        return mResponse.newBuilder().body(ResponseBody.create(content, type)).build();
    }

    /** The response as OkHttp gave it, body unread (for downloads). */
    public Response getRawResponse() {
        return mResponse;
    }

    public void updateContent(String content) {
        mContent = content;
    }
}
