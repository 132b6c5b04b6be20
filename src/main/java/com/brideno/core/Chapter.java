/*
 * Holds one chapter's fields as strings, each starting as an empty string rather than null. The
 * fields are package-visible, so code in com.brideno.core may set them without the setters.
 */
package com.brideno.core;

/**
 * A chapter of a video: videoEntryTime is where it starts (seconds), position its place in the list.
 */
public class Chapter {

    String chapterId = "";
    String appId = "";
    String videoId = "";
    String title = "";
    /**
     * Kept as text, but ChaptersArrayAdapter parses it with Integer.parseInt, so it must hold a
     * whole number of seconds such as "125" before a row shows it.
     */
    String videoEntryTime = "";
    String position = "";

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoEntryTime() {
        return videoEntryTime;
    }

    public void setVideoEntryTime(String videoEntryTime) {
        this.videoEntryTime = videoEntryTime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
