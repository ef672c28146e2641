package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat SDK's shared message (WeChat SDK not served): texts, thumb and content. */
public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
