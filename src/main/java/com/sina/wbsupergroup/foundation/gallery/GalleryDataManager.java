/*
 * Keeps gallery state for the whole process in one lazily created singleton. Photo model lists are
 * stored per GALLERY_TYPE ordinal under lockGallery, while the displayed and selected GalleryItem
 * lists are under lockPicinfo, and the two groups never share a lock. Lists are stored and
 * returned by reference, so callers see and change the same objects.
 */
package com.sina.wbsupergroup.foundation.gallery;

import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem;
import com.sina.wbsupergroup.sdk.models.PhotoGalleryModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.collection.SparseArrayCompat;

/**
 * 该Manager用来保存相册模块中所需的全局变量
 */
public class GalleryDataManager {
    /**
     * Its ordinal is the key in arrayCompat, so STATUS is 0, WRAPPER 1 and EXPRESSION 2;
     * reordering the constants changes which stored list each type finds.
     */
    public enum GALLERY_TYPE {
        STATUS, WRAPPER, EXPRESSION
    }

    //点赞状态
    public enum PHOTO_LIKE {
        UNLIKE, LIKE
    }

    //关注状态
    public enum PHOTO_FOLLOW {
        UNFOLLOW, FOLLOW
    }

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile GalleryDataManager sInstance;

    private Object lockGallery = new Object();
    private Object lockPicinfo = new Object();
    /**
     * Maps a type ordinal to its model list; the int-based methods must pass that same ordinal to
     * reach a list stored by addGalleryByType.
     */
    private SparseArrayCompat<List<PhotoGalleryModel>> arrayCompat = new SparseArrayCompat<>();
    private List<GalleryItem> selectPicInfos;
    private List<GalleryItem> picInfos = new ArrayList<>();

    private GalleryDataManager() {
    }

    public static GalleryDataManager getInstance() {
        if (sInstance == null) {
            synchronized (GalleryDataManager.class) {
                if (sInstance == null) {
                    sInstance = new GalleryDataManager();
                }
            }
        }
        return sInstance;
    }

    public void addGalleryByType(GALLERY_TYPE type, List<PhotoGalleryModel> models) {
        synchronized (lockGallery) {
            arrayCompat.put(type.ordinal(), models);
        }
    }

    /**
     * Appends only when a list is already registered for the key, otherwise the model is dropped;
     * for example, type 1 before WRAPPER was added does nothing.
     */
    public void addGalleryModel(int type, PhotoGalleryModel model) {
        synchronized (lockGallery) {
            List<PhotoGalleryModel> models = arrayCompat.get(type);
            if (models != null) {
                models.add(model);
            }
        }
    }

    public void cleanGalleryModels() {
        synchronized (lockGallery) {
            arrayCompat.clear();
        }
    }

    public void cleanPicInfos() {
        synchronized (lockPicinfo) {
            picInfos.clear();
        }
    }

    /**
     * Removes only the first entry identical to picInfo by reference, not by equals. It holds both
     * this object's monitor and lockPicinfo, and expects the selected list to have been set first.
     */
    public synchronized void deleteAllSelectedPicInfo(GalleryItem picInfo) {
        synchronized (lockPicinfo) {
            Iterator<GalleryItem> iterator = selectPicInfos.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == picInfo) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    public void deleteGalleryByType(int type) {
        synchronized (lockGallery) {
            arrayCompat.remove(type);
        }
    }

    public synchronized void deletePicInfo(GalleryItem picInfo) {
        synchronized (lockPicinfo) {
            Iterator<GalleryItem> iterator = picInfos.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == picInfo) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    public List<PhotoGalleryModel> getGalleryByType(GALLERY_TYPE type) {
        synchronized (lockGallery) {
            return arrayCompat.get(type.ordinal());
        }
    }

    /**
     * The lock covers only reading the reference; the returned list is the shared one, so changes
     * made through it happen outside the lock.
     */
    public List<GalleryItem> getPicInfos() {
        synchronized (lockPicinfo) {
            return picInfos;
        }
    }

    public List<GalleryItem> getSelectedPicInfos() {
        synchronized (lockPicinfo) {
            return selectPicInfos;
        }
    }

    /**
     * Matches by identity and removes at most one entry; an unregistered type is ignored.
     */
    public void removeGalleryModel(int type, PhotoGalleryModel model) {
        synchronized (lockGallery) {
            List<PhotoGalleryModel> models = arrayCompat.get(type);
            if (models != null) {
                Iterator<PhotoGalleryModel> iterator = models.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next() == model) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    public synchronized void setAllSelectedPicInfos(List<GalleryItem> list) {
        synchronized (lockPicinfo) {
            selectPicInfos = list;
        }
    }

    /**
     * Replaces the reference, so the previous list is no longer held here.
     */
    public synchronized void setPicInfos(List<GalleryItem> infos) {
        synchronized (lockPicinfo) {
            picInfos = infos;
        }
    }
}
