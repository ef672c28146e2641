/*
 * Wraps a native ffmpeg-style command runner in one shared instance that compresses, trims,
 * splices, tags and takes snapshots of video files. Most public methods first check that the input
 * exists and the output's parent exists. They then build an argument array that starts with
 * "ffmpeg" and pass it through runCommand to CompressUtils.start, returning its integer code,
 * which callers treat as success when it is 0. The compress overloads narrow step by step: scale,
 * crop and rotate settings become one filter string, and the last overload turns that string into
 * a full encode while MediaTransLog records input, output and final state. The isNeedTranscode
 * methods set mNoTransReason, which getNoTransReason reads afterwards, so those calls must come
 * first.
 */
package com.sina.weibo.mediautils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.mediautils.util.LogUtils;
import com.sina.weibo.mediautilsmediacodec.MediaTransLog;
import com.sina.weibo.mediautilsmediacodec.MediaTranscoder;
import com.sina.weibo.mediautilsmediacodec.format.MediaFormatStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The constructor is private, so getInstance is the only way to get an object of this class.
 */
public class MediaCompressHelper extends MediaHelper{
    private static final String TAG = "MediaCompressHelper";
    private static final double MAX_VIDEO_BITRATE = 1.2*1000*1000;
    private static final double REF_VIDEO_BITRATE = 0.8*1000*1000;
    /**
     * Target pixel length of the shorter side: calcOutputResolution sets that side to it, and
     * compressVideo(String, String) uses it as the output height.
     */
    private static final double SHORTER_LENGTH = 480.0;

    /**
     * Property id that callers can pass to getPropertyString or getPropertyFloat, which forward it
     * unchanged to the native utility.
     */
    public static final int COMPRESS_UTILS_PROPERTY_ID_FFMPEG_VERSION = 18001;

    /**
     * Encode defaults, passed as text exactly as written: frame rate for -r, audio sample rate for
     * -ar, video bitrate for -b:v and audio bitrate for -b:a.
     */
    public static final String DEFAULT_R = "29.97";
    public static final String DEFAULT_AR= "44100";
    public static final String DEFAULT_BV = "800k";
    public static final String DEFAULT_BA = "64k";

    /**
     * Channel choices for the encode: 1 or 2 are passed as -ac, while CHANNEL_IN_COPY adds no -ac
     * option, so the command's default channel handling applies.
     */
    public static final int CHANNEL_IN_COPY = 0;
    public static final int CHANNEL_IN_MONO = 1;
    public static final int CHANNEL_IN_STEREO = 2;

    /**
     * Reason codes kept in mNoTransReason; 1, 2 and 4 are distinct bits, but this class only ever
     * assigns a single code, never a combination.
     */
    public static final int NO_TRANS_REASON_NONE = 0;            //需要转码
    public static final int NO_TRANS_REASON_SMALL_SIZE = 1;
    public static final int NO_TRANS_REASON_NO_COMPRESS = 2;        //文件未压缩
    public static final int NO_TRANS_REASON_SMALL_BR = 4;        //码率小于目标码率

    /**
     * Selects which filters compressVideo chains: none, crop only, scale only, or scale followed
     * by crop; a rotate filter, if any, is appended after them.
     */
    public static final int EDIT_TYPE_NONE = -1;
    public static final int EDIT_TYPE_CROP = 0;
    public static final int EDIT_TYPE_SCALE = 1;
    public static final int EDIT_TYPE_SCALE_CROP = 2;

    /**
     * Which side scale_value fixes; the scale filter gets -1 for the other side so that it follows
     * the source aspect ratio.
     */
    public static final int SCALE_MODE_WIDTH = 1;
    public static final int SCALE_MODE_HEIGHT = 2;


    /**
     * Created lazily by getInstance and kept in a static field for the life of the process; the
     * Context passed in is never stored.
     */
    private static MediaCompressHelper mInstance;

    /**
     * Native backend that runs every command and answers the progress, stop, media info and
     * property calls.
     */
    private CompressUtils mNativeUtils;
    /**
     * Shared state: holds the last verdict of isNeedTranscode or isNeedTranscode_old until
     * getNoTransReason reads it.
     */
    private int mNoTransReason;

    /**
     * The context argument is not used; only the native utility is created, and the reason is
     * reset to NO_TRANS_REASON_NONE.
     */
    private MediaCompressHelper(Context context){
        mNoTransReason = 0;
        mNativeUtils = new CompressUtils();
    }

    /**
     * Builds the instance on the first call only; later calls ignore their context and return the
     * same object.
     */
    public static MediaCompressHelper getInstance(Context context){
        if (mInstance == null){
            mInstance = new MediaCompressHelper(context);
        }
        return mInstance;
    }

    /**
     * Scales so the shorter side becomes 480 and the longer side keeps the ratio, rounded down to
     * a multiple of 8. Example: 1920x1080 gives 1920*480/1080 = 853.33, cast to 853, then 853/8*8
     * = 848, so 848x480; a portrait 720x1280 gives 480x848. A zero shorter side makes the division
     * yield Infinity, or NaN when both sides are zero, which the int cast turns into
     * Integer.MAX_VALUE or 0.
     */
    private FrameInfo calcOutputResolution(FrameInfo inputFrame){
        FrameInfo outputFrame = new FrameInfo();
        double width_t = inputFrame.mWidth;
        double height_t = inputFrame.mHeight;
        // Square frames take this branch, so 1000x1000 becomes 480x480.
        if(width_t>=height_t){
            outputFrame.mWidth = (int)(width_t * SHORTER_LENGTH / height_t);
            // Integer division then multiplication truncates to a multiple of 8; only the computed
            // side needs this, since 480 already is one.
            outputFrame.mWidth = ((outputFrame.mWidth)/8)*8;
            outputFrame.mHeight = (int)SHORTER_LENGTH;
        }else{
            outputFrame.mWidth = (int)SHORTER_LENGTH;
            outputFrame.mHeight = (int)(height_t * SHORTER_LENGTH / width_t);
            outputFrame.mHeight = ((outputFrame.mHeight)/8)*8;
        }
        return outputFrame;
    }

