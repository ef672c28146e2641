/*
 * Holds a video's file path, duration and resolution. The abstract image path of SMediaInfo maps
 * onto the same field as the video path.
 */
package com.sina.wbsupergroup.gallery.model;

/**
 * A video of the device's media store; its image path is the video file.
 */
public class VideoInfo extends SMediaInfo {
    private String videoPath;
    private long duration;
    private String resolution;

    /**
     * This overloads the long setter rather than overriding it, and widens an int id into the same
     * long field.
     */
    public void setId(int id) {
        setId((long) id);
    }

    @Override
    public String getImagePath() {
        return videoPath;
    }

    @Override
    public void setImagePath(String imagePath) {
        // This setter and setVideoPath write one field, so the later call wins.
        videoPath = imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
