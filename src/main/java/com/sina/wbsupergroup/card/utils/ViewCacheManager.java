/*
 * Keeps inflated views for reuse, one bounded LruCache per WeiboContext, so a screen can take back
 * a view of a given kind instead of building it again. Each key packs a kind flag, a view type and
 * a slot number, which gives up to EACH_SIZE views per kind and type. The add methods fill the
 * first free slot, the get methods take and remove the first filled one, and clear or clearAll
 * drop the caches when their views are no longer wanted.
 */
package com.sina.wbsupergroup.card.utils;

import android.content.Context;
import android.view.View;

import com.sina.wbsupergroup.card.view.BaseCardView;
import com.sina.wbsupergroup.card.widget.CardFactory;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;

import java.util.HashMap;
import java.util.Map;

import androidx.collection.LruCache;

public class ViewCacheManager {

    /**
     * Kind flags use the high byte, above the type bits and the slot bits, so keys of different
     * kinds stay apart as long as the type stays below 0x10000.
     */
    public static final int FLAG_TYPE_CARD = 0x0300_0000;
    public static final int FLAG_TYPE_PAGE = 0x0200_0000;
    public static final int FLAG_TYPE_TREND = 0x0100_0000;
    public static final int FLAG_TYPE_BLOG = 0x0400_0000;

    public static final int TREND_TYPE_VERTICAL = 1;
    public static final int TREND_TYPE_GALLEY = 2;
    public static final int TREND_TYPE_GALLEY_WITH_INDICATOR = 3;

    private static final String TAG = "ViewCacheManager";

    /**
     * Entry limit for each context's cache. LruCache counts each view as one entry here, so at
     * most 40 views per context stay cached, and the least recently used views are evicted first.
     */
    private static final int MAX_SIZE = 40;
    public static final int EACH_SIZE = 4;

    public static ViewCacheManager instance;

    private ViewCacheManager() {

    }


    public static ViewCacheManager getInstance() {
        if (instance == null) {
            synchronized (ViewCacheManager.class) {
                instance = new ViewCacheManager();
            }
        }

        return instance;
    }

    /**
     * One cache per context. An entry stays until clear or clearAll removes it, so the map keeps
     * both the contexts and their cached views reachable.
     */
    private Map<WeiboContext, LruCache<Integer, View>> mViewCacheMap = new HashMap<>();


    private View getView(WeiboContext context, int viewType, int type) {
        View view = null;
        // There is no lookup for a null context or for the object Utils.getContext() returns; the
        // caller gets null and has to build its own view.
        if (context == null || context == Utils.getContext()) {
            return view;
        }
        LruCache<Integer, View> cache = getViewCache(context);
        // Takes the first filled slot and removes it, so each cached view goes to only one caller.
        // When all slots are empty the result is null.
        for (int i = 0; i < EACH_SIZE; i++) {
            Integer key = getKey(viewType, type, i);
            view = cache.get(key);
            if (view != null) {
                cache.remove(key);
                break;
            }
        }
        return view;

    }


    private LruCache<Integer, View> getViewCache(WeiboContext context) {
        LruCache<Integer, View> cache = mViewCacheMap.get(context);
        // Created on first use, so snapshot and getView on a new context also leave an empty cache
        // in the map.
        if (cache == null) {
            cache = new LruCache<>(MAX_SIZE);
            mViewCacheMap.put(context, cache);
        }
        return cache;
    }


    public void addCache(WeiboContext context, int viewType, int type, View view) {
        if (context == null) {
            return;
        }
        LruCache<Integer, View> cache = getViewCache(context);

        // Stores the view in the first empty slot. When all EACH_SIZE slots for this kind and type
        // are taken, the view is not stored. Each probing get also marks that entry as recently
        // used.
        for (int i = 0; i < EACH_SIZE; i++) {
            Integer key = getKey(viewType, type, i);
            if (cache.get(key) == null) {
                cache.put(key, view);
                break;
            }
        }
    }

    public BaseCardView getCardView(WeiboContext context, int type) {
        // Reuses a cached card view when one is there; otherwise CardFactory builds a new one for
        // the type.
        View view = getView(context, FLAG_TYPE_CARD, type);
        if (view != null && view instanceof BaseCardView) {
            return (BaseCardView) view;
        }
        return CardFactory.getInstance().getBaseCardView(context, type);
    }

    public Map<Integer, View> snapshot(WeiboContext context) {
        LruCache<Integer, View> cache = getViewCache(context);

        return cache.snapshot();
    }

    public static Integer getKey(int viewType, int type, int num) {
        // Shift binds tighter than the ORs, so the slot lands in bits 16 and up. For example, card
        // flag 0x03000000, type 5 and slot 2 give 0x03000000 | 5 | 0x20000 = 0x03020005.
        return viewType | type | num << 16;
    }

    public void addCardCache(WeiboContext context, int viewType, View view) {
        addCache(context, FLAG_TYPE_CARD, viewType, view);
    }

    public void addPageCache(WeiboContext context, int viewType, View view) {
        addCache(context, FLAG_TYPE_PAGE, viewType, view);
    }

    public void addTrendCache(WeiboContext context, int viewType, View view) {
        addCache(context, FLAG_TYPE_TREND, viewType, view);
    }

    public void clear(Context context) {
        // clear takes a plain Context, so an entry is removed only when the argument equals the
        // WeiboContext it was stored under.
        mViewCacheMap.remove(context);
    }

    public void clearAll() {
        mViewCacheMap.clear();
    }

    public View getFeedView(WeiboContext context, int type) {
        return getView(context, FLAG_TYPE_BLOG, type);
    }

    public View getPageView(WeiboContext context, int type) {
        return getView(context, FLAG_TYPE_PAGE, type);
    }

    public View getTrendView(WeiboContext context, int type) {
        return getView(context, FLAG_TYPE_TREND, type);
    }
}
