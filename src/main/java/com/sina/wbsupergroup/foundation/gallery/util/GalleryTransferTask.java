/*
 * Runs gallery item transfers in the background through GalleryTransferUtil. A write saves the
 * given list. A read polls storage until a saved list appears. The outcome goes to the optional
 * listener in onPostExecute: a read returns its list or null after repeated misses, and a write
 * always returns null.
 */
package com.sina.wbsupergroup.foundation.gallery.util;

import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;

import java.util.List;

public class GalleryTransferTask extends
        ExtendedAsyncTask<GalleryTransferTask.GalleryTransferStruct, Void, GalleryTransferTask.GalleryTransferStruct> {
    public static final int TASK_READ = 0x01;
    public static final int TASK_WRITE = 0x02;
    private static final int TASK_REPEAT_MAX_COUNT = 40;
    private OnGalleryTranListener mListener;

    public interface OnGalleryTranListener {
        public void onFinish(GalleryTransferStruct result);
    }

    public GalleryTransferTask(OnGalleryTranListener listener) {
        mListener = listener;
    }

    @Override
    protected GalleryTransferStruct doInBackground(GalleryTransferStruct... params) {
        // Missing params or a null first struct are treated as a read, not an error.
        if (params == null || params[0] == null || params[0].type == TASK_READ) {
            GalleryTransferStruct result = new GalleryTransferStruct(TASK_READ, null);
            // Starting at 1 gives at most 39 reads, 100 ms apart, which is about 3.9 s before the
            // loop gives up and null is returned.
            for (int i = 1; i < TASK_REPEAT_MAX_COUNT; i++) {
                List<GalleryItem> read = GalleryTransferUtil.readGalleryItems();
                if (read != null) {
                    result.result = read;
                    result.type = TASK_READ;
                    return result;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // No result struct is built here, so a write reports null to the listener.
            GalleryTransferUtil.saveGalleryItemToLocal(params[0].result);
        }
        return null;
    }

    @Override
    protected void onPostExecute(GalleryTransferStruct result) {
        if (mListener != null) {
            mListener.onFinish(result);
        }
    }

    public static class GalleryTransferStruct {
        public int type;
        public List<GalleryItem> result;

        public GalleryTransferStruct(int type, List<GalleryItem> result) {
            this.type = type;
            this.result = result;
        }
    }
}
