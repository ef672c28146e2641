/*
 * Carries one image request from ConfigBuilder to an ILoader. Each builder setter writes straight
 * into a private ImageConfig. A terminal call (into, loadBitmapAsync or loadBitmapSync,
 * loadFileAsync or loadFileSync, or a listener form) sets the target and the output mode. It then
 * passes the same object to the matching loader method, which reads the request back through the
 * getters.
 */
package com.sina.weibo.wcff.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.load.Transformation;
import com.sina.weibo.wcff.image.config.Animation;
import com.sina.weibo.wcff.image.config.CacheStrategy;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibo.wcff.image.config.ScaleMode;
import com.sina.weibo.wcff.image.config.ShapeMode;
import com.sina.weibo.wcff.image.glide.progress.ProgressUrl;
import com.sina.weibo.wcff.image.request.ImageLoadListener;
import com.sina.weibo.wcff.image.request.ImageRequestBuilder;

import java.io.File;

/**
 * One picture request: what to load (a url, a ProgressUrl, a resource or a file), how (size,
 * shape, cache, priority) and where to (a view, a bitmap or a file). ConfigBuilder fills it and
 * hands it to the loader.
 */
public class ImageConfig {
    /** The outcome of loadBitmapAsync. */
    public interface BitmapListener {
        /**
         * Empty by default, so callers need to override only onSuccess. loadBitmapAsync calls it
         * before the load starts, passing the source's toString.
         */
        default void onStart(String url) {
        }

        void onSuccess(String url, Bitmap bitmap);

        /**
         * Empty by default; the listener forms of ConfigBuilder forward it to their own callback.
         */
        default void onFail() {
        }
    }

    /** The outcome of loadFileAsync. */
    public interface DownloadListener {
        /**
         * Empty by default. loadFileAsync does not call it before loading, unlike the bitmap
         * listener's onStart.
         */
        default void onStart(String url) {
        }

        void onSuccess(String url, File file);

        /**
         * Receives the url, unlike BitmapListener.onFail, which receives nothing.
         */
        default void onFail(String url) {
        }
    }

    private final Context context;
    /**
     * What to load: a String url, a model such as a ProgressUrl from urlModel, an Integer resource
     * id, or a File. Every source setter overwrites it, so the last one wins.
     */
    private Object realUrl;
    private View targetView;
    /**
     * asBitmap and downloadOnly are set only by the terminal calls, never by setters, and tell the
     * loader which output to produce.
     */
    private boolean asBitmap;
    private boolean downloadOnly;
    private boolean gif;
    /**
     * Both stay 0 unless placeHolder or error is called.
     */
    private int placeHolderResId;
    private int errorResId;
    private ScaleMode scaleMode;
    /**
     * The target size from override, resize or size; both stay 0 until one of them is called.
     */
    private int oWidth;
    private int oHeight;
    /**
     * Null until diskCacheStrategy is called, as priority and scaleMode are null until their
     * setters run.
     */
    private CacheStrategy diskCacheStrategy;
    private boolean onlyFromCache;
    private boolean skipMemoryCache;
    private PriorityMode priority;
    /**
     * Unlike most fields, animation and shapeMode start with non-null defaults.
     */
    private Animation animation = Animation.DEFAULT;
    private boolean needBlur;
    private int blurRadius;
    private boolean needFilteColor;
    /**
     * No builder setter touches these, so configs built here keep needFilteColor false and
     * filteColor 0.
     */
    private int filteColor;
    private ShapeMode shapeMode = ShapeMode.NORMAL;
    /**
     * Set only by rectRoundCorner, which also switches shapeMode to RECT_ROUND.
     */
    private int rectRoundRadius;
    private Transformation<Bitmap> feedTransition;
    /**
     * The multiplier from thumbnail(); 0 until set.
     */
    private float thumbnail;
    private BitmapListener bitmapListener;
    private DownloadListener downloadListener;

    /**
     * Package-private, so configs are created inside this package, as ConfigBuilder does.
     */
    ImageConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Object getRealUrl() {
        return realUrl;
    }

