/*
 * Builds the app's main screen: a ViewPager of tab fragments with a sliding tab strip above it,
 * shown after an optional launch splash image. Startup takes one of two paths. If a raw
 * "properties_app" resource exists, tab fragments are built in onCreate from LVATabUtilities app
 * properties. Without it, the app data is fetched and the UI is later built by displayApp,
 * setUpFragments and setUpViewPager. All paths share static state in LVATabUtilities (fragments,
 * viewPager, tabBeingDisplayed, iabHelper), which the back button, button-touch routing and
 * billing results read afterwards.
 */
package com.brideno.masterproject;

import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.bugsense.trace.BugSenseHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.brideno.YouthSportsClubSoccerFastFootworkDrills.R;
import com.brideno.core.AboutTab;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVAAboutTabPlain2;
import com.brideno.core.LVAButtonTouchHandlerInterface;
import com.brideno.core.LVAGridAllTab;
import com.brideno.core.LVAGridAllTab2;
import com.brideno.core.LVAGridChaptersTab;
import com.brideno.core.LVAGridViewTab2;
import com.brideno.core.LVAListViewChapterTab;
import com.brideno.core.LVAOtherAppsTab;
import com.brideno.core.LVAPagerAdapter;
import com.brideno.core.LVASingleVideoTab;
import com.brideno.core.LVASlidingTabLayout;
import com.brideno.core.LVATabBarOverflowTab;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAVideo;
import com.brideno.core.LVAVideoTab;
import com.brideno.core.LVAWebViewFragment;
import com.brideno.core.PurchaseScreen;
import com.brideno.core.SlidingTabLayout;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.VideoTab;
import com.brideno.core.WebTab;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the single host activity: it owns the tab fragments through LVATabUtilities.fragments
 * and routes back presses, button touches and activity results to whichever fragment is current.
 * The action-bar tab and navigation callbacks only log or sync the pager; tab switching itself is
 * driven by the ViewPager.
 */
public class MainActivity extends Activity implements ActionBar.TabListener, ActionBar.OnNavigationListener {
  /**
   * The serialization (saved instance state) Bundle key representing the
   * current dropdown position.
   */
  private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
  /**
   * Tab strip for the API-driven path; it is created and attached only in displayApp.
   */
  SlidingTabLayout slidingTabLayout;
  /**
   * One-pixel #DDDDDD line pinned to the top of the tab-strip container, built by both startup
   * paths and added after the strip.
   */
  View horizontalBorder;
  /**
   * Tab strip for the properties-file path, built in onCreate but attached only when the delayed
   * runnable swaps in the main layout.
   */
  LVASlidingTabLayout lvaSlidingTabLayout;
  RelativeLayout slidingTabLayoutContainer;
  /**
   * Adapter over LVATabUtilities.fragments; both paths replace it, so it always wraps the array
   * built most recently.
   */
  LVAPagerAdapter lvaPagerAdapter;
  private Boolean firstStartup = true;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.d("BRIDENO", "MainActivity onCreate()");
      Log.d("BRIDENO", "Device size - " + LVATabUtilities.getDeviceSizeCategory());
    // Passing null instead of savedInstanceState means the framework restores no earlier
    // fragments; every tab fragment is rebuilt from properties or tab data below.
    super.onCreate(null);
    // These static references must be set first, because later steps such as the Glide splash load
    // and the shared-preference reads go through LVATabUtilities.mainActivity and
    // LVATabUtilities.context.
    LVATabUtilities.mainActivity = this;
    LVATabUtilities.context = this;
    LVATabUtilities.latoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
    LVATabUtilities.WatchVideoClass = LVAWatchVideo.class;

    //Start Volley
    LVATabUtilities.setupVolley();

      //Initialize Bugsense
      BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

