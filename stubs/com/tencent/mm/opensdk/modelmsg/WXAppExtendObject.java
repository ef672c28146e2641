package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat SDK's app message content (WeChat SDK not served): the app's link. */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
