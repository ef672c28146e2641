package com.sina.wbsupergroup.foundation.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.sina.wbsupergroup.sdk.utils.ReflectUtils;

import java.io.FileDescriptor;
import java.io.InputStream;

/**
 * Reaches BitmapRegionDecoder by reflection, so decoders are passed around as an untyped Object.
 * Every call depends on the platform method matching the parameter types listed here.
 */
@Deprecated
public class BitmapRegionDecoderUtils {
    private static final String CLASS_NAME = "android.graphics.BitmapRegionDecoder";

    /**
     * True only when the class can be loaded; this does not show that any decode works.
     */
    public static boolean isSupported() {
        boolean isSupported = false;
        try {
            Class.forName(CLASS_NAME);
            isSupported = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return isSupported;
    }

    /**
     * Create a new region decoder for the given path, through reflection.
     *
     * @param pathName    path of the image file
     * @param isShareable set to true if pathName specifies a encoded file
     * @return the new region decoder
     */
    public static Object newInstance(String pathName, boolean isShareable) {
        // The lookup uses boolean.class, not Boolean.class, so the declared types must match the
        // real signature exactly. The boxed argument is unwrapped by reflection.
        return ReflectUtils.invokeStaticMethod(CLASS_NAME, "newInstance",
                new Class[]{String.class, boolean.class}, new Object[]{pathName, isShareable});
    }

    /**
     * Create a new region decoder for the given input stream, through reflection.
     *
     * @param is          The input stream that holds the data
     * @param isShareable set to true if the data can be shared/referenced
     * @return the new region decoder
     */
    public static Object newInstance(InputStream is, boolean isShareable) {
        return ReflectUtils.invokeStaticMethod(CLASS_NAME, "newInstance",
                new Class[]{InputStream.class, boolean.class}, new Object[]{is, isShareable});
    }

    /**
     * Create a new region decoder for the given file descriptor, through reflection.
     *
     * @param fd          The file descriptor that holds the data
     * @param isShareable set to true if the data can be shared/referenced
     * @return the new region decoder
     */
    public static Object newInstance(FileDescriptor fd, boolean isShareable) {
        return ReflectUtils.invokeStaticMethod(CLASS_NAME, "newInstance",
                new Class[]{FileDescriptor.class, boolean.class}, new Object[]{fd, isShareable});
    }

    /**
     * Create a new region decoder for the specified byte array, through reflection.
     *
     * @param data The byte array that holds the data.
     * @param offset The start offset into the data
     *               where the encoded data begins.
     * @param length The number of bytes of encoded data.
     * @param isShareable whether the data can be shared or copied.
     * @return the new region decoder
     */
    public static Object newInstance(byte[] data, int offset, int length,
                                   boolean isShareable) {
        // offset and length select the encoded bytes within data; data outside that range is not
        // read.
        return ReflectUtils.invokeStaticMethod(CLASS_NAME, "newInstance",
                new Class[]{byte[].class, int.class, int.class, boolean.class}, new Object[]{data, offset, length, isShareable});
    }

    /**
     * Decodes a rectangle region in the image specified by rect, through reflection.
     *
     * @param rect The rectangle that specified the region to be decode.
     *
     * @param options  Options that control downsampling, etc.
     *
     * @return The decoded region as a Bitmap.
     */
    public static Bitmap decodeRegion(Object bitmapRegionDecoder, Rect rect,
                                      BitmapFactory.Options options) {
        // bitmapRegionDecoder must be an object returned by one of the newInstance methods above.
        // The reflected result is cast straight to Bitmap.
        return (Bitmap) ReflectUtils.invokeMethod(bitmapRegionDecoder, "decodeRegion",
                new Class[]{Rect.class, BitmapFactory.Options.class}, new Object[]{rect, options});
    }
}
