/*
 * Fetches one video file over HTTP off the main thread and saves it under the app's external files
 * directory, named by the video id. Before writing, it passes the reported content length to the
 * main thread, which stores it on the Video. On completion it removes itself from
 * VideoDetailScreen's task list and, on success, redraws the current tab. Any non-200 reply or
 * exception ends the task with false.
 */
package com.brideno.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the video of the details screen that started it to getExternalFilesDir(null)/videoId,
 * where Video.isDownloaded looks for it.
 */
public class VideoDownloadTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * Used only for getExternalFilesDir, which picks the folder the file goes into.
     */
    private final Activity activity;
    private final Video video;

    public VideoDownloadTask(Activity activity, Video video) {
        this.activity = activity;
        this.video = video;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        // Only the first URL passed to execute is used, and it goes through rewriteUrl before
        // connecting.
        String url = LVATabUtilities.rewriteUrl(urls[0]);
        Log.d("BRIDENO", "VideoDownloadTask downloading " + video.getVideoId() + " from " + url);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            // Any status other than 200 stops the task before a file is opened, so nothing is
            // written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("BRIDENO", "VideoDownloadTask - HTTP " + connection.getResponseCode());
                return false;
            }
            // The size is recorded (on the main thread) before the file is written
            publishProgress(connection.getContentLength());

            // Named by videoId alone, so a repeat download of the same video overwrites the
            // earlier file.
            java.io.File file = new java.io.File(activity.getExternalFilesDir(null), video.getVideoId());
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
            } finally {
                output.close();
                input.close();
            }
            return true;
        } catch (Exception e) {
            Log.d("BRIDENO", "VideoDownloadTask - download failed", e);
            return false;
        } finally {
            // Runs on every path, including the early non-200 return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... contentLength) {
        // Runs on the main thread; getContentLength gives -1 when the server sends no length, and
        // that -1 is stored as is.
        video.setFileSize(contentLength[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Removed whether or not the download worked, so the list only holds tasks still running.
        VideoDetailScreen.videoDownloadTasks.remove(this);
        if (success) {
            Log.d("BRIDENO", "VideoDownloadTask - " + video.getVideoId() + " downloaded");
            // Redraws the current tab so its details screen shows the trash button
            LVATabUtilities.detachAndAttachCurrentFragment();
        } else {
            Log.d("BRIDENO", "VideoDownloadTask - " + video.getVideoId() + " was not downloaded");
        }
    }
}
