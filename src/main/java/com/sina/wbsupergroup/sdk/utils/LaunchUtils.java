package com.sina.wbsupergroup.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.statistics.GlobalStatistic;
import com.sina.weibo.wcff.statistics.StatisticInfo;

public class LaunchUtils {
    /**
     * Put under PROFILE_CONTAINERID only when the caller flags the target as a member; the value
     * is passed through unchanged.
     */
    private static final String SG_PROFILE_CONTAINER_ID = "100505_-_innermine";
    /**
     * Bundle keys under which the launch methods store their arguments; PROFILE_TOPIC_ID is added
     * only by the overloads that carry a topic id.
     */
    public static final String PROFILE_NICKNAME = "nick";
    public static final String PROFILE_DOMAIN_ID = "user_domain";
    public static final String PROFILE_CONTAINERID = "containerid";
    public static final String PROFILE_TOPIC_ID = "topic_id";
    public static final String SEARCH_HINT = "searchHint";

    /**
     * Takes the author's screen name from status, so a null status or an empty screen name opens
     * nothing and logs nothing.
     */
    public static void goProfile(Context context, Status status, boolean isMember, String topicId) {
        if (status == null) {
            return;
        }
        String name = status.getUserScreenName();
        goProfile(context, name, isMember, topicId);
    }

    public static void goProfile(Context context, String nick, boolean isMember, String topicId) {
        Bundle bundle = new Bundle();
        // An empty or null nickname returns before any navigation or logging, and the new bundle
        // is discarded.
        if (TextUtils.isEmpty(nick)) {
            return;
        }
        bundle.putString(PROFILE_NICKNAME, nick);
        if (isMember) {
            bundle.putString(PROFILE_CONTAINERID, SG_PROFILE_CONTAINER_ID);
        }
        bundle.putString(PROFILE_TOPIC_ID, topicId);
        // If a WeiboContext can be derived, navigation receives it; otherwise navigationNormally
        // gets the raw Context. Every launch method here uses the same split.
        WeiboContext wbContext = Utils.getWBContextFromContext(context);
        if (wbContext != null) {
            Router.getInstance().build(Uri.parse("wbchaohua://userinfo")).withUriParams(bundle).navigation(wbContext);
        } else {
            Router.getInstance().build(Uri.parse("wbchaohua://userinfo")).withUriParams(bundle).navigationNormally(context);
        }
        // Only member launches are logged, with the fixed code "8010" and a uicode chosen below.
        if (isMember) {
            String uicode = null;
            StatisticInfo statisticInfo = GlobalStatistic.Companion.queryInfo(context);
            // The non-empty "uicode" entry of the context's StatisticInfo wins. If it is missing
            // or empty, the context's class name is used instead, so an Activity yields its fully
            // qualified class name.
            if (statisticInfo != null && !TextUtils.isEmpty(statisticInfo.getInfo("uicode"))) {
                uicode = statisticInfo.getInfo("uicode");
            }
            if (uicode == null) {
                uicode = context.getClass().getName();
            }
            LogHelper.log(context, "8010", uicode);
        }
    }

    /**
     * Passes an empty topic id, so the bundle still holds PROFILE_TOPIC_ID with the value ""
     * rather than omitting it.
     */
    public static void goProfile(Context context, Status status, boolean isMember) {
        if (status == null) {
            return;
        }
        String name = status.getUserScreenName();
        goProfile(context, name, isMember, "");
    }
    
    /**
     * Identifies the user by PROFILE_DOMAIN_ID and stores no PROFILE_TOPIC_ID at all. An empty id
     * returns before anything happens.
     */
    public static void goProfileWithId(Context context, String id, boolean isMember) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        bundle.putString(PROFILE_DOMAIN_ID, id);
        if (isMember) {
            bundle.putString(PROFILE_CONTAINERID, SG_PROFILE_CONTAINER_ID);
        }
        WeiboContext wbContext = Utils.getWBContextFromContext(context);
        if (wbContext != null) {
            Router.getInstance().build(Uri.parse("wbchaohua://userinfo")).withUriParams(bundle).navigation(wbContext);
        } else {
            Router.getInstance().build(Uri.parse("wbchaohua://userinfo")).withUriParams(bundle).navigationNormally(context);
        }
        if (isMember) {
            String uicode = null;
            StatisticInfo statisticInfo = GlobalStatistic.Companion.queryInfo(context);
            if (statisticInfo != null && !TextUtils.isEmpty(statisticInfo.getInfo("uicode"))) {
                uicode = statisticInfo.getInfo("uicode");
            }
            if (uicode == null) {
                uicode = context.getClass().getName();
            }
            LogHelper.log(context, "8010", uicode);
        }
    }

    /**
     * Like the three-argument domain-id launch, but also stores topicId exactly as given, null
     * included.
     */
    public static void goProfileWithId(Context context, String id, boolean isMember, String topicId) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        bundle.putString(PROFILE_DOMAIN_ID, id);
        if (isMember) {
            bundle.putString(PROFILE_CONTAINERID, SG_PROFILE_CONTAINER_ID);
        }
        bundle.putString(PROFILE_TOPIC_ID, topicId);
        WeiboContext wbContext = Utils.getWBContextFromContext(context);
        if (wbContext != null) {
            Router.getInstance().build(Uri.parse("wbchaohua://userinfo")).withUriParams(bundle).navigation(wbContext);
        } else {
            Router.getInstance().build(Uri.parse("wbchaohua://userinfo")).withUriParams(bundle).navigationNormally(context);
        }
        if (isMember) {
            String uicode = null;
            StatisticInfo statisticInfo = GlobalStatistic.Companion.queryInfo(context);
            if (statisticInfo != null && !TextUtils.isEmpty(statisticInfo.getInfo("uicode"))) {
                uicode = statisticInfo.getInfo("uicode");
            }
            if (uicode == null) {
                uicode = context.getClass().getName();
            }
            LogHelper.log(context, "8010", uicode);
        }
    }

    /**
     * Uses the route name with with(bundle) rather than a Uri with withUriParams. searchHint is
     * not checked, so a null hint is stored as null.
     */
    public static void gotTopicPage(Context context, String searchHint) {
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_HINT, searchHint);
        WeiboContext wbContext = Utils.getWBContextFromContext(context);
        if (wbContext != null) {
            Router.getInstance().build("searchall").with(bundle).navigation(wbContext);
        } else {
            Router.getInstance().build("searchall").with(bundle).navigationNormally(context);
        }
    }
}
