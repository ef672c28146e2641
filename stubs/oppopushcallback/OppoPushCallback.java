package oppopushcallback;

/**
 * Stand-in for the OPPO push sdk's callback, which no registry serves.
 */
public interface OppoPushCallback {
    void onGetNotificationStatus(int code, int status);

    void onGetPushStatus(int code, int status);

    void onRegister(int responseCode, String content, String appKey, String appSecret);

    void onUnRegister(int responseCode, String content, String unRegId);

    void onError(int responseCode, String content, String appKey, String appSecret);

    void onSetPushTime(int code, String content);
}
