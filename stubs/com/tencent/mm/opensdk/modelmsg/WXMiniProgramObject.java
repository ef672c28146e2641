package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat SDK's mini program content (WeChat SDK not served). */
public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public int miniprogramType;
    public String userName;
    public String path;
}
