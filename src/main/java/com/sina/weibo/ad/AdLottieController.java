/*
 * Builds an ADLottieAnimationView for an ad and plays a looping Lottie animation from one of two
 * sources: a JSON file on disk whose images are decoded from a separate directory, or a base64 zip
 * string that is decoded on an AsyncTask. The realtime zip source is used only when the
 * AdGreyUtils switch is on and getRealtimeLottieView was the last setup call. getLottieView or
 * getRealtimeLottieView must run first to create the view and store its source.
 * playLottieAnimation then picks the load path, and cancelLottieAnimation stops it. Failures are
 * reported through AdTrackLogger instead of being thrown.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.LogUtils;
import com.sina.weibo.mobileads.view.ADLottieAnimationView;
import com.sina.weibo.mobileads.view.lottie.BaseAdLottieController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.zip.ZipInputStream;

/**
 * 广告Lottie动画控制器
 */
public class AdLottieController extends BaseAdLottieController {
    /**
     * Prefix for every log and tracking message, so each message carries the class name.
     */
    public final String tag = AdLottieController.class.getName();
    /* 入参参数 */
    public String lottieFilePath;
    /**
     * Base64 zip payload, optionally preceded by text up to "base64,", which FetchLottieTask
     * strips.
     */
    public String realtimeData;

    /**
     * Replaced by each successful setup call, so play and cancel always act on the most recently
     * created view.
     */
    public ADLottieAnimationView animationView;
    /**
     * Created only on the realtime play path, and a new one is created for each play.
     */
    public FetchLottieTask fetchTask;
    /**
     * Read only by playLottieAnimation, together with the grey switch, to choose between the zip
     * and file paths.
     */
    public boolean isRealtime = false;
    /**
     * Checked by the file-path composition listener, so a result that arrives after cancel is not
     * applied.
     */
    private boolean lottieCancelled = false;

    public AdLottieController(Context context) {
        super(context);
    }

    @Override
    public void cancelLottieAnimation() {
        // Set first so that a file composition still being parsed is dropped when it arrives.
        lottieCancelled = true;
        try {
            // The task is cancelled under the same switch that is required to create it.
            if(AdGreyUtils.isRealtimeAdSupportLottie()) {
                if (fetchTask != null && !fetchTask.isCancelled()) {
                    // Once cancelled, the task's onResult check skips the composition, and
                    // onPostExecute is not run if the background work has not finished yet.
                    fetchTask.cancel(true);
                }
            }
            if (animationView != null) {
                if(animationView.isAnimating()) {
                    animationView.cancelAnimation();
                }
                LogUtils.debug(tag + "->cancelLottieAnimation");
            }
        } catch (Exception e) {
            AdTrackLogger.trackLottieError("lottie_error", tag + "->cancelLottieAnimation:" + e.toString());
        }
    }

