/*
 * Resolves streaming manifests for media items, keeping them in a disk cache that can be filled
 * ahead of playback. Preload requests are posted to a main-thread handler, which queues them in a
 * pending list and hands batches that share a resolver and protocol string to a background task,
 * one batch at a time. When each batch finishes, the next one is triggered through the same
 * handler. Playback calls loadPlayingMpd on a worker thread. It checks whether the playback
 * strategy needs switching, tries the cache, can skip media with recorded errors, loads from
 * network with an optional timeout, then validates the result and reports outcome and error codes
 * through the ResolveInfo.
 */
package com.sina.weibo.player.dash;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.sina.weibo.mediatools.MediaToolsConfig;
import com.sina.weibo.mediatools.net.NetException;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.logger2.model.ResolveInfo;
import com.sina.weibo.player.logger2.util.VideoPlaySceneDetector;
import com.sina.weibo.player.model.MediaInfo;
import com.sina.weibo.player.model.PlayDevice;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.net.NetUtils;
import com.sina.weibo.player.play.VideoResolver;
import com.sina.weibo.player.register.RegisteredConfig;
import com.sina.weibo.player.register.VideoPlayCapability;
import com.sina.weibo.player.strategy.PlayStrategyConfig;
import com.sina.weibo.player.strategy.SwitchCondition;
import com.sina.weibo.player.strategy.VideoStrategy;
import com.sina.weibo.player.strategy.VideoStrategyUtils;
import com.sina.weibo.player.utils.DeviceUtils;
import com.sina.weibo.player.utils.ThreadPoolManager;
import com.sina.weibo.player.utils.VLogger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mpd manager.
 *
 * To preload a manifest, operations below are executed in sequence:
 * {@link #preLoadMpd(MediaInfo)} > {@link #loadPendingMpd()} > {@link LoadMpdTask#doInBackground(Object...)}
 *
 * To play a video, {@link #loadPlayingMpd(MediaInfo, PlayParams, ResolveInfo)} returns the cached manifest
 * if available, otherwise loads it from network.
 *
 *
 * <b>Thread-Safety:</b>
 *
 * The pending list is only touched on the main thread through the handler,
 * {@link #loadPlayingMpd(MediaInfo, PlayParams, ResolveInfo)} should run on a worker thread.
 *
 */
public final class MpdLoadManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MpdLoadManager sInstance;

    /**
     * Media waiting to be preloaded; only the handler's message cases read or change it, so all
     * access happens on the main thread.
     */
    private List<MediaInfo> mPendingList = new LinkedList<>();

    /**
     * The most recently started batch task; its RUNNING status stops loadPendingMpd from starting
     * a second batch at the same time.
     */
    private AsyncTask mLoadTask;

    private Handler mHandler;

    /**
     * Records media ids whose network load failed, so Step 3 of loadPlayingMpd can skip reloading
     * them.
     */
    private MpdLoadErrorRecorder mErrorRecorder;

    static final String TAG = "MpdLoadManager";

    /**
     * Reported as manifestCacheType "0" when the manifest came from the network.
     */
    private static final int MPD_NONE_CACHE = 0;

    /**
     * Reported as manifestCacheType "1" when the manifest came from the disk cache.
     */
    private static final int MPD_PRELOAD_CACHE = 1;

    /**
     * The batch loop keeps going while idList.size() <= 20, so a batch can hold up to 21 ids: at
     * size 20 the check passes and one more is added.
     */
    private static final int MAX_LOAD_COUNT = 20;

    /**
     * Carries a List of MediaInfo to queue, then starts a batch load.
     */
    private static final int MESSAGE_ADD_MEDIA = 1;

    /**
     * Carries a media library id to drop from the pending list.
     */
    private static final int MESSAGE_REMOVE_MEDIA = 2;

    /**
     * Sent by LoadMpdTask.onPostExecute to assemble the next batch.
     */
    private static final int MESSAGE_LOAD_MPD = 3;

    public static MpdLoadManager getInstance() {
        if (sInstance == null) {
            synchronized (MpdLoadManager.class) {
                if (sInstance == null) {
                    sInstance = new MpdLoadManager();
                }
            }
        }
        return sInstance;
    }

    private MpdLoadManager() {
        // Bound to the main looper, so every message is handled on one thread and pending list
        // access needs no locking.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_ADD_MEDIA:
                        //noinspection unchecked
                        List<MediaInfo> list = (List<MediaInfo>) msg.obj;
                        if (list != null) {
                            for (MediaInfo info : list) {
                                // All items are queued first and loadPendingMpd runs once, so
                                // items added together can share one batch.
                                addPendingList(info);
                            }
                            loadPendingMpd();
                        }
                        break;
                    case MESSAGE_REMOVE_MEDIA:
                        String mediaLibraryId = (String) msg.obj;
                        removeFromPendingList(mediaLibraryId);
                        break;
                    case MESSAGE_LOAD_MPD:
                        loadPendingMpd();
                        break;

                }
            }
        };
        mErrorRecorder = new MpdLoadErrorRecorder();
    }

    /**
     * Works with null params: the client key falls back to the global capability, playStrategy is
     * null, and both flags are false.
     */
    public MpdResolver.Params buildRequestParams(VideoResolver.ResolveType resolveType, String protocol, PlayParams params) {
        MpdResolver.Params requestParams = new MpdResolver.Params();
        requestParams.type = resolveType;
        requestParams.protocol = protocol;
        requestParams.clientKey = getClientKey(params);
        requestParams.cacheType = RegisteredConfig.getUiCodeCacheType(VideoPlaySceneDetector.getCurrentUiCode());
        requestParams.clientInfo = createClientInfo(params);
        // True whenever a switch reason string is present, even an empty one.
        requestParams.shouldChangeStrategy = params != null && params.reasonIfSwitchPlayStrategy != null;
        requestParams.playStrategy = params != null ? params.playStrategy : null;
        requestParams.enableRecord = params != null && params.enableRecord;
        return requestParams;
    }

    /**
     * Returns the device key from PlayParams when it is non-empty, otherwise the global key.
     * loadMpdFromCache uses the same lookup, so the cache key and the request agree.
     */
    private String getClientKey(PlayParams playParams) {
        // PlayParams clientKey has a higher priority than global player capability
        if (playParams != null && playParams.device != null) {
            // if PlayParams is available, we try to read client key from it
            String key = playParams.device.clientKey();
            if (!TextUtils.isEmpty(key)) {
                return key;
            }
        }
        return VideoPlayCapability.getClientKey();
    }

    /**
     * Builds a JSON string from device, network and strategy data, leaving out empty values.
     * Strategy and reason must be JSON object text. If parsing throws, the catch ends the puts, so
     * fields added earlier stay: an invalid strategy still leaves cpu_model, ua and network but
     * drops change_strategy_reason.
     */
    private String createClientInfo(PlayParams playParams) {
        String cpuName = DeviceUtils.getCpuName();
        String ua = MediaToolsConfig.getUA();
        String networkClass = NetUtils.getNetworkClass();
        String strategy = playParams != null ? playParams.playStrategy : null;
        String changedReason = playParams != null ? playParams.reasonIfSwitchPlayStrategy : null;
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(cpuName)) {
                json.put("cpu_model", cpuName);
            }
            if (!TextUtils.isEmpty(ua)) {
                json.put("ua", ua);
            }
            if (!TextUtils.isEmpty(networkClass)) {
                json.put("network", networkClass);
            }
            if (!TextUtils.isEmpty(strategy)) {
                json.put("strategy", new JSONObject(strategy));
            }
            if (!TextUtils.isEmpty(changedReason)) {
                json.put("change_strategy_reason", new JSONObject(changedReason));
            }
        } catch (JSONException e) {
            // ignore
        }
        return json.toString();
    }

    /**
     * Looks up the cache with null PlayParams, so the key uses the global client key and no
     * strategy. The result can therefore differ from what loadPlayingMpd finds for a playback that
     * has a strategy.
     */
    public boolean checkMpdCacheExist(MediaInfo mediaInfo) {
        if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.mediaLibraryId)) {
            return false;
        }

        String mediaLibraryId = mediaInfo.mediaLibraryId;

        MpdResolver mpdResolver = MpdUtils.findResolver(mediaInfo);
        String protocolParam = mpdResolver != null ? mpdResolver.prepareRequestProtocols(mediaInfo) : null;
        if (TextUtils.isEmpty(protocolParam)) {
            return false;
        }

        try {
            return loadMpdFromCache(mediaLibraryId, protocolParam, null) != null;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns a manifest for playback, or null with manifestLoadErrorCode and manifestLoadErrorMsg
     * filled in. Blocks on disk and network work, so it must not run on the main thread.
     */
    @WorkerThread
    public MpdInfo loadPlayingMpd(MediaInfo mediaInfo, PlayParams playParams, @NonNull ResolveInfo info) {
        if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.mediaLibraryId)) {
            return null;
        }

        String mediaLibraryId = mediaInfo.mediaLibraryId;
        // Posted to the front of the handler queue, so the removal runs before any queued batch
        // message, and the pending preload of this media does not duplicate the request made
        // below.
        removePreloadMpd(mediaLibraryId);

        boolean changeStrategy = false;
        MpdResolver mpdResolver = MpdUtils.findResolver(mediaInfo);
        String protocolParam = mpdResolver != null ? mpdResolver.prepareRequestProtocols(mediaInfo) : null;

        // -20009 means no resolver or no protocol string for this media.
        if (mpdResolver == null || TextUtils.isEmpty(protocolParam)) {
            info.manifestLoadErrorCode = -20009;
            info.manifestLoadErrorMsg = "No supported protocols for " + mediaInfo;
            return null;
        }

        boolean isSupportStrategy = VideoStrategyUtils.isSupportProtocol(mediaInfo);

        // Step 1: strategy check
        if (isSupportStrategy) {
            // The store chosen by the resolver's strategy type holds the current strategy and any
            // pending reason to switch.
            PlayStrategyConfig.Store store = PlayStrategyConfig.retrieve(mpdResolver.getPlaybackStrategyType());
            if (store != null) {
                VideoStrategy strategy = store.getStrategy();
                JSONObject changedReason = store.reasonIfNeedSwitch();

                // write current strategy back to playParams
                if (playParams != null) {
                    // Written back so loadMpdFromCache and buildRequestParams use the current
                    // strategy in the cache key and in the request.
                    playParams.playStrategy = strategy != null ? strategy.toString() : null;
                }
                if (changedReason != null) {
                    String str = changedReason.toString();
                    if (playParams != null) {
                        playParams.reasonIfSwitchPlayStrategy = str;
                    }
                    info.strategyChangeReason = str;
                    // A non-empty reason skips the cache in Step 2 and forces a network load
                    // carrying the new strategy.
                    changeStrategy = !TextUtils.isEmpty(str);
                }
            }
        }

        // Step 2: load from cache if strategy is unchanged
        if (!changeStrategy) {
            MpdInfo cachedMpd = null;
            try {
                // A cache read or parse failure only sets an error code and falls through to the
                // network load, which can replace that code.
                cachedMpd = loadMpdFromCache(mediaLibraryId, protocolParam, playParams);
            } catch (IOException e) {
                info.manifestLoadErrorCode = 7003;
                info.manifestLoadErrorMsg = "read mpd cache failed: " + e.getMessage();
                VLogger.e(TAG, e);
            } catch (JSONException e) {
                info.manifestLoadErrorCode = 9102;
                info.manifestLoadErrorMsg = "parse mpd cache failed: " + e.getMessage();
                VLogger.e(TAG, e);
            }

            if (cachedMpd != null) {
                info.manifestProtocol = cachedMpd.protocol;
                info.logSamplingConfig = cachedMpd.logSamplingConfig;
                info.manifestCacheType = String.valueOf(MPD_PRELOAD_CACHE);
                info.suggestedQuality = cachedMpd.suggestedQuality;
                info.hdrSupport = cachedMpd.hdrSupport;
                info.sceneStrategy = cachedMpd.sceneStrategy;
                VLogger.v(TAG, "use mpd cache");
                return cachedMpd;
            }
        }

        // Step 3: skip network load if an error was recorded for this media
        boolean skipMpdError = !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_SKIP_MPD_LOAD_WHEN_ERROR) && mpdResolver.skipWhenError();
        // With skipping on, media that failed before returns -20006 here without any request.
        if (skipMpdError && mErrorRecorder.isError(mediaLibraryId)) {
            info.manifestLoadErrorSkipped = true;
            info.manifestLoadErrorCode = -20006;
            info.manifestLoadErrorMsg = "skip load mpd when error";
            return null;
        }

        // Step 4: load from network
        long startRequest = System.currentTimeMillis();
        MpdResponse mpdResponse = null;
        try {
            // A single-item list: playback requests the manifest for this media only.
            mpdResponse = loadMpdList(mpdResolver, protocolParam, Arrays.asList(mediaLibraryId), playParams, info);
        } catch (NetException e) {
            // Network errors and timeouts are recorded for Step 3 only when skipping is on;
            // IOException from saving the file is never recorded.
            if (skipMpdError) {
                mErrorRecorder.recordError(mediaLibraryId, e);
            }
            info.manifestLoadErrorCode = e.errorCode;
            info.manifestLoadErrorMsg = e.errorMessage;
        } catch (TimeoutException e) {
            if (skipMpdError) {
                mErrorRecorder.recordError(mediaLibraryId, e);
            }
            info.manifestLoadErrorCode = 8012;
            info.manifestLoadErrorMsg = "load mpd timeout";
        } catch (IOException e) {
            info.manifestLoadErrorCode = 7003;
            info.manifestLoadErrorMsg = "save mpd file failed: " + e.getMessage();
        }
        // Measured whether the load succeeded or failed.
        info.manifestNetFetchDuration = System.currentTimeMillis() - startRequest;

        List<MpdInfo> mpdList = mpdResponse != null ? mpdResponse.getMpdList() : null;
        // Only the first entry is used, since only this media was requested.
        MpdInfo mpdInfo = mpdList != null && !mpdList.isEmpty() ? mpdList.get(0) : null;

        // Any failure that leaves no first entry ends here with 7002.
        if (mpdInfo == null) {
            info.manifestLoadErrorCode = 7002;
            info.manifestLoadErrorMsg = "empty response";
            return null;
        }

        // Step 5: local FS check
        if (TextUtils.isEmpty(mpdInfo.localPath)) {
            info.manifestLoadErrorCode = 7003;
            info.manifestLoadErrorMsg = "save mpd file failed: empty file path";
            return null;
        }

        // Step 6: base check
        if (!TextUtils.equals(mediaLibraryId, mpdInfo.mediaId)) {
            info.manifestLoadErrorCode = 7002;
            info.manifestLoadErrorMsg = "response id mismatched: " + mpdInfo.mediaId;
            return null;
        }
        // A substring check: the returned protocol is accepted if it appears anywhere in the
        // requested protocol string, otherwise -20010.
        if (!protocolParam.contains(mpdInfo.protocol)) {
            info.manifestLoadErrorCode = -20010;
            info.manifestLoadErrorMsg = "protocol mismatched: input -> " + protocolParam + ", output -> " + mpdInfo.protocol;
            return null;
        }

        // Step 7: manifest check
        boolean checkManifest = "dash".equals(mpdInfo.protocol)
                && (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.USE_CACHE_WRAPPER) || PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_DOWNLOADER));
        if (checkManifest && !MpdSaver.checkDash(mpdInfo.localPath)) {
            info.manifestLoadErrorCode = -20007;
            info.manifestLoadErrorMsg = "dash manifest no video track";
            // Recorded whatever the value of skipMpdError, so a later call reaches Step 3 with
            // this media already marked as failed.
            mErrorRecorder.recordError(mediaLibraryId, new IOException("Dash manifest no video track"));
            return null;
        }

        info.logSamplingConfig = mpdInfo.logSamplingConfig;
        // Success from the network is reported as cache type "0".
        info.manifestCacheType = String.valueOf(MPD_NONE_CACHE);
        info.manifestProtocol = mpdInfo.protocol;
        info.suggestedQuality = mpdInfo.suggestedQuality;
        info.hdrSupport = mpdInfo.hdrSupport;
        info.sceneStrategy = mpdInfo.sceneStrategy;
        return mpdInfo;
    }

    /**
     * Fetches manifests for the ids, updates the strategy store from the response, then saves the
     * response to disk. Returns null for an empty protocol or id list. Callers must handle
     * TimeoutException and, through NetException, network errors.
     */
    @WorkerThread
    private MpdResponse loadMpdList(@NonNull final MpdResolver mpdResolver, String protocolParam, final List<String> mediaIdList, PlayParams playParams, @NonNull ResolveInfo resolveInfo) throws IOException, TimeoutException {
        if (TextUtils.isEmpty(protocolParam) || mediaIdList == null || mediaIdList.isEmpty()) {
            return null;
        }

        MpdResolver.Params requestParam = buildRequestParams(resolveInfo.type, protocolParam, playParams);

        // only playback requests use a timeout, others use 0 (no timeout)
        long timeout = requestParam.type == VideoResolver.ResolveType.PLAYBACK ? RegisteredConfig.getHttpTimeout() : 0;

        MpdResponse response = null;

        if (timeout > 0 && !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_MPD_LOAD_TIMEOUT)) {
            try {
                VLogger.v(TAG, "load mpd with timeout: " + timeout);
                // Run on the pool so the caller can stop waiting at the timeout. TimeoutException
                // from get propagates to the caller.
                FutureTask<MpdResponse> futureTask = new FutureTask<>(() -> mpdResolver.loadMpd(mediaIdList, requestParam));
                ThreadPoolManager.execute(futureTask);
                response = futureTask.get(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                /* do nothing */
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                // The cause is unwrapped so callers see the resolver's NetException. Other causes
                // leave response null.
                if (cause instanceof NetException) {
                    throw (NetException) cause;
                }
            }
        } else {
            response = mpdResolver.loadMpd(mediaIdList, requestParam);
        }

        if (response != null) {
            // The response's extension JSON can carry a new strategy and switch condition. update
            // reports whether the stored strategy changed.
            PlayStrategyConfig.Store store = PlayStrategyConfig.retrieve(mpdResolver.getPlaybackStrategyType());
            if (store != null) {
                JSONObject extension = response.getExtension();
                VideoStrategy newStrategy = VideoStrategyUtils.parseVideoStrategy(extension);
                SwitchCondition condition = SwitchCondition.parse(extension);
                resolveInfo.strategyChanged = store.update(newStrategy, condition);
                if (resolveInfo.strategyChanged) {
                    // Set before MpdSaver.save, so the saved entry is tied to the new strategy
                    // string.
                    requestParam.playStrategy = newStrategy.toString();
                }
            }
        }

        if (response != null) {
            // May throw IOException, which loadPlayingMpd reports as 7003.
            MpdSaver.save(response, requestParam);
        }
        return response;
    }

    /**
     * Builds the cache key from the media id, the protocol, the client key, the current UI code's
     * cache type and the strategy. These are the same inputs buildRequestParams puts into a
     * request. Returns null when nothing is cached or the entry has expired.
     */
    private MpdInfo loadMpdFromCache(String mediaId, String protocol, PlayParams playParams) throws IOException, JSONException {
        String clientKey = getClientKey(playParams);
        String cacheFlag = RegisteredConfig.getUiCodeCacheType(VideoPlaySceneDetector.getCurrentUiCode());
        String magicCode = playParams != null ? playParams.playStrategy : null;

        String cacheKey = MpdSaver.generateCacheKey(mediaId, protocol, clientKey, cacheFlag, magicCode);
        String localPath = MpdSaver.getMpdFile(cacheKey);

        MpdInfo mpd = MpdSaver.readMpd(localPath);
        if (mpd == null) {
            VLogger.v(TAG, "No mpd cache");
            return null;
        }

        // An expiry time equal to the current time already counts as expired.
        if (mpd.expiredTime <= System.currentTimeMillis()) {
            VLogger.w(MpdLoadManager.this, "mpd expired!");
            return null;
        }

        // The player gets a file URI instead of a bare path.
        mpd.localPath = new File(localPath).toURI().toString();
        return mpd;
    }

    public void preLoadMpd(MediaInfo mediaInfo) {
        if (mediaInfo != null) {
            VLogger.v(TAG, "preload single mpd");
            Message message = mHandler.obtainMessage(MESSAGE_ADD_MEDIA);
            // Wrapped in a one-item list so the handler has a single message format.
            List<MediaInfo> list = new ArrayList<>(1);
            list.add(mediaInfo);
            message.obj = list;
            mHandler.sendMessage(message);
        }
    }

    public void preLoadMpd(List<MediaInfo> mediaInfoList) {
        if (mediaInfoList != null && !mediaInfoList.isEmpty()) {
            VLogger.v(TAG, "preload mpd list(" + mediaInfoList.size() + ")");
            Message message = mHandler.obtainMessage(MESSAGE_ADD_MEDIA);
            // The caller's list object itself is posted and is read later on the main thread, so
            // changing it before the message is handled changes what gets queued.
            message.obj = mediaInfoList;
            mHandler.sendMessage(message);
        }
    }

    private void removePreloadMpd(String mediaLibraryId) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(MESSAGE_REMOVE_MEDIA);
            message.obj = mediaLibraryId;
            // Front of queue so the removal runs ahead of queued add or load messages.
            mHandler.sendMessageAtFrontOfQueue(message);
        }
    }

    /**
     * Takes one batch from the pending list and starts a background load. Items not taken stay in
     * the list for the batch that onPostExecute triggers next.
     */
    private void loadPendingMpd() {
        // onPostExecute only posts a message, and the task's status is FINISHED by the time that
        // message is handled, so the next batch is not blocked here.
        if (mLoadTask != null && mLoadTask.getStatus() == (AsyncTask.Status.RUNNING)) {
            VLogger.d(MpdLoadManager.this, "loading in progress");
            return;
        }

        if (mPendingList == null || mPendingList.isEmpty()) {
            return;
        }

        List<String> idList = new ArrayList<>(10);
        MpdResolver mpdResolver = null;
        String protocolParam = null;

        // The first valid, supported item fixes the resolver and protocol string for the batch.
        // Later items join only if that resolver yields an identical protocol string. Items with
        // no id, or with no resolver or protocol, are dropped for good.
        for (Iterator<MediaInfo> iterator = mPendingList.iterator(); iterator.hasNext() && idList.size() <= MAX_LOAD_COUNT; ) {
            MediaInfo info = iterator.next();
            if (info == null || TextUtils.isEmpty(info.mediaLibraryId)) {
                VLogger.w(TAG, "Missing media id");
                iterator.remove();
                continue;
            }

            if (mpdResolver == null) {
                // first supported media found in queue, get its resolver, protocol with matched play strategy
                MpdResolver resolver = MpdUtils.findResolver(info);
                String protocols = resolver != null ? resolver.prepareRequestProtocols(info) : null;
                if (resolver == null || TextUtils.isEmpty(protocols)) {
                    VLogger.w(TAG, "Unsupported: " + info);
                    iterator.remove();
                    continue;
                }

                iterator.remove();
                idList.add(info.mediaLibraryId);
                mpdResolver = resolver;
                protocolParam = protocols;
            } else {
                // add media into task if protocol is matched with task protocol
                String protocols = mpdResolver.prepareRequestProtocols(info);
                // Items that don't match stay in the list and can lead a later batch.
                if (TextUtils.equals(protocolParam, protocols)) {
                    iterator.remove();
                    idList.add(info.mediaLibraryId);
                }
            }
        }

        // If every item was dropped, the resolver is null. The task then returns early because its
        // weak resolver reference is null, and the follow-up message finds an empty list.
        mLoadTask = new LoadMpdTask(MpdLoadManager.this, mpdResolver);
        // The argument order must match doInBackground's casts: protocol string first, then the id
        // list.
        ThreadPoolManager.execute(mLoadTask, protocolParam, idList);
        VLogger.d(MpdLoadManager.this, "assemble: " + protocolParam + ", size: " + idList.size());
    }

    /**
     * Only media that canPrefetchMpd accepts are queued. There is no duplicate check, so the same
     * media can be queued more than once.
     */
    private void addPendingList(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return;
        }
        if (VideoStrategyUtils.canPrefetchMpd(mediaInfo)) {
            mPendingList.add(mediaInfo);
        } else {
            VLogger.d(this, "prefetch VideoStrategy ignored");
        }
    }

    /**
     * Removes every entry with the id, so duplicates go too.
     */
    private void removeFromPendingList(String mediaLibraryId) {
        if (TextUtils.isEmpty(mediaLibraryId) || mPendingList == null) {
            return;
        }
        for (Iterator<MediaInfo> iterator = mPendingList.iterator(); iterator.hasNext(); ) {
            MediaInfo info = iterator.next();
            if (info == null) {
                continue;
            }
            if (TextUtils.equals(mediaLibraryId, info.mediaLibraryId)) {
                iterator.remove();
                VLogger.v(MpdLoadManager.this, "remove from pending list", mediaLibraryId);
            }
        }
    }

    /**
     * Holds weak references so a queued task does not keep the manager or resolver alive. A
     * cleared reference makes the task do nothing.
     */
    private static class LoadMpdTask extends AsyncTask<Object, Void, Void> {
        private WeakReference<MpdLoadManager> wrHost;
        private WeakReference<MpdResolver> wrResolver;

        public LoadMpdTask(MpdLoadManager host, MpdResolver resolver) {
            wrHost = new WeakReference<>(host);
            wrResolver = new WeakReference<>(resolver);
        }

        @Override
        protected Void doInBackground(Object... objects) {
            // Expects exactly the two arguments passed by loadPendingMpd.
            if (objects == null || objects.length != 2) {
                return null;
            }

            String protocolParam = (String) objects[0];
            List<String> idList = (List) objects[1];

            MpdLoadManager host = wrHost.get();
            MpdResolver resolver = wrResolver.get();
            if (host == null || resolver == null) {
                return null;
            }

            // Preload requests carry the same strategy string that Step 1 of loadPlayingMpd
            // writes, so preloaded entries match the cache keys that playback computes.
            PlayStrategyConfig.Store store = PlayStrategyConfig.retrieve(resolver.getPlaybackStrategyType());
            VideoStrategy strategy = store != null ? store.getStrategy() : null;
            PlayParams playParams = null;
            if (strategy != null) {
                playParams = new PlayParams();
                playParams.playStrategy = strategy.toString();
            }

            try {
                // The ResolveInfo is thrown away; preload failures are only logged and are not
                // sent to the error recorder.
                host.loadMpdList(resolver, protocolParam, idList, playParams, new ResolveInfo());
            } catch (NetException e) {
                VLogger.e(TAG, e);
            } catch (TimeoutException | IOException e) {
                VLogger.e(TAG, e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            MpdLoadManager host = wrHost.get();
            if (host != null && host.mHandler != null) {
                host.mHandler.sendEmptyMessage(MESSAGE_LOAD_MPD);
            }
        }
    }
}
