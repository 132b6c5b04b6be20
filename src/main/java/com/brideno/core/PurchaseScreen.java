package com.brideno.core;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.AccountPicker;
import com.brideno.YouthSportsClubSoccerFastFootworkDrills.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.brideno.core.LVATabUtilities.*;
import static com.brideno.core.Utilities.*;

public class PurchaseScreen extends LVAFragment {

	public Boolean								showLogin						= false;
	public Boolean								showVHXLogin					= false;
	public int									buttonFontHEX;
	public int									textHEX;
	public int									backgroundHEX;
	public Boolean								waitingForPurchaseQueryToReturn	= false;
	public static String						emailBeforeRefresh				= "";
	public static String						passwordBeforeRefresh			= "";
	private static Boolean						TAB_REFRESHED					= true;
	private static Boolean						TAB_IN_MIDDLE_OF_REFRESH		= false;
	private static final int					REQUEST_CODE_EMAIL				= 1;
	public static String						rentalPurchaseProductID;
	//Layout stuff
	private int									closeButtonWidth;
	private int									detailsButtonWidth;
	private int									cornerRadius;
	private int									buttonCornerRadius;
	private int									buttonPadding;
	private int									buttonMargin;
	//Video
	public Video								video;
	public String								videoId;
	//EditTexts
	private EditText							emailAddressET;
	private EditText							passwordET;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("BRIDENO", "PurchaseScreen onCreateView");
		//get video based on item ID passed into screen
		video = vidAppVideos.get(videoId);
		// Inflate the layout for this fragment
		return setUpPurchaseFragment(inflater, container);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!TAB_IN_MIDDLE_OF_REFRESH) {
			TAB_REFRESHED = false;
		}
	}

	@Override
	public void onResume() {
		Log.d("BRIDENO", "LVAPurchaseFragment onResume");
		super.onResume();
		try {
			if (!TAB_REFRESHED && !TAB_IN_MIDDLE_OF_REFRESH) {
				Log.d("BRIDENO", "Redrawing view");
				Log.d("BRIDENO", "TAB_REFRESHED = TRUE");
				Log.d("BRIDENO", "TAB_IN_MIDDLE_OF_REFRESH = TRUE");
				TAB_REFRESHED = true;
				TAB_IN_MIDDLE_OF_REFRESH = true;
				saveEmailPassword();
				// Reload current fragment
				getFragmentManager().beginTransaction().detach(PurchaseScreen.this).attach(PurchaseScreen.this).commit();
			}
			else {
				Log.d("BRIDENO", "TAB_IN_MIDDLE_OF_REFRESH = FALSE");
				TAB_IN_MIDDLE_OF_REFRESH = false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveEmailPassword() {
		try {
			emailBeforeRefresh = emailAddressET.getText().toString();
			// No password field is ever built, so there is only an email to keep
			if (passwordET != null) {
				passwordBeforeRefresh = passwordET.getText().toString();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// Don't save the email &
			// password if they're still
			// blank
			emailBeforeRefresh = "";
			passwordBeforeRefresh = "";
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("BRIDENO", "LVATabUtilities.getDeviceSizeCategory(LVATabUtilities.mainActivity) - " + getDeviceSizeCategory());
		try {
			saveEmailPassword();
			// Reload current fragment
			getFragmentManager().beginTransaction().detach(PurchaseScreen.this).attach(PurchaseScreen.this).commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ViewGroup setUpPurchaseFragment(LayoutInflater inflater, ViewGroup container) {
		Log.d("BRIDENO", "PurchaseScreen setUpPurchaseScreen");
		int[] screenSize = LVAButtonGroup.getScreenSize(mainActivity);
		int screenWidth = screenSize[0];
		int screenHeight = screenSize[1];
		int maxScreenHeightWidth = Math.max(screenHeight, screenWidth);
		int minScreenHeightWidth = Math.min(screenHeight, screenWidth);
		//Size Settings
		cornerRadius = (int) (10 * getScreenDensity());
		buttonCornerRadius = (int) (4 * getScreenDensity());
		closeButtonWidth = (int) (25 * getScreenDensity());
		detailsButtonWidth = (int) (40 * getScreenDensity());
		buttonMargin = (int) (2 * getScreenDensity());
		buttonPadding = (int) (8 * getScreenDensity());
		ViewGroup purchaseFragment = (ViewGroup) inflater.inflate(R.layout.fragment_purchase, container, false);
		RelativeLayout fullScreenRL = (RelativeLayout) purchaseFragment.findViewById(R.id.fullScreenRL);
		RelativeLayout mainRL = (RelativeLayout) purchaseFragment.findViewById(R.id.mainRL);
		TextView videoTitle = (TextView) purchaseFragment.findViewById(R.id.videoTitle);
		TextView purchasePopupTextView1 = (TextView) purchaseFragment.findViewById(R.id.purchasePopupTextView1);
		TextView purchasePopupTextView2 = (TextView) purchaseFragment.findViewById(R.id.purchasePopupTextView2);
		RelativeLayout relativeLayoutWithBottomPadding = (RelativeLayout) purchaseFragment.findViewById(R.id.relativeLayoutWithBottomPadding);
		relativeLayoutWithBottomPadding.setPadding(0, 0, 0, getTabBarHeight());
		LinearLayout purchaseButtonLL = (LinearLayout) purchaseFragment.findViewById(R.id.purchaseButtonLL);
		//Dimmed background
		fullScreenRL.setBackgroundColor(Color.parseColor("#CC000000"));
		//Image
		ImageView thumbnail = (ImageView) purchaseFragment.findViewById(R.id.thumbnail);
		try {
			String imageURI = "http://images-cdn.example/" + video.getAppId() + "/images/" + video.getThumbnailSource();
			Glide.with(PurchaseScreen.this).load(imageURI).fitCenter().into(thumbnail);
		}
		catch (NullPointerException npe) {
			Log.d("BRIDENO", "No thumbnail for this purchase fragment.");
			npe.printStackTrace();
		}
		//Colors
		PaintDrawable roundedCornerBackground = new PaintDrawable(backgroundHEX);
		roundedCornerBackground.setCornerRadius(cornerRadius);
		mainRL.setBackground(roundedCornerBackground);
		videoTitle.setTextColor(textHEX);
		purchasePopupTextView1.setTextColor(textHEX);
		purchasePopupTextView1.setText(getLocalizedString("Which option would you like to purchase?"));
		purchasePopupTextView2.setTextColor(textHEX);
		purchasePopupTextView2.setText(getLocalizedString("Once purchased, this video will be available to stream and download to your iPhone or iPad. You can also stream to Apple TV or Chromecast."));
		//Setting up layout
		//Add padding if in landscape mode
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			videoTitle.setPadding(detailsButtonWidth * 2, 0, detailsButtonWidth * 2, 0);
		}
		//If a login is required, show that. Else show the video's details
		if (!showLogin && !showVHXLogin) {
			videoTitle.setText(video.getTitle());
			Log.d("BRIDENO", "Checking purchase options for - " + video.getProductId());
			List<String> rentalOptions = Utilities.rentalOptionsForProductID(video.getProductId());
			//Users can rent if there's at least one option to rent
			Boolean rentalOptionsAvailable = (rentalOptions.size() > 0);
			Boolean alreadyMadeAPurchase = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("AlreadyMadeAPurchase", false);
			Boolean parentProductAvailableForPurchase = (Utilities.productBundleOptions(video.getProductId()).size() > 0);
			Log.d("BRIDENO", "alreadyMadeAPurchase - " + alreadyMadeAPurchase);
			Log.d("BRIDENO", "parentProductAvailableForPurchase - " + parentProductAvailableForPurchase);
			//Save the bundle buttons, that way you can add them to the purchase LL all at the end
			ArrayList<TextView> bundlePurchaseButtons = new ArrayList();
			//Create parent products (either bundles or subscriptions)
			if (parentProductAvailableForPurchase) {
				final String[] parentProducts = Utilities.productBundleOptions(video.getProductId()).toArray(new String[Utilities.productBundleOptions(video.getProductId()).size()]);
				Boolean subscriptionBundlesOnOffer = false;
				Boolean onlySubscriptionBundlesOnOffer = true;
				if (!parentProducts[0].equals("")) {
					for (int i = 0; i < parentProducts.length; i++) {
						Log.d("BRIDENO", "parentProducts[" + i + "]");
						Log.d("BRIDENO", "parentProducts[" + i + "] - " + parentProducts[i]);
						Product parentProduct = getProduct(parentProducts[i]);
						String buyParentProductButtonText = "";
						String parentProductPrice = "";
						String parentProductTitle = "";
						//Check if parent product is a subscription or bundle
						if (parentProduct.getProductType().equals("subscription")) {
							//Subscription the product can be unlocked with
							buyParentProductButtonText += getLocalizedString(parentProduct.getRentalDays()) + " " + parentProduct.getPrice();
							//Check if this subscription has a trial period. If so, add that as well
							if (!parentProduct.getSubscriptionTrial().equals("0")) {
								buyParentProductButtonText += " (" + getLocalizedString(parentProduct.getTrialDisplay()) + ")";
							}
							buyParentProductButtonText += "<br /><small>" + parentProduct.getDisplayName() + "</small>";
							subscriptionBundlesOnOffer = true;
						}
						//This product is not a subscription
						else {
							parentProductPrice = parentProduct.getPrice();
							parentProductTitle = parentProduct.getDisplayName();
							buyParentProductButtonText = parentProductTitle + " " + getLocalizedString(" for") + " " + parentProductPrice;
							onlySubscriptionBundlesOnOffer = false;
						}
						TextView purchaseParentProductButton = createPurchaseButton(buyParentProductButtonText);
						Log.d("BRIDENO", "Buy Parent Button Text - " + buyParentProductButtonText);
						//Lowercase the product ID
						final String parentProductID = parentProducts[i].toLowerCase();
						//Launch the purchase flow when the button is hit
						purchaseParentProductButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (iabHelper != null) {
									iabHelper.flagEndAsync();
								}
								iabHelper.launchPurchaseFlow(mainActivity, parentProductID, 10001, purchaseFinishedListener, "");
							}
						});
						//Add to layout. If subscription, it should get included at top
						if (parentProduct.getProductType().equals("subscription")) {
							purchaseButtonLL.addView(purchaseParentProductButton);
						}
						else {
							bundlePurchaseButtons.add(purchaseParentProductButton);
						}
						//If subscriptions are on offer, adjust the page text accordingly
						if (subscriptionBundlesOnOffer && onlySubscriptionBundlesOnOffer) {
							videoTitle.setText(getLocalizedString("Subscribe now"));
							purchasePopupTextView1.setText(getLocalizedString("For unlimited access to the %@ app.").replace("%@", getAppProperty("AndroidTitle")));
						}
						else if (subscriptionBundlesOnOffer) {
							videoTitle.setText(getLocalizedString("Subscribe or Purchase"));
							purchasePopupTextView1.setText(getLocalizedString("This video can be purchased or unlocked as part of a subscription bundle."));
						}
					}
				}
			}
			//Create each rental product button
			//Add the rental buttons after the subscription buttons
			if (rentalOptionsAvailable) {
				Log.d("BRIDENO", "Setting up rental options!");
				//Set up a button for each rental option
				for (int i = 0; i < rentalOptions.size(); i++) {
					Log.d("BRIDENO", "rentalOptions[" + i + "] - " + rentalOptions.get(i));
					String rentalProductPrice = getProduct(rentalOptions.get(i)).getPrice();
					String rentalProductTitle = getProduct(rentalOptions.get(i)).getDisplayName();
					String buyRentalProductButtonText = "Rent '" + rentalProductTitle + "' for " + rentalProductPrice;
					TextView rentalProductButton = createPurchaseButton(buyRentalProductButtonText);
					//Lowercase the product ID
					final String finalRentalProductID = rentalOptions.get(i).toLowerCase();
					//Launch the rental purchase when the button is hit
					rentalProductButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.d("BRIDENO", "Rental purchase - " + finalRentalProductID);
							rentalPurchaseProductID = finalRentalProductID.toLowerCase();
							//If the email address doesn't exist, prompt the user to sign in. Else make a purchase
							if (getEmail().equals("No Email Address Found")) {
								showLoginScreen();
							}
							else {
								if (iabHelper != null) {
									iabHelper.flagEndAsync();
								}
								iabHelper.launchPurchaseFlow(mainActivity, rentalPurchaseProductID, 10001, purchaseFinishedListener, "");
							}
						}
					});
					purchaseButtonLL.addView(rentalProductButton);
				}
			}
			//Create button to buy this product itself
			try {
				Log.d("BRIDENO", "Setting up buy button for this product");
				String buyButtonText = "";
				String productPrice = getProduct(video.getProductId()).getPrice();
				String productTitle = getProduct(video.getProductId()).getDisplayName();
				Log.d("BRIDENO", "productTitle - " + productTitle);
				if (!productPrice.equals("")) {
					buyButtonText += productTitle + " " + getLocalizedString(" for") + " " + productPrice;
					Log.d("BRIDENO", "buyButtonText - " + buyButtonText);
				}
				TextView purchaseThisProductButton = createPurchaseButton(buyButtonText);
				//Launch the purchase flow when the button is hit
				purchaseThisProductButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (iabHelper != null) {
							iabHelper.flagEndAsync();
						}
						iabHelper.launchPurchaseFlow(mainActivity, video.getProductId().toLowerCase(), 10001, purchaseFinishedListener, "");
					}
				});
				purchaseButtonLL.addView(purchaseThisProductButton);
			}
			catch (Exception e) {
				Log.d("BRIDENO", "This product isn't available for purchase");
				e.printStackTrace();
			}
			//Add bundle buttons to the purchase popup. Do it here so it's after the buy this product button
			for (TextView bundlePurchaseButton : bundlePurchaseButtons) {
				purchaseButtonLL.addView(bundlePurchaseButton);
			}
			//Add Details Button if the video includes a description
			if (!video.getDescription().equals("")) {
				//Button for description
				ImageButton detailsButton = createRoundButton("details", detailsButtonWidth, buttonHEX, buttonFontHEX);
				//Add onclick listener
				detailsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//If the details page is already loaded, just return to it. Else, load that page on top
						if (detailsScreenAlreadyLoaded()) {
							mainActivity.onBackPressed();
						}
						else {
							VideoDetailScreen detailsFragment = new VideoDetailScreen();
							detailsFragment.video = video;
							addFragmentToCurrentFragment(detailsFragment, "DetailsScreen", false);
						}
					}
				});
				int detailsButtonMargin = detailsButtonWidth / 2;
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					//Add button in portrait mode
					//First remove the bottom rule, then align with the thumbnail's bottom
					((RelativeLayout.LayoutParams) detailsButton.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					((RelativeLayout.LayoutParams) detailsButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_BOTTOM, R.id.thumbnail);
					((RelativeLayout.LayoutParams) detailsButton.getLayoutParams()).setMargins(0, 0, detailsButtonMargin, 0);
				}
				else {
					//Add button in landscape mode
					//First remove the bottom if it already exists, set the top
					((RelativeLayout.LayoutParams) detailsButton.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					((RelativeLayout.LayoutParams) detailsButton.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					((RelativeLayout.LayoutParams) detailsButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
					((RelativeLayout.LayoutParams) detailsButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					((RelativeLayout.LayoutParams) detailsButton.getLayoutParams()).setMargins(detailsButtonMargin, 0, 0, 0);
				}
				//Add to screen
				mainRL.addView(detailsButton);
			}
		}
		//Show the user a login screen
		else if (showLogin) {
			//Change labels
			videoTitle.setText(getResources().getString(R.string.rental_signup_main_text));
			purchasePopupTextView1.setText(getResources().getString(R.string.rental_signup_sub_text));
			purchasePopupTextView2.setVisibility(View.GONE);
			//Inflate and customize elements
			emailAddressET = new EditText(context);
			emailAddressET.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			emailAddressET.setHint(getResources().getString(R.string.email_address));
			emailAddressET.setFocusable(false);
			emailAddressET.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
			emailAddressET.setText(emailBeforeRefresh);
			emailAddressET.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Log.d("BRIDENO", "Email clicked!");
						Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[] { "com.google" }, true, null, null, null, null);
						startActivityForResult(intent, REQUEST_CODE_EMAIL);
					}
					catch (ActivityNotFoundException e) {
					}
				}
			});
			TextView loginButton = createPurchaseButton("Login");
			//Save the selected email and send the purchase query
			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("BRIDENO", "Login! Email is - " + emailAddressET.getText().toString());
					if (emailAddressET.getText().toString().equals("")) {
						new AlertDialog.Builder(mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("Please select an account before proceeding!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
					}
					else {
						//First save email address to memory
						getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("UserEmailAddress", emailAddressET.getText().toString()).apply();
						Log.d("BRIDENO", "Sending purchase query!");
						//Send purchase query
						updateRentalIAPStatusesFromVidappServer();
						//Change button layout to a spinner
						purchaseButtonLL.removeAllViews();
						ProgressBar loadingIcon = new ProgressBar(context);
						loadingIcon.setIndeterminateDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
						purchaseButtonLL.addView(loadingIcon);
						showLogin = false;
						waitingForPurchaseQueryToReturn = true;
					}
				}
			});
			//loginButton
			((LinearLayout.LayoutParams) loginButton.getLayoutParams()).topMargin = (int) (10 * getScreenDensity());
			//Add views
			purchaseButtonLL.addView(emailAddressET);
			purchaseButtonLL.addView(loginButton);
		}
		//Show the VHX login screen
		else if (showVHXLogin) {
			Log.d("BRIDENO", "Showing VHX login!");
			//Don't include a thumbnail here
			thumbnail.setVisibility(View.GONE);
			videoTitle.setText(getResources().getString(R.string.vhx_login_main_text));
			purchasePopupTextView1.setText(getResources().getString(R.string.vhx_login_sub_text_1) + " " + getAppProperty("AndroidTitle") + " " + getResources().getString(R.string.vhx_login_sub_text_2));
			purchasePopupTextView2.setVisibility(View.GONE);
			//Inflate and customize elements
			emailAddressET = new EditText(context);
			emailAddressET.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			emailAddressET.setHint(getResources().getString(R.string.email_address));
			emailAddressET.setHintTextColor(Color.LTGRAY);
			emailAddressET.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
			emailAddressET.setText(emailBeforeRefresh);
			emailAddressET.setTextColor(Color.DKGRAY);
			emailAddressET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			//Create background
			GradientDrawable emailAddressBackground = new GradientDrawable();
			emailAddressBackground.setColor(Color.TRANSPARENT);
			emailAddressBackground.setCornerRadius(4);
			emailAddressBackground.setStroke(1, Color.LTGRAY);
			emailAddressET.setBackground(emailAddressBackground);
			TextView loginButton = createPurchaseButton("Login");
			//Look up the entered email at VHX and log in if it matches a customer
			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("BRIDENO", "Login! Email is - " + emailAddressET.getText().toString());
					//Make sure the email address isn't blank
					if (emailAddressET.getText().toString().equals("")) {
						new AlertDialog.Builder(mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("Please enter your email address!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
					}
					else {
						//First save email address to memory
						mainActivity.getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("UserEmailAddress", emailAddressET.getText().toString()).apply();
						//Send VHX request
						Log.d("BRIDENO", "Sending VHX login!");
						//Send and log request
						String url = "https://api.vhx.tv/customers?email=" + Uri.encode(emailAddressET.getText().toString());
						JsonObjectRequest jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								Log.d("BRIDENO", "Response for VHX Login - " + response.toString());
								try {
									JSONArray customersForThisEmail = (response.getJSONObject("_embedded")).getJSONArray("customers");
									Log.d("BRIDENO", "customersForThisEmail - " + customersForThisEmail);
									//Check if only one customer was found 
									if (customersForThisEmail.length() == 1) {
										Log.d("BRIDENO", "Email match! Sending email to confirm login.");
										//Send email here
										sendVHXLoginConfirmationEmail(emailAddressET.getText().toString());
										//Save email to DB
										saveVHXLoginToDB(emailAddressET.getText().toString());
										try {
											String customerID = customersForThisEmail.getJSONObject(0).getString("id");
											Log.d("BRIDENO", "Customer ID - " + customerID);
											//Save ID to memory
											context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("VHXCustomerID", customerID).apply();
											//Save email to memory
											context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("VHXCustomerEmail", emailAddressET.getText().toString()).apply();
											//Run getVHXData again to load authorizations
											getVHXData("checkVHXPurchasedProducts");
											waitingForPurchaseQueryToReturn = false;
											//Remove VHXLogin fragment
											mainActivity.onBackPressed();
											//Remove details screen if it was loaded when this was called
											if (detailsScreenAlreadyLoaded()) {
												mainActivity.onBackPressed();
											}
											//Close keyboard 
											LVATabUtilities.hideKeyboard();
											//Redraw every added tab fragment
											for (int i = 0; i < fragments.length; i++) {
												if (fragments[i].isAdded()) {
													mainActivity.getFragmentManager().beginTransaction().detach(fragments[i]).attach(fragments[i]).commitAllowingStateLoss();
												}
											}
										}
										catch (Exception e) {
											e.printStackTrace();
										}
									}
									else {
										Log.d("BRIDENO", "Email not found!");
										new AlertDialog.Builder(mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("Login Failed").setMessage("Sorry, we can't find a user with that email address.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												//Redraw current fragment
												waitingForPurchaseQueryToReturn = false;
												detachAndAttachCurrentFragment();
											}
										}).show();
									}
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.d("BRIDENO", "VHX Login JSON Request Error");
								//Internet or server failed (a timeout or server error, as well as no connection)
								new AlertDialog.Builder(mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("Can't connect to the internet.").setMessage("Please check your connection or try again later.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										//Redraw current fragment
										waitingForPurchaseQueryToReturn = false;
										detachAndAttachCurrentFragment();
									}
								}).show();
								error.printStackTrace();
							}
						}) {
							@Override
							public Map<String, String> getHeaders() throws AuthFailureError {
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("Authorization", getAppProperty("VHXHttpBasicAuthCredentials"));
								return params;
							}
						};
						//Add the request to the RequestQueue.
						volleyRequestQueue.add(jsObjRequest);
						//Set layout to show loading icon
						purchaseButtonLL.removeAllViews();
						ProgressBar loadingIcon = new ProgressBar(context);
						loadingIcon.setIndeterminateDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
						purchaseButtonLL.addView(loadingIcon);
						waitingForPurchaseQueryToReturn = true;
					}
				}
			});
			//loginButton
			((LinearLayout.LayoutParams) loginButton.getLayoutParams()).setMargins(0, 10, 0, 0);
			//Add views
			purchaseButtonLL.addView(emailAddressET);
			purchaseButtonLL.addView(loginButton);
		}
		//Adjust the size of the purchase popup depending on orientation & screen size. (It's only a problem on smaller devices)
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			//If the smaller side is large enough, fix the popup width
			if (minScreenHeightWidth * getScreenDensity() > 500) {
				Log.d("BRIDENO", "Greater than 300dp!");
				//Make the display 400dp wide
				mainRL.getLayoutParams().width = (int) (400 * getScreenDensity());
			}
			else {
				Log.d("BRIDENO", "Smaller than 300dp!");
				//Set default margins (usually for phones)
				((RelativeLayout.LayoutParams) mainRL.getLayoutParams()).setMargins(15, 15, 15, 15);
			}
		}
		else {
			//Hide the thumbnail
			thumbnail.setVisibility(View.GONE);
			//Landscape mode
			//If the largest side is large enough, make the popup 400dp wide
			if (maxScreenHeightWidth * getScreenDensity() > 500) {
				Log.d("BRIDENO", "Greater than 300dp!");
				//Make the display 400dp wide
				mainRL.getLayoutParams().width = (int) (400 * getScreenDensity());
			}
			else {
				Log.d("BRIDENO", "Smaller than 300dp!");
				//Set default margins (usually for phones)
				((RelativeLayout.LayoutParams) mainRL.getLayoutParams()).setMargins(15, 15, 15, 15);
			}
		}
		mainRL.setPadding(0, cornerRadius, 0, (int) (40 * getScreenDensity()));
		//Set padding to make sure the purchase dialogue is properly sized
		fullScreenRL.setPadding(10, 10, 10, 10);
		//Add close button
		ImageButton closeButton = (ImageButton) purchaseFragment.findViewById(R.id.closeButton);
		ShapeDrawable circleBackground = new ShapeDrawable(new OvalShape());
		circleBackground.setIntrinsicWidth(closeButtonWidth);
		circleBackground.getPaint().setColor(Color.parseColor("#CC777777"));
		closeButton.setBackground(circleBackground);
		closeButton.setColorFilter(Color.WHITE);
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int closeButtonPadding = closeButtonWidth / 3;
		closeButton.setPadding(closeButtonPadding, closeButtonPadding, closeButtonPadding, closeButtonPadding);
		closeButton.setImageResource(R.drawable.delete_filled);
		//Close the purchase screen
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("BRIDENO", "Closing purchase fragment!");
				mainActivity.onBackPressed();
			}
		});
		return purchaseFragment;
	}

	public void sendVHXLoginConfirmationEmail(final String email) {
		Log.d("BRIDENO", "sendVHXLoginConfirmationEmail");
		try {
			String url = "https://www.vhx.tv/login.json";
			Log.d("BRIDENO", "URL - " + url);
			JSONObject jsonBody = new JSONObject();
			//Add data for post methods
			jsonBody.put("client_id", getAppProperty("VHXClientID"));
			jsonBody.put("client_secret", getAppProperty("VHXClientSecret"));
			jsonBody.put("email", email);
			final String requestBody = jsonBody.toString();
			JsonObjectRequest jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Log.d("BRIDENO", "Response for send email confirmation - " + response.toString());
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.d("BRIDENO", "Send Email Confirmation Request Error");
					error.printStackTrace();
				}
			}) {
				@Override
				public String getBodyContentType() {
					return "application/json; charset=utf-8";
				}
				@Override
				public byte[] getBody() {
					try {
						return requestBody == null ? null : requestBody.getBytes("utf-8");
					}
					catch (UnsupportedEncodingException e) {
						VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
						return null;
					}
				}
				@Override
				protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
					Log.d("BRIDENO", "parseNetworkResponse");
					try {
						String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
						return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
					}
					catch (UnsupportedEncodingException e) {
						return Response.error(new ParseError(e));
					}
					catch (JSONException je) {
						return Response.error(new ParseError(je));
					}
				}
			};
			//Add the request to the RequestQueue.
			volleyRequestQueue.add(jsObjRequest);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Only when returning, purchaseQUery should cause the screen to reload
	public void purchaseQueryReturned() {
		Log.d("BRIDENO", "PURCHASE QUERY RETURNED!");
		if (waitingForPurchaseQueryToReturn) {
			//We're waiting for this, now return THIS tab as well as the PurchaseScreen tab
			Log.d("BRIDENO", "Checking if product purchased - " + rentalPurchaseProductID);
			if (isIAPPurchased(rentalPurchaseProductID)) {
				detachAndAttachCurrentFragment();
				removeFragmentFromCurrentViewPagerTab("PurchaseScreen");
				//Remove details screen if it was loaded when this was called
				if (detailsScreenAlreadyLoaded()) {
					removeFragmentFromCurrentViewPagerTab("DetailsScreen");
				}
			}
			//Product not purchased. Try again
			else {
				//Prompt the user to purchase here
				if (iabHelper != null) {
					iabHelper.flagEndAsync();
				}
				iabHelper.launchPurchaseFlow(mainActivity, rentalPurchaseProductID, 10001, purchaseFinishedListener, "");
			}
		}
	}

	public void showLoginScreen() {
		showLogin = true;
		getFragmentManager().beginTransaction().detach(PurchaseScreen.this).attach(PurchaseScreen.this).commit();
	}

	private TextView createPurchaseButton(String buttonText) {
		GradientDrawable buttonBackground = new GradientDrawable();
		buttonBackground.setColor(buttonHEX);
		buttonBackground.setCornerRadius(buttonCornerRadius);
		TextView purchaseButton = new TextView(context);
		purchaseButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		purchaseButton.setBackground(buttonBackground);
		purchaseButton.setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Small);
		purchaseButton.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		purchaseButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		purchaseButton.setGravity(Gravity.CENTER);
		purchaseButton.setTextColor(buttonFontHEX);
		purchaseButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		((LinearLayout.LayoutParams) purchaseButton.getLayoutParams()).setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
		//Button text may contain HTML, e.g. line breaks
		purchaseButton.setText(Html.fromHtml(buttonText));
		return purchaseButton;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("BRIDENO", "LVAPurchaseFragment onActivityResult");
		if (requestCode == REQUEST_CODE_EMAIL) {
			String emailAddressSelected = "";
			try {
				emailAddressSelected = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				Log.d("BRIDENO", "ACCOUNT NAME RETURNED - " + emailAddressSelected);
			}
			catch (Exception e) {
				e.printStackTrace();
				emailAddressSelected = "";
			}
			try {
				emailAddressET.setText(emailAddressSelected);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