    /**
     * Meaningful only after one of the isNeedTranscode methods has run; before that it holds the
     * constructor's NO_TRANS_REASON_NONE.
     */
    public int getNoTransReason() {
        return mNoTransReason;
    }

    /**
     * Both property getters forward to the native utility, which decides when default_value comes
     * back.
     */
    public float getPropertyFloat(int property_id, float default_value) {
        return mNativeUtils.getPropertyFloat(property_id, default_value);
    }

    public String getPropertyString(int property_id, String default_value) {
        return mNativeUtils.getPropertyString(property_id, default_value);
    }

    /**
     * Fills mediaInfo from the file and returns true only when the video bitrate is strictly above
     * the strategy's target. The reason is preset to NO_TRANS_REASON_NO_COMPRESS, so every false
     * result, a failed probe included, keeps that reason; only the true path changes it to
     * NO_TRANS_REASON_NONE. Example: a source of 2,000,000 against a target of 1,000,000 returns
     * true, while an equal bitrate returns false.
     */
    public boolean isNeedTranscode(String inputFilePath, MediaInfo mediaInfo, MediaFormatStrategy mediaFormatStrategy) {
        mNoTransReason = NO_TRANS_REASON_NO_COMPRESS;

        try {
            if(getMediaInfo(inputFilePath, mediaInfo) != 0){
                Log.e(TAG, "fail to getMediaInfo");
                return false;
            }

            if (mediaInfo.mVideoBitRate > mediaFormatStrategy.getTargetVideoBitrate()) {
                mNoTransReason = NO_TRANS_REASON_NONE;
                return true;
            }
            return false;
        }catch (Exception e) {
            Log.e(TAG, "fail to run isNeedTranscode()");
            return false;
        }
    }

    /**
     * Decides with a fixed floor of 800,000 and a target given in kbps. A source below the floor
     * is never re-encoded (NO_COMPRESS). Otherwise it is skipped only when the target exceeds the
     * floor and the source is below the target (SMALL_BR). Example: kbps 1000 gives a target of
     * 1,000,000; a 900,000 source returns false with SMALL_BR, 700,000 returns false with
     * NO_COMPRESS, and 1,500,000 returns true. Unlike isNeedTranscode, a failed probe returns true
     * with reason NONE.
     */
    public boolean isNeedTranscode_old(String src, MediaInfo mediaInfo,int kbps) {
        boolean needTrans = true;
        mNoTransReason = NO_TRANS_REASON_NONE;

        if(getMediaInfo(src, mediaInfo) != 0){
            Log.e("mediautils", "fail to getMediaInfo");
            return needTrans;
        }
        // kbps * 1000 is int arithmetic, so values above 2,147,483 kbps overflow.
        int targetBitRate = kbps * 1000;
        long orgiginBitrate = mediaInfo.mVideoBitRate;
        if ((double)orgiginBitrate < 800000) {
            needTrans = false;
            mNoTransReason = NO_TRANS_REASON_NO_COMPRESS;
        }else {
            // When the target is 800,000 or less, a source that reached this branch is always
            // re-encoded.
            if (targetBitRate > 800000) {
                if (orgiginBitrate < targetBitRate) {
                    needTrans = false;
                    mNoTransReason = NO_TRANS_REASON_SMALL_BR;
                }
            }
        }
        return needTrans;
    }


    public int getProgress() {
        return mNativeUtils.getProgress();
    }

    /**
     * Asks both the native command runner and the MediaTranscoder singleton to stop, so one call
     * reaches whichever of them is working.
     */
    public void stop() {
        mNativeUtils.stop();
        MediaTranscoder.getInstance().Canceling();
    }

    /**
     * Single entry for every command built in this class; the array starts with the program name,
     * and the native start's integer is returned unchanged.
     */
    public int runCommand(String[] command) {
        return mNativeUtils.start(command);
    }

    /**
     * @param source input path
     * @param output output path
     * @param startTime start time. such as "00:00:00.000"
     * @param duration duration.such as "00:00:00.000"
     * @param isS ture:startTime is sTime,duration is sDuration; false:startTime is dTime,duration is dDuration.
     * @return int
     */
    public int cropVideoByTime(String source, String output, String startTime, String duration, boolean isS){
        // Both path checks run before the command is built, and their native error codes are
        // returned without running anything.
        if (!CompressUtils.isExists(source)) {
            return NativeUtils.ERROR_FILE_NOT_EXIT;
        }
        if (!CompressUtils.isParentExists(output)) {
            return NativeUtils.ERROR_FILE_PARENT_NOT_EXIT;
        }

        // Video and audio are copied, not re-encoded; isS only switches the option names for start
        // and length, and the time strings are passed through unchanged.
        String command[] =  {
                "ffmpeg",
                "-i",
                source,
                "-c:v",
                "copy",
                "-c:a",
                "copy",
                isS?"-ss":"-dss",
                startTime,
                isS?"-t":"-dt",
                duration,
                "-y",
                output
        };
        return runCommand(command);
    }


