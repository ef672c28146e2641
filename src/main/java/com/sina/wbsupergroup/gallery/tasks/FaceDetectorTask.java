/*
 * Runs Android's FaceDetector on the first given bitmap and returns an array with room for five
 * faces. Detection happens only when the face-detector switch in the gallery_sp preferences holds
 * a non-zero value.
 */
package com.sina.wbsupergroup.gallery.tasks;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.FaceDetector;

import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask;
import com.sina.wbsupergroup.foundation.business.impls.SimpleCallBack;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.storage.StorageManager;

public class FaceDetectorTask extends BaseBusinessTask<Bitmap, Void, FaceDetector.Face[]> {

    private static final String KEY_FACE_DETECTOR_SWITCH = "key_face_decetor_switch";

    @Override
    protected FaceDetector.Face[] doInBackground(Bitmap... bitmaps) {
        StorageManager storeManager = AppCore.getInstance().getAppManager(StorageManager.class);
        SharedPreferences sharedPreferences = storeManager.getSharedPreferences("gallery_sp");
        int faceDetector = sharedPreferences.getInt(KEY_FACE_DETECTOR_SWITCH, 0);
        //开关控制
        if (faceDetector == 0) {
            return null;
        }
        // Slots that findFaces does not fill stay null, so readers must skip null entries; with a
        // null argument the array comes back all null.
        FaceDetector.Face[] faces = new FaceDetector.Face[5];
        if (bitmaps != null) {
            Bitmap src = bitmaps[0];
            FaceDetector detector = new FaceDetector(src.getWidth(), src.getHeight(), 5);
            detector.findFaces(src, faces);
        }
        return faces;
    }

    @Override
    protected void onPostExecute(FaceDetector.Face[] faces) {
        super.onPostExecute(faces);
    }

    public FaceDetectorTask(WeiboContext context, SimpleCallBack<FaceDetector.Face[]> callback) {
        super(context, callback);
    }
}
