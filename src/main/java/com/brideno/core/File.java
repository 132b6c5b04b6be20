/*
 * Holds one encoded file of a video as string fields, each starting as an empty string rather than
 * null; videoId links the file to its video. The fields are package-visible, so code in
 * com.brideno.core may fill them directly.
 */
package com.brideno.core;

/**
 * One encoding of a video: type is its height ("360", "540", "720") and url where it streams from.
 */
public class File {

    String videoFileId = "";
    String appId = "";
    String originalFilename = "";
    String videoId = "";
    String type = "";
    String url = "";
    /**
     * Kept as text like every other field; nothing here checks its format or unit.
     */
    String size = "";

    public String getVideoFileId() {
        return videoFileId;
    }

    public void setVideoFileId(String videoFileId) {
        this.videoFileId = videoFileId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOriginalFilename() {
        return originalFilename;
    }

    public void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
