/*
 * Fills ad tracking URLs by swapping placeholder macros such as __IMEI__ for values from a
 * caller's map, each passed through HashUtils.encode, and strips internal query parameters.
 * replaceMacros does this through replaceMacro and replaceMacroValue. replaceMacrosLegacy runs an
 * older inline sequence unless a grey switch sends it to replaceMacros. AdGreyUtils switches
 * decide whether the session, click-position and creative-id macros are processed at all.
 * getUniqId reads the same wbad_uniq_id parameter that both macro methods remove with
 * removeQueryParam.
 */
package com.sina.weibo.ad;

import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.mobileads.util.AdGreyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdUrlMacroUtil {
    /**
     * Returns the wbad_uniq_id query value. It returns null for an empty string, for a
     * non-hierarchical URI such as a mailto: link, or for a URL without that parameter.
     */
    public static String getUniqId(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null && uri.isHierarchical()) {
                return uri.getQueryParameter("wbad_uniq_id");
            }
        }
        return null;
    }

    /**
     * Each macro is looked up under its own name in extraValues and replaced wherever it occurs. A
     * macro whose value is missing or empty stays in the URL as written. Example: with __IMEI__
     * mapped to "abc" and timestamp 42, "t?i=__IMEI__&ts=__TS__" becomes "t?i=" + encode("abc") +
     * "&ts=" + encode("42").
     */
    public static String replaceMacros(String url, Map<String, String> extraValues, long timestamp) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // A null map becomes an empty one, so the direct get calls below cannot throw.
        // replaceMacro then leaves every map-backed macro unchanged.
        if (extraValues == null) {
            extraValues = new HashMap<>();
        }
        String reUrl = replaceMacro(url, "__ACTION_CODE__", extraValues);
        reUrl = replaceMacro(reUrl, "__ANDROIDID__", extraValues);
        reUrl = replaceMacro(reUrl, "__IMEI__", extraValues);
        reUrl = replaceMacro(reUrl, "__OAID__", extraValues);
        reUrl = replaceMacro(reUrl, "__OAID1__", extraValues);
        // [dc_muid] takes the __IMEI__ value. Both timestamp forms below take the timestamp
        // argument rather than a map entry.
        reUrl = replaceMacroValue(reUrl, "[dc_muid]", extraValues.get("__IMEI__"));
        reUrl = replaceMacro(reUrl, "__IMEIORI__", extraValues);
        reUrl = replaceMacro(reUrl, "__WIFI__", extraValues);
        reUrl = replaceMacro(reUrl, "__TERM__", extraValues);
        reUrl = replaceMacro(reUrl, "__MAC__", extraValues);
        reUrl = replaceMacro(reUrl, "__AKEY__", extraValues);
        reUrl = replaceMacro(reUrl, "__ANAME__", extraValues);
        reUrl = replaceMacro(reUrl, "__OS__", extraValues);
        reUrl = replaceMacro(reUrl, "__OSVS__", extraValues);
        reUrl = replaceMacro(reUrl, "__SCWH__", extraValues);
        reUrl = replaceMacroValue(reUrl, "__TS__", String.valueOf(timestamp));
        reUrl = replaceMacroValue(reUrl, "[timestamp]", String.valueOf(timestamp));
        reUrl = replaceMacro(reUrl, "__UA__", extraValues);
        reUrl = replaceMacro(reUrl, "__IP__", extraValues);

        if (AdGreyUtils.isViewSessionTrackEnable()) {
            reUrl = replaceMacro(reUrl, "__ULSID__", extraValues);
            reUrl = replaceMacro(reUrl, "__ULHID__", extraValues);
        }

        if (AdGreyUtils.isAdTrackClickParamsEnable()) {
            reUrl = replaceMacro(reUrl, "__AD_WIDTH__", extraValues);
            reUrl = replaceMacro(reUrl, "__AD_HEIGHT__", extraValues);
            reUrl = replaceMacro(reUrl, "__DOWN_X__", extraValues);
            reUrl = replaceMacro(reUrl, "__DOWN_Y__", extraValues);
            reUrl = replaceMacro(reUrl, "__UP_X__", extraValues);
            reUrl = replaceMacro(reUrl, "__UP_Y__", extraValues);
            reUrl = replaceMacro(reUrl, "__SLD__", extraValues);
        }

        // This marker is always removed, even when no value is given. Its name has no regex
        // metacharacters, so replaceAll acts as a literal replace.
        if (reUrl.contains("__EXTERNAL__LINKS__"))
            reUrl = reUrl.replaceAll("__EXTERNAL__LINKS__", "");
        if (AdGreyUtils.isSupportNewCreativeEnable() || AdGreyUtils.isSupportTimeWidgetEnable()) {
            reUrl = replaceMacroValue(reUrl, "__CREATIVE_ID__", extraValues.get("creative_id"));
        }
        // The two internal parameters are stripped last, after all replacing. contains matches the
        // name anywhere in the string, and removeQueryParam then removes only a real ?name= or
        // &name= pair.
        if (reUrl.contains("wbad_uniq_id")) {
            reUrl = removeQueryParam(reUrl, "wbad_uniq_id");
        }
        if (reUrl.contains("wbad_dumplicate_hour")) {
            reUrl = removeQueryParam(reUrl, "wbad_dumplicate_hour");
        }
        return reUrl;
    }

    /**
     * Removes the first name=value pair and keeps the separators valid; the lazy .*? stops at the
     * next & or at the end. For example, "a?p=1&x=2" becomes "a?x=2", "a?x=2&p=1&y=3" becomes
     * "a?x=2&y=3", and "a?x=2&p=1" becomes "a?x=2". param goes into the pattern unescaped, so it
     * is read as regex syntax.
     */
    public static String removeQueryParam(String str, String param) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        Pattern p = Pattern.compile("([?&])" + param + "=.*?(&|$)");
        Matcher m = p.matcher(str);
        if (m.find()) {
            if ("".equals(m.group(2))) {
                str = m.replaceFirst("");
            } else if ("?".equals(m.group(1))) {
                str = m.replaceFirst("?");
            } else {
                str = m.replaceFirst("&");
            }
        }
        return str;
    }

    /**
     * A null string or a null name array yields "", not null. Names are removed one at a time, and
     * each pass removes only its first occurrence.
     */
    public static String removeQueryParams(String str, String... params) {
        if (str == null) return "";
        if (params == null) return "";
        for (int i = 0; i < params.length; i++) {
            str = removeQueryParam(str, params[i]);
        }
        return str;
    }

    /**
     * When isFixC2SGap0410Enable is on, this method simply calls replaceMacros. Otherwise each
     * macro found is replaced with HashUtils.encode of its map value even when that key is absent,
     * so encode is then called with null. __IDFA__, __IDFAMD5__ and __OPENUDID__ are blanked.
     */
    public static String replaceMacrosLegacy(String url, Map<String, String> extraValues, long timestamp) {
        if (AdGreyUtils.isFixC2SGap0410Enable()) {
            return replaceMacros(url, extraValues, timestamp);
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (extraValues == null) {
            extraValues = new HashMap<>();
        }
        String reUrl = url;
        if (reUrl.contains("__IDFA__"))
            reUrl = reUrl.replaceAll("__IDFA__", "");
        if (reUrl.contains("__IDFAMD5__"))
            reUrl = reUrl.replaceAll("__IDFAMD5__", "");
        if (reUrl.contains("__OPENUDID__"))
            reUrl = reUrl.replaceAll("__OPENUDID__", "");
        if (reUrl.contains("__ACTION_CODE__"))
            reUrl = reUrl.replaceAll("__ACTION_CODE__", HashUtils.encode(extraValues.get("__ACTION_CODE__")));
        if (reUrl.contains("__ANDROIDID__"))
            reUrl = reUrl.replaceAll("__ANDROIDID__", HashUtils.encode(extraValues.get("__ANDROIDID__")));
        if (reUrl.contains("__IMEI__"))
            reUrl = reUrl.replaceAll("__IMEI__", HashUtils.encode(extraValues.get("__IMEI__")));
        if (reUrl.contains("__OAID__"))
            reUrl = reUrl.replaceAll("__OAID__", HashUtils.encode(extraValues.get("__OAID__")));
        if (reUrl.contains("__OAID1__"))
            reUrl = reUrl.replaceAll("__OAID1__", HashUtils.encode(extraValues.get("__OAID1__")));
        // Bracketed macros use replace, not replaceAll, because replaceAll would read "[dc_muid]"
        // as a character class and swap single letters instead.
        if (reUrl.contains("[dc_muid]"))
            reUrl = reUrl.replace("[dc_muid]", HashUtils.encode(extraValues.get("__IMEI__")));
        if (reUrl.contains("__IMEIORI__"))
            reUrl = reUrl.replaceAll("__IMEIORI__", HashUtils.encode(extraValues.get("__IMEIORI__")));
        if (reUrl.contains("__WIFI__"))
            reUrl = reUrl.replaceAll("__WIFI__", HashUtils.encode(extraValues.get("__WIFI__")));
        if (reUrl.contains("__TERM__"))
            reUrl = reUrl.replaceAll("__TERM__", HashUtils.encode(extraValues.get("__TERM__")));
        if (reUrl.contains("__MAC__"))
            reUrl = reUrl.replaceAll("__MAC__", HashUtils.encode(extraValues.get("__MAC__")));
        if (reUrl.contains("__AKEY__"))
            reUrl = reUrl.replaceAll("__AKEY__", HashUtils.encode(extraValues.get("__AKEY__")));
        if (reUrl.contains("__ANAME__"))
            reUrl = reUrl.replaceAll("__ANAME__", HashUtils.encode(extraValues.get("__ANAME__")));
        if (reUrl.contains("__OS__"))
            reUrl = reUrl.replaceAll("__OS__", HashUtils.encode(extraValues.get("__OS__")));
        if (reUrl.contains("__OSVS__"))
            reUrl = reUrl.replaceAll("__OSVS__", HashUtils.encode(extraValues.get("__OSVS__")));
        if (reUrl.contains("__SCWH__"))
            reUrl = reUrl.replaceAll("__SCWH__", HashUtils.encode(extraValues.get("__SCWH__")));
        if (reUrl.contains("__TS__"))
            reUrl = reUrl.replaceAll("__TS__", HashUtils.encode(String.valueOf(timestamp)));
        if (reUrl.contains("[timestamp]"))
            reUrl = reUrl.replace("[timestamp]", HashUtils.encode(String.valueOf(timestamp)));
        if (reUrl.contains("__EXTERNAL__LINKS__"))
            reUrl = reUrl.replaceAll("__EXTERNAL__LINKS__", "");
        if (reUrl.contains("__UA__"))
            reUrl = reUrl.replace("__UA__", HashUtils.encode(extraValues.get("__UA__")));
        if (AdGreyUtils.isSupportNewCreativeEnable() || AdGreyUtils.isSupportTimeWidgetEnable()) {
            if (reUrl.contains("__CREATIVE_ID__"))
                reUrl = reUrl.replace("__CREATIVE_ID__", HashUtils.encode(extraValues.get("creative_id")));
        }
        // Unlike replaceMacros, this path strips the parameters before the __IP__, session and
        // click macros are filled.
        if (reUrl.contains("wbad_uniq_id")) {
            reUrl = removeQueryParam(reUrl, "wbad_uniq_id");
        }
        if (reUrl.contains("wbad_dumplicate_hour")) {
            reUrl = removeQueryParam(reUrl, "wbad_dumplicate_hour");
        }
        if (reUrl.contains("__IP__"))
            reUrl = reUrl.replace("__IP__", HashUtils.encode(extraValues.get("__IP__")));

        if (AdGreyUtils.isViewSessionTrackEnable()) {
            if (reUrl.contains("__ULSID__"))
                reUrl = reUrl.replace("__ULSID__", HashUtils.encode(extraValues.get("__ULSID__")));

            if (reUrl.contains("__ULHID__"))
                reUrl = reUrl.replace("__ULHID__", HashUtils.encode(extraValues.get("__ULHID__")));
        }

        if (AdGreyUtils.isAdTrackClickParamsEnable()) {
            if (reUrl.contains("__AD_WIDTH__")) {
                reUrl = reUrl.replace("__AD_WIDTH__", HashUtils.encode(extraValues.get("__AD_WIDTH__")));
            }
            if (reUrl.contains("__AD_HEIGHT__")) {
                reUrl = reUrl.replace("__AD_HEIGHT__", HashUtils.encode(extraValues.get("__AD_HEIGHT__")));
            }
            if (reUrl.contains("__DOWN_X__")) {
                reUrl = reUrl.replace("__DOWN_X__", HashUtils.encode(extraValues.get("__DOWN_X__")));
            }
            if (reUrl.contains("__DOWN_Y__")) {
                reUrl = reUrl.replace("__DOWN_Y__", HashUtils.encode(extraValues.get("__DOWN_Y__")));
            }
            if (reUrl.contains("__UP_X__")) {
                reUrl = reUrl.replace("__UP_X__", HashUtils.encode(extraValues.get("__UP_X__")));
            }
            if (reUrl.contains("__UP_Y__")) {
                reUrl = reUrl.replace("__UP_Y__", HashUtils.encode(extraValues.get("__UP_Y__")));
            }
            if (reUrl.contains("__SLD__")) {
                reUrl = reUrl.replace("__SLD__", HashUtils.encode(extraValues.get("__SLD__")));
            }
        }
        return reUrl;
    }

    /**
     * Looks up macroKey in extraValues and delegates to replaceMacroValue. An empty key, or a map
     * that CollectionUtils reports as empty, returns url unchanged.
     */
    public static String replaceMacro(String url, String macroKey, Map<String, String> extraValues) {
        if (!TextUtils.isEmpty(macroKey) && !CollectionUtils.isEmpty(extraValues)) {
            String macroValue = extraValues.get(macroKey);
            return replaceMacroValue(url, macroKey, macroValue);
        }

        return url;
    }

    /**
     * Encodes macroValue once and swaps it in at every occurrence. An empty key or value, or a url
     * without the key, returns url as given; url must be non-null because contains is called on
     * it.
     */
    public static String replaceMacroValue(String url, String macroKey, String macroValue) {
        if (!TextUtils.isEmpty(macroKey) && !TextUtils.isEmpty(macroValue)) {
            if (url.contains(macroKey)) {
                return url.replace(macroKey, HashUtils.encode(macroValue));
            }
        }

        return url;
    }
}
