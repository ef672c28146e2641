/*
 * Bridges the native player's DASH stream events and the app's track model. When the native side
 * reports a new stream, OnStreamChange rebuilds the quality-sorted VideoTrack list and the
 * qualityItemIndex-to-StreamTrack map, publishes the list to the data source and picks an initial
 * track. switchTrack then narrows which native streams are valid, and autoSelect answers the
 * native player's own selection requests from the same list and map. OnDashMediaChanged reports
 * what the player actually switched to, and it is the only place mCurrentTrack changes. All
 * callbacks share the list, the map and the stream adaptor, so switchTrack does nothing until a
 * stream change has filled them.
 */
package com.sina.weibo.player.ijk;

import android.util.SparseArray;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.core.PlaybackListenerDispatcher;
import com.sina.weibo.player.dash.MpdUtils;
import com.sina.weibo.player.hdr.HdrHelper;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.net.NetUtils;
import com.sina.weibo.player.play.PlayParamPolicy;
import com.sina.weibo.player.play.PlayTrackSelector;
import com.sina.weibo.player.utils.VLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.streamadaptor.StreamAdaptor;
import tv.danmaku.ijk.media.player.streamadaptor.StreamTrack;

@SuppressWarnings("unused")
public class IjkDashWrapper {
    private WBIjkPlayer mPlayer;
    /**
     * Wraps the native adaptor handle delivered by OnStreamChange; it is replaced on each stream
     * change and switchTrack requires it.
     */
    private StreamAdaptor mStreamAdapter;
    /**
     * Sorted by quality. getAllTracks returns this same object, and stream changes and release
     * clear it in place, so callers holding it see it empty.
     */
    private List<VideoTrack> mVideoTracks;
    /**
     * Set only from OnDashMediaChanged and never by switchTrack, so it reflects the track the
     * player reports rather than the one requested.
     */
    private VideoTrack mCurrentTrack;
    private VideoTrack mAudioTrack;
    /**
     * Maps each list track's qualityItemIndex to its native StreamTrack; a later track with the
     * same qualityItemIndex replaces the earlier entry.
     */
    private SparseArray<StreamTrack> mStreamTracks;
    private PlaybackListenerDispatcher mListenerDispatcher;

