/*
 * ILoader implementation built on Glide's generated GlideApp API. Each load turns an ImageConfig
 * into a request in two steps. First, getRequestBuilder picks the output type (bitmap, file
 * download, GIF or drawable) for the config's context. Then updateRequest adds a thumbnail and the
 * RequestOptions from getRequestOptions, which gathers transformations, scaling, size, caches,
 * priority and animation. The public methods either block on submit().get(), hand the result to
 * the config's listeners through targets, or load straight into an ImageView. Cache clearing goes
 * through the app-wide GlobalConfig.context.
 */
package com.sina.weibo.wcff.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.image.config.Animation;
import com.sina.weibo.wcff.image.config.CacheStrategy;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibo.wcff.image.config.ScaleMode;
import com.sina.weibo.wcff.image.config.ShapeMode;
import com.sina.weibo.wcff.image.glide.GlideApp;
import com.sina.weibo.wcff.image.glide.SimpleTargetWithUrl;
import com.sina.weibo.wcff.image.glide.transformation.BlurTransformation;
import com.sina.weibo.wcff.image.glide.transformation.ColorFilterTransformation;
import com.sina.weibo.wcff.image.glide.transformation.CropSquareTransformation;
import com.sina.weibo.wcff.image.glide.transformation.RoundedCornersTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class GlideImageLoader implements ILoader {

    private static final String TAG = "GlideImageLoader";

    @Nullable
    private RequestBuilder getRequestBuilder(ImageConfig config, Context context) {
        // A null config or a destroyed Activity returns null, which every caller treats as no
        // request; Glide refuses to start loads for destroyed activities.
        if (config == null || (context instanceof Activity && ((Activity) context).isDestroyed())) {
            return null;
        }
        // The first flag that is set wins, in the order bitmap, download, GIF; a config marked
        // both asBitmap and gif gets a Bitmap request, and with none set the result is a Drawable.
        if (config.isAsBitmap()) {
            return GlideApp.with(context)
                    .asBitmap()
                    .load(config.getRealUrl());
        }
        if (config.isDownloadOnly()) {
            // download yields the source File rather than a decoded image, which downLoadSync and
            // downloadAsync expect.
            return GlideApp.with(context)
                    .download(config.getRealUrl());
        }
        if (config.isGif()) {
            return GlideApp.with(context)
                    .asGif()
                    .load(config.getRealUrl());
        }
        return GlideApp.with(context)
                .asDrawable()
                .load(config.getRealUrl());
    }

    private RequestOptions getRequestOptions(ImageConfig config) {
        if (config == null) {
            return null;
        }
        RequestOptions requestOptions = new RequestOptions();
        setTransformation(config, requestOptions);
        // Resource ids of 0 or below mean none, so no placeholder or error image is set.
        if (config.getPlaceHolderResId() > 0) {
            requestOptions.placeholder(config.getPlaceHolderResId());
        }
        ScaleMode scaleMode = config.getScaleMode();
        if (scaleMode == ScaleMode.CENTER_CROP) {
            requestOptions.centerCrop();
        } else if (scaleMode == ScaleMode.CENTER_INSIDE) {
            requestOptions.centerInside();
        } else if (scaleMode == ScaleMode.FIT_CENTER) {
            requestOptions.fitCenter();
        }
        // Size is overridden only when both sides are non-zero; for example 200 by 0 keeps Glide's
        // own sizing.
        if (config.getoWidth() != 0 && config.getoHeight() != 0) {
            requestOptions.override(config.getoWidth(), config.getoHeight());
        }
        if (config.getErrorResId() > 0) {
            requestOptions.error(config.getErrorResId());
        }
        // Each CacheStrategy maps to the Glide strategy of the same name; any other value leaves
        // Glide's default.
        if (config.getDiskCacheStrategy() == CacheStrategy.ALL) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        } else if (config.getDiskCacheStrategy() == CacheStrategy.RESOURCE) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        } else if (config.getDiskCacheStrategy() == CacheStrategy.DATA) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
        } else if (config.getDiskCacheStrategy() == CacheStrategy.NONE) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        } else if (config.getDiskCacheStrategy() == CacheStrategy.AUTOMATIC) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        }
        // Cache-only wins over skipping the memory cache: with both set, only
        // onlyRetrieveFromCache is applied.
        if (config.isOnlyFromCache()) {
            requestOptions.onlyRetrieveFromCache(true);
        } else if (config.isSkipMemoryCache()) {
            requestOptions.skipMemoryCache(true);
        }
        // Priority maps one to one; an unmatched value keeps the default.
        if (config.getPriority() == PriorityMode.LOW) {
            requestOptions.priority(Priority.LOW);
        } else if (config.getPriority() == PriorityMode.NORMAL) {
            requestOptions.priority(Priority.NORMAL);
        } else if (config.getPriority() == PriorityMode.HIGH) {
            requestOptions.priority(Priority.HIGH);
        } else if (config.getPriority() == PriorityMode.IMMEDIATE) {
            requestOptions.priority(Priority.IMMEDIATE);
        }
        if (config.getErrorResId() > 0) {
            requestOptions.error(config.getErrorResId());
        }
        // Only Animation.NONE changes anything here, by turning off Glide's transition animation.
        if (config.getAnimation() == Animation.NONE) {
            requestOptions.dontAnimate();
        }
        return requestOptions;
    }

    private void setTransformation(ImageConfig config, RequestOptions options) {
        // Bitmap transformations are collected in the order blur, color filter, shape, feed
        // transition, and later run in that order.
        List<Transformation<Bitmap>> transformations = new ArrayList<>();

        if (config.isNeedBlur()) {
            // Blur uses the configured radius and a fixed third argument of 0.3f.
            transformations.add(new BlurTransformation(config.getContext(), config.getBlurRadius(), 0.3f));
        }
        if (config.isNeedFilteColor()) {
            transformations.add(new ColorFilterTransformation(config.getFilteColor()));
        }
        if (config.getShapeMode() == ShapeMode.RECT_ROUND) {
            transformations.add(new RoundedCornersTransformation(config.getContext(),
                    config.getRectRoundRadius(), 0, RoundedCornersTransformation.CornerType.ALL));
        } else if (config.getShapeMode() == ShapeMode.OVAL) {
            // Oval shape uses Glide's circleCrop on the options directly instead of a list entry.
            options.circleCrop();
        } else if (config.getShapeMode() == ShapeMode.SQUARE) {
            transformations.add(new CropSquareTransformation(config.getContext()));
        }
        if (config.getFeedTransition() != null) {
            transformations.add(config.getFeedTransition());
        }
        // One entry is applied as is; two or more are wrapped in a MultiTransformation; none
        // leaves the options without a transformation from here.
        if (transformations.size() == 1) {
            options.transform(transformations.get(0));
        } else if (transformations.size() > 1) {
            options.transform(new MultiTransformation(transformations));
        }
    }

    private void updateRequest(ImageConfig config, RequestBuilder requestBuilder) {
        // Tolerates a null builder so callers may call it before their own null check.
        if (config == null || requestBuilder == null) {
            return;
        }
        // A thumbnail value of 0 means no thumbnail request.
        if (config.getThumbnail() != 0) {
            requestBuilder.thumbnail(config.getThumbnail());
        }
        setAnimator(config, requestBuilder);
        // getRequestOptions(config) is non-null here because config was checked above.
        requestBuilder.apply(getRequestOptions(config));
    }

    private void setAnimator(ImageConfig config, RequestBuilder requestBuilder) {
    }


    @Override
    public void pause(Context context) {
    }

    @Override
    public void resume(Context context) {
    }

    @Override
    public void clearDiskCache() {
        // Glide requires clearDiskCache to run off the main thread, so callers must use a
        // background thread.
        GlideApp.get(GlobalConfig.context).clearDiskCache();
    }

    @Override
    public void clearMomory() {
        // Glide requires clearMemory on the main thread.
        GlideApp.get(GlobalConfig.context).clearMemory();
    }

    @Override
    public void trimMemory(int level) {

    }

    @Override
    public boolean isCached(String cacheKey) {
        return false;
    }

    @Override
    public void init(Context context, int memoryCacheSize, MemoryCategory memoryCategory, boolean isLargeHeap) {

    }

    @Override
    public File downLoadSync(ImageConfig config) {
        // Returns null for a null config, a missing request, an interrupt or a failed load.
        if (config == null) {
            return null;
        }
        RequestBuilder requestBuilder = getRequestBuilder(config, config.getContext());
        // Options from the config are applied only when it asks for cache-only or memory-skipping
        // loads; otherwise the download uses Glide's defaults.
        if (config.isOnlyFromCache() || config.isSkipMemoryCache()) {
            updateRequest(config, requestBuilder);
        }
        if (requestBuilder == null) {
            return null;
        }
        File file = null;
        try {
            // Blocks the calling thread until Glide finishes; the cast assumes a download-only
            // config, which yields a File.
            file = (File) requestBuilder.submit().get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public void downloadAsync(ImageConfig config) {
        if (config == null) {
            return;
        }
        RequestBuilder requestBuilder = getRequestBuilder(config, config.getContext());
        if (config.isOnlyFromCache() || config.isSkipMemoryCache()) {
            updateRequest(config, requestBuilder);
        }
        // Without a request the download listener is told of failure at once;
        // config.getDownloadListener() must be set for any call that reaches a callback.
        if (requestBuilder == null) {
            config.getDownloadListener().onFail(config.getRealUrl().toString());
            return;
        }
        requestBuilder.into(new SimpleTargetWithUrl<File>(config.getRealUrl()) {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // Every listener callback reports the request URL, except success, which reports
                // the cache key handed over by SimpleTargetWithUrl.
                config.getDownloadListener().onStart(config.getRealUrl().toString());
            }

            @Override
            public void onResourceReady(@NonNull File resource, Object cacheKey,
                                        @Nullable Transition<? super File> transition) {
                config.getDownloadListener().onSuccess(cacheKey.toString(), resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                config.getDownloadListener().onFail(config.getRealUrl().toString());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    @Override
    public void loadBitmapAsync(final ImageConfig config) {
        if (config == null) {
            return;
        }
        RequestBuilder requestBuilder = getRequestBuilder(config, config.getContext());
        // Unlike the download methods, options are always applied for bitmap loads.
        updateRequest(config, requestBuilder);
        // Only configs marked asBitmap proceed; anything else is logged and dropped without
        // calling the listener.
        if (requestBuilder == null || !config.isAsBitmap()) {
            Log.e(TAG, "No Request");
            return;
        }
        if (config.isGif() && !config.isAsBitmap()) {
            requestBuilder.into(new SimpleTarget<GifDrawable>() {
                @Override
                public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                    config.getBitmapListener().onSuccess(config.getRealUrl().toString(), resource.getFirstFrame());
                }

                @Override
                public void onLoadFailed(@Nullable Drawable placeholder) {
                    config.getBitmapListener().onFail();
                }
            });
        } else {
            // Success passes the cache key from SimpleTargetWithUrl and the decoded Bitmap;
            // failure calls onFail without arguments.
            requestBuilder.into(new SimpleTargetWithUrl<Bitmap>(config.getRealUrl()) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, Object cacheKey,
                                            @Nullable Transition<? super Bitmap> transition) {
                    config.getBitmapListener().onSuccess(cacheKey.toString(), resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    config.getBitmapListener().onFail();
                }
            });
        }
    }

    @Override
    public Bitmap loadBitmapSync(ImageConfig config) {
        if (config == null) {
            return null;
        }
        RequestBuilder requestBuilder = getRequestBuilder(config, config.getContext());
        updateRequest(config, requestBuilder);
        if (requestBuilder == null) {
            Log.e(TAG, "No Request");
            return null;
        }
        Bitmap bitmap = null;
        try {
            // Blocks until the bitmap is ready; the cast needs an asBitmap config, and any
            // exception, including a failed cast, is logged and turns into a null return.
            bitmap = (Bitmap) requestBuilder.submit().get();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return bitmap;
    }

    @Override
    public void loadIntoView(ImageConfig config) {
        if (config == null) {
            return;
        }
        RequestBuilder requestBuilder = getRequestBuilder(config, config.getContext());
        updateRequest(config, requestBuilder);
        if (requestBuilder == null) {
            Log.e(TAG, "No Request");
            return;
        }
        // Only ImageView targets are loaded; for any other view the built request is dropped
        // without notice.
        if (config.getTargetView() instanceof ImageView) {
            requestBuilder.into((ImageView) config.getTargetView());
        }
    }
}
