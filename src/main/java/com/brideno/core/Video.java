/*
 * Holds one video's metadata with its chapters and playable files, and answers questions that
 * depend on shared state in LVATabUtilities: which product it belongs to, which video is its
 * preview, and whether its file has been saved to disk. Chapters are put in display order the same
 * way Tab orders its items. Download state compares the length of a file named by videoId in the
 * app's external files directory with an expected size. setFileSize writes that size to
 * SharedPreferences and getFileSize reads it back.
 */
package com.brideno.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Video {

    String videoId = "";
    String appId = "";
    String originalFilename = "";
    String title = "";
    String subtitle = "";
    String description = "";
    String thumbnailSource = "";
    String previewVideoId = "";
    String durationSeconds = "";
    String productId = "";
    String vimeoId = "";
    String dateUploaded = "";
    String status = "";
    Map<String, Chapter> chapters = new HashMap<>();
    /**
     * The File values here are a type with getType and getUrl. Because that name clashes with
     * java.io.File, the disk methods below must write java.io.File in full.
     */
    Map<String, File> files = new HashMap<>();

    /**
     * Expected size in bytes. A value of -1 means not known, which isDownloaded reports as nothing
     * saved. getFileSize prefers the stored preference over this field.
     */
    private int fileSize = -1;

    private List<Chapter> chapterList = new ArrayList<>();

    /**
     * For each position from 1 up to chapters.size(), appends the first chapter whose position
     * string equals that number, stopping once chapterList is as long as the map. As in Tab, a gap
     * in the numbering ends the walk early, and a duplicate position keeps only one chapter.
     */
    private void loadChaptersIntoList(int position) {

        if (position > chapters.size()) {
            return;
        }

        for (Map.Entry<String, Chapter> entry : chapters.entrySet()) {
            if (!entry.getValue().getPosition().equals(String.valueOf(position))) continue;
            if (chapterList.size() < chapters.size()) {
                chapterList.add(entry.getValue());
            }
            break;
        }

        position = position + 1;
        if (chapterList.size() < chapters.size()) {
            loadChaptersIntoList(position);
        }
    }

    public ArrayList<Chapter> getChapterList() {
        // chapterList is not cleared first, so earlier results stay. Once it is as long as
        // chapters, a further call adds nothing and returns the same list object.
        loadChaptersIntoList(1);
        return (ArrayList<Chapter>) chapterList;
    }

    /**
     * Uses the same minute arithmetic as TabItem, without a unit. For example, 90 s gives "2" and
     * an empty duration gives "0".
     */
    public String getRunningTime() {
        String value;
        if (!durationSeconds.equals("")) {
            int durationSecondsInteger
                    = Integer.parseInt(durationSeconds);

            value = ((durationSecondsInteger / 60) + 1) + "";
        } else {
            value = "0";
        }
        return value;
    }

    /**
     * Searches the shared product list in order by productId. When no product matches, the first
     * product in the list is returned instead.
     */
    public Product getProduct() {
        for (int i = 0; i < LVATabUtilities.vidAppProducts.size(); i++) {
            if (LVATabUtilities.vidAppProducts.get(i).getProductId().equals(productId)) {
                return LVATabUtilities.vidAppProducts.get(i);
            }
        }
        return LVATabUtilities.vidAppProducts.get(0);
    }

    public Video getPreviewVideo() {
        return LVATabUtilities.vidAppVideos.get(previewVideoId);
    }

    /**
     * Takes the URL of the file whose type is 360. If several match, the last one in HashMap
     * iteration order wins, and no match gives an empty string.
     */
    String getDownloadFileUrl() {
        String result = "";
        for (Map.Entry<String, File> entry : files.entrySet()) {
            if (entry.getValue().getType().equals("360")) {
                result = entry.getValue().getUrl();
            }
        }
        return result;
    }

    /**
     * Same selection as getDownloadFileUrl, with type 360.
     */
    String getLDFileUrl() {
        String result = "";
        for (Map.Entry<String, File> entry : files.entrySet()) {
            if (entry.getValue().getType().equals("360")) {
                result = entry.getValue().getUrl();
            }
        }
        return result;
    }

    /**
     * Type 540, chosen the same way.
     */
    String getSDFileUrl() {
        String result = "";
        for (Map.Entry<String, File> entry : files.entrySet()) {
            if (entry.getValue().getType().equals("540")) {
                result = entry.getValue().getUrl();
            }
        }
        return result;
    }

    /**
     * Type 720, chosen the same way.
     */
    String getHDFileUrl() {
        String result = "";
        for (Map.Entry<String, File> entry : files.entrySet()) {
            if (entry.getValue().getType().equals("720")) {
                result = entry.getValue().getUrl();
            }
        }
        return result;
    }

    /**
     * Uses the context held in LVATabUtilities.
     */
    public int isDownloaded() {
        return isDownloaded(LVATabUtilities.context);
    }

    // 3: nothing saved, 4: partly saved, 2: fully saved, -1: error while checking
    public int isDownloaded(Context context) {
        int downloadState = 3;
        // With no known size the disk check is skipped and the state stays 3.
        if (getFileSize() >= 0) {
            try {
                java.io.File file = new java.io.File(context.getExternalFilesDir(null) + "/" + videoId);
                long progressSoFar = file.length();
                // A missing file has length 0, so it also stays at 3.
                if (progressSoFar != 0) {
                    // A file counts as complete at 99.99% of the expected size. For 1,000,000
                    // bytes the threshold is 999,900, so 999,950 bytes gives 2 and 999,000 gives
                    // 4.
                    if (progressSoFar < getFileSize()*.9999) {
                        downloadState = 4;
                    } else {
                        downloadState = 2;
                    }
                }
            } catch (NullPointerException exception) {
                exception.printStackTrace();
                downloadState = -1;
            }
        }
        return downloadState;
    }

    /**
     * Removes the file at the same path isDownloaded checks. The boolean result of delete is not
     * used.
     */
    public void deleteVideo(Context context) {
        java.io.File file = new java.io.File(context.getExternalFilesDir(null) + "/" + videoId);
        file.delete();
    }

    /**
     * Stores the size under videoId plus FILESIZE in the preferences named after the package,
     * written asynchronously by apply, so it survives restarts. The in-memory field is also set
     * for this object.
     */
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
        LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE)
                .edit()
                .putInt(videoId + "FILESIZE", fileSize)
                .apply();
    }

    /**
     * Reads the stored size with -1 as the default. A -1, whether absent or stored, falls back to
     * the field. Both this method and setFileSize need LVATabUtilities.context to be set.
     */
    public int getFileSize() {
        int result = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE)
                .getInt(videoId + "FILESIZE", -1);

        if (result == -1) {
            result = fileSize;
        }

        return result;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailSource() {
        return thumbnailSource;
    }

    public void setThumbnailSource(String thumbnailSource) {
        this.thumbnailSource = thumbnailSource;
    }

    public String getPreviewVideoId() {
        return previewVideoId;
    }

    public void setPreviewVideoId(String previewVideoId) {
        this.previewVideoId = previewVideoId;
    }

    public String getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(String durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getVimeoId() {
        return vimeoId;
    }

    public void setVimeoId(String vimeoId) {
        this.vimeoId = vimeoId;
    }

    public String getDateUploaded() {
        return dateUploaded;
    }

    public void setDateUploaded(String dateUploaded) {
        this.dateUploaded = dateUploaded;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Map<String, Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(Map<String, Chapter> chapters) {
        this.chapters = chapters;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public void setFiles(Map<String, File> files) {
        this.files = files;
    }
}
