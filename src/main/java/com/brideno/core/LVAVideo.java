/*
 * Holds one legacy video's names, thumbnail, preview, product ids, descriptions and file name.
 * Each field is set through its own setter. There are no getters, so the package-private fields
 * are the only way to read the values back.
 */
package com.brideno.core;

/**
 * Legacy path only: the video shown by LVASingleVideoTab, filled from the legacy tab properties.
 */
public class LVAVideo {

    /**
     * Each field stays null (0 for thumbnail) until its setter runs, and no setter checks or
     * changes the value it is given.
     */
    String displayName;
    String thumbnailName;
    /**
     * An int, unlike thumbnailName, so an unset thumbnail reads as 0 rather than null.
     */
    int thumbnail;
    String previewVideo;
    String productId;
    String parentProductId;
    String description;
    String unformattedDescription;
    String filename;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public void setThumbnail(int thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setPreviewVideo(String previewVideo) {
        this.previewVideo = previewVideo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setParentProductId(String parentProductId) {
        this.parentProductId = parentProductId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUnformattedDescription(String unformattedDescription) {
        this.unformattedDescription = unformattedDescription;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