    @Override
    public View getLottieView(final String lottieFilePath, final String lottieImgPath) {
        if(getContext() == null)return null;
        // isRealtime is reset only when the switch is on; with the switch off, play ignores it
        // anyway.
        if(AdGreyUtils.isRealtimeAdSupportLottie()){
            isRealtime = false;
        }
        // An empty path creates no view, and the field is returned as it currently stands.
        if (!TextUtils.isEmpty(lottieFilePath)) {
            this.lottieFilePath = lottieFilePath;
            animationView = new ADLottieAnimationView(getContext());
            animationView.addOnFailLoadListener(new ADLottieAnimationView.OnFailLoadListener() {
                @Override
                public void onError(Exception exception) {
                    AdTrackLogger.trackLottieError("lottie_error", tag + "createLottieView->addOnFailLoadListener->onError(ADLottieAnimationView):" + exception.toString());
                }
            });
            // Resolves each image by its file name directly under lottieImgPath and ignores the
            // asset's dir name. For example, "/a/img" with "p.png" gives "/a/img/p.png". It
            // returns null when an input is missing or decoding fails.
            animationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset imageAsset) {
                    Bitmap originBitmap = null;
                    if (getContext() == null || TextUtils.isEmpty(lottieImgPath) || imageAsset == null || TextUtils.isEmpty(imageAsset.getFileName())) {
                        AdTrackLogger.trackLottieError("lottie_path", tag + "createLottieView->setImageAssetDelegate->fetchBitmap:lottieImgPath is null");
                    } else {
                        try {
                            String imgPath = lottieImgPath + File.separator + imageAsset.getFileName();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Records the screen's dpi, taken from DisplayUtils2, as the source
                            // density of the decoded image.
                            options.inScaled = true;
                            options.inDensity = DisplayUtils2.getDensityDpi(getContext());
                            originBitmap = BitmapFactory.decodeFile(imgPath, options);
                            LogUtils.debug(tag + "->createLottieView->setImageAssetDelegate->fetchBitmap:" + imageAsset.getDirName() + File.separator + imageAsset.getFileName());
                        } catch (Exception e) {
                            AdTrackLogger.trackLottieError("lottie_load_bitmap_error", "TAG->createLottieView->setImageAssetDelegate->fetchBitmap(Exception):" + e.toString());
                        }
                    }
                    return originBitmap;
                }
            });
        } else {
            AdTrackLogger.trackLottieError("lottie_path", tag + "createLottieView:lottieFilePath is null");
        }
        LogUtils.debug(tag + "->createLottieView:" + (animationView != null));
        return animationView;
    }

    /**
     * 实时广告的Lottie视图
     */
    @Override
    public View getRealtimeLottieView(String data) {
        if(getContext() == null)return null;
        if(!TextUtils.isEmpty(data)){
            // No image delegate is set here, because any images come from inside the zip payload.
            isRealtime = true;
            this.realtimeData = data;
            animationView = new ADLottieAnimationView(getContext());
            animationView.addOnFailLoadListener(new ADLottieAnimationView.OnFailLoadListener() {
                @Override
                public void onError(Exception exception) {
                    AdTrackLogger.trackLottieError("realtime_lottie_error", tag + "createLottieView->addOnFailLoadListener->onError(ADLottieAnimationView):" + exception.toString());
                }
            });
            return animationView;
        }
        // Empty data leaves the earlier view and flags untouched.
        return null;
    }
    /**
     * 开始Lottie动画
     */
    @Override
    public void playLottieAnimation() {
        // Cleared so that a play started after a cancel can apply its result.
        lottieCancelled = false;
        try {
            // If either condition fails, the file path is used. When no file path is stored, that
            // only logs an error.
            if(AdGreyUtils.isRealtimeAdSupportLottie() && isRealtime){
                if(animationView == null)return;
                // An AsyncTask runs only once, so each play needs a fresh task. The view is held
                // through a weak reference.
                fetchTask = new FetchLottieTask(animationView,realtimeData);
                // doInBackground decodes off the main thread, and onPostExecute hands the stream
                // to Lottie on the main thread.
                fetchTask.execute();
            } else {
                loadLottieFromFile();
            }
        } catch (Exception e) {
            AdTrackLogger.trackLottieError("lottie_error", tag + "->startLottieAnimation:" + e.toString());
        }

    }

    /**
     * 从文件加载lottie
     * @throws FileNotFoundException
     */
    private void loadLottieFromFile() throws FileNotFoundException {
        if (animationView != null && !TextUtils.isEmpty(lottieFilePath)) {
            File lottieFile = new File(lottieFilePath);
            // A missing file or a directory path returns quietly, without tracking.
            if (!lottieFile.exists() || lottieFile.isDirectory()) {
                return;
            }
            InputStream fis = new FileInputStream(lottieFile);
            // The file path serves as Lottie's cache key, so replaying the same path can reuse the
            // parsed composition.
            LottieTask<LottieComposition> lottieTask = LottieCompositionFactory.fromJsonInputStream(fis, lottieFilePath);
            if (lottieTask == null) {
                return;
            }
            lottieTask.addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition result) {
                    // The field is read when the callback fires, so the composition goes to the
                    // newest view unless playback was cancelled.
                    if (animationView == null || lottieCancelled) return;
                    try {
                        animationView.setComposition(result);
                        // A repeat count of -1 makes the animation loop until it is cancelled.
                        animationView.setRepeatCount(-1);
                        animationView.playAnimation();
                        LogUtils.debug(tag + "->loadLottieFromJsonInputStream->addListener->onResult(success)");
                    } catch (Exception e) {
                        AdTrackLogger.trackLottieError("lottie_error", tag + "->createLottieView->addListener(LottieTask)->onResult(Exception):" + e.toString());
                    }
                }
            });
            lottieTask.addFailureListener(new LottieListener<Throwable>() {
                @Override
                public void onResult(final Throwable result) {
                    AdTrackLogger.trackLottieError("lottie_error", tag + "->startLottieAnimation->addFailureListener(lottieTask):" + result.toString());
                }
            });
        } else {
            AdTrackLogger.trackLottieError("lottie_error", tag + "->startLottieAnimation->lottieAnimationView:" + animationView + ";lottieFilePath:" + lottieFilePath);
        }
    }

    /**
     * 解码实时广告的base64 Lottie数据
     */
    public class FetchLottieTask extends AsyncTask<Void, Void, ZipInputStream>{

        public String base64Data;
        /**
         * A weak reference keeps a running task from holding on to a view that is no longer used.
         */
        public WeakReference<LottieAnimationView> viewRef;

        public FetchLottieTask(LottieAnimationView view,String base64Data){
            this.base64Data = base64Data;
            viewRef = new WeakReference<>(view);
        }

        @Override
        public ZipInputStream doInBackground(Void... voids) {
            if(!TextUtils.isEmpty(base64Data)) {
                try {
                    String encodeString = base64Data;
                    String prefix_ = "base64,";
                    // For "abc,base64,DATA", the index is 4, and the substring starts at 4 + 7 =
                    // 11, which gives "DATA". With no prefix, the whole string is decoded.
                    int base64StartIndex = base64Data.indexOf(prefix_);
                    if(base64StartIndex > -1){
                        encodeString = base64Data.substring(base64StartIndex + prefix_.length());
                    }
                    ByteArrayInputStream inputStream = null;
                    // Invalid base64 throws IllegalArgumentException, which the catch below
                    // tracks, and the method then returns null.
                    byte[] data = Base64.decode(encodeString, Base64.DEFAULT);
                    if (data != null && data.length > 0) {
                        inputStream = new ByteArrayInputStream(data);
                        // Only wraps the decoded bytes; no zip entries are read until Lottie
                        // parses the stream.
                        return new ZipInputStream(inputStream);
                    }
                } catch (Exception e) {
                    LogUtils.error(e);
                    AdTrackLogger.trackLottieError("realtime_lottie_error", tag + "->FetchLottieTask实时广告->doInBackground:" + e.toString());
                }
            }
            // Null covers empty, undecodable or zero-length data, and onPostExecute then does
            // nothing.
            return null;
        }

        @Override
        public void onPostExecute(ZipInputStream inputStream) {
            try{
                if(inputStream != null && viewRef != null){
                    // A random key gives each payload its own cache entry, so different payloads
                    // never reuse one another's composition.
                    LottieTask<LottieComposition> lottieTask = LottieCompositionFactory.fromZipStream(inputStream,UUID.randomUUID().toString());
                    if(lottieTask == null) {
                        return;
                    }
                    lottieTask.addListener(new LottieListener<LottieComposition>() {
                        @Override
                        public void onResult(LottieComposition result) {
                            // Skips the composition when the view has been collected or
                            // cancelLottieAnimation has cancelled this task.
                            if(viewRef != null && viewRef.get() != null && !isCancelled()) {
                                try {
                                    viewRef.get().setComposition(result);
                                    viewRef.get().setRepeatCount(-1);
                                    viewRef.get().playAnimation();
                                    LogUtils.debug(tag + "->FetchLottieTask实时广告->addListener->onResult(success)");
                                } catch (Exception e) {
                                    AdTrackLogger.trackLottieError("realtime_lottie_error", tag + "->FetchLottieTask实时广告->addListener(LottieTask)->onResult(Exception):" + e.toString());
                                }
                            }
                        }
                    });

                    lottieTask.addFailureListener(new LottieListener<Throwable>() {
                        @Override
                        public void onResult(Throwable result) {
                            AdTrackLogger.trackLottieError("realtime_lottie_error", tag + "->FetchLottieTask实时广告->addFailureListener(lottieTask):" + result.toString());
                        }
                    });
                }

            }catch (Exception e){
                // Catches synchronous errors from fromZipStream. Parse failures arrive through the
                // failure listener instead.
                AdTrackLogger.trackLottieError("realtime_lottie_error", tag + "->FetchLottieTask实时广告->onPostExecute:" + e.toString());
            }
        }
    }

}
