/*
 * Reads the AVC profile indicator as the first byte of an SPS buffer.
 */
package com.sina.weibo.mediautilsmediacodec.utils;

import java.nio.ByteBuffer;

/**
 * AVC Sps Utils
 */

public class AvcSpsUtils {
    public static byte getProfileIdc(ByteBuffer spsBuffer) {
        byte profileIdc = spsBuffer.get(0);
        return profileIdc;
    }
}
