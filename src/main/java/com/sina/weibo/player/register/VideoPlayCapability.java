/*
 * Registers the device's playback capabilities with a remote service once per process and keeps
 * the reply. registerDevice schedules SubmitTask. The task posts a JSON body built from the CPU
 * name, user agent, hardware H.264/H.265 decoder limits and display HDR data. It stores the
 * returned register_id as the client key, both in memory and in shared preferences, and parses
 * client_confs into the RegisteredConfig returned by getRegisteredConfig. That config is then
 * applied to MediaLog and handed to any RegisterClient. getClientKey falls back to the persisted
 * key, so a key from an earlier run is available before registration completes.
 */
package com.sina.weibo.player.register;

import android.content.SharedPreferences;
import android.media.MediaCodecInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.mediatools.MediaToolsConfig;
import com.sina.weibo.mediatools.log.medialog.CacheClearOption;
import com.sina.weibo.mediatools.log.medialog.MediaLog;
import com.sina.weibo.mediatools.net.HttpRequest;
import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.utils.DeviceUtils;
import com.sina.weibo.player.utils.MediaCodecCapability;
import com.sina.weibo.player.utils.SPHelper;
import com.sina.weibo.player.utils.ThreadPoolManager;
import com.sina.weibo.player.utils.VLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device capability detection and lookup for different codecs.
 * Mainly to obtain the maximum video resolution supported by the device and the
 * display capabilities.
 * Supports queries for formats including H.264 and H.265 to determine the corresponding decoding capabilities.
 */
public class VideoPlayCapability {

    private static final String TAG = VideoPlayCapability.class.getSimpleName();
    private static final String VIDEO_CLIENT_KEY_SHARED_PREF_KEY = "video_client_key";

    /**
     * Set before the task is scheduled and never cleared. Later registerDevice calls do nothing,
     * even if the request failed.
     */
    private static boolean sExecuted;
    private static String sClientKey;

    /**
     * Null until a response containing client_confs has been parsed. RegisteredConfig's static
     * getters use their defaults while it is null.
     */
    private static RegisteredConfig sConfig;

    @NonNull
    private static JSONObject buildDevicePlaybackCapacity() {
        JSONObject devicePlaybackJson = new JSONObject();
        try {
            String cpuModel = DeviceUtils.getCpuName();
            if (!TextUtils.isEmpty(cpuModel)) {
                devicePlaybackJson.put("cpu_model", cpuModel);
            }
            String ua = MediaToolsConfig.getUA();
            if (!TextUtils.isEmpty(ua)) {
                devicePlaybackJson.put("ua", ua);
            }
            JSONObject decodeCapabilityJson = resolveDecodeCapabilityJson();
            if (decodeCapabilityJson != null) {
                devicePlaybackJson.put("decode_capability", decodeCapabilityJson);
            }
            JSONObject dispalySceneJson = DisplayHdrCapability.toJson();
            if (dispalySceneJson != null) {
                devicePlaybackJson.put("display_capability", dispalySceneJson);
            }
        } catch (Exception ignored) {
        }
        return devicePlaybackJson;
    }

