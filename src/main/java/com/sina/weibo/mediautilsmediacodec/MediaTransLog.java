/*
 * Gathers timing, error state and media metadata for one transcode run and flattens them into a
 * string-keyed map for logging. A single shared instance is reset by init at the start of each
 * run. The finish timestamp, final state and engine trace counters are public fields that this
 * class reads; apart from the skip case and the error paths, it does not set them. getMap merges
 * run fields, engine trace figures (for hardware methods only), and prefixed metadata for the
 * input and output files. That metadata is re-read through the native media-info call each time
 * getMap runs.
 */
package com.sina.weibo.mediautilsmediacodec;

import com.sina.weibo.mediautils.CompressUtils;
import com.sina.weibo.mediautils.MediaInfo;
import com.sina.weibo.mediautilsmediacodec.format.MediaFormatStrategy;

import java.io.File;
import java.util.HashMap;

public class MediaTransLog {
	private static final String TAG = "MediaTransLog"; 


	private static final CompressUtils mNativeUtils = new CompressUtils();

	private static volatile MediaTransLog sMediaTransLog = null;
	/**
	 * Double-checked locking on a volatile field, so only one instance is created. The first
	 * caller's call also resets it as a non-transcoding run and clears the target format.
	 */
	public static MediaTransLog getInstance() {
		if (sMediaTransLog == null) {
			synchronized (MediaTransLog.class) {
				if (sMediaTransLog == null) {
					sMediaTransLog = new MediaTransLog();
					sMediaTransLog.init("", "", false, "none");
					sMediaTransLog.setTargetFormatStrategy(null);
				}
			}	
		}
		return sMediaTransLog;
	}

	/**
	 * Stored in mFinalState; getMap reports any nonzero value as "fail".
	 */
	public static final int ERROR_CODE_NONE					=   0;
	public static final int ERROR_CODE_NON_EXIST_INPUT      = 201;
	public static final int ERROR_CODE_UNKNOWN_INPUT_INFO   = 202;
	public static final int ERROR_CODE_UNKNOWN_OUTPUT_INFO  = 203;

	public String  mInputPath = "";
	public String  mInputDir = "";
	public String  mOutputPath = "";

	public long mTransStartedTP = 0;
	public long mTransFinishedTP = 0;

	public int mFinalState = 0;
	
	public EngineTrace 	mEngineTrace = null;
	
	public MediaInfo 	mInMediaInfo = null;
	public MediaInfo 	mOutMediaInfo = null ;
	
	
	/**
	 * Either 0 or 1. Any value above zero enables the three timing getters, which otherwise return
	 * 0.
	 */
	public int  		mNeedTrans = 0;
	private String 	mTargetFormatName = "";
	private int 	mTargetBitrate = 0;

	public String   mErrorReason = "";
	
	public String   mEncodeMethod = "";
	
	public boolean  mUserCancel = false;
	
	private MediaTransLog() {
		init("","", false, "null");
	}