    /**
     * video SplicingDemuxer use metadata
     * @param sourceList The list of files to be collected as input.
     * @param destPath The output file path
     * @return
     */
    public int spliceTsVideoByDemuxerAndAddMetaInfo(ArrayList<String> sourceList,
                                 String metaKey,
                                 String metaValue,
                                 String destPath,
                                 boolean fastStart){
        // A null or empty list returns before any file is touched. The list file goes next to the
        // first source, so that path must contain '/'; a bare file name gets
        // ERROR_FILE_PARENT_NOT_EXIT.
        if(sourceList == null || sourceList.size() == 0) {
            return NativeUtils.ERROR_FILE_NOT_EXIT;
        }

        int pos = sourceList.get(0).lastIndexOf("/");
        if (pos < 0) {
            return NativeUtils.ERROR_FILE_PARENT_NOT_EXIT;
        }

        // Fixed file name in the first source's directory; an existing copy is deleted before the
        // new list is written.
        String fileListTxt = sourceList.get(0).substring(0, pos)+"/splice_temp_file.txt";
        File fileList = new File(fileListTxt);
        if (fileList.exists()) {
            fileList.delete();
        }
        int count = sourceList.size();
        String str = "";
        // Builds the concat demuxer list, one line file '<path>' per source, skipping zero-length
        // files, with a newline after every entry except the one at the last index. Example: a.ts
        // and b.ts give the lines file 'a.ts' and file 'b.ts'.
        for (int i=0;i<count;i++) {
            if (new File(sourceList.get(i)).length() == 0 ) {
                continue;
            }
            str += "file '"+sourceList.get(i)+"'";
            if (i!=count-1) {
                str += "\n";
            }
        }

        // If writing fails, the partial list file is removed and ERROR_FILE_CAN_NOT_CREATE_FILE is
        // returned; the writer is closed in finally either way, and a close failure is only
        // printed.
        FileWriter fw = null;
        try {
            fileList.createNewFile();
            fw = new FileWriter(fileList, false);
            fw.write(str);
            fw.flush();
        } catch (IOException e) {
            if (fileList.exists()) {
                fileList.delete();
            }
            return NativeUtils.ERROR_FILE_CAN_NOT_CREATE_FILE;
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Concat demuxer with stream copy; aac_adtstoasc rewrites ADTS AAC from transport streams
        // into the form MP4 needs. The metadata pair is added only when both key and value are
        // non-empty.
        ArrayList<String> command = new ArrayList<String>(20);
        command.add("ffmpeg");
        command.add("-y");
        command.add("-f");
        command.add("concat");
        command.add("-i");
        command.add(fileListTxt);
        command.add("-acodec");
        command.add("copy");
        command.add("-vcodec");
        command.add("copy");
        command.add("-bsf:a");
        command.add("aac_adtstoasc");
        if(!TextUtils.isEmpty(metaKey) && !TextUtils.isEmpty(metaValue)) {
            command.add("-metadata");
            command.add(metaKey + "=" + metaValue);
        }
        // faststart forces MP4 output and moves the index to the front of the file, so playback
        // can start before the whole file is read.
        if(fastStart){
            command.add("-f");
            command.add("mp4");
            command.add("-movflags");
            command.add("faststart");
        }
        command.add(destPath);

        // The list file is deleted after the run whatever the result, and the runner's code is
        // returned.
        int ret = runCommand(command.toArray(new String[0]));
        if (fileList.exists()) {
            fileList.delete();
        }
        return ret;
    }

    /**
     * video SplicingDemuxer
     * @param sourceList The list of files to be collected as input.
     * @param destPath The output file path
     * @return
     */
    public int spliceTsVideoByDemuxer(ArrayList<String> sourceList,
                                      String destPath,
                                      boolean fastStart){
        // Same flow as spliceTsVideoByDemuxerAndAddMetaInfo without the metadata option: list file
        // next to the first source, concat demuxer, stream copy, list file removed afterwards.
        if(sourceList == null || sourceList.size() == 0) {
            return NativeUtils.ERROR_FILE_NOT_EXIT;
        }

        int pos = sourceList.get(0).lastIndexOf("/");
        if (pos < 0) {
            return NativeUtils.ERROR_FILE_PARENT_NOT_EXIT;
        }
        String fileListTxt = sourceList.get(0).substring(0, pos)+"/splice_temp_file.txt";
        File fileList = new File(fileListTxt);
        if (fileList.exists()) {
            fileList.delete();
        }
        int count = sourceList.size();
        String str = "";
        // Zero-length sources are left out of the list here too.
        for (int i=0;i<count;i++) {
            if (new File(sourceList.get(i)).length() == 0 ) {
                continue;
            }
            str += "file '"+sourceList.get(i)+"'";
            if (i!=count-1) {
                str += "\n";
            }
        }

        FileWriter fw = null;
        try {
            fileList.createNewFile();
            fw = new FileWriter(fileList, false);
            fw.write(str);
            fw.flush();
        } catch (IOException e) {
            if (fileList.exists()) {
                fileList.delete();
            }
            return NativeUtils.ERROR_FILE_CAN_NOT_CREATE_FILE;
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        ArrayList<String> command = new ArrayList<String>(20);
        command.add("ffmpeg");
        command.add("-y");
        command.add("-f");
        command.add("concat");
        command.add("-i");
        command.add(fileListTxt);
        command.add("-acodec");
        command.add("copy");
        command.add("-vcodec");
        command.add("copy");
        command.add("-bsf:a");
        command.add("aac_adtstoasc");

        if(fastStart){
            command.add("-f");
            command.add("mp4");
            command.add("-movflags");
            command.add("faststart");
        }
        command.add(destPath);

        int ret = runCommand(command.toArray(new String[0]));
        if (fileList.exists()) {
            fileList.delete();
        }
        return ret;
    }

    /**
     * Joins the sources into a concat: protocol input separated by '|', so no list file is
     * written; this joins the inputs byte by byte, which fits transport-stream segments.
     */
    public int spliceTsVideoByProtocol(ArrayList<String> sourceList,
            String destPath,
            boolean fastStart) {
        if(sourceList == null || sourceList.size() == 0) {
            return NativeUtils.ERROR_FILE_NOT_EXIT;
        }

        int count = sourceList.size();
        String str = "";
        // Zero-length files are skipped; example: a.ts and b.ts give concat:a.ts|b.ts.
        for (int i=0;i<count;i++) {
            if (new File(sourceList.get(i)).length() == 0 ) {
                continue;
            }
            str += sourceList.get(i);
            if (i!=count-1) {
                str += "|";
            }
        }

        ArrayList<String> command = new ArrayList<String>(20);
        command.add("ffmpeg");
        command.add("-y");
        command.add("-i");
        command.add("concat:" + str);
        command.add("-acodec");
        command.add("copy");
        command.add("-vcodec");
        command.add("copy");
        command.add("-bsf:a");
        command.add("aac_adtstoasc");

        if(fastStart){
            command.add("-f");
            command.add("mp4");
            command.add("-movflags");
            command.add("faststart");
        }
        command.add(destPath);

        int ret = runCommand(command.toArray(new String[0]));
        return ret;
    }

    /**
     * Copies all streams and writes each map entry as its own -metadata key=value pair, in the
     * map's iteration order; an empty map just copies the file, and a null map throws
     * NullPointerException at the loop.
     */
    public int addMetadata(String source, Map<String, String> metadata, String destPath) {
        List<String> command = new ArrayList<String>();
        command.add("ffmpeg");
        command.add("-i");
        command.add(source);
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            command.add("-metadata");
            command.add(entry.getKey() + "=" + entry.getValue());
        }
        command.add("-c");
        command.add("copy");
        command.add("-y");
        command.add(destPath);
        return runCommand(command.toArray(new String[command.size()]));
    }

    /**
     * Stores value under the key comment.
     */
    public int addMetadataInfo(String source, String value, String destPath) {
        return addMetadataInfo(source, "comment", value, destPath);
    }

    /**
     * Single-pair form of addMetadata; -c copy rewrites the container without re-encoding, and -y
     * overwrites destPath.
     */
    public int addMetadataInfo(String source,String key,String value, String destPath) {
        //ffmpeg -i test.mp4 -metadata title="hello" -c copy out.mp4
        String command[] = {
                "ffmpeg",
                "-i",
                source,
                "-metadata",
                key+"="+value,
                "-c",
                "copy",
                "-y",
                destPath
        };
        return runCommand(command);
    }

    /**
     * video splicing of the first two inputs
     * @param sourceList The list of files to be collected as input.
     * @param destPath The output file path
     * @return
     */
    public int spliceVideoFast(String destPath,String ... sourceList){


        // Uses only sourceList[0] and sourceList[1]; further entries are ignored, and fewer than
        // two throw ArrayIndexOutOfBoundsException.
        String command[] = {
                "ffmpeg",
                "-y",
                "-connect",
                "-i",
                sourceList[0],
                "-i",
                sourceList[1],
                "-vcodec",
                "copy",
                "-acodec",
                "copy",
                destPath
        };
        return runCommand(command);
    }

    /**
     * video SplicingDemux by ts splice
     * @param sourceList The list of files to be collected as input.
     * @param destPath The output file path
     * @return
     */
    public int spliceVideo(String destPath,String ... sourceList){
        // Works in two passes. First each source is remuxed with stream copy into MPEG-TS next to
        // it, with h264_mp4toannexb turning the H.264 stream into the Annex B form TS needs. Then
        // those temporaries are joined into destPath with the concat protocol.
        if (sourceList == null || sourceList.length == 0) {
            return NativeUtils.ERROR_FILE_NOT_EXIT;
        }
        int count = sourceList.length;
        String str = "";
        for (int i=0;i<count;i++) {
            // The temporary name drops the extension and appends temp.ts, so clip.mp4 becomes
            // cliptemp.ts; a source without '.' makes lastIndexOf return -1 and substring throws.
            String destTemp = sourceList[i].substring(0, sourceList[i].lastIndexOf("."))+"temp.ts";
            String command[] = {
                    "ffmpeg",
                    "-y",
                    "-i",
                    sourceList[i],
                    "-c",
                    "copy",
                    "-bsf:v",
                    "h264_mp4toannexb",
                    "-f",
                    "mpegts",
                    destTemp
            };
            // This remux's result is not stored; the method returns only the concat's code.
            mNativeUtils.start(command);
            str += destTemp;
            if (i!=count-1) {
                str += "|";
            }
        }
        String command[] = {
                "ffmpeg",
                "-y",
                "-i",
                "concat:"+str,
                "-vcodec",
                "copy",
                "-acodec",
                "copy",
                "-bsf:a",
                "aac_adtstoasc",
                destPath
        };
        int ret = mNativeUtils.start(command);

        // Temporary names are recomputed with the same rule and deleted after the concat, whatever
        // its result.
        for (int i=0;i<count;i++) {
            String destTemp = sourceList[i].substring(0, sourceList[i].lastIndexOf("."))+"temp.ts";
            File file = new File(destTemp);
            file.delete();
        }
        return ret;
    }

    /**
     * Scales to a height of 480 with the width following the aspect ratio; the chain ends in the
     * filter scale=-1:480.
     */
    public int compressVideo(String sourcePath, String destPath) {
        return compressVideo(sourcePath, destPath, (int)SHORTER_LENGTH);
    }

    /**
     * Width 0 only reaches the crop filter, which EDIT_TYPE_SCALE leaves out.
     */
    public int compressVideo(String src, String dest, int height) {
         return compressVideo(src, dest, EDIT_TYPE_SCALE, 0, height);
    }

    /**
     * Applies a ready-made -vf filter with the default rate, bitrates, stereo audio and fast
     * start; a non-empty startTime also trims.
     */
    public int compressVideoFilter(String sourcePath, String destPath, String filter,
            String startTime, String duration, boolean isS) {
        return compressVideo(sourcePath, destPath, filter, DEFAULT_R, DEFAULT_AR, DEFAULT_BV,
                DEFAULT_BA, CHANNEL_IN_STEREO, true, startTime, duration, isS);
    }

    /**
     * No startTime, so no trimming.
     */
    public int compressVideoFilter(String sourcePath, String destPath, String filter) {
        return compressVideoFilter(sourcePath, destPath, filter, null, null, true);
    }

    /**
     * crop and compress video may have problem
     * @param sourcePath
     * @param destPath
     * @param crop_edited
     * @param scale_mode
     * @param scale_value
     * @param crop_w
     * @param crop_h
     * @param x
     * @param y
     * @param rotate
     * @param startTime
     * @param duration
     * @param isS
     * @return
     */
    public int cropAndCompressVideo(String sourcePath, String destPath,
            int crop_edited, int scale_mode, int scale_value,
            int crop_w, int crop_h, int x, int y, int rotate,
            String startTime, String duration, boolean isS) {
        // Trims first (isCrop true), then encodes.
        return cropAndCompressVideo(true, sourcePath, destPath,
                crop_edited, scale_mode, scale_value, crop_w, crop_h, x, y, rotate,
                startTime, duration, isS);
    }

    /**
     * Without a startTime this is a single encode with no trim. With one, two runs go through a
     * temporary file next to destPath: isCrop trims by stream copy and then encodes the trimmed
     * part; otherwise the whole file is encoded first and then trimmed. The temporary is then
     * deleted, and destPath must pass isSupportVideo, else -1 is returned even when both runs gave
     * 0.
     */
    public int cropAndCompressVideo(boolean isCrop, String sourcePath, String destPath,
            int crop_edited, int scale_mode, int scale_value,
            int crop_w, int crop_h, int x, int y, int rotate, String startTime, String duration, boolean isS) {
        if (!CompressUtils.isExists(sourcePath)) {
            return NativeUtils.ERROR_FILE_NOT_EXIT;
        }
        if (!CompressUtils.isParentExists(destPath)) {
            return NativeUtils.ERROR_FILE_PARENT_NOT_EXIT;
        }

        if (TextUtils.isEmpty(startTime)) {
            return compressVideo(sourcePath, destPath,crop_edited, scale_mode, scale_value, crop_w, crop_h,
                    x, y, rotate, null, null, false);
        } else {
            // A destPath with no extension cannot get a temporary name and is reported as
            // ERROR_FILE_PARENT_NOT_EXIT.
            int pos = destPath.lastIndexOf(".");
            if (pos < 0) {
                return NativeUtils.ERROR_FILE_PARENT_NOT_EXIT;
            }
            // Inserts _temp_ before the extension: clip.mp4 becomes clip_temp_.mp4.
            String path_temp = destPath.substring(0, pos) + "_temp_" + destPath.substring(pos);

            int ret;
            if (isCrop) {
                ret = cropVideoByTime(sourcePath, path_temp, startTime, duration, isS);
                // A failed first step returns its code at once, before the temporary cleanup
                // below.
                if (ret != 0) {
                    return ret;
                }

                ret = compressVideo(path_temp, destPath,crop_edited, scale_mode, scale_value, crop_w, crop_h, x, y, rotate,
                        null, null, false);
            } else {
                ret = compressVideo(sourcePath, path_temp,crop_edited, scale_mode, scale_value, crop_w, crop_h, x, y, rotate,
                        null, null, false);
                if (ret != 0) {
                    return ret;
                }

                ret = cropVideoByTime(path_temp, destPath, startTime, duration,
                        isS);
            }

            File file = new File(path_temp);
            if (file.exists()) {
                file.delete();
            }
            // Checks the final file after cleanup; only the trimmed path runs this check.
            if (!mNativeUtils.isSupportVideo(destPath)) {
                return -1;
            }
            return ret;
        }
    }

    /**
     * rotate -1 matches no rotate case, so no rotation filter is added.
     */
    public int compressVideo(String sourcePath, String destPath, int crop_edited, int width, int height) {
        return  compressVideo(sourcePath, destPath, crop_edited, width, height, -1);
    }

    /**
     * crop_edited decides which of the scale and crop parts actually end up in the filter.
     */
    public int compressVideo(String sourcePath, String destPath, int crop_edited, int width, int height, int rotate) {
        // scales by height to the given height and crops to width x height at the origin
        return compressVideo(sourcePath, destPath, crop_edited, SCALE_MODE_HEIGHT, height, width, height, 0, 0, rotate,
                null, null, false);
    }

    /**
     * Fills in the encode defaults: 29.97 fps, 44100 Hz audio, 800k video, 64k audio, stereo and
     * fast start.
     */
    public int compressVideo(String sourcePath, String destPath,
            int crop_edited, int scale_mode, int scale_value,
            int crop_w, int crop_h, int x, int y, int rotate,
            String startTime, String duration, boolean isS) {
        return compressVideo(sourcePath, destPath, crop_edited, scale_mode, scale_value, crop_w, crop_h,
                x, y, rotate, DEFAULT_R, DEFAULT_AR, DEFAULT_BV, DEFAULT_BA, CHANNEL_IN_STEREO, true,
                startTime, duration, isS);
    }

    /**
     * Turns the geometry settings into one -vf string and hands it to the filter-based overload.
     * Example: EDIT_TYPE_SCALE_CROP, SCALE_MODE_HEIGHT with 480, a 480x480 crop at 0,0 and rotate
     * 1 give scale=-1:480,crop=480:480:0:0,transpose=1. EDIT_TYPE_NONE or an unknown edit type
     * leaves the filter null, so no -vf is passed and rotate is dropped too.
     */
    public int compressVideo(String sourcePath, String destPath,
            int crop_edited, int scale_mode, int scale_value,
            int crop_w, int crop_h, int x, int y, int rotate,
            String r, String ar, String bv, String ba,
            int channel, boolean enable_fast_start,
            String startTime, String duration, boolean isS) {

        String scaleFilter = null;
        String cropFilter;
        String rotateFilter = null;
        // scale_mode values other than the two constants leave scaleFilter null.
        switch (scale_mode) {
            case SCALE_MODE_WIDTH:
                scaleFilter="scale="+scale_value+":-1";
                break;
            case SCALE_MODE_HEIGHT:
                scaleFilter="scale=-1:"+scale_value;
                break;
            default:
                break;
        }

        // Same code table as getTransposeVf: 0 to 3 become transpose=N, 4 hflip, 5 vflip, 6 both
        // flips (a half turn); anything else, such as -1, adds no rotation. Keep the two tables in
        // step.
        switch (rotate) {
            case 0:
            case 1:
            case 2:
            case 3:
                rotateFilter="transpose="+rotate;
                break;
            case 4:
                rotateFilter="hflip";
                break;
            case 5:
                rotateFilter="vflip";
                break;
            case 6:
                rotateFilter="hflip,vflip";
                break;
            default:
                break;
        }

        // Built on every call but used only by the crop edit types; scaling runs before cropping,
        // so crop_w, crop_h, x and y are in scaled pixels.
        cropFilter="crop="+crop_w+":"+crop_h+":"+x+":"+y;
        String filter = null;
        switch (crop_edited) {
            case EDIT_TYPE_NONE:
                break;
            case EDIT_TYPE_CROP:
                if (TextUtils.isEmpty(rotateFilter)) {
                    filter = cropFilter;
                } else {
                    filter = cropFilter + "," + rotateFilter;
                }
                break;
            case EDIT_TYPE_SCALE:
                if (TextUtils.isEmpty(rotateFilter)) {
                    filter = scaleFilter;
                } else {
                    filter = scaleFilter + "," + rotateFilter;
                }
                break;
            case EDIT_TYPE_SCALE_CROP:
                if (TextUtils.isEmpty(rotateFilter)) {
                    filter = scaleFilter+","+cropFilter;
                } else {
                    filter = scaleFilter+","+cropFilter+","+rotateFilter;
                }
                break;
            default:
                break;
        }
        return compressVideo(sourcePath, destPath, filter, r, ar, bv,
                ba, channel, enable_fast_start, startTime, duration, isS);
    }

    /**
     *
     * @param sourcePath
     * @param destPath
     * @param videoFilter
     * @param r
     * @param ar
     * @param bv
     * @param ba
     * @param enable_fast_start:a flag indicating whether to enable fast start
     * @return
     */
    public int compressVideo(String sourcePath, String destPath,
                             String videoFilter, String r,
                             String ar, String bv, String ba,
                             int channel, boolean enable_fast_start,
                             String sTime, String sDuration, boolean isS) {
        // Final encode step: checks paths, records the job in MediaTransLog, builds the command,
        // runs it and stores the outcome in the log.
        if (!CompressUtils.isExists(sourcePath)) {
            return NativeUtils.ERROR_FILE_NOT_EXIT;
        }
        if (!CompressUtils.isParentExists(destPath)) {
            return NativeUtils.ERROR_FILE_PARENT_NOT_EXIT;
        }

        // An empty destPath, or one equal to sourcePath, means no transcode: the log is still
        // initialised with that flag and the input probed, then 0 is returned without running
        // anything.
        boolean noNeedTrans = TextUtils.isEmpty(destPath) || destPath.equals(sourcePath);
        MediaTransLog.getInstance().init(sourcePath, destPath, !noNeedTrans, "SW");
        // Clears any format strategy a previous job left in the shared log singleton.
        MediaTransLog.getInstance().setTargetFormatStrategy(null);
        // An input the log cannot probe is reported as a missing file.
        if (!MediaTransLog.getInstance().getInputMediaInfo()) {
            return NativeUtils.ERROR_FILE_NOT_EXIT;
        }
        if (noNeedTrans) {
            Log.i("mediautils", "no need to trans");
            return 0;
        }

        ArrayList<String> args = new ArrayList<String>(40);
        args.add("ffmpeg");
        args.add("-y");

        // In ffmpeg argument order, options before -i apply to reading the input, and those after
        // it, such as the trim below, apply to the output.
        args.add("-threads");
        args.add("4");

        args.add("-i");
        args.add(sourcePath);

        // The trim options are added as a pair only when sTime is non-empty; sDuration is then
        // passed as given.
        if (!TextUtils.isEmpty(sTime)) {
            args.add(isS?"-ss":"-dss");
            args.add(sTime);
            args.add(isS?"-t":"-dt");
            args.add(sDuration);
        }

        if (!TextUtils.isEmpty(videoFilter)) {
            args.add("-vf");
            args.add(videoFilter);
        }

        // Video is always re-encoded with libopenh264 at the given rate and bitrate, and audio
        // with aac at the given audio bitrate and sample rate.
        args.add("-vcodec");
        args.add("libopenh264");

        args.add("-r");
        args.add(r);
        args.add("-ar");
        args.add(ar);
        args.add("-b:v");
        args.add(bv);
        args.add("-acodec");
        args.add("aac");
        args.add("-b:a");
        args.add(ba);

        // Only 1 or 2 add -ac; CHANNEL_IN_COPY (0) or any other value leaves the channel count
        // unset.
        if(1==channel || 2==channel){
            args.add("-ac");
            args.add(""+channel);
        }

        args.add("-async");
        args.add("1");

        args.add("-strict");
        args.add("experimental");

        // -vsync 1 keeps a constant frame rate, so frames may be duplicated or dropped to match
        // -r.
        args.add("-vsync");
        args.add("1");

        if(enable_fast_start){
            args.add("-f");
            args.add("mp4");
            args.add("-movflags");
            args.add("faststart");
        }

        args.add(destPath);

        // The whole command is logged at error level as one space-joined line.
        Log.e("MediaUtils", "commond ############################");
        StringBuffer buffer = new StringBuffer();
        for (String arg : args) {
            buffer.append(arg);
            buffer.append(" ");
        }
        Log.e("MediaUtils", "commond = " + buffer.toString());

        // After the run, the shared log gets the result code and the finish time; on success the
        // output is probed, and a failed probe only sets an error reason while the return stays 0.
        int ret = runCommand(args.toArray(new String[0]));
        MediaTransLog.getInstance().mFinalState = ret;
        MediaTransLog.getInstance().mTransFinishedTP = System.currentTimeMillis();
        if (ret != 0) {
            MediaTransLog.getInstance().mErrorReason = "sw trans failed";
        } else {
            if (!MediaTransLog.getInstance().getOutputMediaInfo()) {
                MediaTransLog.getInstance().mErrorReason = "failed to get output media info";
            }
        }
        return ret;
    }

    /**
     * Plain width and height pair; as a non-static inner class each instance belongs to an
     * enclosing helper, and only calcOutputResolution creates one.
     */
    public class FrameInfo {
        public int mWidth;
        public int mHeight;

        FrameInfo () {
            mWidth = 0;
            mHeight = 0;
        }

        FrameInfo (int width, int height) {
            mWidth = width;
            mHeight = height;
        }
    }

    /**
     * Grabs the frame at 0:0:0.1 at the source size, rotated as the file's metadata says.
     */
    public int captureFirstFramePicture(String src, String dest) {
        return capturePicture(src, dest, 0, 0, 0.1f);
    }

    /**
     * Frame at 0:0:0.1 with a given output size and rotate code, without probing the file.
     */
    public int captureFirstFramePicture(String src, String dest, int w, int h, int rotate) {
        return capturePicture(src, dest, 0, 0, 0.1f, w, h, rotate);
    }

    /**
     * @param src       video path
     * @param timeUs    frame position
     * @param w         maximum length of the longer side; 0 or less keeps the original size
     * @return
     */
    public Bitmap getFrameAtTime(String src ,long timeUs,float w) {
        // Decodes the native frame bytes into an RGB_565 bitmap, 2 bytes per pixel instead of 4,
        // then shrinks it so the longer side is at most w. Example: 1280x720 with w 320 gives s =
        // 0.25 and a 320x180 bitmap; a 300x200 frame with w 320 comes back unchanged, because only
        // shrinking happens. A null byte array or a failed decode returns null.
        Bitmap b = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = false;//Disable Dithering mode

        byte[] bytes = mNativeUtils.getFrameAtTime(src,timeUs);
        if (bytes != null) {
            b =  BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }

        if (b != null && w > 0) {
            //缩放
            float s;
            int bw = b.getWidth();
            int bh = b.getHeight();
            float bs;

            bs = Math.max(bw, bh);
            if (bs > w) {
                s = w / bs;
                bw = Math.round(bw * s);
                bh = Math.round(bh * s);
                b = Bitmap.createScaledBitmap(b, bw, bh, true);
            }
        }

        return b;
    }

    /**
     * Reads rotation and duration from the probe, maps the rotation with getTranspose and
     * delegates; here dest is checked as an existing path because it serves as the output prefix.
     */
    public int captureFramePictures(String src, String dest, String name, int w, int h,
                                final int frameNumber) {
        if (!CompressUtils.isExists(src)) {
            return NativeUtils.ERROR_FILE_NOT_EXIT;
        }
        if (!CompressUtils.isExists(dest)) {
            return NativeUtils.ERROR_FILE_PARENT_NOT_EXIT;
        }

        MediaInfo mediaInfo = new MediaInfo();
        getMediaInfo(src,mediaInfo);
        int rotation = mediaInfo.mVideoMetadataRotate;
        int rotate = getTranspose(rotation);
        long duration = mediaInfo.mDuration * 1;
        return captureFramePictures(src, dest, name, w,h,frameNumber,duration,rotate);
    }

    /**
     * Spreads frameNumber snapshots over the file: duration is integer-divided by 1,000,000 and t
     * = duration/frameNumber + 1 is the spacing; frameNumber 0 throws ArithmeticException. With
     * spacing above 20, one seek-and-grab command runs per frame; otherwise one command samples at
     * 1/t frames per second. Example: 60,000,000 and 10 give t 7 and -r 1/7; 300,000,000 and 10
     * give t 31, with seeks at 1, 32, ..., 280 writing files 1 to 10.
     */
    public int captureFramePictures(String src, String dest, String name, int w, int h,
                                final int frameNumber,long duration,int rotate) {
        if (!CompressUtils.isExists(src)) {
            return NativeUtils.ERROR_FILE_NOT_EXIT;
        }
        if (!CompressUtils.isExists(dest)) {
            return NativeUtils.ERROR_FILE_PARENT_NOT_EXIT;
        }

        duration = duration/1000000;
        int t = (int) (duration/(frameNumber)) + 1;
        int ret = 0;

        if (t > 20) {
            int index = 1;
            // Each pass seeks before -i and grabs one frame; ret keeps only the last command's
            // code, and a duration of 1 or less skips the loop and returns 0.
            for (int i = 1; i < duration; i+=t,index++) {
                ArrayList<String> command = new ArrayList<String>(20);
                command.add("ffmpeg");
                command.add("-ss");
                command.add(i + "");
                command.add("-i");
                command.add(src);
                String transposeFilter = getTransposeVf(rotate);
                if (!TextUtils.isEmpty(transposeFilter)) {
                    command.add("-vf");
                    command.add(transposeFilter);
                }
                command.add("-f");
                command.add("image2");
                command.add("-s");
                command.add(w + "*" + h);
                command.add("-vframes");
                command.add(1+"");
                command.add("-y");
                // The name is dest + name + index + .jpg with no separator added, so a directory
                // dest must end with one.
                command.add(dest+name+index+".jpg");
                ret = runCommand(command.toArray(new String[0]));
            }
        } else {
            ArrayList<String> command = new ArrayList<String>(20);
            command.add("ffmpeg");
            command.add("-i");
            command.add(src);
            command.add("-r");
            command.add("1/" + t);
            String transposeFilter = getTransposeVf(rotate);
            if (!TextUtils.isEmpty(transposeFilter)) {
                command.add("-vf");
                command.add(transposeFilter);
            }
            command.add("-f");
            command.add("image2");
            command.add("-vframes");
            command.add(frameNumber+"");
            command.add("-s");
            command.add(w + "*" + h);
            command.add("-y");
            // %d is the image2 sequence number, so frames are written as name1.jpg, name2.jpg and
            // so on, up to frameNumber files.
            command.add(dest+name+"%d"+".jpg");
            ret = runCommand(command.toArray(new String[0]));
        }
        return ret;
    }

    /**
     * Grabs one frame at h:m:s, rotated by the transpose code and sized w*height, drops audio and
     * writes the single file dest. Example: 0, 0, 0.1f give -ss 0:0:0.1.
     */
    public int capturePicture(String src, String dest, int h, int m, float s, int w, int height, int rotate) {
        if (!CompressUtils.isExists(src)) {
            return NativeUtils.ERROR_FILE_NOT_EXIT;
        }
        if (!CompressUtils.isParentExists(dest)) {
            return NativeUtils.ERROR_FILE_PARENT_NOT_EXIT;
        }

        ArrayList<String> command = new ArrayList<String>(20);
        command.add("ffmpeg");
        command.add("-ss");
        command.add(h + ":" + m + ":" + s);
        command.add("-i");
        command.add(src);

        String transposeFilter = getTransposeVf(rotate);
        if (!TextUtils.isEmpty(transposeFilter)) {
            command.add("-vf");
            command.add(transposeFilter);
        }
        command.add("-s");
        command.add(w + "*" + height);
        command.add("-vframes");
        command.add(1 + "");
        command.add("-an");
        command.add("-f");
        command.add("image2");
        command.add("-y");
        command.add(dest);
        return runCommand(command.toArray(new String[0]));
    }

    /**
     * Probes the source so the snapshot keeps its own size; transpose codes 1 and 2 (quarter
     * turns) swap width and height, so a 1920x1080 file tagged 90 degrees is captured at
     * 1080*1920.
     */
    public int capturePicture(String src, String dest, int h, int m, float s) {
        if (!CompressUtils.isExists(src)) {
            return NativeUtils.ERROR_FILE_NOT_EXIT;
        }
        if (!CompressUtils.isParentExists(dest)) {
            return NativeUtils.ERROR_FILE_PARENT_NOT_EXIT;
        }

        MediaInfo mediaInfo = new MediaInfo();
        getMediaInfo(src,mediaInfo);
        LogUtils.log(mediaInfo.toString());
        int rotation = mediaInfo.mVideoMetadataRotate;
        int rotate = getTranspose(rotation);
        int w, height;
        if (rotate == 1 || rotate == 2) {
            w = mediaInfo.mHeight;
            height = mediaInfo.mWidth;
        } else {
            w = mediaInfo.mWidth;
            height = mediaInfo.mHeight;
        }
        return capturePicture(src, dest, h, m, s, w, height, rotate);
    }

    // maps a rotation in degrees to the transpose code understood by getTransposeVf
    public int getTranspose(int rotation) {
        // Only whole quarter turns map: 90 gives 1, 180 gives 6 (both flips), 270 gives 2, while
        // 0, 360, -90 and values under 90 give -1, meaning no filter. Integer division makes 100
        // count as 90.
        int rotate;
        switch (rotation / 90) {
            default:
                rotate = -1;
                break;
            case 1:
                rotate = 1;
                break;
            case 2:
                rotate = 6;
                break;
            case 3:
                rotate = 2;
                break;
        }
        return rotate;
    }

    /**
     * Returns null for codes outside 0 to 6, and callers then add no -vf.
     */
    private String getTransposeVf(int trans) {
        String vf;
        switch (trans) {
            case 0:
            case 1:
            case 2:
            case 3:
                vf = "transpose=" + trans;
                break;
            case 4:
                vf = "hflip";
                break;
            case 5:
                vf = "vflip";
                break;
            case 6:
                vf = "hflip,vflip";
                break;
            default:
                vf = null;
        }
        return vf;
    }

    /**
     * final, so subclasses cannot change how media info is read; callers treat 0 as success.
     */
    public final int getMediaInfo(String path, MediaInfo info) {
        return mNativeUtils.getMediaInfo(path, info);
    }

    /**
     * Position 10:10 places the logo 10 pixels from the left and 10 from the top.
     */
    public int addWatermark(String srcPath, String destPath, String logoPath) {
        return addWatermark(srcPath, destPath, logoPath, "10:10");
    }

    /**
     * add WaterMarkBackground
     * @param srcPath
     * @param destPath
     * @param logoPath
     */
    public int addWatermark(String srcPath, String destPath, String logoPath, String position) {
        // Builds a filter graph that loads logoPath as a second input labelled logo and overlays
        // it at position x:y on the main video, then encodes with compressVideoFilter's defaults.
        return compressVideoFilter(srcPath, destPath,
                "movie="+logoPath+" [logo]; [in][logo] overlay="+position+ " [out]");
    }

    /**
     * Returns the same shared log that compressVideo fills, for reading after a run.
     */
    public MediaTransLog getMediaTransLog() {
        return MediaTransLog.getInstance();
    }

    public void initProgress(){
        mNativeUtils.initProgress();
    }
    /**
     * Runs qt-faststart through the native utility with the program name first, then input and
     * output, producing a copy whose index is moved to the front.
     */
    public int moveMetaFastStart(String src, String dest){
        String[] argvs = {"qt-faststart",src,dest};
        return mNativeUtils.moveMoovFirst(argvs);
    }
}
