/*
 * Loads the list of media buckets for the given media type through PhotoAlbumHelper, returning
 * null when the task's context reference is missing or cleared.
 */
package com.sina.wbsupergroup.gallery.tasks;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.gallery.model.BucketInfo;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;

import java.util.List;

public class FetchBucketTask extends BaseBusinessTask<Void, Void, List<BucketInfo>> {

    private int mediaType;

    public FetchBucketTask(int mediaType, @NonNull WeiboContext context, @NonNull CallBack<List<BucketInfo>> callBack) {
        super(context, callBack);
        this.mediaType = mediaType;
    }

    @Override
    protected List<BucketInfo> doInBackground(Void... voids) {
        if (mRefrence == null) {
            return null;
        }
        if (mRefrence.get() == null) {
            return null;
        }
        // The held context only gates the call; the query itself uses the context from
        // Utils.getContext.
        return PhotoAlbumHelper.INSTANCE.getMediaBucketList(Utils.getContext(), mediaType);
    }
}
