/*
 * Tests of a video's detail screen: its texts and chapter rows, where playback starts, downloading
 * and deleting the file, and a video without files. Playback is checked through the intent sent to
 * LVAWatchVideo, as recorded by Robolectric's started-activity queue; nothing is actually played.
 */
package com.brideno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import com.brideno.YouthSportsClubSoccerFastFootworkDrills.R;
import com.brideno.masterproject.LVAWatchVideo;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** On a phone-sized screen: on Robolectric's default 470dp height the chapter list has no room for a row. */
@Config(qualifiers = "w411dp-h891dp")
public class DetailScreenTest extends AppTest {

    /**
     * The URL of a named sample file, as the play intent is expected to carry it.
     */
    private static String file(String name) {
        return "http://files.example/videos/" + name + ".mp4?appId=YOUR_APP_ID";
    }

    /**
     * The resource the round button's icon was built from, which is how download, delete and lock
     * states are told apart.
     */
    private static int roundButtonIcon() {
        return shadowOf(((ImageButton) details().findViewWithTag("RoundButton")).getDrawable()).getCreatedFromResId();
    }

    private static void tapThumbnail() {
        details().findViewById(R.id.thumbnailLayout).performClick();
        idle();
    }

    /**
     * Each call pops one intent from the queue. The in-time extra is seconds as a string.
     */
    private void assertPlays(String ld, String sd, String hd, String inTime) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LVAWatchVideo.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(ld, sd, hd, inTime), Arrays.asList(
                intent.getStringExtra("com.brideno.EXTRA_VIDEO_TITLE_LD"), intent.getStringExtra("com.brideno.EXTRA_VIDEO_TITLE_SD"),
                intent.getStringExtra("com.brideno.EXTRA_VIDEO_TITLE_HD"), intent.getStringExtra("com.brideno.EXTRA_VIDEO_IN_TIME")));
    }

    @Test
    public void showsTitleRunningTimeAndChaptersInOrderUntilBack() {
        startApp();
        click("Warm-up");
        click("Chapters");
        assertEquals(Arrays.asList("Warm-up", "Running Time: 5 minutes", "About", "Chapters",
                "Jog and skip", "0:00", "Ankle rolls", "1:35", "Quick feet", "3:10"), texts(details()));

        activity.onBackPressed();
        idle();
        assertNull(currentTab().getChildFragmentManager().findFragmentByTag("DetailsScreen"));
        assertNull(findText(screen(), "Jog and skip"));
    }

    @Test
    public void playsFromTheThumbnailFromAChapterOrThePreview() {
        startApp();
        click("Warm-up");
        tapThumbnail();
        // The thumbnail plays from 0. The chapter "Ankle rolls" at 1:35 plays from 60 + 35 = 95
        // seconds.
        assertPlays(file("warmup_360"), file("warmup_540"), file("warmup_720"), "0");
        click("Chapters");
        click("Ankle rolls");
        assertPlays(file("warmup_360"), file("warmup_540"), file("warmup_720"), "95");

        activity.onBackPressed();
        idle();
        click("Cone Weave");
        tapThumbnail();
        // Cone Weave is not bought in this test, so its thumbnail plays the preview files.
        assertPlays(file("coneweave_preview_360"), file("coneweave_preview_540"), file("coneweave_preview_720"), "0");
    }

    @Test
    public void downloadSavesTheFileWhichThenPlaysUntilTrashDeletesIt() {
        startApp();
        click("Warm-up");
        Video video = LVATabUtilities.vidAppVideos.get("201");
        // The state is 3 while the download icon shows. It becomes 2 once the file is saved and
        // the icon turns to close.
        assertEquals(3, video.isDownloaded());
        assertEquals(R.drawable.icon_download, roundButtonIcon());

        details().findViewWithTag("RoundButton").performClick();
        waitFor(() -> video.isDownloaded() == 2 && roundButtonIcon() == R.drawable.icon_close);
        // The file is saved under the video id in the app's external files directory, and all
        // 40000 bytes are expected.
        assertEquals(40000, new java.io.File(activity.getExternalFilesDir(null), "201").length());

        tapThumbnail();
        String saved = Uri.fromFile(new java.io.File(activity.getExternalFilesDir(null), "201")).toString();
        // Once downloaded, all three quality extras point at the local file.
        assertPlays(saved, saved, saved, "0");

        details().findViewWithTag("RoundButton").performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you would like to delete this video?", shadowOf(confirm).getTitle().toString());
        // The confirming "Yes" is on the negative button, so that is the one clicked.
        assertEquals("Yes", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, video.isDownloaded());
        assertEquals(R.drawable.icon_download, roundButtonIcon());

        // A download URL already on https
        video.getFiles().get("2011").setUrl(file("warmup_360").replace("http:", "https:"));
        details().findViewWithTag("RoundButton").performClick();
        waitFor(() -> video.isDownloaded() == 2);
    }

    @Test
    public void eachDetailScreenActsOnItsOwnVideo() {
        startApp();
        click("Warm-up");
        // A second detail screen opened in Ball Mastery must not take over the first. Back on
        // Drills, the thumbnail still plays Warm-up.
        click("Ball Mastery");
        waitFor(() -> findText(screen(), "Sole Rolls") != null);
        click("Sole Rolls");
        click("Drills");
        tapThumbnail();
        assertPlays(file("warmup_360"), file("warmup_540"), file("warmup_720"), "0");
    }

    @Test
    public void videoWithoutFilesShowsUnavailableInsteadOfPlaying() {
        startApp();
        click("Ball Mastery");
        // The tab's list shows once its videos are in (VideoTab polls every 250 ms)
        waitFor(() -> findText(screen(), "Juggling Basics") != null);
        click("Juggling Basics");
        tapThumbnail();
        assertEquals("Sorry, this video is temporarily unavailable.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The alert replaces playback, so no activity is started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
