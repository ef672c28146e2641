/*
 * Stores and loads card lists keyed by page ID, and grouping info keyed by a caller string,
 * through FeedPageCacheManager. Each kind has its own fixed module and subdirectory. Reads check
 * the type of what comes back and return null otherwise. Writes ignore the boolean that save
 * returns.
 */
package com.sina.wbsupergroup.page.cache;

import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.sdk.model.GroupingFragmentInfo;

public class PageCacheCenter {

    private static final FeedPageCacheManager.ModuleName PAGE_MODULE = FeedPageCacheManager.ModuleName.PAGE;

    private static final FeedPageCacheManager.ModuleName CHANNEL_MODULE = FeedPageCacheManager.ModuleName.CHANNEL_LIST;

    private static final String PAGE_CACHE_CARDLIST_CACHE = "/cardlist/";

    private static final String PAGE_CACHE_HOME_SEARCH_CACHE = "/homesearch/";

    private static final String PAGE_CACHE_INFO_PAGE_CACHE = "/infopage/";

    private static final String PAGE_CACHE_CHANNELLIST_CACHE = "/channellist/";

    private static final String PAGE_CACHE_SQUARE_CACHE = "/square/";

    public static CardList getCardList(String pageID) {
        Object object = FeedPageCacheManager.getInstance().get(PAGE_MODULE, PAGE_CACHE_CARDLIST_CACHE, pageID);
        // instanceof is false for null, so a miss, a failed read or an object of another type all
        // return null.
        if (object instanceof CardList) {
            return (CardList) object;
        }
        return null;
    }

    public static GroupingFragmentInfo getGrouping(String data) {
        Object object = FeedPageCacheManager.getInstance().get(CHANNEL_MODULE, PAGE_CACHE_CHANNELLIST_CACHE, data);
        if (object instanceof GroupingFragmentInfo) {
            return (GroupingFragmentInfo) object;
        }
        return null;
    }

    /**
     * Being static synchronized, the two save methods lock the class and exclude each other, on
     * top of the per-module lock inside FeedPageCacheManager.
     */
    public synchronized static void saveCardList(String pageID, CardList cardList) {
        FeedPageCacheManager.getInstance().save(PAGE_MODULE, PAGE_CACHE_CARDLIST_CACHE, pageID, cardList);
    }

    public synchronized static void saveGrouping(String data, GroupingFragmentInfo information) {
        // Channel groupings go to the CHANNEL_LIST module under /channellist/, so they never
        // collide with page card lists even if the keys match.
        FeedPageCacheManager.getInstance().save(CHANNEL_MODULE, PAGE_CACHE_CHANNELLIST_CACHE, data, information);
    }
}