	/**
	 * Resets per-run state and stamps the start time. mFinalState is not reset here, and
	 * mTransFinishedTP is only set on the skip path, so both keep earlier values otherwise.
	 */
	public void init(String input_path, String output_path, boolean need_trans, String method) {
		mTransStartedTP = System.currentTimeMillis();
		mEngineTrace = new EngineTrace();
		
		mInMediaInfo = new MediaInfo();
		mOutMediaInfo = new MediaInfo();		

		mInputPath = input_path;
		mOutputPath = output_path;

		mNeedTrans = 0;
		mTargetFormatName = "";
		mTargetBitrate = 0;
				
		mUserCancel = false;
		mErrorReason = "";

		// A null input_path throws here. mInputDir changes only when the path names an existing
		// regular file, so otherwise it keeps its previous value.
		File file = new File(mInputPath);
		if (file.exists() && file.isFile()) {
			mInputDir = file.getParent();
		}	
		
		// On the skip path, finish equals start, so the run's total time is zero.
		if (!need_trans) {
			mNeedTrans = 0;
			mEncodeMethod = "SKIP";
			mTransFinishedTP = mTransStartedTP;
		} else {						
			mEncodeMethod = method;
			mNeedTrans = 1;
		}
	}

	
	public HashMap<String, Object> getMap() {
		HashMap<String, Object> logMap = new HashMap<String, Object>();

		logMap.put("mediautils_version",       MediaTransVersion.version);

		logMap.put("business_type",            "original");
		logMap.put("sub_type",                 "encoding");

		logMap.put("encode_method",           	mEncodeMethod + "");		
		logMap.put("input_file_dir",          	mInputDir + "");		
		
		// Integer division turns milliseconds into whole seconds, e.g. 12345 becomes 12.
		logMap.put( "start_time",             	mTransStartedTP / 1000);
		logMap.put( "end_time",               	mTransFinishedTP / 1000);
		logMap.put( "final_state",            	mFinalState == 0 ? "success" : "fail");
		logMap.put( "need_trans", 				mNeedTrans);
		logMap.put( "errors_msg",            	mErrorReason + "");		
		logMap.put( "mediatrans_format",        mTargetFormatName + "");
		logMap.put( "target_video_bitrate",     mTargetBitrate);
		logMap.put( "user_cancel",       		mUserCancel ? 1 : 0);
		
		// Only these two methods add prepare/release times and the engine trace keys. The trace
		// map is merged last, so its keys overwrite any identical ones.
		if ("HW".equals(mEncodeMethod) || "HW_MT".equals(mEncodeMethod)) {
			logMap.put("prepare_time", getStartingTime());
			logMap.put("release_time", getExitingTime());
			logMap.putAll(mEngineTrace.getMap());
		}		
		
		// Both files are parsed again here, independent of mInMediaInfo and mOutMediaInfo.
		logMap.putAll(getInputInfoMap(mInputPath));
		logMap.putAll(getOutputInfoMap(mOutputPath));
		
		// Needs a transcoding run with a positive duration, because it is the divisor. Example:
		// 10,000,000 bytes over 4000 ms gives a speed of 2500. A 1280x720 clip with 300 encoded
		// frames over 10000 ms gives 1280*720*300*1000/10000 = 27,648,000 pps.
		if (mNeedTrans != 0 && getTotalTime() > 0) {
			logMap.put("transcode_speed", mInMediaInfo.mFileSize / (int) getTotalTime());
			logMap.put("transcode_pps", mInMediaInfo.mWidth * mInMediaInfo.mHeight * mEngineTrace.mVideoTrace.mEncFrame * 1000 / (int) getTotalTime());
		}	
		
		return logMap;
	}
	
	/**
	 * Prefixes every metadata key, so "file_length" becomes "input_file_length". If parsing fails,
	 * only input_video_parse_error=1 is written.
	 */
	public static HashMap<String, Object> getInputInfoMap(String file_path) {
    	HashMap<String, Object> logMap = new HashMap<String, Object>();
    	
    	HashMap<String, Object> videoMap = getVideoInfoMap(file_path);
    	if (videoMap != null) {
    		for (String key : videoMap.keySet()) {
    			logMap.put("input_" + key, videoMap.get(key));
    		}
    	} else {
    		logMap.put("input_video_parse_error",1);
    	}
    	
    	return logMap;		
	}
	
	/**
	 * Same as the input variant but with an "output_" prefix. A failed parse writes
	 * output_video_parse_error=1.
	 */
	public static HashMap<String, Object> getOutputInfoMap(String file_path) {
    	HashMap<String, Object> logMap = new HashMap<String, Object>();
    	
    	HashMap<String, Object> videoMap = getVideoInfoMap(file_path);
    	if (videoMap != null) {
        	for (String key : videoMap.keySet()) {
        		logMap.put("output_" + key, videoMap.get(key));
        	}
    	} else {
    		logMap.put("output_video_parse_error",1);
    	}
    	
    	return logMap;		
	}

