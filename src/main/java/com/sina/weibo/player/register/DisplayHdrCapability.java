/*
 * Reads the default display's HDR capabilities, caches them in static fields, and reports them
 * three ways: as a comma-separated label with colour highlights, as a yes/no HDR flag, and as a
 * JSON object for device registration. Every public method first calls readCapabilities, which
 * fills sHdrCapabilities and canDisplayHdr, so callers need no setup order. Nothing is read below
 * API 24 (Android N). Only HDR10 and HLG, the types in supportedTypes, count towards the flag, the
 * JSON type list and the green highlight.
 */
package com.sina.weibo.player.register;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.hdr.HdrOptions;
import com.sina.weibo.player.hdr.HdrOptionsHelper;
import com.sina.weibo.player.utils.VLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayHdrCapability {

    /**
     * HDR types the player can render, keyed by Display.HdrCapabilities constant. Membership here
     * decides canDisplayHdr, the JSON type list, and which label entries are coloured.
     */
    private static final SparseArray<String> supportedTypes = new SparseArray<>();
    private static Display.HdrCapabilities sHdrCapabilities;
    /**
     * Null until a display reporting HDR10 or HLG has been read. It is only ever set to true, so
     * null means no supported type was found.
     */
    private static Boolean canDisplayHdr;

    static {
        supportedTypes.put(Display.HdrCapabilities.HDR_TYPE_HDR10, "hdr10");
        supportedTypes.put(Display.HdrCapabilities.HDR_TYPE_HLG, "hlg");
    }

    /**
     * Example: a display reporting Dolby Vision then HDR10 yields "dolby vision,hdr10" with only
     * "hdr10" coloured. Returns null below API 24, when no capabilities were read, or when the
     * display reports no types. If every reported type is unrecognised, it returns an empty
     * builder instead. Unlike isHdrSupported, it does not check the ENABLE_HDR_DISPLAY option.
     */
    public static CharSequence getDisplaySupportedHdrTypes() {
        readCapabilities();
        if (sHdrCapabilities != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] supportedHdrTypes = sHdrCapabilities.getSupportedHdrTypes();
            if (supportedHdrTypes.length > 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                for (int type : supportedHdrTypes) {
                    String text = null;

                    switch (type) {
                        case Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION:
                            text = "dolby vision";
                            break;
                        case Display.HdrCapabilities.HDR_TYPE_HDR10:
                            text = "hdr10";
                            break;
                        case Display.HdrCapabilities.HDR_TYPE_HDR10_PLUS:
                            text = "hdr10+";
                            break;
                        case Display.HdrCapabilities.HDR_TYPE_HLG:
                            text = "hlg";
                            break;
                        default:
                    }

                    if (!TextUtils.isEmpty(text)) {
                        // A comma goes before every entry except the first. Unrecognised type
                        // codes were skipped above, so they leave no stray separator.
                        builder.append(TextUtils.isEmpty(builder) ? "" : ",").append(text);
                        if (supportedTypes.get(type) != null) {
                            ForegroundColorSpan span = new ForegroundColorSpan(Color.GREEN);
                            // The span covers only the text just appended and ends at the
                            // builder's current length. For "dolby vision,hdr10" it runs from 13
                            // to 18.
                            builder.setSpan(span, builder.length() - text.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return builder;
            }
        }

        return null;
    }

    public static boolean isHdrSupported() {
        // Both the API level and the HDR display option must pass before the display is queried at
        // all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !HdrOptionsHelper.isEnable(HdrOptions.ENABLE_HDR_DISPLAY)) {
            return false;
        }
        readCapabilities();
        if (canDisplayHdr != null) {
            return canDisplayHdr;
        }
        return false;
    }

    private static void readCapabilities() {
        // Once capabilities are cached, this returns at once. While they are still null, for
        // example with no display, every call tries again.
        if (sHdrCapabilities != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        try {
            WindowManager manager = (WindowManager) WBPlayerSDK.globalConfig().context().getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            if (display != null) {
                sHdrCapabilities = display.getHdrCapabilities();
                if (sHdrCapabilities != null) {
                    int[] types = sHdrCapabilities.getSupportedHdrTypes();
                    for (int type : types) {
                        // indexOfKey is non-negative only for HDR10 or HLG, and the first match is
                        // enough to set the flag.
                        if (supportedTypes.indexOfKey(type) >= 0) {
                            canDisplayHdr = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the lookup is logged and swallowed, so callers see the
            // unsupported results instead of an error.
            VLogger.e("read hdr capability", e);
        }
    }

    /**
     * Returns null unless HDR10 or HLG is reported, so a display with only other types produces no
     * object. The luminance fields carry the display's desired maximum, maximum average and
     * minimum values.
     */
    public static JSONObject toJson() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !HdrOptionsHelper.isEnable(HdrOptions.ENABLE_HDR_DISPLAY)) {
            return null;
        }
        readCapabilities();
        if (sHdrCapabilities != null) {
            int[] supportedHdrTypes = sHdrCapabilities.getSupportedHdrTypes();
            JSONArray typeArray = new JSONArray();
            if (supportedHdrTypes != null) {
                for (int type : supportedHdrTypes) {
                    String typeString = supportedTypes.get(type);
                    if (!TextUtils.isEmpty(typeString)) {
                        typeArray.put(typeString);
                    }
                }
            }

            if (typeArray.length() > 0) {
                JSONObject result = new JSONObject();
                try {
                    result.put("supported_hdr_types", typeArray);
                    result.put("max_luminance", sHdrCapabilities.getDesiredMaxLuminance());
                    result.put("max_average_luminance", sHdrCapabilities.getDesiredMaxAverageLuminance());
                    result.put("min_luminance", sHdrCapabilities.getDesiredMinLuminance());
                } catch (JSONException e) {
                    // ignored
                }
                // If a put throws, the object is returned holding only the fields added before the
                // failure.
                return result;
            }
        }
        return null;
    }
}
