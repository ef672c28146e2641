/*
 * Keeps one process-wide cache from integer keys to GIF drawables held only through weak
 * references, so a cached drawable can still be garbage-collected once nothing else uses it.
 * Lookup, store and removal all lock the singleton, and the store step reuses the lookup, which
 * also purges dead entries. The file also declares the callback interfaces that comment picture
 * views implement.
 */
package com.sina.wbsupergroup.feed.detail.utils;

import androidx.annotation.Nullable;

import com.sina.gifdecoder.GifDrawable;
import com.sina.wbsupergroup.feed.detail.comment.view.CommentPictureConfig;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.PicInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class CommentPictureManager {

    /**
     * Values are weak references, so the map never keeps a drawable alive; a dead entry stays
     * until a lookup of its key or an explicit removal clears it.
     */
    private HashMap<Integer, WeakReference<GifDrawable>> referenceHashMap = null;

    private CommentPictureManager() {
        referenceHashMap = new HashMap<>();
    }

    private static class SingletonHolder {
        /**
         * Built only when getInstance first touches the holder class, which gives one-time,
         * thread-safe construction without extra locking.
         */
        private static CommentPictureManager instance = new CommentPictureManager();
    }

    public static CommentPictureManager getInstance() {
        return SingletonHolder.instance;
    }

    public synchronized GifDrawable getReferenceHashMapValue(int key) {
        GifDrawable value;
        try {
            if( referenceHashMap == null || referenceHashMap.size() <=0)
                return null;
            WeakReference<GifDrawable> weakReference = referenceHashMap.get(Integer.valueOf(key));
            if(weakReference != null){
                value = weakReference.get();
                if(value != null){
                    return value;
                }
            }
            // Reached when the key is absent or its drawable was collected; removing it drops the
            // cleared reference so dead entries do not pile up.
            referenceHashMap.remove(Integer.valueOf(key));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            return null;
        }

        return null;
    }

    public synchronized void removeReferenceHashMapData(int key) {
        referenceHashMap.remove(Integer.valueOf(key));
    }

    public synchronized void setReferenceHashMapData(int key,  GifDrawable value) {
        try {
            if(value == null)
                return;
            // Calls the synchronized lookup while already holding the same lock, which works
            // because Java monitors are reentrant. A live drawable under the key is kept and the
            // new one ignored, while a dead entry is purged and then replaced.
            if( getReferenceHashMapValue(key) != null){
                return;
            }
            WeakReference<GifDrawable> weakReference = new WeakReference<GifDrawable>(value);
            referenceHashMap.put(Integer.valueOf(key), weakReference);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            return;
        }
    }

    public interface ICommentPicState{
        void initSkin();

        void initData(CommentPictureConfig config);

        void setPictureCallBack(PictureCallBack pictureCallBack);

        void setIsPlace(boolean isPlace);

        void update(List<PicInfo> pics, boolean isPlace);

        void update(List<PicInfo> pics, @Nullable JsonComment comment, boolean isPlace);
    }

    public interface PictureCallBack {
        void callBack(List<PicInfo> pics, @Nullable JsonComment comment);
    }
}