    /**
     * Returns null when the native call returns nonzero. Callers treat that as a parse error.
     */
    public static HashMap<String, Object> getVideoInfoMap(String video_file_path) {
    	MediaInfo info = new MediaInfo();
    	
    	if (mNativeUtils.getMediaInfo(video_file_path, info) != 0) {
    		return null;
        }
    	
    	HashMap<String, Object> logMap = new HashMap<String, Object>();    	
    	// Duration fields are multiplied by 1000 and truncated. Frame rate is rounded by adding
    	// 0.5 before truncation, so 29.97 becomes 30.
    	logMap.put("file_duration", (int)(info.mFileDuration * 1000));
    	logMap.put("file_length",   info.mFileSize);
    	logMap.put("file_path",     video_file_path);    	
    	logMap.put("file_bitrate",  info.mTotalBitRate);    	

    	logMap.put("video_bitrate",     info.mVideoBitRate);
    	logMap.put("video_codec",       info.mVideoCodecName);
    	logMap.put("video_duration",    (long)(info.mVideoDuration * 1000));
    	logMap.put("video_framerate",   (int)(info.mVideoFrameRate + 0.5));
    	logMap.put("video_rotation",    info.mVideoMetadataRotate);
    	logMap.put("video_width",       info.mWidth);
    	logMap.put("video_height",      info.mHeight);
    	logMap.put("video_shorter",     info.mShorter);
    	logMap.put("video_wxh",         info.mWxh);
    	logMap.put("video_dar",         info.mDar);
    	
    	logMap.put("video_color_matrix", info.mColorSpace);
    	logMap.put("video_color_primaries", info.mColorPrimaries);
    	logMap.put("video_color_transfer", info.mColorTransfer);
    	logMap.put("video_color_range", info.mColorRange);
    	
    	logMap.put("video_track_count",     info.mVideoTrackCount);
    	logMap.put("FullRangeVideo", info.mVideoIsFullRnage ? 1: 0);
    	
    	logMap.put("audio_track_count",   info.mAudioTrackCount);
    	logMap.put("audio_codec",       info.mAudioCodecName);
    	logMap.put("audio_bitrate",     info.mAudioBitRate);
    	logMap.put("audio_channels",    info.mAudioChannels);
    	logMap.put("audio_samplerate",  info.mAudioSampleRate);
    	logMap.put("audio_duration",    (long)(info.mAudioDuration * 1000));
    	logMap.put("av_duration_diff",  (long)(info.mAVDurationDiff * 1000));
		
    	return logMap;
    }
    
	/**
	 * Checks that the file exists before parsing, giving two distinct codes: 201 for a missing
	 * file and 202 for unparseable metadata. On success it fills mInMediaInfo, whose size and
	 * dimensions getMap uses for the speed figures.
	 */
	public boolean getInputMediaInfo() {
		boolean fileExists = false;				
		if (mInputPath != null) {
			File file = new File(mInputPath);
			if (file.exists() && file.isFile()) {
				fileExists = true;
			}
		}
		if (!fileExists) {
			mErrorReason = "non exist input file";
			mFinalState = ERROR_CODE_NON_EXIST_INPUT;
			return false;
		}
				
		if (mNativeUtils.getMediaInfo(mInputPath, mInMediaInfo) != 0) {
			mErrorReason = "fail to get input meida info";
			mFinalState = ERROR_CODE_UNKNOWN_INPUT_INFO;
			return false;
		}

		return true;
	}


	/**
	 * Has no existence check, so a missing output also ends up as code 203.
	 */
	public boolean getOutputMediaInfo() {
		if (mNativeUtils.getMediaInfo(mOutputPath, mOutMediaInfo) != 0) {
			mErrorReason = "fail to get output media info";
			mFinalState = ERROR_CODE_UNKNOWN_OUTPUT_INFO;
			return false;
		}	
		
		return true;
	}
	
	/**
	 * Passing null clears the format name to "" and the bitrate to 0.
	 */
	public void setTargetFormatStrategy(MediaFormatStrategy format_strategy) {		
		mTargetFormatName = "";
		mTargetBitrate = 0;
		if (format_strategy != null) {
			mTargetFormatName = format_strategy.getFormatName();
			mTargetBitrate = format_strategy.getTargetVideoBitrate();
		}		
	}

	
	/**
	 * Time from the engine finishing to the whole run finishing, in ms. It is 0 unless
	 * transcoding.
	 */
	public long getExitingTime() {
		if (mNeedTrans > 0) {
			return mTransFinishedTP - mEngineTrace.mFinishedTP;			
		} else {
			return 0;
		}			
	}
	
	/**
	 * Time from the run starting to the engine starting, in ms. It is 0 unless transcoding.
	 */
	public long getStartingTime() {
		if (mNeedTrans > 0) {
			return mEngineTrace.mStartedTP - mTransStartedTP;
		} else {
			return 0;
		}
	}
	
