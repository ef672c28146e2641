package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat SDK's web page content (WeChat SDK not served). */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
