/*
 * Drives playback for one VideoPlayerView. openVideo plays at once when checkPlay can reuse a
 * pooled player; otherwise it starts a VideoResolveTask on the thread pool, and the task's
 * onPostExecute calls playVideo on the main thread. playVideo waits for the view's surface by
 * setting a flag, which checkPlayOnSurfaceAvailable later turns into a main-thread message. Once
 * the surface is ready, it gets a player from PlayerPool and either moves the player to this
 * surface for the same source or starts over with prepareAsync. stopPlayback cancels the task,
 * clears the pending flags and queued messages, and stops and releases the attached player.
 */
package com.sina.weibo.player.play;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.sina.weibo.player.core.PlayerPool;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.hdr.HdrHelper;
import com.sina.weibo.player.logger2.PlaybackLogger;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.model.QualityConfig;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.utils.ThreadPoolManager;
import com.sina.weibo.player.utils.VLogger;
import com.sina.weibo.player.view.VideoPlayerView;

import java.lang.ref.WeakReference;

public final class PlaybackDirector {
	private static final String TAG = PlaybackDirector.class.getSimpleName();
	/**
	 * What mainHandler handles to re-enter playVideo; checkPlayOnSurfaceAvailable sends it, and
	 * stopPlayback drops any still queued.
	 */
	private static final int MSG_PLAY_VIDEO = 1;
	private EventListener mEventListener;
	private TaskListener mTaskListener;
	/**
	 * The task most recently started by openVideo; while it runs, openVideo returns early, and
	 * stopPlayback cancels it and sets this to null.
	 */
	private VideoResolveTask mResolveTask;
	@NonNull
	private VideoPlayerView mVideoContainer;
	// 等待surface可用后再播放
	private boolean mPlayOnSurfaceAvailable;
	/**
	 * Set from outside through recordResumePlayOnSurfaceAvailable; checkPlayOnSurfaceAvailable
	 * clears it only when mPlayOnSurfaceAvailable is false, so each call consumes at most one of
	 * the two flags.
	 */
	private boolean mResumePlayOnSurfaceAvailable;
	//主线程回调处理的handler
	private Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			if (msg.what == MSG_PLAY_VIDEO) {
				playVideo();
			}
		}
	};

	public PlaybackDirector(@NonNull VideoPlayerView playerView) {
		mVideoContainer = playerView;
	}

	/**
	 * VIEW_BIND_SOURCE and VIEW_BIND_PLAYER come from the notify methods, DIRECTOR_PRE_OPEN_VIDEO
	 * from the task's onPreExecute, DIRECTOR_OPENING_VIDEO from playVideo, and DIRECTOR_CANCELED
	 * from stopPlayback.
	 */
	public interface EventListener {
		int VIEW_BIND_SOURCE = 1;
		int VIEW_BIND_PLAYER = 2;
		int DIRECTOR_PRE_OPEN_VIDEO = 3;
		int DIRECTOR_OPENING_VIDEO= 4;
		int DIRECTOR_CANCELED = 5;

		void onPlayEvent(int event);
	}

	public interface TaskListener {

		void onTaskBegan();

		/**
		 * Called from doInBackground, so implementations run off the main thread.
		 */
		@WorkerThread
		void onTaskExecuting();

		void onTaskFinish();

		void onTaskCanceled();
	}

	//检查是否可以复用已有播放器直接播放
	private boolean checkPlay(@NonNull VideoSource source) {
		// Returns true only when the pool holds a non-error player whose data source has a play
		// track; in that case play info is copied into source and the track may be switched. A
		// false result makes openVideo run the resolve task instead.
		PlayParams playParams = source.getPlayParams();
		if (playParams == null) {
			return false;
		}
		//每次都重新检验质量
		WBMediaPlayer player = PlayerPool.getInstance().getPlayer(source);
		if (player != null && !player.isError()) {
			VideoSource attached = player.getDataSource();
			if (attached == null) {
				return false;
			}
			VideoTrack oldPlayTrack = attached.getPlayTrack();
			if (oldPlayTrack == null) {
				return false;
			}
			source.copyPlayInfo(attached);
			if ("dashMediaId".equals(oldPlayTrack.resourceType)) {
				//DASH视频满足HDR条件时切到HDR track, 否则重新选择track
				VideoTrack hdrTrack = HdrHelper.getHdrTrack(attached);
				if (HdrHelper.isCurrentOpenHdr() && HdrHelper.isOnlySupportSingleResHdr(attached) &&
						HdrHelper.isForcePlayHdr(attached) && null != hdrTrack) {
					// Stores the HDR quality in the params so that later selection keeps the HDR
					// choice.
					playParams.userSelectedQuality = hdrTrack.qualityLabelInt;
					player.switchTrack(hdrTrack);
				} else {
					VideoTrack newPlayTrack = PlayTrackSelector.select(player.getAllTracks(), playParams);
					// A non-positive userSelectedQuality passes null instead of the selected
					// track.
					player.switchTrack(playParams.userSelectedQuality > 0 ? newPlayTrack : null);
				}
			} else {
				//检验一下分辨率
				VideoTrack newPlayTrack = PlayTrackSelector.select(attached.getTracks(), playParams);
				// Example: the old track is 720 and the selector now picks 1080. The labels
				// differ, but the player is dropped only when forceSwitchQuality is set; otherwise
				// the old player is kept and true is returned.
				if (newPlayTrack != null && oldPlayTrack.qualityLabelInt != newPlayTrack.qualityLabelInt) {
					QualityConfig.Item qualityConfig = playParams.qualityConfig;
					if (qualityConfig != null && qualityConfig.forceSwitchQuality) {
						if (null != mVideoContainer) {
							mVideoContainer.setDefinitionSwitching(true);
						}
						player.saveExtraInfo("player_stop_cause", "stop_on_changing_definition");
						player.setAttribution(8, 2);
						// Returning false after recycling sends openVideo to a fresh resolve that
						// can apply the new quality.
						PlayerPool.getInstance().recyclePlayer(player);
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	//真正进入播放
	public void playVideo() {
		VLogger.i(TAG, "playVideo");
		VideoSource source = getAttachedVideo();
		if (mVideoContainer == null || source == null) {
			PlaybackLogger.recordLogTasks(source, "RecordContainerOrSourceNull");
			return;
		}
		mVideoContainer.reviseDisplayIfNeeded();
		if (!mVideoContainer.isAvailable()) {
			//等待surface准备好开始播放
			VLogger.w(TAG, "surface not available!!!");
			PlaybackLogger.recordLogTasks(source, "RecordOnSurfaceNotAvailable");
			// checkPlayOnSurfaceAvailable sees this flag once the surface is ready and posts
			// MSG_PLAY_VIDEO to call this method again.
			mPlayOnSurfaceAvailable = true;
			return;
		}
		WBMediaPlayer player = PlayerPool.getInstance().requirePlayer(source);
		if (player == null) {
			PlaybackLogger.recordLogTasks(source, "RecordPlayerNull");
			return;
		}
		if (mEventListener != null) {
			mEventListener.onPlayEvent(EventListener.DIRECTOR_OPENING_VIDEO);
		}
		// This must come before branching, because both play helpers read the player back from the
		// container.
		mVideoContainer.setSharedPlayer(player);
		// 同一数据源只切换surface, 否则重新开始播放
		if (source.equals(player.getDataSource())) {
			playBySwitchingSurface();
		} else {
			playByStartOverEverything();
		}
	}

	private void playByStartOverEverything() {
		VLogger.d(TAG, "play video from starting over everything");
		if(null != mVideoContainer){
			WBMediaPlayer player = mVideoContainer.getSharedPlayer();
			if (null != player) {
				player.setDataSource(mVideoContainer.getSource());
				player.setPlayerView(mVideoContainer);
				player.prepareAsync();
			}
		}
	}

	private void playBySwitchingSurface() {
		VLogger.d(TAG, "play video by switching surface");
		if(null != mVideoContainer){
			WBMediaPlayer player = mVideoContainer.getSharedPlayer();
			if (null != player) {
				//update surface
				player.setPlayerView(mVideoContainer);
				// A completed player gets a restart start cause and a paused one gets an
				// attribution; start is called in every case.
				if (player.isCompleted()) {
					player.saveExtraInfo("player_start_cause", "restart");
				} else if(player.isPaused()) {
					player.setAttribution(7, 1);
				}
				player.start();
			}
		}
	}
	//surface可用才真正开始播放 并且 清理等待播放的标识
	public void checkPlayOnSurfaceAvailable() {
		if (mPlayOnSurfaceAvailable) {
			mPlayOnSurfaceAvailable = false;
			if (mainHandler != null) {
				// Posting the message rather than calling playVideo directly makes it run on the
				// main looper after the current callback.
				mainHandler.sendEmptyMessage(MSG_PLAY_VIDEO);
			}
		} else if (mResumePlayOnSurfaceAvailable) {
			mResumePlayOnSurfaceAvailable = false;
			if (mainHandler != null) {
				mainHandler.sendEmptyMessage(MSG_PLAY_VIDEO);
			}
		}
	}

	public void notifyBindSource() {
		if (mEventListener != null) {
			mEventListener.onPlayEvent(EventListener.VIEW_BIND_SOURCE);
		}
	}

	public void notifyBindPlayer() {
		// Fires only when a player is actually bound to the view.
		if (mEventListener != null && mVideoContainer.getSharedPlayer() != null) {
			mEventListener.onPlayEvent(EventListener.VIEW_BIND_PLAYER);
		}
	}

	//能复用播放器就直接播放, 否则通过VideoResolveTask异步解析视频源
	//openVideo可能会重复调用
	public void openVideo() {
		VLogger.i(TAG, "openVideo");
		// Only a running task blocks a new open; a pending or finished task does not, so repeated
		// calls are ignored only during resolution.
		if (mResolveTask != null && mResolveTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}

		if (mVideoContainer == null) {
			return;
		}

		VideoSource source = getAttachedVideo();
		if (source == null) {
			return;
		}

		PlaybackLogger.recordOnOpenVideo(source, getContext());

		if (checkPlay(source)) {
			playVideo();
		} else {
			// The task is stored before it executes, so stopPlayback can cancel it and later
			// openVideo calls can see that it is running.
			ThreadPoolManager.execute(mResolveTask = new VideoResolveTask(this));
		}
	}

	//取消解析任务和等待中的播放, 停止并释放播放器
	public void stopPlayback() {
		VLogger.i(TAG, "stopPlayback");
		// Any task not yet finished, pending or running, is cancelled with interruption and
		// reported as a cancellation.
		if (mResolveTask != null && mResolveTask.getStatus() != AsyncTask.Status.FINISHED) {
			mResolveTask.cancel(true);
			mResolveTask = null;
			PlaybackLogger.recordOnResolveCanceled2(getAttachedVideo());
			if (mTaskListener != null) {
				mTaskListener.onTaskCanceled();
			}
			if (mEventListener != null) {
				mEventListener.onPlayEvent(EventListener.DIRECTOR_CANCELED);
			}
		}
		// A play that is still waiting for the surface also counts as a cancellation.
		if (mPlayOnSurfaceAvailable) {
			mPlayOnSurfaceAvailable = false;
			PlaybackLogger.recordOnResolveCanceled2(getAttachedVideo());
			if (mEventListener != null) {
				mEventListener.onPlayEvent(EventListener.DIRECTOR_CANCELED);
			}
		}

		if (mResumePlayOnSurfaceAvailable) {
			mResumePlayOnSurfaceAvailable = false;
		}
		WBMediaPlayer player = getAttachedPlayer();
		if (player != null) {
			player.stop();
			player.release();
		}
		if(null != mVideoContainer){
			mVideoContainer.setSharedPlayer(null);
		}
		if (mainHandler != null) {
			// Drops any queued MSG_PLAY_VIDEO so that a play posted before the stop cannot restart
			// playback.
			mainHandler.removeCallbacksAndMessages(null);
		}
	}

	private WBMediaPlayer getAttachedPlayer() {
		return mVideoContainer != null ? mVideoContainer.getSharedPlayer() : null;
	}

	private VideoSource getAttachedVideo() {
		return mVideoContainer != null ? mVideoContainer.getSource() : null;
	}

	private Context getContext() {
		return mVideoContainer != null ? mVideoContainer.getContext() : null;
	}

	private static class VideoResolveTask extends AsyncTask<Void, Void, VideoSource> {
		/**
		 * A weak reference keeps the background task from holding the director alive.
		 */
		private WeakReference<PlaybackDirector> wrHost;
		private VideoSource mTargetVideo;

		VideoResolveTask(@NonNull PlaybackDirector director) {
			wrHost = new WeakReference<>(director);
			// Captures the source at construction; onPostExecute plays only if the view still
			// shows this same source.
			mTargetVideo = director.mVideoContainer.getSource();
		}


		@Override
		protected void onPreExecute() {
			PlaybackDirector director = wrHost.get();
			if (director != null) {
				VLogger.v(TAG, "onPreOpeningVideo");
				if (director.mEventListener != null) {
					director.mEventListener.onPlayEvent(EventListener.DIRECTOR_PRE_OPEN_VIDEO);
				}
				if (director.mTaskListener != null) {
					director.mTaskListener.onTaskBegan();
				}
			}
		}

		@Override
		protected VideoSource doInBackground(Void... voids) {
			PlaybackDirector director = wrHost.get();
			if (director != null && director.mTaskListener != null) {
				director.mTaskListener.onTaskExecuting();
			}
			// Resolution fills in mTargetVideo in place, and the same object is returned.
			VideoResolver.resolveVideoSource(mTargetVideo);
			return mTargetVideo;
		}

		// mTargetVideo与当前绑定的视频一致才开始播放
		@Override
		protected void onPostExecute(VideoSource source) {
			PlaybackDirector director = wrHost.get();
			if(null != source){
				// Plays only if the director is still alive, the view has not been rebound to
				// another source, and the task was not cancelled.
				if (null != director && source.equals(director.getAttachedVideo()) && !isCancelled()) {
					if (director.mTaskListener != null) {
						director.mTaskListener.onTaskFinish();
					}
					PlaybackLogger.recordLogTasks(source, "RecordOnTaskFinish");
					director.playVideo();
				}
			}
		}

		@Override
		protected void onCancelled() {

		}
	}

	public void setEventListener(EventListener l) {
		mEventListener = l;
	}

	public void setTaskListener(TaskListener l) {
		mTaskListener = l;
	}

	public void recordResumePlayOnSurfaceAvailable(boolean resume) {
		mResumePlayOnSurfaceAvailable = resume;
	}
}
