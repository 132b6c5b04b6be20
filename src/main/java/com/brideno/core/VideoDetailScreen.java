/*
 * Builds the detail screen for a single video: thumbnail, title, running time, an About/Chapters
 * toggle, and round buttons whose job depends on whether the product is purchased and whether the
 * file is on the device. onCreateView resolves the video from the shared video map by videoId,
 * picks the starting pane, and hands off to setUpDetailScreen, which inflates the layout and wires
 * every listener. Listeners later call updateAboutAndChaptersButton, purchaseButtonClicked or
 * downloadVideo, all of which read the instance's video and tabPosition fields. Downloads run as
 * VideoDownloadTask instances kept in one static list that every screen shares.
 */
package com.brideno.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.YouthSportsClubSoccerFastFootworkDrills.R;

import java.util.ArrayList;

public class VideoDetailScreen extends LVAFragment {

	/**
	 * Static so the in-progress check in downloadVideo sees tasks started from any
	 * VideoDetailScreen instance. A task removes itself when it finishes.
	 */
	static ArrayList<VideoDownloadTask> videoDownloadTasks = new ArrayList<VideoDownloadTask>();

	/**
	 * Must be set through setTab before the view is created, because onCreateView derives
	 * tabPosition from it.
	 */
	public Tab tab;
	/**
	 * Key into LVATabUtilities.vidAppVideos and must be set before onCreateView. If the key is
	 * absent, the lookup yields null and getChapterList throws.
	 */
	public String videoId;
	public Video video;
	private ArrayList<Chapter> chapters;

	/**
	 * Holds "About" or "Chapters". updateAboutAndChaptersButton only tests for "About", so any
	 * other value shows the chapter list.
	 */
	private String chaptersOrDescriptionBeingDisplayed;
	/**
	 * Zero-based index handed to purchase and fragment-reload calls. It comes from the tab's
	 * string position minus one, so a tab position of "3" gives 2.
	 */
	private int tabPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.d("BRIDENO", "VideoDetailScreen onCreateView");

		// Each screen keeps its own video, which every listener below reads when clicked.
		video = LVATabUtilities.vidAppVideos.get(videoId);
		chapters = video.getChapterList();
		// Integer.parseInt throws if the tab position is not a plain integer string.
		tabPosition = Integer.parseInt(tab.getPosition())-1;

		// Purchased videos open on the chapter list and unpurchased ones on the description. The
		// pane is only shown once setUpDetailScreen calls updateAboutAndChaptersButton.
		if (video.getProduct().getPurchased())
			chaptersOrDescriptionBeingDisplayed = "Chapters";
		else
			chaptersOrDescriptionBeingDisplayed = "About";