    @Nullable
    private static JSONObject createCodecCapabilityJson(MediaCodecInfo.CodecCapabilities codecCapabilities) {
        int width = MediaCodecCapability.getCodecWidthFromFormat(codecCapabilities);
        int height = MediaCodecCapability.getCodecHeightFromFormat(codecCapabilities);
        int profile = MediaCodecCapability.getCodecProfileFromFormat(codecCapabilities);
        int bitrate = MediaCodecCapability.getCodecBitrateFromFormat(codecCapabilities);
        int rate = MediaCodecCapability.getCodecFrameRateFromFormat(codecCapabilities);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            jsonObject.put("profile", profile);
            jsonObject.put("bitrate", bitrate);
            jsonObject.put("fps", rate);
            return jsonObject;
        } catch (JSONException ignored) {
        }
        return null;
    }

    /**
     * Returns the in-memory key if set, otherwise the key saved by an earlier registration.
     * Returns null when neither exists. An empty stored value is not cached, so the preference is
     * re-read on each call.
     */
    public static String getClientKey() {
        if (TextUtils.isEmpty(sClientKey)) {
            SharedPreferences preferences = SPHelper.getDefaultPreference();
            String localKey = preferences.getString(VIDEO_CLIENT_KEY_SHARED_PREF_KEY, null);
            if (!TextUtils.isEmpty(localKey)) {
                sClientKey = localKey;
            }
        }
        return sClientKey;
    }

    /**
     * Returns at once. The request and config handling run in the task passed to
     * ThreadPoolManager.
     */
    public static void registerDevice() {
        if (!sExecuted) {
            sExecuted = true;
            ThreadPoolManager.execute(new SubmitTask());
        }
    }

    @Nullable
    private static JSONObject resolveCapability(String mimeType) {
        MediaCodecInfo codecInfo = MediaCodecCapability.findHardwareDecoderFromType(mimeType);
        if (codecInfo != null) {
            MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(mimeType);
            return createCodecCapabilityJson(codecCapabilities);
        }
        return null;
    }

    @Nullable
    public static JSONObject resolveDecodeCapabilityJson() {
        final String avcType = "video/avc";
        final String hevcType = "video/hevc";
        JSONObject avcJson = resolveCapability(avcType);
        JSONObject hevcJson = resolveCapability(hevcType);
        if (avcJson != null || hevcJson != null) {
            try {
                JSONObject resultJson = new JSONObject();
                if (avcJson != null) {
                    resultJson.put("H264", avcJson);
                }
                if (hevcJson != null) {
                    resultJson.put("H265", hevcJson);
                }
                return resultJson;
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    public static RegisteredConfig getRegisteredConfig() {
        return sConfig;
    }

    /**
     * Registers the device playback capability and applies the returned config.
     */
    private static class SubmitTask extends AsyncTask<Void, Void, RegisteredConfig> {

        @Override
        protected RegisteredConfig doInBackground(Void... voids) {
            // Any failure, from building the body through applying the config, is caught as
            // Throwable and logged, so nothing propagates from the task. The method returns null
            // on every path.
            try {
                String response = (String) new HttpRequest()
                        .method(2)
                        .url("https://mediaplay.api.example", "/2/multimedia/machine/register.json")
                        .addHeader("Content-Type", "application/json")
                        .setRequestJson(buildDevicePlaybackCapacity())
                        .execute();
                // An empty response leaves the client key and sConfig untouched.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    String clientKey = jsonObject.optString("register_id");
                    if (!TextUtils.isEmpty(clientKey)) {
                        // The key is kept in memory and persisted, so getClientKey can return it
                        // in later runs.
                        sClientKey = clientKey;
                        SharedPreferences sharedPreferences = SPHelper.getDefaultPreference();
                        sharedPreferences.edit().putString(VIDEO_CLIENT_KEY_SHARED_PREF_KEY, clientKey).apply();
                    }
                    JSONObject clientConfs = jsonObject.optJSONObject("client_confs");
                    if (clientConfs != null) {
                        // sConfig is assigned before the MediaLog and RegisterClient steps. The
                        // RegisteredConfig getters used below read it through getRegisteredConfig,
                        // so this order is required.
                        sConfig = RegisteredConfig.parse(clientConfs);
                        MediaLog mediaLog = WBPlayerSDK.globalConfig().getMediaLog();
                        if (mediaLog != null) {
                            int cacheClearMaxCount = RegisteredConfig.getStashedLogMaxCount();
                            long cacheClearExpire = RegisteredConfig.getStashedLogExpire();
                            // The cache clear option is set only when both the max count and the
                            // expiry are positive. Otherwise it is not touched here.
                            if (cacheClearMaxCount > 0 && cacheClearExpire > 0) {
                                CacheClearOption cacheClearOption = new CacheClearOption(cacheClearMaxCount, cacheClearExpire);
                                mediaLog.setCacheClearOption(cacheClearOption);
                            }
                            // Applied even when log_config was absent, in which case the count
                            // passed is 0.
                            mediaLog.setMaxUploadCount(RegisteredConfig.getLogMaxUploadCount());
                        }
                        RegisterClient registerClient = WBPlayerSDK.globalConfig().getRegisterClient();
                        if (registerClient != null) {
                            // Reached only when client_confs was present. The client receives the
                            // same instance stored in sConfig.
                            registerClient.onRegistered(sConfig);
                        }
                    }
                }
            } catch (Throwable e) {
                VLogger.e(TAG, e, "register play capability failed");
            }
            return null;
        }
    }
}