    private IMediaPlayer.OnStreamChangeListener mOnStreamChangedListener = new IMediaPlayer.OnStreamChangeListener() {
        @Override
        public void OnStreamChange(IMediaPlayer mp, final long nativeAdaptorInst) {
            VLogger.v(IjkDashWrapper.this, "OnStreamChange");
            // A fresh adaptor is bound to the new native instance before the old state is dropped,
            // so later switchTrack calls address the current stream.
            mStreamAdapter = new StreamAdaptor();
            mStreamAdapter.mNativeAdaptorInst = nativeAdaptorInst;

            // The old list is cleared in place, so anyone still holding it from getAllTracks sees
            // it empty rather than stale.
            if (mVideoTracks != null) {
                mVideoTracks.clear();
                mVideoTracks = null;
            }

            if (mStreamTracks != null) {
                mStreamTracks.clear();
                mStreamTracks = null;
            }

            StreamTrack[] streamTracks = mStreamAdapter.obtainAllStreamTrack();
            if (streamTracks != null) {
                List<VideoTrack> videoTracks = new ArrayList<>(streamTracks.length);
                mStreamTracks = new SparseArray<>(streamTracks.length);

                for (StreamTrack streamTrack : streamTracks) {
                    // type 2: audio
                    if (streamTrack.mTrackType == 2) {
                        mAudioTrack = new VideoTrack(streamTrack);
                        // Loudness is pushed to the player only when the audio filter is not
                        // disabled, a player is attached and the track reports a non-zero value.
                        if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_PLAYER_AUDIO_FILTER)
                                && null != mPlayer && mAudioTrack.loudness != 0) {
                            mPlayer.setLoudness(mAudioTrack.loudness);
                        }
                    }

                    // types 1 and 4: video
                    if (streamTrack.mTrackType != 1 && streamTrack.mTrackType != 4) {
                        continue;
                    }

                    // With this option, tracks that share an mIndex collapse into one list entry.
                    // The first becomes the entry and is mapped, and later ones are attached as
                    // extension tracks, which OnDashMediaChanged searches by periodId. The lookup
                    // is a linear scan of the entries built so far.
                    if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DASH_EXT_ENABLE)) {
                        VideoTrack videoTrack = null;
                        for (VideoTrack item : videoTracks) {
                            if (item.index == streamTrack.mIndex) {
                                videoTrack = item;
                                break;
                            }
                        }

                        if (videoTrack == null) {
                            videoTrack = new VideoTrack(streamTrack);
                            videoTracks.add(videoTrack);
                            mStreamTracks.put(videoTrack.qualityItemIndex, streamTrack);
                        } else {
                            videoTrack.putExtensionTrack(streamTrack);
                        }
                    } else {
                        VideoTrack videoTrack = new VideoTrack(streamTrack);
                        videoTracks.add(videoTrack);
                        mStreamTracks.put(videoTrack.qualityItemIndex, streamTrack);
                    }
                }

                // Sorting happens before wrapping, so the data source and the selector both see
                // quality order.
                Collections.sort(videoTracks, MpdUtils.sQualityComparator);

                // A copy-on-write list gives each iterator a snapshot, so loops over it elsewhere
                // are not disturbed by a change made while they iterate.
                mVideoTracks = new CopyOnWriteArrayList<>(videoTracks);
                VideoSource videoSource = null;
                if (mPlayer != null) {
                    videoSource = mPlayer.getDataSource();
                }
                if (videoSource != null) {
                    videoSource.setTracks(mVideoTracks);
                }

                PlayParams playParams = null;
                if (videoSource != null) {
                    playParams = videoSource.getPlayParams();
                }

                // The result is discarded here; the initial switch below depends only on HDR state
                // and userSelectedQuality.
                PlayTrackSelector.select(mVideoTracks, playParams);
                int userSelectedQuality = -1;
                if (null != playParams) {
                    userSelectedQuality = playParams.userSelectedQuality;
                }

                VideoTrack hdrTrack = HdrHelper.getHdrTrack(videoSource);
                // Forced HDR overrides any user choice. It needs HDR currently on, a source that
                // supports HDR at a single resolution, forcing requested for that source and an
                // HDR track present. The HDR track's label is then written back as
                // userSelectedQuality.
                boolean isForcePlayHdr = HdrHelper.isCurrentOpenHdr()
                        && HdrHelper.isOnlySupportSingleResHdr(videoSource)
                        && HdrHelper.isForcePlayHdr(videoSource) && hdrTrack != null;
                if (isForcePlayHdr) {
                    if (null != playParams) {
                        playParams.userSelectedQuality = hdrTrack.qualityLabelInt;
                    }
                    switchTrack(hdrTrack);
                } else if (userSelectedQuality > 0) {
                    // A positive user choice pins the first track whose label equals it, e.g. 720
                    // pins the 720 track. If no label matches, switchTrack is not called at all.
                    for (VideoTrack track : mVideoTracks) {
                        if (track != null && track.qualityLabelInt == userSelectedQuality) {
                            switchTrack(track);
                            break;
                        }
                    }
                } else {
                    // With no forced HDR and no positive user choice, null puts switchTrack into
                    // its automatic, multi-stream mode.
                    switchTrack(null);
                }
            }
        }
    };

    private IMediaPlayer.OnDashMediaChangedListener mOnDashMediaChangedListener = new IMediaPlayer.OnDashMediaChangedListener() {
        @Override
        public void OnDashMediaChanged(IMediaPlayer mp, int periodId, int index) {
            // With extension tracks enabled, the reported index is matched against list entries
            // and then refined by periodId. Without that option, only period 0 is handled.
            if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DASH_EXT_ENABLE)) {
                if (mVideoTracks == null || mStreamTracks == null) {
                    return;
                }

                // find the match video track
                VideoTrack matchTrack = null;
                for (VideoTrack track : mVideoTracks) {
                    // Only trackType 1 entries are matched, so list tracks of type 4 never become
                    // current here.
                    if (track == null || track.trackType != 1) {
                        continue;
                    }
                    if (track.index == index) {
                        matchTrack = track;
                        break;
                    }
                }

                if (matchTrack == null) {
                    return;
                }

                VLogger.v(IjkDashWrapper.this, "OnDashMediaChanged", "index = " + index, "periodId = " + periodId, "label = " + matchTrack.qualityLabel);
                VideoTrack preTrack = mCurrentTrack;

                // in case of period switch, so need select the exact period child track
                VideoTrack exactPeriodTrack = null;
                // Prefers the extension track that belongs to the reported period; when none
                // matches, the list entry itself becomes current.
                if (matchTrack.extensionTracks != null && !matchTrack.extensionTracks.isEmpty()) {
                    for (VideoTrack extensionTrack : matchTrack.extensionTracks) {
                        if (extensionTrack != null && extensionTrack.periodId == periodId) {
                            exactPeriodTrack = extensionTrack;
                            VLogger.v(IjkDashWrapper.this, "OnDashMediaChanged", "periodId = " + extensionTrack.periodId, "label = " + extensionTrack.qualityLabel);
                            break;
                        }
                    }
                }

                if (exactPeriodTrack == null) {
                    mCurrentTrack = matchTrack;
                } else {
                    mCurrentTrack = exactPeriodTrack;
                }

                final VideoTrack newTrack = mCurrentTrack;
                if (mListenerDispatcher != null) {
                    // Listeners get both the previous and the new track; the previous one is null
                    // on the first report.
                    mListenerDispatcher.dispatch(listener -> listener.onTrackChanged(mPlayer, preTrack, newTrack));
                }
            } else {

                // Non-extension mode ignores every period other than 0, and any report that
                // arrives before the first stream change.
                if (periodId != 0 || mVideoTracks == null || mStreamTracks == null) {
                    return;
                }

                for (VideoTrack track : mVideoTracks) {
                    if (track == null || track.trackType != 1) {
                        continue;
                    }
                    if (track.index == index) {
                        VLogger.v(IjkDashWrapper.this, "OnDashMediaChanged", "index = " + index, "label = " + track.qualityLabel);
                        VideoTrack preTrack = mCurrentTrack;
                        mCurrentTrack = track;
                        final VideoTrack newTrack = track;
                        if (mListenerDispatcher != null) {
                            mListenerDispatcher.dispatch(listener -> listener.onTrackChanged(mPlayer, preTrack, newTrack));
                        }
                        return;
                    }
                }
            }
        }
    };

    /**
     * Native-side hook for automatic selection. It reruns PlayTrackSelector with a Record and maps
     * the chosen VideoTrack back to its StreamTrack by qualityItemIndex. It returns null when
     * nothing is chosen or no StreamTrack is mapped.
     */
    private IjkMediaPlayer.DashTrackSelector mDashTrackSelector = new IjkMediaPlayer.DashTrackSelector() {
        @Override
        public StreamTrack autoSelect() {
            // This list is null before the first stream change and after release.
            List<VideoTrack> tracks = getAllTracks();
            VideoSource source = null;
            if (mPlayer != null) {
                source = mPlayer.getDataSource();
            }
            PlayParams params = null;
            if (source != null) {
                params = source.getPlayParams();
            }

            PlayTrackSelector.Record record = new PlayTrackSelector.Record();
            VideoTrack target = PlayTrackSelector.select(tracks, params, record);
            if (target == null){
                return null;
            }

            StreamTrack targetTrack = null;
            if (mStreamTracks != null) {
                targetTrack = mStreamTracks.get(target.qualityItemIndex);
            }
            if (targetTrack != null) {
                // When the stream track has an extension map, the selector's reasons are stored
                // under dash_select_log as comma-separated key:value pairs, ending with
                // network:wifi when record.wifi is true and network:mobile otherwise.
                if (targetTrack.mExtension != null) {
                    StringBuilder builder = new StringBuilder(256);
                    builder.append("sceneLimit:").append(record.sceneLimit)
                            .append(",fpsLimit:").append(record.fpsLimit)
                            .append(",qualityLimit:").append(record.qualityLimit)
                            .append(",userSelectLimit:").append(record.userLimit)
                            .append(",viewSize:").append(record.viewSize)
                            .append(",viewSizeThreshold:").append(record.viewSizeThreshold)
                            .append(",suggestedQuality:").append(record.suggestedQuality)
                            .append(",selectedReason:").append(record.selectedReason)
                            .append(",trackFps:").append(record.trackFps)
                            .append(",trackResolution:").append(record.trackResolution)
                            .append(",trackQuality:").append(record.trackQuality)
                            .append(",network:").append(record.wifi ? "wifi" : "mobile");

                    targetTrack.mExtension.put("dash_select_log", builder.toString());
                }
            }
            return targetTrack;
        }
    };

    /**
     * player must be non-null, because its native player is fetched right away. All three
     * callbacks are registered here, so events reach the wrapper from construction on.
     */
    public IjkDashWrapper(WBIjkPlayer player, PlaybackListenerDispatcher dispatcher) {
        mPlayer = player;
        mListenerDispatcher = dispatcher;
        IjkMediaPlayer ijkMediaPlayer = player.getIjkPlayer();
        ijkMediaPlayer.setOnStreamChangeListener(mOnStreamChangedListener);
        ijkMediaPlayer.setOnDashMediaChangedListener(mOnDashMediaChangedListener);
        ijkMediaPlayer.addDashTrackSelector(mDashTrackSelector);
    }

    /**
     * Builds an independent, quality-sorted list of the tracks with one mTrackType and skips null
     * entries. It returns null for a null array and an empty list when nothing matches, and it
     * touches no instance state.
     */
    public static List<VideoTrack> parseAllTracksByType(StreamTrack[] streamTracks, int type) {
        if (streamTracks == null) {
            return null;
        }
        List<VideoTrack> videoTracks = new ArrayList<>();
        for (StreamTrack tmp : streamTracks) {
            if (tmp != null && tmp.mTrackType == type) {
                videoTracks.add(new VideoTrack(tmp));
            }
        }
        Collections.sort(videoTracks, MpdUtils.sQualityComparator);
        return videoTracks;
    }

    /**
     * Drops the player, the callbacks, the adaptor and the track state. Afterwards switchTrack
     * returns at once, because the adaptor and the lists are null.
     */
    public void release() {
        mPlayer = null;
        mOnDashMediaChangedListener = null;
        mOnStreamChangedListener = null;
        mDashTrackSelector = null;
        mStreamAdapter = null;
        mCurrentTrack = null;
        if (mVideoTracks != null) {
            mVideoTracks.clear();
            mVideoTracks = null;
        }
        if (mStreamTracks != null) {
            mStreamTracks.clear();
            mStreamTracks = null;
        }
    }


    /**
     * Restricts which native streams the player may use. A target whose quality label is not -1
     * pins exactly one stream. A null target or a -1 label selects automatic mode, which offers
     * every track with play info and ABR enabled, optionally above a minimum quality.
     * mCurrentTrack is not updated here; it follows OnDashMediaChanged.
     */
    public void switchTrack(VideoTrack target) {
        if (mStreamAdapter == null || mStreamTracks == null || mVideoTracks == null || mVideoTracks.isEmpty()) {
            return;
        }

        VideoTrack trackInList = null;
        // The target is resolved through the list by qualityItemIndex, so only tracks of the
        // current stream can be pinned.
        if (target != null && target.qualityLabelInt != -1) {
            trackInList = null;
            for (VideoTrack track : mVideoTracks) {
                if (track == null) {
                    continue;
                }
                if (target.qualityItemIndex == track.qualityItemIndex) {
                    trackInList = track;
                    break;
                }
            }

            int qualityItemIndex = -1;
            if (trackInList != null) {
                qualityItemIndex = trackInList.qualityItemIndex;
            }


            // With no match, the lookup uses -1; if that finds no StreamTrack, the valid streams
            // are left unchanged.
            StreamTrack streamTrack = mStreamTracks.get(qualityItemIndex);
            if (streamTrack != null) {
                VLogger.v(this, "switchTrack", "label = " + target.qualityLabel + ", qualityItemIndex = " + qualityItemIndex);
                StreamTrack[] streamTracks = new StreamTrack[1];
                streamTracks[0] = streamTrack;
                mStreamAdapter.setValidStreams(streamTracks);
            }
        } else {
            List<StreamTrack> streamTracks = new ArrayList<>(mVideoTracks.size());
            if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIDEO_MANIFEST_QUALITY_STRATEGY)) {
                VideoSource videoSource = null;
                if (mPlayer != null) {
                    videoSource = mPlayer.getDataSource();
                }
                PlayParams playParams = null;
                if (videoSource != null) {
                    playParams = videoSource.getPlayParams();
                }

                // A switchSpeedStrategy of 1 turns on fast switching in the adaptor; other values
                // leave that setting as it was.
                if (playParams != null && playParams.qualityConfig != null && playParams.qualityConfig.switchSpeedStrategy == 1) {
                    mStreamAdapter.setFastSwitch(true);
                }

                for (VideoTrack track : mVideoTracks) {
                    if (track == null || !track.hasPlayInfo || !track.abrEnable) {
                        continue;
                    }

                    // A floor of 0 or less keeps every eligible track. Otherwise the floor is the
                    // network's minimum quality, lowered to the user's limit when that is smaller.
                    // For example, on wifi with qualityIndexMinOnWifi 720 and a user limit of 480,
                    // the floor is 480: tracks at 480, 720 and 1080 stay and a 360 track is
                    // dropped.
                    int selectAutoQuality = 0;
                    if (playParams != null && playParams.qualityConfig != null) {
                        boolean wifi = NetUtils.getNetworkState() == 2;
                        int userQuality = 0;
                        // userLimit takes precedence; when it is 0 or less, the stored user
                        // selection for the current network is used instead. ignoreUserSelected
                        // skips both.
                        if (!playParams.qualityConfig.ignoreUserSelected) {
                            userQuality = playParams.userLimit;
                            if (userQuality <= 0) {
                                userQuality = PlayParamPolicy.getUserSelection(wifi);
                            }
                        }

                        if (userQuality > 0) {
                            selectAutoQuality = wifi ? playParams.qualityConfig.qualityIndexMinOnWifi : playParams.qualityConfig.qualityIndexMinOnNotWifi;
                            selectAutoQuality = Math.min(selectAutoQuality, userQuality);
                        } else {
                            selectAutoQuality = wifi ? playParams.qualityConfig.qualityIndexMinOnWifi : playParams.qualityConfig.qualityIndexMinOnNotWifi;
                        }
                    }


                    if (selectAutoQuality <= 0 || (selectAutoQuality > 0 && track.qualityLabelInt >= selectAutoQuality)) {
                        streamTracks.add(mStreamTracks.get(track.qualityItemIndex));
                    }
                }

                // If the floor removed every track, all eligible tracks are offered instead, so
                // the floor alone never empties the selection.
                if (streamTracks.isEmpty()) {
                    for (VideoTrack track : mVideoTracks) {
                        if (track == null || !track.hasPlayInfo || !track.abrEnable) {
                            continue;
                        }
                        streamTracks.add(mStreamTracks.get(track.qualityItemIndex));
                    }
                }
            } else {
                for (VideoTrack track : mVideoTracks) {
                    if (track == null || !track.hasPlayInfo || !track.abrEnable) {
                        continue;
                    }
                    streamTracks.add(mStreamTracks.get(track.qualityItemIndex));
                }
            }

            // With no eligible tracks at all, the adaptor's current valid streams stay untouched.
            if (!streamTracks.isEmpty()) {
                StreamTrack[] tracks = new StreamTrack[streamTracks.size()];
                streamTracks.toArray(tracks);
                mStreamAdapter.setValidStreams(tracks);
            }

            VLogger.v(this, "switchTrack", "auto");
        }
    }

    /**
     * Returns the live list, not a copy; it is null before the first stream change and after
     * release.
     */
    public List<VideoTrack> getAllTracks() {
        return mVideoTracks;
    }

    public VideoTrack getAudioTrack() {
        return mAudioTrack;
    }

    public VideoTrack getCurrentTrack() {
        return mCurrentTrack;
    }

}
