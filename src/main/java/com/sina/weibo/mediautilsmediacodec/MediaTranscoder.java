/*
 * A single shared instance runs one blocking video transcode per call and reports its progress and
 * outcome through a Listener. The path overloads reset the shared error state, start the
 * MediaTransLog record and probe the input. They return early when there is nothing to write, then
 * open the file and pass its descriptor on, with a wrapper listener that closes the stream. The
 * descriptor overloads build a fresh engine, post progress to a Looper thread, run the engine with
 * the shared cancel flag, and map its return code to one terminal callback. They then copy the
 * error state into MediaTransLog. The error info, cancel flag and pipeline sleep flag are instance
 * fields, so every call on the singleton shares them.
 */
package com.sina.weibo.mediautilsmediacodec;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.mediautils.CompressUtils;
import com.sina.weibo.mediautils.MediaInfo;
import com.sina.weibo.mediautilsmediacodec.engine.MediaTranscoderEngine;
import com.sina.weibo.mediautilsmediacodec.engine.NewMediaTranscoderEngine;
import com.sina.weibo.mediautilsmediacodec.format.MediaFormatStrategy;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MediaTranscoder {
    private static final String TAG = "MediaTranscoder";
    /**
     * Caps the executor below at one worker thread.
     */
    private static final int MAXIMUM_THREAD = 1;
    private static volatile MediaTranscoder sMediaTranscoder;
    private ThreadPoolExecutor mExecutor;

    /**
     * Builds a "class.file:method:line" string from the exception's top stack frame only, e.g.
     * "a.Foo.Foo.java:run:42". It returns "" when getStackTrace() gives null.
     */
    public static String getFunctionInfo(Exception e) {
        String functionInfo = "";
        StackTraceElement[] ste = e.getStackTrace();
        if (ste == null)
            return functionInfo;

        functionInfo = ste[0].getClassName() + "." + ste[0].getFileName() + ":" + ste[0].getMethodName() + ":" + ste[0].getLineNumber();
        return functionInfo;
    }

    // ---- 错误码 ----
    public static final int ERROR_CODE_USER_CANCEL = 1;        // 用户取消
    /**
     * Codes in the 200xx range name generic exception kinds, while 201xx codes name a failing
     * media stage; 1 marks a user cancel.
     */
    public static final int ERROR_CODE_UNKNOW = 20001;          // 未知原因错误
    public static final int ERROR_CODE_UNKNOW_IO_ERROR = 20002;        // IO异常
    public static final int ERROR_CODE_UNKNOW_INTERRUPTED_ERROR = 20003;        // 线程中断异常
    public static final int ERROR_CODE_UNKNOW_RUNTIME_ERROR = 20004;            // 其它runtime异常
    public static final int ERROR_CODE_UNKNOW_NULLPOINT_ERROR = 20005;          // 空指针异常
    public static final int ERROR_CODE_UNKNOW_MEDIA_ERROR = 20100;  // 未知媒体异常
    public static final int ERROR_CODE_MEDIA_CREATE_ENCODER_ERROR = 20101;            // 创建编码器错误
    public static final int ERROR_CODE_MEDIA_INIT_ENCODER_ERROR = 20102;        // 编码器初始化错误
    public static final int ERROR_CODE_MEDIA_RELEASE_ERROR = 20103;        // release编码器错误
    public static final int ERROR_CODE_EXTRACTOR_ERROR = 20104;        // extractor阶段错误
    public static final int ERROR_CODE_AUDIO_ERROR = 20105;        // 音频阶段错误

    /**
     * An inner class, so each instance belongs to a transcoder. Its package-private constructor
     * means outside code gets instances only from the transcoder. mDetials is refreshed from
     * mDetialBuf only inside getErrorInfo, so read it through that method.
     */
    public class ErrorInfo {
        public int mError_code = 0;
        public String mDetials = "";
        public StringBuffer mDetialBuf = new StringBuffer();

        ErrorInfo() {
        }
    }

    /**
     * One ErrorInfo serves every call. Listeners receive this same object, so its fields change
     * when the next transcode resets or records errors.
     */
    private ErrorInfo mErrorInfo = new ErrorInfo();

    /**
     * Handed to each engine at creation; it defaults to true.
     */
    private boolean mPiplineSleepFlag = true;
    //用户取消Flag
    private CancelFlag mUserCancel = null;

    /**
     * The volatile field plus the second null check inside the lock make concurrent first callers
     * share one instance.
     */
    public static MediaTranscoder getInstance() {
        if (sMediaTranscoder == null) {
            synchronized (MediaTranscoder.class) {
                if (sMediaTranscoder == null) {
                    sMediaTranscoder = new MediaTranscoder();
                }
            }
        }
        return sMediaTranscoder;
    }

    /**
     * input trans state
     *
     * @param inputPath
     * @param formatStrategy format strategy
     * @return true: need trans false: no need trans
     */
    public static boolean isNeedTranscode(String inputPath, MediaFormatStrategy formatStrategy) {
        // Returns true only when the probe succeeds and the source video bitrate is strictly above
        // the target. For example, a source of 8000000 against a target of 5000000 gives true,
        // while equal values give false. A probe failure or any exception also yields false, which
        // looks the same as "no need".
        try {
            CompressUtils compressUtils = new CompressUtils();
            MediaInfo mediaInfo = new MediaInfo();
            if (compressUtils.getMediaInfo(inputPath, mediaInfo) != 0) {
                Log.e(TAG, "fail to getMediaInfo");
                return false;
            }

            if ((mediaInfo.mVideoBitRate > formatStrategy.getTargetVideoBitrate())) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "fail to run isNeedTranscode()");
            return false;
        }

        return false;
    }

    private MediaTranscoder() {
        // The cancel flag starts cleared. It is the one object every engine run polls.
        mUserCancel = new CancelFlag(false);
        // Core size 0 with a max of 1 and an unbounded queue means at most one worker thread. That
        // worker ends after 60 idle seconds, and extra tasks wait in the queue.
        mExecutor = new ThreadPoolExecutor(0, MAXIMUM_THREAD, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(final Runnable r) {
                        return new Thread(r, "MediaTranscoder-Worker");
                    }
                });
    }

    /**
     * 轻量级线程安全的flag,引用类型的integer，或者synchronized
     */
    public class CancelFlag {
        /**
         * Being volatile lets getValue, which takes no lock, see a write made by setValue on
         * another thread.
         */
        private volatile boolean value;

        public CancelFlag(boolean value) {
            this.value = value;
        }

        public synchronized void setValue(boolean value) {
            this.value = value;
        }

        public boolean getValue() {
            return this.value;
        }
    }

    /**
     * The descriptor overloads call onTranscodeCreated first, post onTranscodeProgress through a
     * Handler, and then call exactly one of completed, canceled or failed on the calling thread.
     * If the caller is itself the Looper thread, posted progress runs only after the method
     * returns, so after the terminal callback.
     */
    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeCreated();

        void onTranscodeFailed(ErrorInfo errorInfo);
    }

    /**
     * Copies the buffered details into mDetials before returning, so callers see everything
     * appended so far.
     */
    public ErrorInfo getErrorInfo() {
        mErrorInfo.mDetials = mErrorInfo.mDetialBuf.toString();
        return mErrorInfo;
    }

    /**
     * Replaces the buffer rather than clearing it, so a StringBuffer taken earlier keeps its old
     * text.
     */
    public void resetErrorInfo() {
        mErrorInfo.mError_code = 0;
        mErrorInfo.mDetials = "";
        mErrorInfo.mDetialBuf = new StringBuffer();

    }

    /**
     * The first nonzero code wins, and later calls only append details. For example, calls with
     * (20101,"x") then (20104,"y") leave code 20101 and the buffer "#20101#x\n#20104#y\n". Appends
     * continue while the buffer length is below 8000, so the final append may push it past that.
     */
    public void setErrorInfo(int errorCode, String detail) {
        if (mErrorInfo.mError_code == 0) {
            mErrorInfo.mError_code = errorCode;
        }
        if (mErrorInfo.mDetialBuf.length() < 8000) {
            mErrorInfo.mDetialBuf.append("#").append(errorCode).append("#");
            mErrorInfo.mDetialBuf.append(detail).append("\n");
        }
    }

    /**
     * Runs the NewMediaTranscoderEngine path and logs it under the "HW_MT" tag. Apart from the
     * engine type and tag, it matches syncTranscodeVideo(String, ...).
     */
    public int newSyncTranscodeVideo(final String inPath,
                                     final String outPath,
                                     final MediaFormatStrategy outFormatStrategy,
                                     final Listener listener) {
        int ret = 0;
        resetErrorInfo();
        // A null or empty outPath, or one equal to inPath, counts as nothing to transcode.
        boolean NoNeedToTrans = (outPath == null || outPath.isEmpty() || outPath.equals(inPath));
        //初始化MediaTransLog
        MediaTransLog.getInstance().init(inPath, outPath, !NoNeedToTrans, "HW_MT");
        MediaTransLog.getInstance().setTargetFormatStrategy(outFormatStrategy);
        // The input is probed even when no transcode follows. A failed probe is reported to the
        // listener and returns 20002.
        if(!MediaTransLog.getInstance().getInputMediaInfo()){
            setErrorInfo(ERROR_CODE_UNKNOW_IO_ERROR,"fail to getMediaInfo");
            if (listener != null) {
                listener.onTranscodeFailed(mErrorInfo);
            }
            return ERROR_CODE_UNKNOW_IO_ERROR;
        }
        // This early return gives 0 without calling any listener method.
        if(NoNeedToTrans){
            Log.i("mediautils","no need to trans");
            return 0;
        }
        FileInputStream fileInputStream = null;
        FileDescriptor fileDescriptor = null;
        // If opening fails, the stream is closed and 20002 is returned. No listener callback fires
        // and no error is recorded.
        try {
            fileInputStream = new FileInputStream(inPath);
            fileDescriptor = fileInputStream.getFD();
        } catch (IOException e) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e1) {
                    Log.e(TAG, "syncTranscodeVideo Can't close input stream: ", e1);
                }
            }

            ret = ERROR_CODE_UNKNOW_IO_ERROR;
        }

        if (ret != 0) {
            return ret;
        }

        // An effectively final copy, so the anonymous listener can close the stream.
        final FileInputStream finalFileInputStream = fileInputStream;
        // The wrapper closes the input stream before forwarding each terminal callback. After
        // completed or canceled it resets the error code to 0. A cancel is therefore logged with
        // final state 0, and a failed output probe after completion can still set code 20100.
        return newSyncTranscodeVideo(fileDescriptor, outPath, outFormatStrategy, new Listener() {
            @Override
            public void onTranscodeCompleted() {
                closeStream();

                if (listener != null) {
                    listener.onTranscodeCompleted();
                }
                mErrorInfo.mError_code = 0;
            }

            @Override
            public void onTranscodeCreated() {
                if (listener != null) {
                    listener.onTranscodeCreated();
                }
            }

            @Override
            public void onTranscodeCanceled() {
                closeStream();

                if (listener != null) {
                    listener.onTranscodeCanceled();
                }
                mErrorInfo.mError_code = 0;
            }

            @Override
            public void onTranscodeFailed(ErrorInfo errorInfo) {
                closeStream();

                if (listener != null) {
                    listener.onTranscodeFailed(errorInfo);
                }
            }

            @Override
            public void onTranscodeProgress(double progress) {
                if (listener != null) {
                    listener.onTranscodeProgress(progress);
                }
            }

            private void closeStream() {
                try {
                    finalFileInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "syncTranscodeVideo Can't close input stream: ", e);
                }
            }
        });

    }

    /**
     * The same flow as newSyncTranscodeVideo(String, ...), but it uses MediaTranscoderEngine and
     * logs under the "HW" tag.
     */
    public int syncTranscodeVideo(final String inPath,
                                  final String outPath,
                                  final MediaFormatStrategy outFormatStrategy,
                                  final Listener listener) {
        int ret = 0;
        resetErrorInfo();
        boolean NoNeedToTrans = (outPath == null || outPath.isEmpty() || outPath.equals(inPath));
        //初始化MediaTransLog
        MediaTransLog.getInstance().init(inPath, outPath, !NoNeedToTrans, "HW");
        MediaTransLog.getInstance().setTargetFormatStrategy(outFormatStrategy);
        if(!MediaTransLog.getInstance().getInputMediaInfo()){
            setErrorInfo(ERROR_CODE_UNKNOW_IO_ERROR,"fail to getMediaInfo");
            if (listener != null) {
                listener.onTranscodeFailed(mErrorInfo);
            }
            return ERROR_CODE_UNKNOW_IO_ERROR;
        }
        if(NoNeedToTrans){
            Log.i("mediautils","no need to trans");
            return 0;
        }

        FileInputStream fileInputStream = null;
        FileDescriptor fileDescriptor = null;
        try {
            fileInputStream = new FileInputStream(inPath);
            fileDescriptor = fileInputStream.getFD();
        } catch (IOException e) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e1) {
                    Log.e(TAG, "syncTranscodeVideo Can't close input stream: ", e1);
                }
            }

            ret = ERROR_CODE_UNKNOW_IO_ERROR;
        }

        if (ret != 0) {
            return ret;
        }

        final FileInputStream finalFileInputStream = fileInputStream;
        // The same stream-closing wrapper as in the "HW_MT" path.
        return syncTranscodeVideo(fileDescriptor, outPath, outFormatStrategy, new Listener() {
            @Override
            public void onTranscodeCompleted() {
                closeStream();

                if (listener != null) {
                    listener.onTranscodeCompleted();
                }
                mErrorInfo.mError_code = 0;
            }

            @Override
            public void onTranscodeCreated() {
                if (listener != null) {
                    listener.onTranscodeCreated();
                }
            }

            @Override
            public void onTranscodeCanceled() {
                closeStream();

                if (listener != null) {
                    listener.onTranscodeCanceled();
                }
                mErrorInfo.mError_code = 0;
            }

            @Override
            public void onTranscodeFailed(ErrorInfo errorInfo) {
                closeStream();

                if (listener != null) {
                    listener.onTranscodeFailed(errorInfo);
                }
            }

            @Override
            public void onTranscodeProgress(double progress) {
                if (listener != null) {
                    listener.onTranscodeProgress(progress);
                }
            }

            private void closeStream() {
                try {
                    finalFileInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "syncTranscodeVideo Can't close input stream: ", e);
                }
            }
        });

    }

    /**
     * Calls the listener without null checks, so a null listener here throws. The path overloads
     * always pass their own wrapper.
     */
    public int newSyncTranscodeVideo(final FileDescriptor inPath,
                                     final String outPath,
                                     final MediaFormatStrategy outFormatStrategy,
                                     final Listener listener) {
        int ret = 0;
        // Progress goes to the caller's Looper when the caller has one, and to the main thread
        // otherwise.
        Looper looper = Looper.myLooper();
        if (null == looper) {
            looper = Looper.getMainLooper();
        }

        final Handler handler = new Handler(looper);

        // A fresh engine is made per call, so no engine state carries over between transcodes.
        final NewMediaTranscoderEngine engine = new NewMediaTranscoderEngine();
        listener.onTranscodeCreated();

        engine.setProgressCallback(new NewMediaTranscoderEngine.ProgressCallback() {
            @Override
            public void onProgress(final double progress) {
                // Progress crosses to the handler thread, while the engine keeps running on this
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTranscodeProgress(progress);
                    }
                });
            }
        });
        engine.setPiplineSleepFlag(mPiplineSleepFlag);
        engine.setDataSource(inPath);
        //用户取消
        mUserCancel.setValue(false);
        ret = engine.syncTranscodeVideo(outPath, outFormatStrategy, mUserCancel);
        mUserCancel.setValue(false);
        // The engine returns 0 for success and 1 for a user cancel; any other value is treated as
        // a failure.
        if (0 == ret) {
            listener.onTranscodeCompleted();
            // The output is probed after the completed callback, and a failed probe only adds an
            // error entry.
            if (!MediaTransLog.getInstance().getOutputMediaInfo()) {
                setErrorInfo(ERROR_CODE_UNKNOW_MEDIA_ERROR, "failed to get output media info");
            }
        } else if (1 == ret) {
            MediaTransLog.getInstance().mUserCancel = true;
            listener.onTranscodeCanceled();
        } else {
            setErrorInfo(ERROR_CODE_UNKNOW_MEDIA_ERROR, "com.sina.weibo.mediautilsmediacodec.MediaTranscoder.syncTranscodeVideo:360");
            listener.onTranscodeFailed(mErrorInfo);
        }

        //日志相关
        ErrorInfo errorInfo = getErrorInfo();
        MediaTransLog.getInstance().mFinalState = errorInfo.mError_code;
        MediaTransLog.getInstance().mErrorReason = errorInfo.mDetials;
        MediaTransLog.getInstance().mEngineTrace = engine.getEngineTrace();
        MediaTransLog.getInstance().mTransFinishedTP = System.currentTimeMillis();
        // Returns the engine's own code rather than an ERROR_CODE_ value; a cancel returns 1.
        return ret;
    }

    /**
     * The legacy-engine counterpart of newSyncTranscodeVideo(FileDescriptor, ...), with the same
     * callback and logging order.
     */
    public int syncTranscodeVideo(final FileDescriptor inPath,
                                  final String outPath,
                                  final MediaFormatStrategy outFormatStrategy,
                                  final Listener listener) {
        int ret = 0;
        Looper looper = Looper.myLooper();
        if (null == looper) {
            looper = Looper.getMainLooper();
        }

        final Handler handler = new Handler(looper);

        final MediaTranscoderEngine engine = new MediaTranscoderEngine();
        listener.onTranscodeCreated();

        engine.setProgressCallback(new MediaTranscoderEngine.ProgressCallback() {
            @Override
            public void onProgress(final double progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTranscodeProgress(progress);
                    }
                });
            }
        });
        engine.setPiplineSleepFlag(mPiplineSleepFlag);
        engine.setDataSource(inPath);
        //用户取消
        mUserCancel.setValue(false);
        ret = engine.syncTranscodeVideo(outPath, outFormatStrategy, mUserCancel);
        mUserCancel.setValue(false);
        if (0 == ret) {
            listener.onTranscodeCompleted();
            if (!MediaTransLog.getInstance().getOutputMediaInfo()) {
                setErrorInfo(ERROR_CODE_UNKNOW_MEDIA_ERROR, "failed to get output media info");
            }
        } else if (1 == ret) {
            MediaTransLog.getInstance().mUserCancel = true;
            listener.onTranscodeCanceled();
        } else {
            setErrorInfo(ERROR_CODE_UNKNOW_MEDIA_ERROR, "com.sina.weibo.mediautilsmediacodec.MediaTranscoder.syncTranscodeVideo:360");
            listener.onTranscodeFailed(mErrorInfo);
        }

        //日志相关
        ErrorInfo errorInfo = getErrorInfo();
        MediaTransLog.getInstance().mFinalState = errorInfo.mError_code;
        MediaTransLog.getInstance().mErrorReason = errorInfo.mDetials;
        MediaTransLog.getInstance().mEngineTrace = engine.getEngineTrace();
        MediaTransLog.getInstance().mTransFinishedTP = System.currentTimeMillis();
        return ret;
    }

    //用户取消
    public void Canceling() {
        // Intended to be called from another thread while a sync transcode blocks; the running
        // engine polls this same flag.
        mUserCancel.setValue(true);
    }

    public MediaTransLog getMediaTransLog() {
        // The log is a process-wide singleton holding the most recent run's data.
        return MediaTransLog.getInstance();
    }

    public boolean getPiplineSleepFlag() {
        return mPiplineSleepFlag;
    }

    /**
     * Affects only engines created after this call; a transcode already running keeps its value.
     */
    public void setPiplineSleepFlag(boolean PiplineSleepFlag) {
        mPiplineSleepFlag = PiplineSleepFlag;
    }

}
