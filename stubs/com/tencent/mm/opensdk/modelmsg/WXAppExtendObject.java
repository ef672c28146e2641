package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's app message object (the SDK is not served): the app's own link.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
