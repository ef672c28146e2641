/*
 * Plays an animated GIF as a Drawable. A GifDecoder writes each frame into one reused ARGB_8888
 * buffer on a single-thread scheduled executor, and the UI thread then draws that buffer. The
 * render task decodes under mDecodeLock, records when the next frame is due and posts a message
 * whose handler invalidates the drawable. draw paints the buffer and only then schedules the next
 * decode for the remaining delay, so frames advance only while the drawable is being drawn. The
 * volatile mIsRunning flag, shared across threads, gates the render task, the handler and that
 * rescheduling. The one-argument constructor starts playback at once; the two-argument one only
 * loads, and executeStart must follow.
 */
package com.sina.gifdecoder;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.sina.weibo.core.utils.LogUtil;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GifDrawable extends Drawable {

    /**
     * Every decode runs on this single thread; reset replaces it after shutting the old one down.
     */
    private ScheduledThreadPoolExecutor mExecutor;
    private ScheduledFuture<?> mRenderFuture;
    /**
     * Guards the decoder and buffer so a frame is never decoded into a bitmap that recycle or
     * reset is freeing.
     */
    private final Object mDecodeLock = new Object();
    private Bitmap mBuffer;
	private PorterDuffColorFilter mTintFilter;
    private ColorStateList mTint;
    private PorterDuff.Mode mTintMode;
    /**
     * Volatile because the render thread, the UI handler and callers all read it; start, pause and
     * executeStart write it inside synchronized(this).
     */
    private volatile boolean mIsRunning = true;
    private boolean mRecycled;
    private GifDecoder mGifDecoder;
    private final Rect mDstRect = new Rect(); // Gif image bounds
    private RectF mRectF = new RectF();
    /**
     * Filled by the decoder on load: index 0 is the width, index 1 the height, used for the buffer
     * and the intrinsic size.
     */
    private int[] mGifSize = new int[2];
    private int[] mGifLoopCount = new int[1];
    protected final Paint mPaint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final ConcurrentLinkedQueue<AnimationListener> mListeners = new ConcurrentLinkedQueue<AnimationListener>();
    private static final String TAG = GifDrawable.class.getSimpleName();
    /**
     * Uptime in milliseconds when the next frame is due, set by the render task; -1 means no frame
     * is pending, so draw schedules nothing.
     */
    private long mNextFrameRenderTime = -1;
    private String filePath = "";
    /**
     * A negative value makes reset load with the decoder's default initial size.
     */
    private int initSize = -1;
    private Shader mShader;
    private Rect mSrcRect;
    /**
     * Extra callback that the handler built by executeStart forwards each refresh message to.
     */
    private Handler.Callback callback;
    private boolean isGrayMypageCardRemould;
    private float mCornerRadius;

    /**
     * Creates a new animated GIF drawable from the specified file and starts rendering.
     *
     * @param filePath The file path of the animated GIF to load.
     */
    public GifDrawable(String filePath) {
        this.filePath = filePath;
        mExecutor = ConcurrentManager.getInsance().createScheduledSingleThreadExecutor(GifDrawable.class.getName());
        // Tasks submitted after shutdownNow are dropped silently instead of throwing
        // RejectedExecutionException.
        mExecutor.setRejectedExecutionHandler(DISCARD_POLICY);
        mGifDecoder = new GifDecoder();
        // On failure the constructor throws before any buffer or render task exists.
        if (!mGifDecoder.loadGifFile(filePath, mGifSize, mGifLoopCount)) {
            throw new GifIOException("gif load failed: " + filePath);
        }
        mBuffer = Bitmap.createBitmap(mGifSize[0], mGifSize[1], Bitmap.Config.ARGB_8888);
        mShader = new BitmapShader(mBuffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mSrcRect = new Rect(0, 0, mBuffer.getWidth(), mBuffer.getHeight());
        // The no-argument Handler binds to the constructing thread's Looper; this one only
        // invalidates and, unlike the one in executeStart, forwards nothing.
        mUIHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                if(mIsRunning) invalidateSelf();
            }

        };
        mRenderFuture = mExecutor.schedule(mRenderTask, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Clears the flag first so a task already running returns at its next check, drops queued
     * refresh messages, then kills the executor so later schedule calls are discarded.
     */
    private void shutdown() {
        this.mIsRunning = false;
        if(mUIHandler!=null){
        	mUIHandler.removeCallbacksAndMessages(null);
        }
        mExecutor.shutdownNow();
    }

    private PorterDuffColorFilter updateTintFilter(ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        // Picks the tint for the drawable's current state, or transparent if the list has no color
        // for it.
        final int color = tint.getColorForState(getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }

    private final Runnable mRenderTask = new Runnable() {

        @Override
        public void run() {
            if (!mIsRunning) return;

            try {
                final long delay;
                synchronized (mDecodeLock) {
                    // Checked again under the lock because recycle may have freed the buffer since
                    // the first check.
                    if (!mIsRunning || mBuffer.isRecycled()) return;
                    delay = mGifDecoder.updateFrame(mBuffer);
                }
                // Only the low 32 bits serve as the delay in milliseconds; 0 becomes 100, and the
                // result is integer-divided by speed, e.g. 80 at speed 2 gives 40.
                int nexFrameRenderTime = (int)delay;
                if(nexFrameRenderTime==0){
                    nexFrameRenderTime = 100;
                }
                nexFrameRenderTime = nexFrameRenderTime / speed;
                mNextFrameRenderTime = SystemClock.uptimeMillis() + nexFrameRenderTime;

                // A low bit of 1 marks the end of playback, e.g. a value of 81 ends it and 80 does
                // not; listeners are then notified through scheduleSelf, which goes through the
                // drawable's Callback.
                final boolean isTerminated = (((int) (delay & 0x01)) == 1);

                if (isTerminated && !mListeners.isEmpty()) {
                    scheduleSelf(mNotifyListenersTask, 0);
                }
                // This message only triggers invalidation on the UI thread; draw schedules the
                // next decode, not this task.
                if(mUIHandler!=null){
                    mUIHandler.sendEmptyMessageDelayed(0,0);
                }

            } catch(Throwable t) {
                // Errors are logged at debug level and swallowed, so none of them propagates out
                // of the task.
                LogUtil.d(TAG, "catch it " + t.getClass().getSimpleName());
            }
        }
    };
    /**
     * Stays null after the two-argument constructor until executeStart creates it, so nothing
     * invalidates before then.
     */
    private Handler mUIHandler = null;

    private final Runnable mNotifyListenersTask = new Runnable() {
        @Override
        public void run() {
            for (final AnimationListener listener : mListeners) {
                listener.onAnimationCompleted();
            }
        }
    };

    private static final ThreadPoolExecutor.DiscardPolicy DISCARD_POLICY = new ThreadPoolExecutor.DiscardPolicy();

    /**
     * Divisor for every frame delay; a speed of 2 halves each delay.
     */
    private int speed = 1;

    @SuppressLint("Override")
	@Override
    public void draw(Canvas canvas) {
        boolean clearColorFilter = false;
        // The tint applies only when the paint has no explicit color filter, and it is removed
        // after drawing so it never sticks to the paint.
        if (mTintFilter != null && mPaint.getColorFilter() == null) {
            mPaint.setColorFilter(mTintFilter);
            clearColorFilter = true;
        }

        // When an outside shader is set on the paint, the bounds are filled with that shader
        // instead of drawing the buffer.
        if (mPaint.getShader() == null) {
            if(mBuffer != null && !mBuffer.isRecycled()){
                if(isGrayMypageCardRemould){
                    if(mCornerRadius>0){
                        // The shader is set only for this one draw and cleared again, so the
                        // shader check above stays false for later draws.
                        mPaint.setShader(mShader);
                        canvas.drawRoundRect(mRectF, mCornerRadius, mCornerRadius, mPaint);
                        mPaint.setShader(null);
                    }else{
                        canvas.drawBitmap(mBuffer, mSrcRect, mDstRect, mPaint);
                    }
                }else{
                    canvas.drawBitmap(mBuffer, mSrcRect, mDstRect, mPaint);
                }
            }else{
                // Without a live buffer, the paint alone fills the bounds.
                canvas.drawRect(mDstRect, mPaint);
            }
        }else{
            canvas.drawRect(mDstRect, mPaint);
        }

        if (clearColorFilter) {
            mPaint.setColorFilter(null);
        }

        // Example: frame due at 1000, draw at 980 gives a delay of 20 ms, draw at 1030 gives 0.
        // Resetting to -1 means redrawing the same frame schedules nothing more. cancel(false)
        // leaves a decode that is already running alone.
        if (mIsRunning && mNextFrameRenderTime != -1) {
            long delay = Math.max(0, mNextFrameRenderTime - SystemClock.uptimeMillis());
            mNextFrameRenderTime = -1;
            if (mRenderFuture != null) mRenderFuture.cancel(false);
            mRenderFuture = mExecutor.schedule(mRenderTask, delay, TimeUnit.MILLISECONDS);
        }
    }
    
    
    /**
     *  创建UI刷新Handler并开始渲染
     */
    public void executeStart(){
    	// Drops any queued decode so two render chains never run at once.
    	if (mRenderFuture != null) mRenderFuture.cancel(false);
    	synchronized (this) {
            mIsRunning = true;
        }
    	// Replaces any earlier handler, bound to the calling thread's Looper; it invalidates first
    	// and then forwards to the optional callback.
    	mUIHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(mIsRunning){
                	invalidateSelf();
                	if(callback!=null){
						callback.handleMessage(msg);
					}
                }
            }

        };
    	mRenderFuture = mExecutor.schedule(mRenderTask, 0, TimeUnit.MILLISECONDS);
    }
    
    
    public void executeStart(Handler.Callback callback) {
    	this.callback = callback;
    	executeStart();
	}


	@Override
    protected void onBoundsChange(Rect bounds) {
        // Keeps mRectF equal to the bounds for the rounded-corner path in draw.
        mDstRect.set(getBounds());
        mRectF.set(mDstRect.left,mDstRect.top,mDstRect.right,mDstRect.bottom);
    }

    /**
     * The listener is attached to the current decoder, and reset creates a new decoder, so
     * listeners set before a reset are not carried over.
     */
    public void onCompleteListener(GifDecoder.OnCompleteListener listener) {
        if (mGifDecoder != null) {
            mGifDecoder.setOnCompeleteListener(listener);
        }
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // Returning true asks for a redraw because the tint color may differ in the new state.
        if (mTint != null && mTintMode != null) {
            mTintFilter = updateTintFilter(mTint, mTintMode);
            return true;
        }

        return false;
    }

    public void pause() {
        synchronized (this) {
            if (!mIsRunning) {
                return;
            }

            mIsRunning = false;
        }

        // A decode already running still finishes, but its refresh message is removed here or
        // ignored because mIsRunning is false.
        waitForPendingRenderTask();
    }

    /**
     * Shutdown comes first so no new decode can start, and the native handle and bitmap are freed
     * under the lock so that a decode in progress completes first. Later start calls are discarded
     * by the shut-down executor.
     */
    public void recycle() {
        shutdown();
        synchronized (mDecodeLock) {
            mGifDecoder.recycle();
            mBuffer.recycle();
        }
        mRecycled = true;
    }

    /**
     * Rebuilds the decoding state from filePath: stops rendering, frees the old native handle,
     * creates a new decoder and executor and reloads. It schedules nothing and throws
     * GifIOException if loading fails.
     */
    public void reset() {
        if (mExecutor != null) {
            shutdown();
        }
        synchronized (mDecodeLock) {
            // The buffer checks skip the release when recycle already freed both, and on the
            // constructor path where both are still null.
            if (mGifDecoder != null && mBuffer != null && !mBuffer.isRecycled()) {
                mGifDecoder.recycle();
            }
        }
        mNextFrameRenderTime = -1;
        mGifDecoder = new GifDecoder();
        mGifLoopCount[0] = 1;
        mExecutor  = ConcurrentManager.getInsance().createScheduledSingleThreadExecutor(GifDrawable.class.getName());
        mExecutor.setRejectedExecutionHandler(DISCARD_POLICY);
        boolean loaded;
        if(initSize>=0) {
            loaded = mGifDecoder.loadGifFile(filePath, mGifSize, mGifLoopCount,initSize);
        }else{
            loaded = mGifDecoder.loadGifFile(filePath, mGifSize, mGifLoopCount);
        }
        if (!loaded) {
            throw new GifIOException("gif load failed: " + filePath);
        }
        mBuffer = Bitmap.createBitmap(mGifSize[0], mGifSize[1], Bitmap.Config.ARGB_8888);
        mShader = new BitmapShader(mBuffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mSrcRect = new Rect(0, 0, mBuffer.getWidth(), mBuffer.getHeight());
    }

    @SuppressLint("Override")
	@Override
    public void setTintList(ColorStateList tint) {
        mTint = tint;
        mTintFilter = updateTintFilter(mTint, mTintMode);
        invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        mTintMode = tintMode;
        mTintFilter = updateTintFilter(mTint, mTintMode);
        invalidateSelf();
    }

    /**
     * mIsRunning starts as true, so this returns early until pause or shutdown has cleared it.
     */
    public void start() {
        synchronized (this) {
            if (mIsRunning) {
                return;
            }

            mIsRunning = true;
        }

        mRenderFuture = mExecutor.schedule(mRenderTask, 0, TimeUnit.MILLISECONDS);
    }

	
	/**
	 * 此构造方法不会开始渲染，需调用executeStart
	 */
    public GifDrawable(String filePath,int initSize){
        this.filePath = filePath;
        this.initSize = initSize;
        reset();
    }

    public void addAnimationListener(AnimationListener listener) {
        mListeners.add(listener);
    }

    /**
     * Does not block: it cancels the queued decode without interrupting one in progress and drops
     * pending refresh messages.
     */
    private void waitForPendingRenderTask() {
        if(mExecutor!=null && mRenderFuture!=null){
            mRenderFuture.cancel(false);
        }
        if(mUIHandler!=null){
        	mUIHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns the buffer bitmap
     *
     * @return The bitmap drawn to the {@link Canvas} by this {@link GifDrawable}.
     */
    public Bitmap getBufferBitmap() {
        return mBuffer;
    }

    @SuppressLint("Override")
	@Override
    public ColorFilter getColorFilter() {
        return mPaint.getColorFilter();
    }

    /**
     * 当前帧	
     * 注意：线程安全问题
     * @return
     */
    public Bitmap getCurrentFrame() {
        // Returns a copy, so the caller's bitmap does not change as later frames are decoded into
        // the buffer.
        return mBuffer.copy(mBuffer.getConfig(), mBuffer.isMutable());
    }

    /**
     * @return The number of bytes used by a single frame
     */
    public int getFrameByteCount() {
        // Row bytes times height, e.g. an ARGB_8888 buffer 100 pixels wide has 400-byte rows, and
        // at 50 rows that gives 20000.
        return mBuffer.getRowBytes() * mBuffer.getHeight();
    }

    /**
     * @return Always 0.
     */
    public long getInputSourceByteCount() {
        return 0L;
    }

    @Override
    public int getIntrinsicHeight() {
        return mGifSize[1];
    }

    @Override
    public int getIntrinsicWidth() {
        return mGifSize[0];
    }

    /**
     * @return The loop count reported by the decoder
     */
    public int getLoopCount() {
        return mGifLoopCount[0];
    }

    @Override
    public int getMinimumHeight() {
        return mGifSize[1];
    }

    @Override
    public int getMinimumWidth() {
        return mGifSize[0];
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the frame contents are.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * @return The {@link Paint} used to render the bitmap.
     */
    public final Paint getPaint() {
        return mPaint;
    }

    public int getPixel(int x, int y) {
        return mBuffer.getPixel(x, y);
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
    }

    /**
     * @return true if the animated GIF image has been recycled, false otherwise
     */
    public boolean isRecycled() {
        return mRecycled;
    }

	@Override
    public boolean isStateful() {
        // Stateful whenever the tint list varies by state, so onStateChange is called to refresh
        // the tint.
        return super.isStateful() || (mTint != null && mTint.isStateful());
    }

    /**
     * 播放完成触发的事件
     */
    public void onCompleteWithLastBitmap(GifDecoder.OnCompleteWithLastBitmapListener listener) {
        // Attaches the listener to the current decoder only.
        mGifDecoder.setOnCompleteWithLastBitmapListener(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return mListeners.remove(listener);
    }

	@Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

	@Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither) {
        mPaint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        mPaint.setFilterBitmap(filter);
        invalidateSelf();
    }

    public void setCornerRadius(float cornerRadius){
        mCornerRadius = cornerRadius;
    }

    public void setGrayMypageCardEnable(boolean isGrayMypageCardRemould){
        this.isGrayMypageCardRemould = isGrayMypageCardRemould;
    }

    public void setSpeed(int speed){
        this.speed = speed;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