	public long getTotalTime() {
		if (mNeedTrans > 0) {
			return mTransFinishedTP - mTransStartedTP;			
		} else {
			return 0;
		}			
	}
	
	/**
	 * Per-run engine counters. init replaces the instance, so counters never carry across runs.
	 */
	public static class EngineTrace {
		public static class TrackTrace {
			public long mDecFrame = 0;
    		public long mEncFrame = 0;
    		
    		public long demuxing = 0;
    		public long decoding = 0;
    		public long waiting = 0;
    		public long scaling = 0;
    		public long encoding = 0;
    		
			public TrackTrace() {
			}
		}
		
		public long  mCreatedTP = 0;
    	public long  mStartedTP = 0;
    	public long  mFinishedTP = 0;
    	
    	public long  mPipeLifeTime = 0;
    	public long  mVideoLifeTime = 0;
    	public long  mAudioLifeTime = 0;
    	
    	public long  mVideoRunTime = 0;
    	public long  mAudioRunTime = 0;
    	
    	public long  mRunTime = 0;
    	public long  mSleepTime = 0;
    	public long  mLoopCount = 0;
    	public long  mSleepCount = 0;
    	
    	public TrackTrace mVideoTrace = null;
    	public TrackTrace mAudioTrace = null;
			    	
    	public EngineTrace() {
			mCreatedTP = System.currentTimeMillis();
			mVideoTrace = new TrackTrace();
			mAudioTrace = new TrackTrace();
		}
    	    	
    	/**
    	 * Returns 0 unless both values are positive and item_time is at most cnt. Example: 25 and
    	 * 200 give 12. Null arguments throw on unboxing.
    	 */
    	public long percent(Long item_time, Long cnt) {
    		if (item_time > 0 && cnt > 0 && item_time <= cnt) {
    			return item_time * 100 / cnt;
    		} else {
    			return 0;
    		}    		
    	}
    	
    	public HashMap<String, Object> getMap() {
    		HashMap<String, Object> trace_map = new HashMap<String, Object>();
		    
		    trace_map.put("transcode_time", mPipeLifeTime);
		    
		    trace_map.put("encode_video_frames", mVideoTrace.mEncFrame);
		    trace_map.put("decode_video_frames", mVideoTrace.mDecFrame);
		    // Adding 1 to the divisor avoids division by zero. Example: 300 frames over 9999 ms
		    // gives 300000/10000 = 30.
		    trace_map.put("transcode_fps", mVideoTrace.mEncFrame * 1000 / (mPipeLifeTime + 1));
		    
		    trace_map.put("mediatrans_trans_speed_in_fps", mVideoTrace.mEncFrame * 1000 / (mPipeLifeTime + 1));
		    // The frame count is clamped to 1 so the averages never divide by zero. With no
		    // encoded frames, each "average" equals the raw total.
		    long count_lg = mVideoTrace.mEncFrame > 0 ? mVideoTrace.mEncFrame : 1;
		    trace_map.put("mediatrans_frame_aver", mPipeLifeTime / count_lg);
		    trace_map.put("mediatrans_frame_aver_sleep", mSleepTime / count_lg);
		    trace_map.put("mediatrans_frame_aver_run",   mRunTime / count_lg);
		    
		    trace_map.put("mediatrans_frame_aver_run_video", mVideoRunTime / count_lg);
		    trace_map.put("mediatrans_frame_aver_run_audio", mAudioRunTime / count_lg);
		    
		    trace_map.put("mediatrans_frame_aver_run_video_demux", mVideoTrace.demuxing / count_lg);
		    trace_map.put("mediatrans_frame_aver_run_video_dec", mVideoTrace.decoding / count_lg);
		    trace_map.put("mediatrans_frame_aver_run_video_dec_waiting", mVideoTrace.waiting / count_lg);
		    trace_map.put("mediatrans_frame_aver_run_video_dec_scaling", mVideoTrace.scaling / count_lg);
		    trace_map.put("mediatrans_frame_aver_run_video_enc", mVideoTrace.encoding / count_lg);
		    
    		return trace_map;
    	}
    	
	}

}
