/*
 * Describes one rendition of a video, built either from an address and resource type or from a
 * stream adaptor's track. The stream-track form fills the compared figures and reads hdr, label
 * and loudness from the track's extension map. parseQuality turns a label's leading digits into
 * the number stored as qualityLabelInt. A track can hold further tracks, built the same way, in
 * extensionTracks.
 */
package com.sina.weibo.player.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.streamadaptor.StreamTrack;

/**
 * One playable rendition of a video: its address, quality label and the figures the track
 * selector compares (resolution is the shorter side, in pixels).
 */
public class VideoTrack implements Serializable {
    private static final long serialVersionUID = 1L;

    public String videoUrl;
    public String resourceType;
    public String qualityLabel;
    public int qualityLabelInt;
    /**
     * Stays -1 until a stream track supplies an index; the stream constructor sets both index
     * fields to the same value.
     */
    public int qualityItemIndex = -1;
    public int index = -1;
    public int periodId;
    public int trackType;
    public int resolution;
    public int width;
    public int height;
    public int fps;
    public int bitrate;
    public int duration;
    public long size;
    public int prefetchSize;
    public int tcpReceiveBuffer;
    public double loudness;
    public String videoCodecs;
    public String videoDecoder;
    public String label;
    public String extension;
    /**
     * Both flags start true for every track, including those built from an address.
     */
    public boolean hasPlayInfo = true;
    public boolean abrEnable = true;
    public boolean isHdr;
    public boolean isP2PEnable;
    public List<VideoTrack> extensionTracks;

    public VideoTrack(String videoUrl, String resourceType) {
        this.videoUrl = videoUrl;
        this.resourceType = resourceType;
    }

    public VideoTrack(@NonNull StreamTrack streamTrack) {
        this.resourceType = "dashMediaId";
        this.videoUrl = streamTrack.mUrl;
        this.trackType = streamTrack.mTrackType;
        this.index = streamTrack.mIndex;
        this.qualityItemIndex = streamTrack.mIndex;
        this.periodId = streamTrack.mPeriodId;
        // The bitrate is narrowed to an int.
        this.bitrate = (int) streamTrack.mBitrate;
        this.width = streamTrack.mWidth;
        this.height = streamTrack.mHeight;
        // The shorter side is used, so 1920x1080 and 1080x1920 both give 1080.
        this.resolution = Math.min(streamTrack.mWidth, streamTrack.mHeight);
        // Rounded to the nearest whole frame rate, so 29.97 becomes 30.
        this.fps = Math.round(streamTrack.mFps);
        this.videoCodecs = streamTrack.mCodecs;
        Map<String, String> ext = streamTrack.mExtension;
        this.qualityLabel = streamTrack.mQualityLabel;
        this.qualityLabelInt = parseQuality(streamTrack.mQualityLabel);
        if (ext != null) {
            // Only "1" or "true" mark HDR; any other value, or a missing key, leaves it false.
            this.isHdr = "1".equals(ext.get("hdr")) || "true".equals(ext.get("hdr"));
            this.label = ext.get("label");
            String loud = ext.get("loudness");
            if (loud != null) {
                try {
                    // An unparseable loudness is dropped and the field stays 0.
                    this.loudness = Double.parseDouble(loud);
                } catch (NumberFormatException ignore) {
                }
            }
        }
    }

    /** "720p" gives 720, "1080p60" gives 1080; anything without leading digits gives 0. */
    public static int parseQuality(String label) {
        if (label == null) {
            return 0;
        }
        int i = 0;
        while (i < label.length() && Character.isDigit(label.charAt(i))) {
            i++;
        }
        // A run of leading digits too large for an int makes parseInt throw NumberFormatException.
        return i > 0 ? Integer.parseInt(label.substring(0, i)) : 0;
    }

    public void putExtensionTrack(StreamTrack streamTrack) {
        if (streamTrack == null) {
            return;
        }
        // The list stays null until the first non-null track is added.
        if (extensionTracks == null) {
            extensionTracks = new ArrayList<>();
        }
        extensionTracks.add(new VideoTrack(streamTrack));
    }

    @NonNull
    @Override
    public String toString() {
        return "VideoTrack[" + qualityLabel + ", " + resolution + "p, " + fps + "fps, " + videoUrl + "]";
    }
}
