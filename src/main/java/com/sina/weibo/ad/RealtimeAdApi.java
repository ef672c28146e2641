package com.sina.weibo.ad;

import android.content.Context;

/**
 * Fetches a splash ad from the realtime server.
 */
public interface RealtimeAdApi {
    void fetchRealTimeAdInfo(Context context, AdLoaderFromCacheHelper.LoadCallback callback);
}
