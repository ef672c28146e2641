/*
 * Wraps a native GIF decoder loaded from libgifdecoder, keeping the native handle that a
 * successful load returns. Each loadGifFile overload opens a file, fills the caller's size array
 * and possibly a loop-count array, and stores the handle, where nonzero means success. updateFrame
 * then decodes the next frame into a caller-supplied Bitmap through that handle, and recycle hands
 * the same handle back to native code. Load, update and recycle are synchronized on the instance
 * so they never interleave. Two listener slots hold completion callbacks, which the two
 * playTerminate methods invoke when a listener is set.
 */
package com.sina.gifdecoder;

import android.graphics.Bitmap;

public class GifDecoder {

	/**
	 * Zero means nothing is loaded or the last load failed; every native call receives this value
	 * as it stands.
	 */
	private long mGifHandle = 0;
	private String mFilePath;
	private OnCompleteListener mOnCompeleteListener;
	private OnCompleteWithLastBitmapListener mOnCompleteWithLastBitmapListener;
	/**
	 * Passed as the initSize argument by the overloads that take no explicit value.
	 */
	private final int INIT_SIZE = 15;
	
	/**
	 * 加载.so库文件
	 */
	static {
		// Runs once at class initialization, so the native methods below are bound before any
		// instance uses them.
		System.loadLibrary("gifdecoder");//libgifdecoder.so
	}


	/**
	 * 加载Gif文件
	 * 
	 * @param filePath  文件路径
	 * @param size  按照像素单位计的大小
	 * @return 
	 */
	public synchronized boolean loadGifFile(final String filePath, int[] size) {
		// Scratch array the native loader writes the loop count into; it is dropped on return, so
		// callers of this overload never see it.
		int[] gifLoopCount = new int[1];
		mFilePath = filePath;
		// Overwrites any earlier handle; only recycle passes a handle to nativeRecycle.
		mGifHandle = nativeLoadGifFile(filePath, size, gifLoopCount, INIT_SIZE);
		return mGifHandle != 0;
	}
	
	/**
	 * 加载Gif文件
	 * 
	 * @param filePath  文件路径
	 * @param size  按照像素单位计的大小
	 * @return 
	 */
	public synchronized boolean loadGifFile(final String filePath, int[] size, final int initSize) {
		int[] gifLoopCount = new int[1];
		mFilePath = filePath;
		mGifHandle = nativeLoadGifFile(filePath, size, gifLoopCount, initSize);
		return mGifHandle != 0;
	}

	/**
	 * 加载Gif文件
	 * @param filePath
	 * @param size  按照像素单位计的大小
	 * @param mGifLoopCount 大小为1的数组
	 * @return
	 */
	public synchronized boolean loadGifFile(final String filePath, int[] size, final int[] mGifLoopCount) {
		// The caller keeps this array after the call, which is how GifDrawable later reads the
		// loop count.
		mFilePath = filePath;
		mGifHandle = nativeLoadGifFile(filePath, size, mGifLoopCount, INIT_SIZE);
		return mGifHandle != 0;
	}

	public synchronized boolean loadGifFile(final String filePath, int[] size, final int[] mGifLoopCount, final int initSize) {
		mFilePath = filePath;
		mGifHandle = nativeLoadGifFile(filePath, size, mGifLoopCount, initSize);
		return mGifHandle != 0;
	}

	/**
	 * Does nothing when no listener has been set.
	 */
	public void playTerminateCallback() {
		if (mOnCompeleteListener != null) {
			mOnCompeleteListener.onComplete();
		}
	}
	
	public void playTerminateCallbackWithLastBitmap() {
		if (mOnCompleteWithLastBitmapListener != null) {
			mOnCompleteWithLastBitmapListener.onCompleteWithLastBitmap();
		}
	}

	/**
	 * 销毁Native对象
	 */
	public synchronized void recycle() {
		// Releases the native state behind the handle stored by the most recent load.
		nativeRecycle(mGifHandle);
	}
	
	/**
	 * 设置播放结束监听
	 * @param listener
	 */
	public void setOnCompeleteListener(OnCompleteListener listener) {
		this.mOnCompeleteListener = listener;
	}
	public void setOnCompleteWithLastBitmapListener(OnCompleteWithLastBitmapListener listener) {
		this.mOnCompleteWithLastBitmapListener = listener;
	}

	/**
	 * 手动更新Image下一帧的数据
	 * 
	 * @param bitmap
	 * @return 取int为下一帧的延时毫秒数，最低位为1表示播放结束
	 */
	public synchronized long updateFrame(Bitmap bitmap) {
		// Needs a prior successful load, because the handle from that load selects the native
		// decoder state.
		return nativeUpdateFrame(mGifHandle, bitmap);
	}
	
	/**
	 * 设置Gif的播放结束监听
	 * 
	 */
	public interface OnCompleteListener {
		
		void onComplete();
	}
	
	public interface OnCompleteWithLastBitmapListener {
		
		void onCompleteWithLastBitmap();
	}

	/**
	 * GifDrawable reads size[0] as the width and size[1] as the height in pixels.
	 */
	private native long nativeLoadGifFile(String filePath, int[] size, int[] gifLoopCount, int initSize);

	private native void nativeRecycle(long gifHandle);

	private native long nativeUpdateFrame(long gifHandle, Bitmap bitmap);
}
