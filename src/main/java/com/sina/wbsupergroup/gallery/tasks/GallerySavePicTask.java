/*
 * Downloads a picture into a fixed folder under the external storage root and returns true when
 * the file was already there or the download completed. The file name is the MD5 hex of the URL
 * plus .gif for GIF items or .jpg otherwise. Because of that, a URL saved before is found again
 * and reported as success without downloading. If the weakly held save item has been collected,
 * the task returns false.
 */
package com.sina.wbsupergroup.gallery.tasks;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.foundation.gallery.data.GalleryMediaData;
import com.sina.wbsupergroup.foundation.utils.ImageUtils;
import com.sina.wbsupergroup.gallery.model.SavePicItem;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.MD5Helper;

import java.io.File;
import java.lang.ref.WeakReference;

public class GallerySavePicTask extends BaseBusinessTask<Void, Void, Boolean> {

    private static final String IMG_SAFE_PATH = "超话";
    /**
     * This reference is weak, so the task does not keep the save item alive while it waits to run.
     */
    private WeakReference<SavePicItem> mSavePicItemRef;

    public GallerySavePicTask(@NonNull WeiboContext context, @NonNull CallBack<Boolean> callBack, SavePicItem savePicItem) {
        super(context, callBack);
        mSavePicItemRef = new WeakReference<>(savePicItem);
    }

    public SavePicItem getSavePicItem(){
        if (mSavePicItemRef == null) {
            return null;
        }
        return mSavePicItemRef.get();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (mRefrence == null) {
            return false;
        }
        WeiboContext context = mRefrence.get();
        if (context == null) {
            return false;
        }
        SavePicItem savePicItem = mSavePicItemRef.get();
        if (savePicItem == null) {
            return false;
        }
        try {
            boolean result = false;

            // An empty URL skips everything and leaves the result false.
            if (!TextUtils.isEmpty(savePicItem.getUrl())) {
                String suffix = ".jpg";
                if (savePicItem.getItemType() == GalleryMediaData.WB_MEDIA_TYPE.GIF) {
                    suffix = ".gif";
                }
                // For example, a GIF item gets the hex digest of its URL followed by .gif, so the
                // same URL always maps to the same file.
                String name = MD5Helper.hexdigest(savePicItem.getUrl()) + suffix;
                String dir_path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + IMG_SAFE_PATH;
                File file = new File(dir_path, name);
                if (file.exists()) {
                    return true;
                }
                NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);

                RequestParam param = new RequestParam.Builder().setWeibiContext(context).disableCheckUserValid().setUrl(savePicItem.getUrl()).build();
                // Download errors are only logged; they leave result false rather than being
                // stored in mThrowable.
                try {
                    netWorkManager.download(param, file.getPath());
                    ImageUtils.mediaScanner(context.getActivity(), file);
                    result = true;
                    LogUtils.d("zbhzbh", "save download success");
                } catch (Throwable e) {
                    LogUtils.d("zbhzbh", "save download failed : " + e.getMessage());
                }
            }
            return result;
        } catch (Exception e) {
            mThrowable = e;
        }
        return false;
    }


}