		return setUpDetailScreen(inflater, container);
	}

	/**
	 * Inflates the preview layout and returns it fully wired. Every round button is sized from
	 * detailsRoundButtonWidth, and the choice of buttons and listeners is made once here from the
	 * purchase and download state at inflate time.
	 */
	public ViewGroup setUpDetailScreen(LayoutInflater inflater, ViewGroup container) {

		int[] screenSize = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity);
		int screenWidth = screenSize[0];
		int screenHeight = screenSize[1];
		// The larger screen side is used so button sizing does not change with orientation.
		int longestSide = Math.max(screenHeight, screenWidth);

		final ViewGroup fullScreenPreview = (ViewGroup) inflater.inflate(R.layout.fragment_full_screen_preview3,
				container, false);

		ImageView thumbnail = (ImageView) fullScreenPreview.findViewById(R.id.thumbnail);
		String imageURI = "http://d7ob2cm097929.cloudfront.net/" + video.getAppId() + "/images/"
				+ video.getThumbnailSource();
		Glide.with(this).load(imageURI).fitCenter().into(thumbnail);

		TextView videoTitle = (TextView) fullScreenPreview.findViewById(R.id.fullScreenPreviewVideoTitle);
		videoTitle.setText(video.getTitle());
		videoTitle.setTextColor(Color.rgb(85, 85, 85));
		videoTitle.setTypeface(LVATabUtilities.latoRegular);

		TextView runningTime = (TextView) fullScreenPreview.findViewById(R.id.fullScreenPreviewRunningTime);
		runningTime.setText("Running Time: " + video.getRunningTime() + " minutes");
		runningTime.setTextColor(Color.rgb(153, 153, 153));
		runningTime.setTypeface(LVATabUtilities.latoRegular);

		TextView aboutButton = (TextView) fullScreenPreview.findViewById(R.id.aboutButton);
		aboutButton.setBackgroundColor(Color.TRANSPARENT);
		// The nav bar property is read without a leading '#', so one is prepended.
		// Color.parseColor throws if the property is missing or malformed.
		aboutButton.setTextColor(Color.parseColor("#" + LVATabUtilities.appProperties.get("NavBarBackgroundHEX")));
		aboutButton.setTypeface(LVATabUtilities.latoRegular);
		aboutButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						chaptersOrDescriptionBeingDisplayed = "About";
						updateAboutAndChaptersButton(fullScreenPreview);
					}
				});

		TextView chaptersButton = (TextView) fullScreenPreview.findViewById(R.id.chaptersButton);
		chaptersButton.setBackgroundColor(Color.TRANSPARENT);
		chaptersButton.setTextColor(Color.parseColor("#" + LVATabUtilities.appProperties.get("NavBarBackgroundHEX")));
		chaptersButton.setTypeface(LVATabUtilities.latoRegular);
		chaptersButton.setOnClickListener(new View.OnClickListener() { // "chaptersButton"
					public void onClick(View v) {
						chaptersOrDescriptionBeingDisplayed = "Chapters";
						updateAboutAndChaptersButton(fullScreenPreview);
					}
				});

		int fourPercentOfLongestSide = (int) (0.04 * longestSide);
		// The round button is 1.5 times 4% of the longest side, capped at 40dp. For a 1920px side
		// at density 3: 4% is 76, 76 * 1.5 = 114, the cap is 120, so the width is 114.
		int detailsRoundButtonWidth = Math.min((int) (fourPercentOfLongestSide * 1.5), (int) (40 * LVATabUtilities.getScreenDensity()));

		// The web view gets a bottom margin equal to the tab bar height, so the tab bar covers none
		// of the description.
		WebView detailsWebView = (WebView) fullScreenPreview.findViewById(R.id.detailsPane);

		((RelativeLayout.LayoutParams) detailsWebView.getLayoutParams()).setMargins(0, 0, 0, LVATabUtilities.getTabBarHeight());

		detailsWebView.setPadding(0, 0, 0, 0);

		LVADetailsViewWebClient webViewClient = new LVADetailsViewWebClient();
		webViewClient.setActivity(LVATabUtilities.mainActivity);
		detailsWebView.setWebViewClient(webViewClient);// tells the webView to keep using
		// the current frame

		String unformattedDescription;
		// Falls back to the subtitle when the description is empty. If both are empty, the
		// placeholder below is used instead.
		if (!video.getDescription().equals(""))
			unformattedDescription = video.getDescription();
		else
			unformattedDescription = video.getSubtitle();

		Spannable spannableDetailsText = new SpannableString(unformattedDescription);
		// Linkify turns URLs, emails, phone numbers and addresses into URL spans, and Html.toHtml
		// then writes those spans out as anchor tags for the web view.
		Linkify.addLinks(spannableDetailsText, Linkify.ALL);

		// The placeholder replaces the spannable with a fresh one that has no spans, since there
		// is nothing to link.
		if (unformattedDescription.equals("")) {
			unformattedDescription = "No description.";
			spannableDetailsText = new SpannableString(unformattedDescription);
		}

		detailsWebView.loadDataWithBaseURL("file:///android_res/drawable/", "<body>" + Html.toHtml(spannableDetailsText)
				+ "</body>", "text/html", "UTF-8", null);

		detailsWebView.setBackgroundColor(Color.parseColor("#F5F5F5"));
		// Software layer rendering applies to this web view only.
		detailsWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

		detailsWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		detailsWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		detailsWebView.setVerticalScrollBarEnabled(false);

		ListView chapterList = (ListView) fullScreenPreview.findViewById(R.id.chapterList);
		// The adapter receives the same chapters list that onItemClick indexes, so a row position
		// maps directly to its Chapter.
		chapterList.setAdapter(new ChaptersArrayAdapter(LVATabUtilities.mainActivity, chapters, screenWidth,
				screenHeight, Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")), false));
		// The extra 20px of bottom padding, added to the tab bar height, lets the last chapter row
		// scroll clear of the tab bar.
		chapterList.setPadding(0, 0, 0, LVATabUtilities.getTabBarHeight() + 20);
		chapterList.setDivider(getResources().getDrawable(R.drawable.list_divide));
		chapterList.setDividerHeight(2);

		chapterList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Unpurchased videos open the purchase screen, purchased ones play from the chapter's entry time
				if (!Utilities.isIAPPurchased(video.getProductId())) {
					purchaseButtonClicked();
				} else {
					// This status is only logged here. Playback starts from the chapter's entry
					// time whatever the status is.
					int videoStatus = video.isDownloaded();
					Log.d("BRIDENO", "videoStatus - " + videoStatus);
					Utilities.playVideo(video, chapters.get(position).getVideoEntryTime());

				}
			}
		});

		RelativeLayout titleRunningTimeAndButtonsRL = (RelativeLayout) fullScreenPreview
				.findViewById(R.id.titleRunningTimeAndButtonsRL);
		TextView price = (TextView) fullScreenPreview.findViewById(R.id.fullScreenPreviewPrice);
		ImageButton roundButton = null;

		// The purchased branch hides the price and shows either a delete button or a download
		// button. The unpurchased branch shows the price and a lock button, both of which open the
		// purchase flow.
		if (Utilities.isIAPPurchased(video.getProductId())) {
			price.setVisibility(View.GONE);

			Log.e("BRIDENO", "isDownloaded - " + video.isDownloaded());

			Log.e("BRIDENO", "VIDEO_DOWNLOADED - 2");

			// A status of 2 gets the delete button. Any other status falls through to the download
			// button when online, or to an offline alert with no button when offline.
			if (video.isDownloaded() == 2) {
				// Add a trash button
				roundButton = LVATabUtilities.createRoundButton(
						"close",
						detailsRoundButtonWidth,
						Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX"))
								& 0xffffff | 0xbb000000, -1);
				// Confirming the deletion removes the video's file, then detaches and reattaches
				// the fragment at tabPosition so the screen is rebuilt with the new download
				// state.
				roundButton.setOnClickListener(new View.OnClickListener() { // "Delete video button"
							public void onClick(View v) {
								Log.e("BRIDENO", "Delete video!");

								new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
								.setTitle("Are you sure you would like to delete this video?")
								.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										video.deleteVideo(LVATabUtilities.context);
										LVATabUtilities.detachAndAttachFragment(tabPosition);
									}
								})
								.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
									}
								}).show();

							}
						});
			}
			// Add download button
			else if (LVATabUtilities.isConnected()) {

				// The colour expression keeps the highlight's RGB and forces the alpha to 0xbb.
				// Because & binds tighter than |, 0xFF336699 becomes 0xBB336699, about 73% opaque.
				roundButton = LVATabUtilities.createRoundButton(
						"download",
						detailsRoundButtonWidth,
						Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX"))
								& 0xffffff | 0xbb000000, -1);

				roundButton.setOnClickListener(new View.OnClickListener() { // "download video button"
							public void onClick(View v) {
								Log.e("BRIDENO", "Download video!");
								// Start a download of the current video in an AsyncTask
								downloadVideo();
							}
						});
			}
			// If you are not connected to the internet and the file isn't downloaded,
			// it will give you a message
			else {
				// This alert is shown while the view is being built, not in response to a tap, so
				// it appears each time the screen is created offline for a purchased video that
				// lacks status 2.
				new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("Please check your internet connection.")
				.setMessage("An internet connection is required to purchase videos.")
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				}).show();
			}
			// Stays null only in the offline case above, so that path adds nothing to the title
			// row.
			if (roundButton != null) {
				// The tag lets other code find this button by tag within the layout.
				roundButton.setTag("RoundButton");
				// Center the button vertically within the title row

				((RelativeLayout.LayoutParams) roundButton.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				((RelativeLayout.LayoutParams) roundButton.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
				((RelativeLayout.LayoutParams) roundButton.getLayoutParams()).setMargins(0, 0,
						(int) (20 * LVATabUtilities.getScreenDensity()), 0);
				titleRunningTimeAndButtonsRL.addView(roundButton);
			}
		}

		else {
			// The product ids "0" and "NULL" are treated as having no priced product. Clearing the
			// text and padding collapses the price view so the lock button sits at the edge.
			if (video.getProductId().equals("0") || video.getProductId().equals("NULL")) {
				price.setText("");
				price.setPadding(0, 0, 0, 0);
			} else {
				// Any other product id is looked up to display its price string.
				price.setText(LVATabUtilities.getProduct(video.getProductId()).getPrice());
				price.setTextColor(Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")));
			}
			View.OnClickListener purchaseVideoCL = new View.OnClickListener() { // "purchaseVideo"
				public void onClick(View v) {
					purchaseButtonClicked();
				}
			};
			price.setOnClickListener(purchaseVideoCL);

			roundButton = LVATabUtilities.createRoundButton("lock", detailsRoundButtonWidth,
					Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX"))
							& 0xffffff | 0xbb000000, -1);

			// The lock button is placed with LEFT_OF the price view, which is why
			// ALIGN_PARENT_RIGHT is removed first.
			roundButton.setTag("RoundButton");
			// Center the lock button vertically, to the left of the price
			((RelativeLayout.LayoutParams) roundButton.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			((RelativeLayout.LayoutParams) roundButton.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			((RelativeLayout.LayoutParams) roundButton.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
			((RelativeLayout.LayoutParams) roundButton.getLayoutParams()).addRule(RelativeLayout.LEFT_OF,
					R.id.fullScreenPreviewPrice);

			titleRunningTimeAndButtonsRL.addView(roundButton);

			roundButton.setOnClickListener(purchaseVideoCL);

		}

		Log.d("VIDAPP", "VideoDetailScreen - Preview video is available.");

		// Add play button to the video thumbnail
		ImageButton playButton = LVATabUtilities.createRoundButton("play", (int) (detailsRoundButtonWidth * 1.5),
				Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX"))
						& 0xffffff | 0xbb000000, -1);

		View.OnClickListener thumbnailOCL;
		// The choice is made once at inflate time. A purchased video plays in full from "0", an
		// unpurchased video with a preview id other than "0" plays its preview, and otherwise the
		// purchase flow opens.
		if (Utilities.isIAPPurchased(video.getProductId()))
			thumbnailOCL = new View.OnClickListener() { // "Play video button 1"
				public void onClick(View v) {
					Log.d("BRIDENO", "playButton Clicked!");
					Utilities.playVideo(video, "0");
				}
			};
		else if (!video.getPreviewVideoId().equals("0"))
			thumbnailOCL = new View.OnClickListener() { // "Play video button 2"
				public void onClick(View v) {
					Log.d("BRIDENO", "playButton Clicked!");
					Utilities.playVideo(video.getPreviewVideo(), "0");
				}
			};
		else
			thumbnailOCL = new View.OnClickListener() { // "purchaseVideo"
				public void onClick(View v) {
					purchaseButtonClicked();
				}
			};

		playButton.setOnClickListener(thumbnailOCL);
		((RelativeLayout.LayoutParams) playButton.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		((RelativeLayout.LayoutParams) playButton.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		((RelativeLayout.LayoutParams) playButton.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout thumbnailLayout = (RelativeLayout) fullScreenPreview.findViewById(R.id.thumbnailLayout);
		thumbnailLayout.addView(playButton);
		// The same listener goes on both the play button and the whole thumbnail area, so a tap
		// anywhere on the thumbnail does the same thing.
		thumbnailLayout.setOnClickListener(thumbnailOCL);

		// Applies the starting pane chosen in onCreateView. Before this call, both the web view
		// and the chapter list keep their layout-defined visibility.
		updateAboutAndChaptersButton(fullScreenPreview);
		return fullScreenPreview;

	}

	/**
	 * Looks the views up by id under the given root on every call, so it only needs that root. The
	 * selected tab label gets the highlight colour, the other gets grey, and exactly one of the
	 * two panes is visible.
	 */
	public void updateAboutAndChaptersButton(ViewGroup fullScreenPreview) {

		TextView chaptersButton = (TextView) fullScreenPreview.findViewById(R.id.chaptersButton);
		TextView aboutButton = (TextView) fullScreenPreview.findViewById(R.id.aboutButton);
		WebView detailsPane = (WebView) fullScreenPreview.findViewById(R.id.detailsPane);
		ListView chapterList = (ListView) fullScreenPreview.findViewById(R.id.chapterList);

		if (chaptersOrDescriptionBeingDisplayed.equals("About")) {
			chaptersButton.setTextColor(Color.rgb(153, 153, 153));
			aboutButton.setTextColor(Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")));
			detailsPane.setVisibility(View.VISIBLE);
			chapterList.setVisibility(View.GONE);
		} else {
			chaptersButton.setTextColor(Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")));
			aboutButton.setTextColor(Color.rgb(153, 153, 153));
			detailsPane.setVisibility(View.GONE);
			chapterList.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * If a purchase screen is already loaded, a back press is sent to the activity instead of
	 * opening a second one. Otherwise the purchase flow starts for this video, and tabPosition is
	 * passed along.
	 */
	public void purchaseButtonClicked() {

		Log.d("BRIDENO", "purchaseButton Clicked!");
		Log.d("BRIDENO", "Product ID " + video.getProductId());

		if (LVATabUtilities.purchaseScreenAlreadyLoaded())
			LVATabUtilities.mainActivity.onBackPressed();
		else
			
			Utilities.purchaseVideo(
					video.getProductId(), // product Id
					video, //video
					Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")), //buttonHEX
					-1, //buttonFontHEX
					-1, //backgroundHEX
					Color.BLACK, //textHEX
					tabPosition //position
					);
	}

	/**
	 * Always starts a new task, even when another is running. The running check only decides
	 * whether the user first sees a notice that this download will wait.
	 */
	public void downloadVideo() {
		// Check if there are any downloads already in progress
		Boolean downloadInProgress = false;
		// Only tasks in the RUNNING state count. Tasks still pending in the list do not trigger
		// the notice.
		for (int i = 0; i < videoDownloadTasks.size(); i++) {
			if (videoDownloadTasks.get(i).getStatus() == AsyncTask.Status.RUNNING)
				downloadInProgress = true;
		}
		// If there is another download in progress, throw up a message explaining that the download you are starting now
		// will occur after the other download(s) are finished.
		if (downloadInProgress) {
			new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
					.setTitle("Another download is currently in progress!")
					.setMessage("This download will start once your other downloads are complete.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					}).show();
		}
		// The task is added to the shared list before execute, so later calls on any screen can
		// see it as running.
		VideoDownloadTask videoDownloadTask = new VideoDownloadTask(LVATabUtilities.mainActivity, video);
		videoDownloadTasks.add(videoDownloadTask);
		videoDownloadTask.execute(video.getDownloadFileUrl().replaceFirst("^http:", "https:")
				+ "&download=1");

	}

	public Tab getTab() {
		return tab;
	}

	/**
	 * Must be called before the fragment's view is created.
	 */
	public void setTab(Tab tab) {
		this.tab = tab;
	}

	public String getVideoId() {
		return videoId;
	}

	/**
	 * Must name a key present in LVATabUtilities.vidAppVideos before the view is created.
	 */
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
