/*
 * Plain stand-in for the MediaCodec transcoding engine (an engine is not rebuilt here): it
 * "transcodes" by copying the input to the output unchanged, reporting progress, and honours
 * the caller's cancel flag. Returns 0 when done, 1 when cancelled, -1 on an I/O failure.
 */
package com.sina.weibo.mediautilsmediacodec.engine;

import com.sina.weibo.mediautilsmediacodec.MediaTranscoder;
import com.sina.weibo.mediautilsmediacodec.MediaTransLog;
import com.sina.weibo.mediautilsmediacodec.format.MediaFormatStrategy;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class MediaTranscoderEngine {
    public interface ProgressCallback {
        void onProgress(double progress);
    }

    private ProgressCallback mProgressCallback;
    private FileDescriptor mInput;
    /**
     * Holds the wall-clock start and finish times of the latest syncTranscodeVideo call.
     * getEngineTrace returns this same object, so each new call overwrites what a caller read
     * earlier.
     */
    private final MediaTransLog.EngineTrace mTrace = new MediaTransLog.EngineTrace();

    public void setProgressCallback(ProgressCallback callback) {
        mProgressCallback = callback;
    }

    public void setPiplineSleepFlag(boolean sleep) {
    }

    public void setDataSource(FileDescriptor input) {
        mInput = input;
    }

    public MediaTransLog.EngineTrace getEngineTrace() {
        return mTrace;
    }

    public int syncTranscodeVideo(String outPath, MediaFormatStrategy strategy, MediaTranscoder.CancelFlag cancel) {
        // The start is stamped before the argument check and the finish in finally, so even a call
        // that returns -1 at once leaves both times set.
        mTrace.mStartedTP = System.currentTimeMillis();
        try {
            if (mInput == null || outPath == null) {
                return -1;
            }
            try (FileChannel in = new FileInputStream(mInput).getChannel();
                 FileChannel out = new FileOutputStream(outPath).getChannel()) {
                long size = in.size();
                long done = 0;
                // Copies at most 1 MiB per step so that the cancel flag is polled, and progress
                // reported, between steps. For example, a 3.5 MiB input reports about 0.286,
                // 0.571, 0.857 and then 1.0.
                long chunk = 1 << 20;
                while (done < size) {
                    if (cancel != null && cancel.getValue()) {
                        return 1;
                    }
                    // transferTo may move fewer bytes than asked, so done advances by what it
                    // returns and the next step starts from there. Positions are absolute, so the
                    // input channel's own offset is neither used nor moved.
                    done += in.transferTo(done, Math.min(chunk, size - done), out);
                    if (mProgressCallback != null && size > 0) {
                        mProgressCallback.onProgress(done * 1.0 / size);
                    }
                }
            }
            // A cancel raised during the last step still returns 1 even though the output is
            // complete. An empty input skips the loop and returns 0 without any progress call.
            return cancel != null && cancel.getValue() ? 1 : 0;
        } catch (IOException e) {
            return -1;
        } finally {
            mTrace.mFinishedTP = System.currentTimeMillis();
        }
    }
}
