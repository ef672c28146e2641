package com.tencent.mm.opensdk.constants;

/**
 * Stand-in for the WeChat SDK's constants (the WeChat SDK is not served): the command types of
 * requests and responses between an app and WeChat.
 */
public final class ConstantsAPI {
    public static final int COMMAND_UNKNOWN = 0;
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

    private ConstantsAPI() {
    }
}