      //Set Bugsense AppID and Version to identify the app that caused the error
      BugSenseHandler.addCrashExtraData("AppID", getPackageName());
      // The version code is attached to crash reports as text; if the package lookup throws, a
      // fixed message is recorded instead so the key is still present.
      try{
          BugSenseHandler.addCrashExtraData("Version", "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
      }
      catch(  Exception ex){
          BugSenseHandler.addCrashExtraData("Version", "Error getting version");
      }

      // Runs before either startup path, so the stored "Version" preference exists by the time any
      // later code reads it.
      checkVersionUpgrade();

    //Avoid the device going to sleep while the app is running (crude way of doing this, but it works)
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      //Check to see if properties files exist
      int propertiesFileID = getResources().getIdentifier("properties_app", "raw", getPackageName());

      // getIdentifier returns 0 when no raw resource of that name is bundled, which selects the
      // API-driven path; any non-zero id selects the properties-file path in the else branch.
      if (propertiesFileID == 0){
          Log.e("BRIDENO", "No properties files exist, so calling VidApp API to get app data.");


          // The action bar stays hidden during the splash; displaySplashScreen shows it again once
          // the main layout is in place.
          getActionBar().hide();

          displaySplashScreen();

          // Only the data fetch starts here; onCreate builds no tabs on this path, so the pager
          // and tab strip come from displayApp.
          IntegrationVidApp.getAppProperties();
          IntegrationVidApp.getTabData();

      }
      else{
          // On this path every tab, colour and option below is read from
          // LVATabUtilities.getAppProperty, and the VHX block runs only when a "VHXAPI" key is
          // present.
          Log.e("BRIDENO", "Properties files exist, so using old way to get app data.");
          //Initialize VHX variables, if necessary
          if (LVATabUtilities.getAppProperty("VHXAPI") != null){
              Log.d("BRIDENO", "VHX API is not null, so setting up VHX authentication and volley variables.");
              try {
                  //VHX Authentication Stuff
                  String baseEncoded = LVATabUtilities.getAppProperty("VHXAPI") + ":";
                  // HTTP Basic credentials are the API key followed by ":" with an empty password,
                  // Base64-encoded without line breaks so the header stays on one line.
                  String VHXHttpBasicAuthCredentials = "Basic " + Base64.encodeToString(baseEncoded.getBytes(), Base64.NO_WRAP);

                  // Kept in the shared appProperties map so later requests can read the header
                  // value from there.
                  LVATabUtilities.appProperties.put("VHXHttpBasicAuthCredentials", VHXHttpBasicAuthCredentials);

                  // The Volley queue whose cache is read here was created by setupVolley at the
                  // start of onCreate, so that call must stay ahead of this block.
                  final Cache cache = LVATabUtilities.volleyRequestQueue.getCache();
                  String vhxURL = "https://api.vhx.tv/products";


                  //If there's a problem connecting to the internet, don't load VHX data yet
                  if (LVATabUtilities.isConnected() == false && cache.get(vhxURL) == null){

                      // The dialog only informs the user; its OK button has no action beyond
                      // closing, and loading is resumed by the thread below.
                      AlertDialog.Builder alert_box = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                      alert_box.setTitle("Please check your internet connection.")
                              .setMessage("It looks like your device is not connected to the internet. Please check your connection or try again later.")
                              .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                  public void onClick(DialogInterface dialog, int which) {
                                  }
                              }).show();

                      // A background thread polls once a second until the device is connected or
                      // the products URL appears in the cache, then loads the data; the main
                      // thread is never blocked by this wait.
                      Thread t = new Thread(){
                          @Override
                          public void run() {
                              while (LVATabUtilities.isConnected() == false && cache.get("https://api.vhx.tv/products") == null) {
                                  Log.d("BRIDENO", "Still can't load VHX data!");

                                  try {
                                      // An interrupted sleep is only logged, so the loop keeps
                                      // polling until its condition clears.
                                      sleep(1000);
                                  } catch (Exception ex) {
                                      Log.d("BRIDENO", "waitForVHXVideosToLoad ERROR", ex);
                                  }
                              }

                              //Now that we can connect to the internet we can load data
                              Log.d("BRIDENO", "Now we can load data!");
                              // This call runs on the polling thread, not the main thread, unlike
                              // the direct call in the else branch.
                              LVATabUtilities.getVHXData("products");
                          }
                      };

                      t.start();
                  }
                  //Otherwise get VHX data like normal
                  else {
                      // Connected, or a cached copy exists, so the products data is requested at
                      // once.
                      LVATabUtilities.getVHXData("products");
                  }


                //Check to see if the customer is already signed in, if so, save this email address and VHX login to the customers table of the DB
                String vhxCustomerEmail = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).getString("VHXCustomerEmail", "");
                Log.d("BRIDENO", "vhxCustomerEmail - " + vhxCustomerEmail);
                // The preference defaults to an empty string, so an empty value means no customer
                // email was ever stored and nothing is saved to the DB.
                if (vhxCustomerEmail.equals("") == false){
                    Log.d("BRIDENO", "saveVHXLoginToDB!");
                    LVATabUtilities.saveVHXLoginToDB(vhxCustomerEmail);
                }

            }
            catch (Exception e){
                // Any failure in VHX setup is only logged; billing setup and tab construction
                // below still run.
                Log.d("BRIDENO", "Error setting up VHX authentication and volley variables.");
                e.printStackTrace();
            }
        }

          //Initialize the Google Play Billing part of the app
          Utilities.initializeIabHelper();

          //Check if we need to display the app's splash screen image
          final int splashScreenID = getResources().getIdentifier("image_launch", "drawable", getPackageName());

          // The splash shows only if an "image_launch" drawable is bundled; its fade lasts 2500
          // ms, while the switch to the main layout waits 4000 ms further down.
          if (splashScreenID != 0){
              setContentView(R.layout.activity_splash_screen);
              ImageView splashScreen = (ImageView) findViewById(R.id.splashScreen);

              //Set up the animation
              ViewPropertyAnimation.Animator animationObject = new ViewPropertyAnimation.Animator() {
                  @Override
                  public void animate(View view) {
                      view.setAlpha(0f);
                      ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                      // Fades alpha from 0 to 1 over 2.5 seconds, so the image is fully visible
                      // for about 1.5 seconds before the main layout replaces it.
                      fadeAnim.setDuration(2500);
                      fadeAnim.start();
                  }
              };


              //Here's the line that actually loads and displays the image
              Glide.with(LVATabUtilities.mainActivity).load(splashScreenID).animate(animationObject).into(splashScreen);
          }

          // Counts consecutive "TabNType" keys from Tab0 and stops at the first gap; with Tab0 to
          // Tab6 present, the count is 7, and a missing Tab3 would cut it to 3 even if Tab4
          // exists.
          int numberOfTabs = 0;
          //First we need to get the number of tabs used by this app so we can initialize the fragments array accordingly
          while (LVATabUtilities.getAppProperty("Tab" + numberOfTabs + "Type") != null) {
              Log.d("BRIDENO", "Tab" + numberOfTabs + "Type - " + LVATabUtilities.getAppProperty("Tab" + numberOfTabs + "Type"));
              numberOfTabs++;
          }

          //If we have more than 5 tabs, we need to add 1 to our total because we place all excess tabs on the 5th one
          if (numberOfTabs > 5) {
              // Over five tabs, one extra slot is added for the overflow tab: 7 configured tabs
              // give an array of 8.
              numberOfTabs++;
          }

          // This shared array is the source for the pager adapter, the tab labels,
          // processButtonTouch, buttonTouchHandler and onBackPressed.
          LVATabUtilities.fragments = new Fragment[numberOfTabs];

          for (int i = 0; i < numberOfTabs; i++) {
              //Here we compensate for the fact that if there is an overflow tab, the total number of tabs to display increases by 1 as well,
              //meaning we need to skip the 5th tab in order to account for this
              int indexAdjustedIfNecessary;
              // Slots from index 5 onward read the property one lower because slot 4 holds the
              // overflow tab: with 8 slots, slots 5, 6 and 7 read Tab4, Tab5 and Tab6.
              if (i < 5) {
                  indexAdjustedIfNecessary = i;
              } else {
                  indexAdjustedIfNecessary = i - 1;
              }

              //Begin setting up each fragment for the app
              if (numberOfTabs > 5 && i == 4) {
                  // Slot 4 becomes the overflow tab only when there are more than 5 slots; with
                  // exactly 5 tabs, slot 4 is an ordinary tab.
                  LVATabUtilities.fragments[i] = new LVATabBarOverflowTab();
              } else {
                  // Every adjusted index is below the counted tab total, so tabType is non-null
                  // here; a type matching none of the branches below leaves fragments[i] null.
                  String tabType = LVATabUtilities.getAppProperty("Tab" + indexAdjustedIfNecessary + "Type");
                  Log.d("BRIDENO", "Tab" + indexAdjustedIfNecessary + "Type - " + tabType);

                  // Each branch accepts an older and a newer type name for the same fragment
                  // class, such as "AboutTabPlain" and "About Tab".
                  if (tabType.equals("AboutTabPlain") || tabType.equals("About Tab")) {
                      Log.d("LITTLEVDIEOAPP", "Fragment " + i + " - Creating About Tab");
                      LVATabUtilities.fragments[i] = new LVAAboutTabPlain2();
                      ((LVAAboutTabPlain2) LVATabUtilities.fragments[i]).setPosition(indexAdjustedIfNecessary);
                  } else if (tabType.equals("GridView") || tabType.equals("Thumbnail View")) {
                      // Thumbnail tabs reuse LVAVideoTab and are normalised to the "Thumbnail
                      // View" type whichever name was configured.
                      LVATabUtilities.fragments[i] = new LVAVideoTab();
                      ((LVAVideoTab) LVATabUtilities.fragments[i]).setTabPosition(indexAdjustedIfNecessary);
                      ((LVAVideoTab) LVATabUtilities.fragments[i]).setTabType("Thumbnail View");
                  }
                  else if (tabType.equals("VHX View")) {
                      // Plain "VHX View" uses the grid fragment, while the horizontal-scroll
                      // variant below uses LVAVideoTab with the same type and a layout setting.
                      LVATabUtilities.fragments[i] = new LVAGridViewTab2();
                      ((LVAGridViewTab2) LVATabUtilities.fragments[i]).setTabPosition(indexAdjustedIfNecessary);
                      ((LVAGridViewTab2) LVATabUtilities.fragments[i]).setTabType("VHX View");
                  }
                  else if (tabType.equals("VHX View - Horizontal Scroll")) {
                      LVATabUtilities.fragments[i] = new LVAVideoTab();
                      ((LVAVideoTab) LVATabUtilities.fragments[i]).setTabPosition(indexAdjustedIfNecessary);
                      ((LVAVideoTab) LVATabUtilities.fragments[i]).setTabType("VHX View");
                      ((LVAVideoTab) LVATabUtilities.fragments[i]).setTabLayout("Horizontal Scroll");
                  }
                  else if (tabType.equals("GridAll") || tabType.equals("List View")) {
                      Log.d("BRIDENO", "Creating GridAll tab");
                      //Here we control the difference between the custom List View tab for JazzHeaven and the normal List View used in all other places for this app
                      String SKU = LVATabUtilities.getAppProperty("SKU");
                      // The SKU decides which grid class is built; a "SKU" property is required
                      // here, because contains on a null SKU would throw.
                      if (SKU.contains("JazzHeaven") == false) {
                          LVATabUtilities.fragments[i] = new LVAGridAllTab2();
                          ((LVAGridAllTab2) LVATabUtilities.fragments[i]).setTabPosition(indexAdjustedIfNecessary);
                          ((LVAGridAllTab2) LVATabUtilities.fragments[i]).setSubTabNumber(-1);
                          ((LVAGridAllTab2) LVATabUtilities.fragments[i]).setSubSubTabNumber(-1);
                      }
                      else{
                          LVATabUtilities.fragments[i] = new LVAGridAllTab();
                          ((LVAGridAllTab) LVATabUtilities.fragments[i]).setTabPosition(indexAdjustedIfNecessary);
                          ((LVAGridAllTab) LVATabUtilities.fragments[i]).setSubTabNumber(-1);
                          ((LVAGridAllTab) LVATabUtilities.fragments[i]).setSubSubTabNumber(-1);
                      }
                  } else if (tabType.equals("GridChapters") || tabType.equals("Video With Chapter List")) {
                      Log.d("BRIDENO", "Creating GridChapters tab");
                      // Builds a single-video screen whose colours, texts and video details all
                      // come from this tab's properties.
                      LVATabUtilities.fragments[i] = new LVASingleVideoTab();

                      ((LVASingleVideoTab) LVATabUtilities.fragments[i]).titleBackgroundHEX = Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("ThumbnailViewButtonHEX", LVATabUtilities.getTabProperties(i, -1, -1), "#1E1E1E"));
                      ((LVASingleVideoTab) LVATabUtilities.fragments[i]).titleFontHEX = Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("ThumbnailViewButtonTextHEX", LVATabUtilities.getTabProperties(i, -1, -1), "#FFFFFF"));
                      ((LVASingleVideoTab) LVATabUtilities.fragments[i]).descriptionBackgroundHEX = Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("ThumbnailViewLabelHEX", LVATabUtilities.getTabProperties(i, -1, -1), "#1E1E1E"));
                      ((LVASingleVideoTab) LVATabUtilities.fragments[i]).descriptionFontHEX = Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("ThumbnailViewLabelTextHEX", LVATabUtilities.getTabProperties(i, -1, -1), "#FFFFFF"));
                      ((LVASingleVideoTab) LVATabUtilities.fragments[i]).tabNumber = i;
                      ((LVASingleVideoTab) LVATabUtilities.fragments[i]).subTabNumber = -1;
                      ((LVASingleVideoTab) LVATabUtilities.fragments[i]).subSubTabNumber = -1;
                      ((LVASingleVideoTab) LVATabUtilities.fragments[i]).videoPosition = -1;

                      // The video shown on this screen is assembled here from the tab's property
                      // map rather than from a video list.
                      LVAVideo videoToDisplay = new LVAVideo();

                      //Load all of the unique data for this video screen
                      Map<String, String> videoWithChapterListProperties = LVATabUtilities.getTabProperties(i, -1, -1);

                      videoToDisplay.setDisplayName(videoWithChapterListProperties.get("VideoTitle"));
                      videoToDisplay.setThumbnailName(videoWithChapterListProperties.get("ContentImage"));

                      // The drawable name is the image file name up to its first dot, so
                      // "cover.png" is looked up as "cover"; a missing drawable gives id 0, and a
                      // missing ContentImage property throws.
                      videoToDisplay.setThumbnail(getResources().getIdentifier(videoWithChapterListProperties.get("ContentImage").split("\\.")[0], "drawable", LVATabUtilities.mainActivity.getPackageName()));
                      videoToDisplay.setPreviewVideo(videoWithChapterListProperties.get("PreviewVideo"));
                      videoToDisplay.setProductId(videoWithChapterListProperties.get("ProductID"));
                      videoToDisplay.setParentProductId(videoWithChapterListProperties.get("ParentProductID"));

                      videoToDisplay.setDescription(videoWithChapterListProperties.get("FormattedVideoDescription"));
                      videoToDisplay.setUnformattedDescription(videoWithChapterListProperties.get("VideoDescription"));
                      videoToDisplay.setFilename("Video With Chapter List");


                      // singleVideoToDisplay is static, so if two tabs of this type are
                      // configured, the later one's video replaces the earlier one's.
                      LVASingleVideoTab.singleVideoToDisplay = videoToDisplay;
                      ((LVASingleVideoTab) LVATabUtilities.fragments[i]).runningTimeBackgroundHEX = Color.BLACK;
                      ((LVASingleVideoTab) LVATabUtilities.fragments[i]).runningTimeFontHEX = Color.WHITE;
                  } else if (tabType.equals("ListTitles")) {
                      Log.d("BRIDENO", "Creating ListTitles tab");
                      // Chapter-list tabs need only their position; the fragment reads its own
                      // data from it.
                      LVATabUtilities.fragments[i] = new LVAListViewChapterTab();
                      ((LVAListViewChapterTab) LVATabUtilities.fragments[i]).setTabPosition(indexAdjustedIfNecessary);
                  } else if (tabType.equals("Website")) {
                      // Web tabs take the adjusted tab number, so the fragment reads its own TabN
                      // settings.
                      LVATabUtilities.fragments[i] = new LVAWebViewFragment();
                      ((LVAWebViewFragment) LVATabUtilities.fragments[i]).setTabNumber(indexAdjustedIfNecessary);
                  } else if (tabType.equals("Other Apps")) {
                      Log.d("BRIDENO", "Creating Other Apps tab");
                      // Other-apps tabs are placed by the adjusted position like the other tab
                      // types.
                      LVATabUtilities.fragments[i] = new LVAOtherAppsTab();
                      ((LVAOtherAppsTab) LVATabUtilities.fragments[i]).setTabPosition(indexAdjustedIfNecessary);
                  }
              }
          }

          // The adapter receives the array after every slot is filled, so the loop above must
          // finish before this line.
          lvaPagerAdapter = new LVAPagerAdapter(getFragmentManager(), LVATabUtilities.fragments);
          LVATabUtilities.viewPager = new ViewPager(this);
          //Update the number of offscreen pages (ViewPager's DEFAULT_OFFSCREEN_PAGES is a constant
          //that reflection can't change)
          try {
              // Keeps up to five pages on each side of the current one alive, so with at most six
              // pages no tab fragment is torn down while swiping.
              LVATabUtilities.viewPager.setOffscreenPageLimit(5);
          } catch (Exception ex) {
              Log.e("BRIDENO", "Error updating DEFAULT_OFFSCREEN_PAGES");
              ex.printStackTrace();
          }
          LVATabUtilities.viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
          LVATabUtilities.viewPager.setId(33833285);
          LVATabUtilities.viewPager.setAdapter(lvaPagerAdapter);
          // Page changes update the shared current-tab state that back presses and button routing
          // read.
          LVATabUtilities.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
              @Override
              public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

              }

              @Override
              public void onPageSelected(final int position) {
                  // A new main tab always starts at its top level, so the sub-tab and sub-sub-tab
                  // indexes are reset to -1.
                  LVATabUtilities.tabBeingDisplayed = position;
                  LVATabUtilities.subTabBeingDisplayed = -1;
                  LVATabUtilities.subSubTabBeingDisplayed = -1;


                  // Properties are refreshed for the newly selected top-level tab before overlays
                  // are removed and the search icon is toggled.
                  LVATabUtilities.currentViewProperties = LVATabUtilities.getTabProperties(position, -1, -1);


                  //Go back to Main Menu and remove any overlays
                  if (LVATabUtilities.detailsScreenAlreadyLoaded()) {
                      // Leaving a tab closes any open details screen in the current tab, so each
                      // tab reopens on its main menu.
                      LVATabUtilities.removeFragmentFromCurrentViewPagerTab("DetailsScreen");
                  }

                  //Hide or show search icon depending if current tab is Search screen or not
                  LVATabUtilities.showAndHideSearchIcon(LVATabUtilities.tabBeingDisplayed);


                  try {
                      getFragmentManager().findFragmentByTag("Preview");
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }

              @Override
              public void onPageScrollStateChanged(int state) {

              }
          });

          // Spreads the tabs evenly across the width; the strip is linked to the pager after the
          // pager has its adapter.
          lvaSlidingTabLayout = new LVASlidingTabLayout(this);
          RelativeLayout.LayoutParams slidingTabLayoutLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          lvaSlidingTabLayout.setLayoutParams(slidingTabLayoutLP);
          lvaSlidingTabLayout.setDistributeEvenly(true);

          // Linking after setAdapter lets the strip read the pager's pages; linking earlier would
          // find no adapter.
          lvaSlidingTabLayout.setViewPager(LVATabUtilities.viewPager);

          //We assign the color used to indicate the currently selected tab in the tab bar
          lvaSlidingTabLayout.setCustomTabColorizer(new LVASlidingTabLayout.TabColorizer() {
              @Override
              public int getIndicatorColor(int position) {
                  // A transparent indicator means no underline is drawn under the selected tab.
                  return Color.TRANSPARENT;
              }

          });


          // The divider is built here but added to the container only when the main layout is
          // displayed.
          horizontalBorder = new View(this);
          horizontalBorder.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1));
          horizontalBorder.setBackgroundColor(Color.parseColor("#DDDDDD"));
          ((RelativeLayout.LayoutParams) horizontalBorder.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);



          for (int tabNumber = 0; tabNumber < LVATabUtilities.fragments.length; tabNumber++) {


              TextView tab = new TextView(LVATabUtilities.mainActivity);
              tab.setTextColor(Color.parseColor("#999999"));
              tab.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
              tab.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
              tab.setText("" + LVATabUtilities.getAppProperty("Tab" + tabNumber + "Name"));
              tab.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

          }

          // Runs after the tab fragments exist, so anything it reads from
          // LVATabUtilities.fragments is already built.
          Utilities.setUpActionBar();

          //If we displayed the splash screen, we need to wait 4 seconds, otherwise just set up the app immediately
          int splashTimeWait = 0;
          // 4000 ms matches the splash display time; with no splash the delay is 0, but the
          // runnable still runs only after onCreate and onResume have returned.
          if (splashScreenID != 0){
              splashTimeWait = 4000;
          }
          //Now after the wait we display the app
          new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                  //Display the main layout of the app
                  setContentView(R.layout.activity_main_menu);

                  // The pager and tab strip built above are attached only here, after
                  // setContentView has replaced the splash layout with the main one.
                  RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainContainer);
                  Log.d("BRIDENO", "LVATabUtilities.viewPager - " + LVATabUtilities.viewPager);
                  Log.d("BRIDENO", "mainLayout - " + mainLayout.getId());
                  mainLayout.addView(LVATabUtilities.viewPager);


                  RelativeLayout slidingTabLayoutContainer = (RelativeLayout) findViewById(R.id.slidingTabLayoutContainer);

                  slidingTabLayoutContainer.addView(lvaSlidingTabLayout);
                  slidingTabLayoutContainer.addView(horizontalBorder);

                  // Shown only now, so the action bar never appears over the splash image.
                  getActionBar().show();

                  //Check whether the user has seen the rental pop-up already
                  Boolean alertAboutRentalProductsHasBeenDisplayed = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).getBoolean("alertAboutRentalProductsHasBeenDisplayed", false);

                  //We need to check at this point if the user has any daily pass rentals pending, and if so, inform them of the new update ONLY FOR JAZZ HEAVEN
                  if (LVATabUtilities.getAppProperty("SKU").equals("JazzHeaven") && alertAboutRentalProductsHasBeenDisplayed == false) {
                      //Set an app property so we know the user has seen this pop-up already
                      LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("alertAboutRentalProductsHasBeenDisplayed",true).commit();


                      // The "already shown" flag was committed before this scan, so the check runs
                      // at most once per install even if no rental is found or the scan throws.
                      try {
                          String purchasedProductsString = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).getString("PurchasesAlreadyMade", "");
                          Log.d("BRIDENO", "purchasedProductsString - " + purchasedProductsString);

                          //First separate this string into a list of products
                          String[] purchasedProductsArray = purchasedProductsString.split(",");
                          // "PurchasesAlreadyMade" is a comma-separated list; an empty preference
                          // splits into one empty entry with no dots, so no dialog appears.
                          Boolean purchasedARentalProduct = false;
                          for (int i = 0; i < purchasedProductsArray.length; i++) {
                              Log.d("BRIDENO", "purchasedProductsArray " + i + " - " + purchasedProductsArray[i]);

                              //Only rental products have 4 full stops in them so we at least know this is how many we check for
                              //at most, which may still not be a rental product
                              Pattern p = Pattern.compile("\\.");
                              // Counts every literal dot in the entry: "a.b.c.d.e" has 4 and
                              // counts as a rental, "a.b.c" has 2 and does not.
                              Matcher m = p.matcher(purchasedProductsArray[i]);

                              int numberOfFullStops = 0;
                              while (m.find()) {
                                  numberOfFullStops++;
                              }
                              Log.d("BRIDENO", "Found " + numberOfFullStops + " full stops!");

                              //If this was a rental product, display the pop-up window with instructions
                              if (numberOfFullStops == 4) {
                                  // The first entry with exactly four dots is enough to show the
                                  // dialog, so the scan stops there.
                                  purchasedARentalProduct = true;
                                  break;
                              }
                          }

                          // Shown once per install, and only when a four-dot product was found.
                          if (purchasedARentalProduct) {
                              //Display a pop-up window with info on regaining access to rentals
                              AlertDialog.Builder alert_box = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                              alert_box.setTitle("Action required to regain access to rented videos.")
                                      .setMessage("To regain access to any videos you've rented, please attempt to rent any video within this app.\n\nYou will be prompted to confirm your primary email address, then any videos you've rented will be made available again.\n\nThis is due to a requirement from Android. Our apologies for the inconvenience.\n\nIf you need any assistance, please don't hesitate to contact us at support@company.example.")
                                      .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                          public void onClick(DialogInterface dialog, int which) {}
                                      }).show();
                          }
                      }catch (Exception ex){
                          ex.printStackTrace();
                      }
                  }
              }
          }, splashTimeWait);
      }
  }

    @Override
    protected void onResume() {
        // On the properties path with a splash, onResume runs while the splash layout is still
        // showing, so the lookup below can fail.
        super.onResume();

        //Now we know we've reached the end of onCreate and can safely show our app
        try {
            // If the current layout has no mainLayout view, findViewById returns null and the
            // resulting exception is caught, leaving visibility unchanged.
            RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
            mainLayout.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    protected void onPause(){
        if (isFinishing()){
        }
        // The orientation is saved on every pause so other code can compare it against the current
        // configuration.
        LVATabUtilities.lastSavedOrientation = getResources().getConfiguration().orientation;

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the index of the current main tab is saved, under STATE_SELECTED_NAVIGATION_ITEM.
        Log.d("BRIDENO", "Saving navigation index - " + LVATabUtilities.tabBeingDisplayed);
        // Serialize the current dropdown position.
        outState.putInt(STATE_SELECTED_NAVIGATION_ITEM,
                LVATabUtilities.tabBeingDisplayed);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try{
            // Makes mainLayout visible on restore, as onResume does; a layout without that view
            // makes the lookup throw, which is caught.
            RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
            mainLayout.setVisibility(View.VISIBLE);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // The billing helper lives in static state, so it is disposed of when this activity is
        // destroyed.
        if (LVATabUtilities.iabHelper != null) {
            try {
                LVATabUtilities.iabHelper.dispose();
            }
            catch(IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        // Cleared even if dispose threw, so later code sees null rather than a disposed helper.
        LVATabUtilities.iabHelper = null;
    }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

      // No items are added; the menu is whatever the superclass and fragments supply.
      return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
     Log.d("BRIDENO", "MainActivity onOptionsItemSelected - " + item.getItemId());

    return super.onOptionsItemSelected(item);
  }

  /**
   * Drop-down navigation only logs the position and reports it as handled; the pager is not
   * changed here.
   */
  public boolean onNavigationItemSelected(int position, long id) {
    Log.d("BRIDENO", "Showing fragment " + position);
    return true;
  }

  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    Log.d("BRIDENO", "MainActivity onTabSelected(tab " + tab.getPosition() + ")");
    // Keeps the pager and the shared current-tab index in step with the action-bar tab that was
    // tapped.
    LVATabUtilities.viewPager.setCurrentItem(tab.getPosition());
    LVATabUtilities.tabBeingDisplayed = tab.getPosition();

  }

  public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    Log.d("BRIDENO", "MainActivity onTabUnselected()");
  }

  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    Log.d("BRIDENO", "MainActivity onTabReselected()");
  }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        try {
            Log.e("BRIDENO", "Calling LVATabUtilities.iabHelper.handleActivityResult");
            //Let the billing helper process the result first
            if (LVATabUtilities.iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Results the billing helper did not consume go to the default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void processButtonTouch(String buttonTouched){
        Log.d("BRIDENO", "MainActivity buttonTouched() - " + buttonTouched);
        // Every tab fragment receives the touch, not just the visible one; a fragment that is null
        // or does not implement the handler interface throws, is logged, and the loop goes on.
        for (int i = 0;i<LVATabUtilities.fragments.length;i++){
            //Explicitly cast to interface so we ensure that this fragment MUST implement this
            Log.d("BRIDENO", "Calling buttonTouched() for fragment " + i);
            try {
                ((LVAButtonTouchHandlerInterface)LVATabUtilities.fragments[i]).processButtonTouch(buttonTouched);
            } catch(Exception ex){
                ex.printStackTrace();
            }

        }
    }

    public void buttonTouchHandler(View v){
        Log.d("BRIDENO", "MainActivity buttonTouchHandler()");
        // Three casts are tried in turn on the current tab's fragment; any cast that fails throws
        // and is logged, so only a fragment matching a cast receives the view.
        try {
            ((LVAGridAllTab) LVATabUtilities.fragments[LVATabUtilities.tabBeingDisplayed]).handleButtonTouch(v);
        }
        catch (Exception ex){
            Log.d("BRIDENO", "MainActivity buttonTouchHandler - This fragment is not a  LVAGridAllTab");
            ex.printStackTrace();
        }

        // The indexes are logged before the second cast so a failed chapters-tab dispatch shows
        // which tab and sub-tab were current.
        try {
            Log.d("BRIDENO", "LVATabUtilities.tabBeingDisplayed - " + LVATabUtilities.tabBeingDisplayed);
            Log.d("BRIDENO", "LVATabUtilities.subTabBeingDisplayed - " + LVATabUtilities.subTabBeingDisplayed);
            ((LVAGridChaptersTab) LVATabUtilities.fragments[LVATabUtilities.tabBeingDisplayed]).handleButtonTouch(v);
        }
        catch (Exception ex){
            Log.d("BRIDENO", "MainActivity buttonTouchHandler - This fragment is not a  LVAGridChaptersTab");
            ex.printStackTrace();
        }

        // The overflow tab handles taps on the extra tabs listed under it.
        try {
            ((LVATabBarOverflowTab) LVATabUtilities.fragments[LVATabUtilities.tabBeingDisplayed]).handleButtonTouch(v);
        } catch(Exception ex){
            Log.d("BRIDENO", "MainActivity buttonTouchHandler - This fragment is not a LVATabBarOverflowTab");
            ex.printStackTrace();
        }
    }

    public void checkVersionUpgrade(){
      // -1 means no version was ever stored, as on a first launch or after app data is cleared.
      int oldVersion = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("Version", -1);
      int newVersion = -1;


      // The version code is stored only when none exists; later launches leave it unchanged.
      if (oldVersion == -1){
          try {
              newVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
          }
          catch(PackageManager.NameNotFoundException e){
              e.printStackTrace();
          }
          // If the package lookup failed, -1 is stored, so the next launch sees -1 again and
          // retries.
          getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("Version", newVersion).apply();
      }
    }

    @Override
    public void onBackPressed() {
        Log.d("BRIDENO", "MainActivity onBackPressed");

        // The current tab's child fragment manager holds the screens opened inside that tab, and
        // its back stack decides what Back does below.
        FragmentManager currentTabFM = LVATabUtilities.fragments[LVATabUtilities.tabBeingDisplayed].getChildFragmentManager();

        //We need to check if this is a web view fragment, and if so, call goBack() on the web view instead
        try {
            // A web tab whose page history can go back uses Back to go back one page instead of
            // popping fragments or leaving the app.
            if (LVATabUtilities.fragments[LVATabUtilities.tabBeingDisplayed].getClass() == LVAWebViewFragment.class && ((LVAWebViewFragment) LVATabUtilities.fragments[LVATabUtilities.tabBeingDisplayed]).getWebView().canGoBack()) {
                Log.d("BRIDENO", "Pressing back on web view fragment");
                ((LVAWebViewFragment) LVATabUtilities.fragments[LVATabUtilities.tabBeingDisplayed]).getWebView().goBack();
                return;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        // With nothing on the tab's back stack, Back falls through to the default activity
        // behaviour and leaves the activity.
        if (currentTabFM.getBackStackEntryCount() > 0) {
            //If the back was pushed on the purchase screen for an already registered app, go back
            if (LVATabUtilities.purchaseScreenAlreadyLoaded() && getResources().getIdentifier("properties_app", "raw", getPackageName()) == 0){
                //Check if we're going back from the login section or not
                PurchaseScreen purchaseFragment = (PurchaseScreen) currentTabFM.findFragmentByTag("PurchaseScreen");

                // On the purchase screen of an app with no properties file, Back first leaves the
                // login view, then pops the screen on a later press.
                if (purchaseFragment.showLogin){
                    purchaseFragment.showLogin = false;
                    // Detaching and reattaching the same fragment rebuilds its view, so it redraws
                    // with showLogin now false.
                    purchaseFragment.getFragmentManager().beginTransaction().detach(purchaseFragment).attach(purchaseFragment).commit();
                }
                else {
                    // The purchase screen is not in login mode, so Back pops it from the tab's
                    // back stack.
                    LVATabUtilities.fragments[LVATabUtilities.tabBeingDisplayed].getChildFragmentManager().popBackStack();
                }
            } else {
                LVATabUtilities.fragments[LVATabUtilities.tabBeingDisplayed].getChildFragmentManager().popBackStack();
            }
        } else {
            // The default handling ends the activity when no tab screen is left to pop.
            super.onBackPressed();
        }
    }

    /**
     * This is the splash for the API-driven path. The fade and the wait are both 4 seconds, and
     * the main layout replaces the splash when the wait ends, unless displayApp has already put
     * it up.
     */
    private void displaySplashScreen(){
        // The same "image_launch" drawable as in onCreate; when it is missing, the main layout is
        // shown at once with no delay.
        final int splashScreenID = getResources().getIdentifier("image_launch", "drawable", getPackageName());

        if (splashScreenID != 0){
            setContentView(R.layout.activity_splash_screen);
            ImageView splashScreen = (ImageView) findViewById(R.id.splashScreen);

            //Set up the animation
            ViewPropertyAnimation.Animator animationObject = new ViewPropertyAnimation.Animator() {
                @Override
                public void animate(View view) {
                    view.setAlpha(0f);
                    ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                    fadeAnim.setDuration(4000);
                    fadeAnim.start();
                }
            };


            //Here's the line that actually loads and displays the image
            Glide.with(LVATabUtilities.mainActivity).load(splashScreenID).animate(animationObject).into(splashScreen);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Replaces the splash only if no view with id mainLayout is present yet, so a
                    // layout already in place is not replaced.
                    if (findViewById(R.id.mainLayout) == null) {
                        setContentView(R.layout.activity_main_menu);
                    }
                    getActionBar().show();
                    Log.e("BRIDENO", "Set content view to act...");
                }
            }, 4000);
        }
        else{
            // No splash image is bundled, so the main layout and action bar appear at once.
            setContentView(R.layout.activity_main_menu);
            getActionBar().show();
            Log.e("BRIDENO", "Set content view to act...");
        }
    }

    private void setUpFragments() {
        //First collect the tabs that are main tabs
        ArrayList<Tab> mainTabs = new ArrayList<Tab>();

        // vidAppTabs must already hold the fetched tab data; only tabs whose isMainTab value is
        // exactly "1" become top-level tabs.
        Iterator it = LVATabUtilities.vidAppTabs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            if (((Tab) pair.getValue()).getIsMainTab().equals("1")) {
                mainTabs.add((Tab) pair.getValue());
            }
        }

        int numberOfMainTabs = mainTabs.size();

        ArrayList<Tab> mainTabsInRightSequence = new ArrayList<Tab>();
        // The filtered tabs are copied in display order into a second list, which is the one
        // indexed below; it must hold as many tabs as mainTabs counted.
        LVATabUtilities.loadMainTabsIntoList(1, mainTabs, mainTabsInRightSequence);

        // Uses the same overflow rule as onCreate: 7 main tabs give 8 slots, with slot 4 as the
        // overflow tab.
        int numberOfTabs = numberOfMainTabs;

        //If we have more than 5 tabs, we need to add 1 to our total because we place all excess tabs on the 5th one
        if (numberOfTabs > 5) {
            numberOfTabs++;
        }

        LVATabUtilities.fragments = new Fragment[numberOfTabs];

        for (int i = 0; i < numberOfTabs; i++) {
            //Here we compensate for the fact that if there is an overflow tab, the total number of tabs to display increases by 1 as well,
            //meaning we need to skip the 5th tab in order to account for this
            int indexAdjustedIfNecessary;
            if (i < 5) {
                indexAdjustedIfNecessary = i;
            } else {
                indexAdjustedIfNecessary = i - 1;
            }

            //Begin setting up each fragment for the app
            if (numberOfTabs > 5 && i == 4) {
                LVATabUtilities.fragments[i] = new LVATabBarOverflowTab();
            } else {
                //Depending on what template this fragment uses, we create the fragment accordingly
                String tabId = mainTabsInRightSequence.get(indexAdjustedIfNecessary).getTabId();
                // The template id selects the fragment class: "4" builds an about tab, "5" a web
                // tab, and any other value a video tab that keeps the id.
                String tmplId = mainTabsInRightSequence.get(indexAdjustedIfNecessary).getTemplateId();

                if (tmplId.equals("4")){
                    LVATabUtilities.fragments[i] = new AboutTab();
                    ((AboutTab)LVATabUtilities.fragments[i]).setTabId(tabId);
                }
                else if (tmplId.equals("5")){
                    LVATabUtilities.fragments[i] = new WebTab();
                    ((WebTab)LVATabUtilities.fragments[i]).setTabId(tabId);
                }
                else{
                    // Video tabs keep the template id so they can choose their own layout from it.
                    LVATabUtilities.fragments[i] = new VideoTab();
                    ((VideoTab)LVATabUtilities.fragments[i]).setTabId(tabId);
                    ((VideoTab)LVATabUtilities.fragments[i]).setTemplateId(tmplId);
                }
            }
        }

    }

    private void setUpViewPager(){
        lvaPagerAdapter = new LVAPagerAdapter(getFragmentManager(), LVATabUtilities.fragments);
        LVATabUtilities.viewPager = new ViewPager(this);
        //Update the default number of offscreen pages via reflection
        try {
            Field defaultOffscreenPages = LVATabUtilities.viewPager.getClass().getDeclaredField("DEFAULT_OFFSCREEN_PAGES");
            defaultOffscreenPages.setAccessible(true);
            defaultOffscreenPages.set(LVATabUtilities.viewPager, 5);
        } catch (Exception ex) {
            Log.e("BRIDENO", "Error updating DEFAULT_OFFSCREEN_PAGES");
            ex.printStackTrace();
        }
        LVATabUtilities.viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LVATabUtilities.viewPager.setId(33833285);
        // The limit set on this path is 4 pages on each side of the current one, one fewer than in
        // onCreate.
        LVATabUtilities.viewPager.setOffscreenPageLimit(4);
        LVATabUtilities.viewPager.setAdapter(lvaPagerAdapter);

        LVATabUtilities.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Like the onCreate listener, this resets the sub-tab indexes, but it refreshes no
                // properties and removes no overlays.
                LVATabUtilities.tabBeingDisplayed = position;
                LVATabUtilities.subTabBeingDisplayed = -1;
                LVATabUtilities.subSubTabBeingDisplayed = -1;


                try {
                    getFragmentManager().findFragmentByTag("Preview");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void displayApp(){
        setContentView(R.layout.activity_main_menu);

        // The loading spinner in the main layout is hidden because the tab data is ready by the
        // time this runs.
        ProgressBar mainLoadingSpinner = (ProgressBar) findViewById(R.id.mainLoadingSpinner);
        mainLoadingSpinner.setVisibility(View.GONE);

        // Order matters: setUpFragments fills LVATabUtilities.fragments, which setUpViewPager
        // passes to the adapter.
        setUpFragments();
        setUpViewPager();

        // The tab strip is linked to the pager only after setUpViewPager has given it an adapter.
        slidingTabLayout = new SlidingTabLayout(this);
        RelativeLayout.LayoutParams slidingTabLayoutLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        slidingTabLayout.setLayoutParams(slidingTabLayoutLP);
        slidingTabLayout.setDistributeEvenly(true);

        slidingTabLayout.setViewPager(LVATabUtilities.viewPager);

        //We assign the color used to indicate the currently selected tab in the tab bar
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return Color.TRANSPARENT;
            }

        });

        horizontalBorder = new View(this);
        horizontalBorder.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1));
        horizontalBorder.setBackgroundColor(Color.parseColor("#DDDDDD"));
        ((RelativeLayout.LayoutParams) horizontalBorder.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);


        // The pager is added after setContentView, so it goes into the freshly inflated layout; if
        // this runs more than once, each call inflates a new layout and builds a new pager.
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainContainer);
        Log.d("BRIDENO", "LVATabUtilities.viewPager - " + LVATabUtilities.viewPager);
        Log.d("BRIDENO", "mainLayout - " + mainLayout.getId());
        mainLayout.addView(LVATabUtilities.viewPager);

        RelativeLayout slidingTabLayoutContainer = (RelativeLayout) findViewById(R.id.slidingTabLayoutContainer);

        // The strip is added before the divider, and the divider stays pinned to the top of the
        // container.
        slidingTabLayoutContainer.addView(slidingTabLayout);
        slidingTabLayoutContainer.addView(horizontalBorder);
    }
}
