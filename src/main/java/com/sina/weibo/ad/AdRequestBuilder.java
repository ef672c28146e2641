/*
 * Builds the JSON bodies and Bundles the ad SDK sends: a realtime ad request, a request driven by
 * a caller-supplied impression object, a destination-uid request, and tracking parameter strings.
 * Each request method reads identity from WBAdSdk, creates a fresh UUID req_id and assembles
 * nested user, imp, device, app and ext objects through the shared build helpers below. A
 * signature input string is concatenated in a fixed field order ending with a constant key, then
 * passed through Md5Util2.md5 and lowercased, so reordering any append changes the sign. Request
 * bodies are stored as JSON bytes next to entity_type 6.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestBuilder {

    /**
     * Appended last to the signature input of buildRequestBundle and buildAdRequestBundle.
     */
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /**
     * Appended last to the signature input of buildDestUidRequest only.
     */
    public static final String ANDROID_SIGN_KEY = "YOUR_DEST_UID_SIGN_KEY";

    /**
     * Any exception, including a null info or null list, is logged and the Bundle is returned
     * without STRING_ENTITY, because both puts happen only after the whole body is built; callers
     * must expect that case.
     */
    public static Bundle buildDestUidRequest(AdInfo info, List<String> destUidList) {
        Bundle b = new Bundle();
        try {

            JSONObject jb = new JSONObject();

            if (!TextUtils.isEmpty(WBAdSdk.getUid())) {
                jb.put("uid", WBAdSdk.getUid());
            }
            jb.put("adid", info.getAdId());
            jb.put("pos_id", info.getPosId());
            jb.put("ad_word_id", info.getAdWordId());
            jb.put("platform", "android");

            if (!TextUtils.isEmpty(WBAdSdk.getWbFrom())) {
                jb.put("from", WBAdSdk.getWbFrom());
            }

            jb.put("sdk_version", AdUtil.getSdkVersion());

            String reqId = UUID.randomUUID().toString();
            jb.put("req_id", reqId);

            // sbf collects the non-empty uids comma-joined for the signature while jArray carries
            // them for the body; empty entries are skipped in both, so ["1", "", "2"] gives "1,2"
            // and the array ["1","2"].
            StringBuilder sbf = new StringBuilder();

            JSONArray jArray = new JSONArray();
            for (int i = 0; i < destUidList.size(); i++) {
                String uid = destUidList.get(i);
                if (!TextUtils.isEmpty(uid)) {
                    if (sbf.length() > 0) {
                        sbf.append(",");
                    }
                    sbf.append(uid);
                    jArray.put(uid);
                }
            }
            jb.putOpt("dest_uid", jArray);

            // Signature order is reqId, ad id, uid, joined dest uids, the literal android, then
            // the key; the uid is concatenated even when the body omitted it, and a null uid adds
            // the text null.
            String sign = reqId + info.getAdId() + WBAdSdk.getUid() + sbf + "android" + ANDROID_SIGN_KEY;
            sign = Md5Util2.md5(sign).toLowerCase();
            jb.put("sign", sign);

            // This builder uses the STRING_ENTITY key, while the other two request builders use
            // request_body.
            b.putByteArray("STRING_ENTITY", jb.toString().getBytes());
            b.putShort("entity_type", (short) 6);
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return b;
    }

    /**
     * Builds the realtime request for the single position id from WBAdSdk.getRealtimePosid();
     * without one, imp is an empty array. Signature input is reqId, uid if non-empty, android,
     * from if non-empty, SDK version and SIGN_KEY, so missing optional parts just vanish: reqId r1
     * with no uid and from f gives r1androidf followed by version and key. JSON errors reach the
     * caller.
     */
    public static Bundle buildRequestBundle(Context context) throws JSONException {
        JSONObject jb = new JSONObject();
        StringBuilder sbf = new StringBuilder();
        String reqId = UUID.randomUUID().toString();
        jb.put("req_id", reqId);
        sbf.append(reqId);
        String uid = WBAdSdk.getUid();
        if (!TextUtils.isEmpty(uid)) {
            sbf.append(uid);
            jb.put("user", buildUserJson(uid));
        }

        String posId = WBAdSdk.getRealtimePosid();
        JSONArray imp = new JSONArray();
        if (!TextUtils.isEmpty(posId)) {
            imp.put(buildImpJson(context, posId));
        }
        jb.put("imp", imp);

        jb.put("device", buildDeviceJson(context));

        sbf.append("android");

        jb.put("app", buildAppJson());

        String from = WBAdSdk.getWbFrom();
        if (!TextUtils.isEmpty(from)) {
            sbf.append(from);
        }

        String sign = sbf.append(AdUtil.getSdkVersion()).append(SIGN_KEY).toString();
        jb.put("sign", Md5Util2.md5(sign).toLowerCase());

        Bundle bundle = new Bundle();
        bundle.putByteArray("request_body", jb.toString().getBytes());
        bundle.putShort("entity_type", (short) 6);
        return bundle;
    }

    /**
     * 构造视频缓存的MD5列表
     */
    public static JSONObject buildVideoUrlMd5Json(String currentAdId) throws JSONException {

        /*
         * {
         *      "1000002" : {
         *          "video_url_md5" : ["aa1", "aa2"]
         *      },
         *      "1000003" : {
         *          "video_url_md5" : ["bb1", "bb2"]
         *      }
         * }
         */

        Map<String, List<String>> mCachedAdidAndUrlList =
            CreativeCacheManager.getInstance(WBAdSdk.getContext()).getCachedAdidAndUrlList(currentAdId);

        // Returns null rather than an empty object when nothing is cached; buildExtJson relies on
        // that to leave cached_adid out.
        if (CollectionUtils.isEmpty(mCachedAdidAndUrlList)) {
            return null;
        }

        JSONObject mCreativeJsonObject = new JSONObject();
        Set<String> mCachedAdidSet = mCachedAdidAndUrlList.keySet();

        // Each non-empty ad id becomes a key; an ad whose url list is empty or missing still
        // appears, mapped to an empty object.
        for (String adId : mCachedAdidSet) {
            if (TextUtils.isEmpty(adId)) {
                continue;
            }
            JSONObject mSingleCreativeJsonObject = new JSONObject();
            List<String> videoUrlList = mCachedAdidAndUrlList.get(adId);
            if (!CollectionUtils.isEmpty(videoUrlList)) {
                JSONArray mVideoArray = new JSONArray();
                for (String url : videoUrlList) {
                    mVideoArray.put(url);
                }
                mSingleCreativeJsonObject.put("video_url_md5", mVideoArray);
            }
            mCreativeJsonObject.put(adId, mSingleCreativeJsonObject);
        }

        return mCreativeJsonObject;

    }

    /**
     * Returns the base ad JSON as text, or an empty string when info is null or building throws;
     * the exception is swallowed without logging.
     */
    public static String buildAdParamsJson(String reqId, AdInfo info, String subAdType) {
        if (info == null) {
            return "";
        }
        try {
            JSONObject jb = buildBaseAdJson(reqId, info, subAdType);
            return jb.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Same payload as buildAdParamsJson plus adurl when url is non-empty and display_duration from
     * info.
     */
    public static String buildAdUrlJson(String reqId, AdInfo info, String url,
                                        String subAdType) {
        if (info == null) {
            return "";
        }
        try {
            JSONObject jb = buildBaseAdJson(reqId, info, subAdType);
            if (!TextUtils.isEmpty(url)) {
                jb.put("adurl", url);
            }
            jb.put("display_duration", info.getDisplayTime());
            return jb.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Null bundles and empty keys or values are skipped, so a later read of the key finds nothing
     * rather than an empty string.
     */
    public static void putIfNotEmpty(Bundle bundle, String key, String value) {
        if (bundle == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        bundle.putString(key, value);
    }

    /**
     * Builds a request from a caller-supplied impObject: adid, a positive expire, token and the
     * comma list posids are copied, device and app are enriched from the same object, and ext may
     * carry cached creative md5 lists. The signature follows the same order as buildRequestBundle
     * and does not cover adid, token or posids.
     */
    public static Bundle buildAdRequestBundle(Context context,
                                              @NonNull JSONObject impObject) throws JSONException {
        JSONObject jb = new JSONObject();

        StringBuilder sbf = new StringBuilder();
        String reqId = UUID.randomUUID().toString();
        jb.put("req_id", reqId);
        sbf.append(reqId);
        String uid = WBAdSdk.getUid();
        if (!TextUtils.isEmpty(uid)) {
            sbf.append(uid);
            jb.put("user", buildUserJson(uid));
        }

        String adid = impObject.optString("adid");
        if (!TextUtils.isEmpty(adid)) {
            jb.put("adid", adid);
        }

        // optLong yields 0 when expire is missing or not numeric, so only positive values reach
        // the body.
        long expire = impObject.optLong("expire");
        if (expire > 0) {
            jb.put("expire", expire);
        }

        String token = impObject.optString("token");
        if (!TextUtils.isEmpty(token)) {
            jb.put("token", token);
        }

        // For posids "a,,b" split gives a, an empty entry and b; the empty one is skipped, leaving
        // two imp objects. An empty posids writes no imp key at all, unlike buildRequestBundle,
        // which always writes an array.
        String posIds = impObject.optString("posids");
        if (!TextUtils.isEmpty(posIds)) {
            JSONArray imp = new JSONArray();
            String[] split = posIds.split(",");
            if (!CollectionUtils.isEmpty(split)) {
                for (String posId : split) {
                    if (!TextUtils.isEmpty(posId)) {
                        imp.put(buildImpJson(context, posId));
                    }
                }
                jb.put("imp", imp);
            }
        }

        JSONObject deviceJson = buildDeviceJsonWithExtras(context, impObject);

        jb.put("device", deviceJson);
        sbf.append("android");
        jb.put("app", buildAppJsonWithConfig(impObject));

        // ext is always present; it stays empty unless the preload cached adid flag is on and
        // cached creatives exist.
        jb.put("ext", buildExtJson(uid));

        String from = WBAdSdk.getWbFrom();
        if (!TextUtils.isEmpty(from)) {
            sbf.append(from);
        }
        String sign = sbf.append(AdUtil.getSdkVersion()).append(SIGN_KEY).toString();
        jb.put("sign", Md5Util2.md5(sign).toLowerCase());
        Bundle b = new Bundle();
        b.putByteArray("request_body", jb.toString().getBytes());
        b.putShort("entity_type", (short) 6);
        return b;
    }

    /**
     * Appends each bundle entry as key=value after a question mark, then deletes the trailing
     * ampersand, so url u with entries a=1 and b=2 gives u?a=1&b=2 in the bundle's key order.
     * Values are read with getString, so non-string entries print as null. An empty url or a null
     * or empty bundle returns urlStr unchanged.
     */
    public static String appendBundleToUrl(String urlStr, Bundle bundle) {
        if (!TextUtils.isEmpty(urlStr) && bundle != null && !bundle.isEmpty()) {
            StringBuilder builder = new StringBuilder(urlStr);
            builder.append("?");
            for (String key : bundle.keySet()) {
                builder.append(key);
                builder.append("=");
                builder.append(bundle.getString(key));
                builder.append("&");
            }
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }
        return urlStr;
    }

    /**
     * w and h are added only when AdUtil.getAdImpRect returns exactly two values, read as width
     * then height.
     */
    public static JSONObject buildImpJson(Context context, String posId) throws JSONException {
        JSONObject imp = new JSONObject();
        imp.put("posid", posId);

        int[] r = AdUtil.getAdImpRect(context);
        if (r.length == 2) {
            imp.put("w", r[0]);
            imp.put("h", r[1]);
        }

        return imp;
    }

    /**
     * 构造设备信息
     */
    public static JSONObject buildDeviceJson(Context mContext) throws JSONException {
        // Used by buildRequestBundle; buildDeviceJsonWithExtras writes the same base fields and
        // adds flag-gated and caller-supplied ones.
        JSONObject jo = new JSONObject();
        jo.put("w", DisplayUtils2.getScreenWidth(mContext));
        jo.put("h", DisplayUtils2.getScreenHeight(mContext));
        jo.put("network", NetworkUtil.getNetworkType(mContext));
        jo.put("platform", "android");
        String ua = WBAdSdk.getWbUA();
        jo.put("ua", ua);

        // width_dp is the pixel screen width converted by DisplayUtils2.pxToDp, added only when
        // the splash layout grey flag is on.
        if (AdGreyUtils.isSplashLayoutOptEnable()) {
            jo.put("width_dp", DisplayUtils2.pxToDp(mContext, DisplayUtils2.getScreenWidth(mContext)));
        }

        return jo;
    }

    /**
     * Optional fields are copied from impObject only when present: integers are compared with
     * -1000, the optInt default used here, so only other values are written, and strings are kept
     * when non-empty.
     */
    public static JSONObject buildDeviceJsonWithExtras(Context context, JSONObject impObject) throws JSONException {
        JSONObject deviceJson = new JSONObject();

        if (AdGreyUtils.isUploadHDRModesEnable()) {
            deviceJson.put("hdr_modes", WBAdSdk.getSupportHdrModes());
        }

        if (AdGreyUtils.isSplashLayoutOptEnable()) {
            deviceJson.put("width_dp", DisplayUtils2.pxToDp(context, DisplayUtils2.getScreenWidth(context)));
        }

        deviceJson.put("w", DisplayUtils2.getScreenWidth(context));
        deviceJson.put("h", DisplayUtils2.getScreenHeight(context));
        deviceJson.put("network", NetworkUtil.getNetworkType(context));
        deviceJson.put("platform", "android");
        deviceJson.put("ua", WBAdSdk.getWbUA());

        if (impObject != null) {
            int iRadioType = impObject.optInt("radio_type", -1000);
            if (iRadioType != -1000) {
                deviceJson.put("radio_type", iRadioType);
            }
            int iCdmaType = impObject.optInt("cdma_type", -1000);
            if (iCdmaType != -1000) {
                deviceJson.put("cdma_type", iCdmaType);
            }
            String sWebviewUa = impObject.optString("webview_ua");
            if (!TextUtils.isEmpty(sWebviewUa)) {
                deviceJson.put("webview_ua", sWebviewUa);
            }
            String sWm = impObject.optString("wm");
            if (!TextUtils.isEmpty(sWm)) {
                deviceJson.put("wm", sWm);
            }

            int carrier = impObject.optInt("carrier", -1000);
            if (carrier != -1000) {
                deviceJson.put("carrier", carrier);
            }

            String oaid = impObject.optString("oaid");
            if (!TextUtils.isEmpty(oaid)) {
                deviceJson.put("oaid", oaid);
            }
            String aliUpdateMark = impObject.optString("ali_update_mark");
            if (!TextUtils.isEmpty(aliUpdateMark)) {
                deviceJson.put("ali_update_mark", aliUpdateMark);
            }

            String aliBootMark = impObject.optString("ali_boot_mark");
            if (!TextUtils.isEmpty(aliBootMark)) {
                deviceJson.put("ali_boot_mark", aliBootMark);
            }

            // client_key takes precedence; client_info is sent only when client_key is empty, and
            // neither is sent while the preload cached adid flag is off.
            if (AdGreyUtils.isPreloadCachedAdidEnable()) {
                String clientKey = impObject.optString("client_key");

                if (!TextUtils.isEmpty(clientKey)) {
                    deviceJson.put("client_key", clientKey);
                } else {
                    String clientInfo = impObject.optString("client_info");
                    if (!TextUtils.isEmpty(clientInfo)) {
                        deviceJson.put("client_info", clientInfo);
                    }
                }
            }
        }
        return deviceJson;
    }

    /**
     * build base ad json
     */
    public static JSONObject buildBaseAdJson(String reqId, AdInfo info, String subAdType) throws JSONException {
        // Fields shared by tracking payloads; time is the build moment in epoch milliseconds, so
        // two calls for the same ad differ.
        JSONObject jo = new JSONObject();
        jo.put("reqid", reqId);
        jo.put("platform", "android");
        jo.put("sdkversion", AdUtil.getSdkVersion());
        jo.put("from", WBAdSdk.getWbFrom());
        jo.put("time", System.currentTimeMillis());
        jo.put("uid", WBAdSdk.getUid());
        jo.put("posid", info.getPosId());
        jo.put("adid", info.getAdId());
        jo.put("adwordid", info.getAdWordId());
        // creative_id comes from info when the new creative flag is on, otherwise from the current
        // resource bean when the time widget flag is on and a bean exists; with neither, the key
        // is omitted.
        if (AdGreyUtils.isSupportNewCreativeEnable()) {
            jo.put("creative_id", info.getCreativeId());
        } else if (AdGreyUtils.isSupportTimeWidgetEnable() && info.getCurResBean() != null) {
            jo.put("creative_id", info.getCurResBean().getCreativeId());
        }

        jo.put("sub_ad_type", subAdType);

        // Only splash payloads, matched case-insensitively, carry click_plan, with no_match_plan
        // written when nothing was selected.
        if ("splash".equalsIgnoreCase(subAdType)) {
            String selectedClickPlan = info.getSelectedClickPlan();
            jo.put("click_plan", TextUtils.isEmpty(selectedClickPlan) ? "no_match_plan" : selectedClickPlan);
        }

        return jo;
    }

    public static JSONObject buildAppJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("from", WBAdSdk.getWbFrom());
        obj.put("sdk_version", AdUtil.getSdkVersion());
        return obj;
    }

    public static JSONObject buildAppJsonWithConfig(JSONObject object) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("from", WBAdSdk.getWbFrom());
        obj.put("sdk_version", AdUtil.getSdkVersion());

        if (object != null) {
            String locationEnable = object.optString("location_enable");
            if (!TextUtils.isEmpty(locationEnable)) {
                // The text becomes a JSON boolean that is true only for exactly "1"; any other
                // non-empty text gives false, and empty text omits the key.
                obj.put("location_enable", "1".equals(locationEnable));
            }
            String launchId = object.optString("launchid");
            if (!TextUtils.isEmpty(launchId)) {
                obj.put("launchid", launchId);
            }
        }

        // gray_config is always attached here, unlike buildAppJson.
        obj.put("gray_config", buildGrayConfigJson());
        return obj;
    }

    public static JSONObject buildUserJson(String uid) throws JSONException {
        JSONObject userObj = new JSONObject();
        userObj.put("uid", uid);
        userObj.put("teenager", AdUtil.isWeiBoTennager());
        return userObj;
    }

    public static JSONObject buildGrayConfigJson() throws JSONException {
        JSONObject grayObj = new JSONObject();
        // The flag is sent as the text true or false, not as a JSON boolean.
        grayObj.put("cached_adid", String.valueOf(AdGreyUtils.isPreloadCachedAdidEnable()));
        return grayObj;
    }

    public static JSONObject buildExtJson(String uid) throws JSONException {
        JSONObject extJson = new JSONObject();

        if (AdGreyUtils.isPreloadCachedAdidEnable()) {
            JSONObject cachedAdid = buildVideoUrlMd5Json(uid);
            if (cachedAdid != null) {
                extJson.put("cached_adid", cachedAdid);
            }
        }

        return extJson;
    }


}
