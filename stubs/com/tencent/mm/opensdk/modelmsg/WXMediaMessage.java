package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's shared message (the SDK is not served): title, description,
 * thumbnail bytes and the shared object.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