    public View getTargetView() {
        return targetView;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isDownloadOnly() {
        return downloadOnly;
    }

    public boolean isGif() {
        return gif;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    public int getoWidth() {
        return oWidth;
    }

    public int getoHeight() {
        return oHeight;
    }

    public CacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public boolean isOnlyFromCache() {
        return onlyFromCache;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public PriorityMode getPriority() {
        return priority;
    }

    public Animation getAnimation() {
        return animation;
    }

    public boolean isNeedBlur() {
        return needBlur;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public boolean isNeedFilteColor() {
        return needFilteColor;
    }

    public int getFilteColor() {
        return filteColor;
    }

    public ShapeMode getShapeMode() {
        return shapeMode;
    }

    public int getRectRoundRadius() {
        return rectRoundRadius;
    }

    public Transformation<Bitmap> getFeedTransition() {
        return feedTransition;
    }

    public float getThumbnail() {
        return thumbnail;
    }

    public BitmapListener getBitmapListener() {
        return bitmapListener;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    /**
     * Fills an ImageConfig. The setters return the builder; into, loadBitmapAsync/Sync,
     * loadFileAsync/Sync, listener, load(callback) and setListener start the load.
     */
    public static class ConfigBuilder implements ImageLoadApi.ImageRequestBuilder, ImageRequest.ImageRequestBuilder,
            ImageRequestBuilder {
        /**
         * The config this builder fills. Every setter writes into it, and the terminal call hands
         * this same object to loader.
         */
        private final ImageConfig config;
        private final ILoader loader;

        /**
         * The empty config is created up front, so setters can be called in any order.
         */
        ConfigBuilder(Context context, ILoader loader) {
            this.config = new ImageConfig(context);
            this.loader = loader;
        }

        @Override
        public ConfigBuilder url(String url) {
            config.realUrl = url;
            return this;
        }

        @Override
        public ConfigBuilder load(String url) {
            // Same as url(url); present for the interfaces this builder implements.
            return url(url);
        }

        /** A url as a String or a ProgressUrl (which reports the download's progress). */
        public ConfigBuilder urlModel(Object url) {
            config.realUrl = url;
            return this;
        }

        /**
         * The id is autoboxed to Integer, so the loader receives an Integer model.
         */
        public ConfigBuilder res(int resId) {
            config.realUrl = resId;
            return this;
        }

        public ConfigBuilder load(int resId) {
            return res(resId);
        }

        public ConfigBuilder file(File file) {
            config.realUrl = file;
            return this;
        }

        /**
         * For example, override(200, 100) sets oWidth to 200 and oHeight to 100; resize and size
         * do the same.
         */
        public ConfigBuilder override(int width, int height) {
            config.oWidth = width;
            config.oHeight = height;
            return this;
        }

        @Override
        public ConfigBuilder resize(int width, int height) {
            return override(width, height);
        }

        @Override
        public ConfigBuilder size(int width, int height) {
            return override(width, height);
        }

        public ConfigBuilder priority(PriorityMode priority) {
            config.priority = priority;
            return this;
        }

        public ConfigBuilder diskCacheStrategy(CacheStrategy strategy) {
            config.diskCacheStrategy = strategy;
            return this;
        }

        public ConfigBuilder placeHolder(int resId) {
            config.placeHolderResId = resId;
            return this;
        }

        public ConfigBuilder error(int resId) {
            config.errorResId = resId;
            return this;
        }

        public ConfigBuilder thumbnail(float sizeMultiplier) {
            config.thumbnail = sizeMultiplier;
            return this;
        }

        public ConfigBuilder feedTransition(Transformation<Bitmap> transformation) {
            config.feedTransition = transformation;
            return this;
        }

        public ConfigBuilder scale(ScaleMode scaleMode) {
            config.scaleMode = scaleMode;
            return this;
        }

        public ConfigBuilder scaleMode(ScaleMode scaleMode) {
            return scale(scaleMode);
        }

        /**
         * asCircle and rectRoundCorner both write shapeMode, so the later call wins.
         * rectRoundCorner(8) after asCircle gives RECT_ROUND with radius 8.
         */
        public ConfigBuilder asCircle() {
            config.shapeMode = ShapeMode.OVAL;
            return this;
        }

        public ConfigBuilder rectRoundCorner(int radius) {
            config.shapeMode = ShapeMode.RECT_ROUND;
            config.rectRoundRadius = radius;
            return this;
        }

        /**
         * Turns blur on and stores the radius; this builder offers no call that turns it off
         * again.
         */
        public ConfigBuilder blur(int radius) {
            config.needBlur = true;
            config.blurRadius = radius;
            return this;
        }

        /**
         * Only sets the flag; what happens on a cache miss is left to the loader.
         */
        public ConfigBuilder onlyFromCache() {
            config.onlyFromCache = true;
            return this;
        }

        @Override
        public void into(View view) {
            // The target is stored before the loader runs, so the loader finds it in the config.
            config.targetView = view;
            loader.loadIntoView(config);
        }

        public void loadBitmapAsync(BitmapListener listener) {
            config.asBitmap = true;
            config.bitmapListener = listener;
            // onStart runs on the calling thread before the load. It is skipped when there is no
            // listener or no source. A File source is reported as its path.
            if (listener != null && config.realUrl != null) {
                listener.onStart(config.realUrl.toString());
            }
            loader.loadBitmapAsync(config);
        }

        /**
         * Sets asBitmap and returns the loader's result directly; no listener is involved.
         */
        public Bitmap loadBitmapSync() {
            config.asBitmap = true;
            return loader.loadBitmapSync(config);
        }

        public void loadFileAsync(DownloadListener listener) {
            // downloadOnly marks file output; unlike loadBitmapAsync, no onStart is sent here.
            config.downloadOnly = true;
            config.downloadListener = listener;
            loader.downloadAsync(config);
        }

        public File loadFileSync() {
            config.downloadOnly = true;
            return loader.downLoadSync(config);
        }

        @Override
        public void listener(final ImageLoadApi.ImageLoadCallback callback) {
            // Adapts the callback to a BitmapListener: onSuccess and onFail are forwarded, and
            // onStart keeps its empty default.
            loadBitmapAsync(new BitmapListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    callback.onSuccess(url, bitmap);
                }

                @Override
                public void onFail() {
                    callback.onFail();
                }
            });
        }

        @Override
        public void load(ImageLoadApi.ImageLoadCallback callback) {
            listener(callback);
        }

        @Override
        public void setListener(final ImageLoadListener listener) {
            // The same adapter as listener, for ImageLoadListener: success goes to onLoadSuccess
            // and failure to onLoadFailed.
            loadBitmapAsync(new BitmapListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    listener.onLoadSuccess(url, bitmap);
                }

                @Override
                public void onFail() {
                    listener.onLoadFailed();
                }
            });
        }
    }
}
