/*
 * Loads the media items of one bucket through PhotoAlbumHelper, returning null when the task's
 * context reference is missing or has been cleared.
 */
package com.sina.wbsupergroup.gallery.tasks;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.gallery.model.BucketInfo;
import com.sina.wbsupergroup.gallery.model.SMediaInfo;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;

import java.util.List;

public class FetchMediaTask extends BaseBusinessTask<Void, Void, List<SMediaInfo>> {

    private BucketInfo mBucketInfo;

    public FetchMediaTask(@NonNull WeiboContext context, BucketInfo bucketInfo, @NonNull CallBack<List<SMediaInfo>> callBack) {
        super(context, callBack);
        // The bucket is stored at construction and read only when the task runs.
        mBucketInfo = bucketInfo;
    }

    @Override
    protected List<SMediaInfo> doInBackground(Void... voids) {
        if (mRefrence == null) {
            return null;
        }
        if (mRefrence.get() == null) {
            return null;
        }
        // As in the bucket task, the helper gets its context from Utils.getContext, not from the
        // held reference.
        return PhotoAlbumHelper.INSTANCE.getMediaByBucket(Utils.getContext(), mBucketInfo);
    }
}
