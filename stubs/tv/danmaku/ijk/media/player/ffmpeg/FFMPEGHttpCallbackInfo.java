/*
 * Stand-in for the native ijk player's HTTP request record (tv.danmaku.ijk is not served): what a
 * request of the player carries, and what the app's HTTP hooks rewrite in it.
 */
package tv.danmaku.ijk.media.player.ffmpeg;

/**
 * Holds one request's fields; mEngineSupportsDnsCallback is never set here, so it stays false, and
 * the new URL and header stay null until set.
 */
public class FFMPEGHttpCallbackInfo {
    private String mUserInfo;
    private int mCacheType;
    private String mRequestUrl;
    private String mRequestHeader;
    private String mNewRequestUrl;
    private String mNewRequestHeader;
    private String mResponseString;
    private boolean mEngineSupportsDnsCallback;

    public FFMPEGHttpCallbackInfo(String userInfo, int cacheType, String requestUrl, String requestHeader) {
        mUserInfo = userInfo;
        mCacheType = cacheType;
        mRequestUrl = requestUrl;
        mRequestHeader = requestHeader;
    }

    public String getUserInfo() {
        return mUserInfo;
    }

    public int getCacheType() {
        return mCacheType;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public String getRequestHeader() {
        return mRequestHeader;
    }

    public String getNewRequestUrl() {
        return mNewRequestUrl;
    }

    public void setNewRequestUrl(String url) {
        mNewRequestUrl = url;
    }

    public String getNewRequestHeader() {
        return mNewRequestHeader;
    }

    public void setNewRequetsHeader(String header) {
        mNewRequestHeader = header;
    }

    public String getResponseString() {
        return mResponseString;
    }

    public void setResponseString(String response) {
        mResponseString = response;
    }

    public boolean getEngineSupportsDnsCallback() {
        return mEngineSupportsDnsCallback;
    }
}
