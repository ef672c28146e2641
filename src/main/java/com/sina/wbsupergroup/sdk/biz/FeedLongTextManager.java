/*
 * Gives a single shared ILongStatusManager for LongText that only fetches long text from the
 * network, one status at a time. getDataFromNet sends a GET request with the status id and parses
 * the "longtexts" object of the reply. The local-storage methods store and return nothing. The
 * single-item save and the list reads pass on to these storage methods, so they end with nothing
 * saved and null returned. The list fetch from the network and two of the delete methods throw
 * UnsupportedOperationException.
 */
package com.sina.wbsupergroup.sdk.biz;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.sdk.models.LongText;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.StaticInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedLongTextManager implements ILongStatusManager<LongText> {

    /**
     * The field is volatile so that the double-checked locking in getInstance never hands out a
     * half-built object to another thread.
     */
    private static volatile FeedLongTextManager instance;

    public static FeedLongTextManager getInstance() {
        if (instance == null) {
            synchronized (FeedLongTextManager.class) {
                if (instance == null) {
                    instance = new FeedLongTextManager();
                }
            }
        }
        return instance;
    }

    private FeedLongTextManager() {
    }

    /**
     * Returns an empty string rather than null when no user is logged in or the user has no uid.
     */
    private Object getOwnUid() {
        User user = StaticInfo.getUser();
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            return "";
        }
        return user.getUid();
    }

    /**
     * Deleting by id from local storage is not done here, so it always reports failure.
     */
    @Override
    public boolean deleteDataFromDB(WeiboContext context, String id) {
        return false;
    }

    @Override
    public boolean deleteDataFromDB(WeiboContext context, LongText data) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean deleteDataFromNet(WeiboContext context, String id) {
        throw new UnsupportedOperationException();
    }

    /**
     * Does nothing, so the single-item overload below also saves nothing.
     */
    @Override
    public void saveData2DB(WeiboContext context, List<LongText> statuses) {
    }

    /**
     * Wraps the one item in a list and calls the list overload.
     */
    @Override
    public void saveData2DB(WeiboContext context, LongText status) {
        ArrayList<LongText> arrs = new ArrayList<>();
        arrs.add(status);
        saveData2DB(context, arrs);
    }

    /**
     * No local lookup is done: this returns null, and so the two list-based getDataFromDB
     * overloads return null as well.
     */
    @Override
    public List<LongText> getDataByIdFromDB(WeiboContext context, List<String> ids, boolean limit) {
        return null;
    }

    @Override
    public List<LongText> getDataFromDB(WeiboContext context, List<Status> statuses) {
        return getDataFromDB(context, statuses, false);
    }

    /**
     * Collects each status id in order and then looks them up by id. A null status list throws
     * NullPointerException before any lookup.
     */
    @Override
    public List<LongText> getDataFromDB(WeiboContext context, List<Status> statuses, boolean limit) {
        ArrayList<String> ids = new ArrayList<>();
        for (Status status : statuses) {
            ids.add(status.getId());
        }
        return getDataByIdFromDB(context, ids, limit);
    }

    @Override
    public LongText getDataFromNet(WeiboContext context, Status status) {
        return getDataFromNet(context, status, null);
    }

    /**
     * Returns null at once for a null status. Otherwise it sends the status id as the "id" query
     * parameter. Any failure is printed and ends in a null result, including a network error, a
     * body that is not JSON, or a reply with no "longtexts" object, where optJSONObject gives null
     * and the toString call throws.
     */
    public LongText getDataFromNet(WeiboContext context, Status status, String blogId) {
        if (status == null) return null;
        NetWorkManager networkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", status.getId());
        RequestParam param = new RequestParam.Builder()
                .setWeibiContext(context)
                .setUrl("https://chaohua.weibo.cn/status/longtextshow")
                .addGetParam(bundle)
                .build();
        try {
            IResponse iResponse = networkManager.get(param);
            JSONObject json = new JSONObject(iResponse.getString());
            return GsonUtils.fromJson(json.optJSONObject("longtexts").toString(), LongText.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<LongText> getDataFromNet(WeiboContext context, List<Status> statuses) {
        throw new UnsupportedOperationException();
    }

    /**
     * Always returns null, as the annotation allows, so callers must handle a missing cached
     * entry.
     */
    @Nullable
    @Override
    public LongText getDataFromDB(WeiboContext context, Status status) {
        return null;
    }


    /**
     * Nothing is cached, so there is nothing to trim.
     */
    @Override
    public void clearOverloadDB(WeiboContext context) {

    }
}
