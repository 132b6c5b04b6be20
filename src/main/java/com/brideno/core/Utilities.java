/*
 * Wires Google Play in-app billing, purchase checks, video playback and the custom action bar to
 * shared static state from LVATabUtilities, chiefly the product list vidAppProducts, the tab map
 * vidAppTabs, mainActivity, context and iabHelper. Billing setup must run first:
 * initializeIabHelper starts the helper, queryInventory then asks for every product's SKU, and
 * gotInventoryListener copies prices and owned flags into the products and persists them. Purchase
 * checks and purchase launching read those in-memory flags, and a finished purchase is written to
 * SharedPreferences before the current fragment is redrawn. setUpActionBar builds the title bar
 * and an initially hidden search header.
 */
package com.brideno.core;

import static com.brideno.core.LVATabUtilities.*;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.bumptech.glide.Glide;
import com.brideno.YouthSportsClubSoccerFastFootworkDrills.R;
import com.brideno.core.inappbilling.util.IabHelper;
import com.brideno.core.inappbilling.util.IabResult;
import com.brideno.core.inappbilling.util.Inventory;
import com.brideno.core.inappbilling.util.Purchase;
import com.brideno.core.inappbilling.util.SkuDetails;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class Utilities {
	
	/**
	 * Receives the outcome of launchPurchaseFlow. On success it assumes purchase is non-null,
	 * records the SKU, closes any open purchase or details fragment and re-attaches the current
	 * fragment so the screen redraws with the product unlocked. Failures are only logged.
	 */
	static IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener(){
    	
    	@Override public void onIabPurchaseFinished(IabResult result, Purchase purchase){
    		if (result.isFailure()) {
    			Log.d("BRIDENO", "Failure response " + result.getResponse() + " with message - " + result.getMessage());
    		}
    		else {
    			Log.d("BRIDENO", "purchaseFinishedListener Purchase Result");
    			Log.d("BRIDENO", "Response - " + result.getResponse());
    			Log.d("BRIDENO", "Message - " + result.getMessage());
    			if (result.isSuccess()) {
    				Log.d("BRIDENO", "purchaseFinishedListener - " + purchase.getSku());
    				recordPurchasedProduct(purchase.getSku(), purchase);
    				if(purchaseScreenAlreadyLoaded()){
    					removeFragmentFromCurrentViewPagerTab("PurchaseScreen");
    				}
    				if(detailsScreenAlreadyLoaded()){
    					removeFragmentFromCurrentViewPagerTab("DetailsScreen");
    				}
    				detachAndAttachCurrentFragment();
    	        }
    	    }
    	} 
    };
	
	/**
	 * Runs once the inventory query finishes and updates every product in vidAppProducts in list
	 * order. Each product has its own try block, so a SKU that Play did not return (getSkuDetails
	 * gives null, and getPrice then throws) is skipped, keeping its old price and purchased flag,
	 * while the other products are still updated.
	 */
	static IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			SkuDetails details;
	        for (int i = 0; i < vidAppProducts.size(); i++) {
	        	Product product = vidAppProducts.get(i);
				try{
					Log.e("BRIDENO", "Getting details for - " + product.getProductId().toLowerCase());
					details = inventory.getSkuDetails(product.getProductId().toLowerCase());
		        	product.setPrice(details.getPrice());
				    Log.e("BRIDENO", "Price for " + product.getProductId().toLowerCase() + " is " +details.getPrice() + ".");
		            Log.e("BRIDENO", "Title for " + product.getProductId().toLowerCase() + " is " + details.getDescription() + ".");
		            Purchase purchase = inventory.getPurchase(product.getProductId().toLowerCase());
					Boolean purchasedThisIAP = (purchase != null);
					// The stored value is a comma-separated list of IDs, and contains is a plain
					// substring test, so a stored entry "abc.x" also counts as a match for "abc".
					String productsAlreadyPurchased = mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE).getString("PurchasesAlreadyMade","");
					Boolean rentalStillValid = productsAlreadyPurchased.contains(product.getProductId().toLowerCase());
					product.setPurchased(purchasedThisIAP || rentalStillValid);
					Log.d("BRIDENO", "purchasedThisIAP - " + purchasedThisIAP);
				}
				catch (Exception e)
				{e.printStackTrace();}
	            
	         }
	        // Both calls run after the loop even when some products failed, so the screen and the
	        // stored flags reflect whatever was updated.
	        detachAndAttachCurrentFragment();
	        saveIAPPurchasedValues();
	    }
	};
	
	/**
	 * Answers from in-memory flags only, with case-insensitive ID matching. The IDs "0" and "NULL"
	 * are always treated as purchased. A request for "abc" also matches a purchased product "abc."
	 * with a trailing period, and failing that, owning any bundle that contains the ID counts. Any
	 * exception yields false.
	 */
	public static Boolean isIAPPurchased(String productID){
		if (!productID.equals("0") && !productID.equals("NULL")){
			try{
				Log.e("BRIDENO", "isIAPPurchased - " + productID);
				for(int i = 0; i < vidAppProducts.size(); i++){
					if(vidAppProducts.get(i).getProductId().toLowerCase().equals(productID.toLowerCase()) && vidAppProducts.get(i).getPurchased()){
						return true;
					}
					//Also match a product ID with a trailing period
					else if(vidAppProducts.get(i).getProductId().toLowerCase().equals(productID.toLowerCase()+".") && vidAppProducts.get(i).getPurchased()){
						return true;
					}
				}
				// productBundleOptions rebuilds its list on each call here, so this loop walks the
				// tab tree once per bundle index.
				if(hasBundle() && productBundleOptions(productID).size() > 0){
					for (int i = 0; i < productBundleOptions(productID).size(); i++) {
						if (isProductPurchased(productBundleOptions(productID).get(i))){
							return true;
						}
					}
				}
				return false;
			}
			catch(Exception e){e.printStackTrace();return false;}
		}
		else{return true;}
	}
	
	/**
	 * True as soon as any product has getIsIndividualPurchase equal to "0"; an empty product list
	 * gives false.
	 */
	public static Boolean hasBundle(){
		for(int i = 0; i < vidAppProducts.size(); i++){
			if(vidAppProducts.get(i).getIsIndividualPurchase().equals("0")){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Unlike isIAPPurchased, this has no trailing-period or bundle fallback: only a
	 * case-insensitive exact ID match with its purchased flag set returns true.
	 */
	public static Boolean isProductPurchased(String productID){
		for(int i = 0; i < vidAppProducts.size(); i++){
			if(vidAppProducts.get(i).getProductId().toLowerCase().equals(productID.toLowerCase())){
				if(vidAppProducts.get(i).getPurchased()){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Chooses between an in-app screen of choices and a direct Play purchase. If the ID is part of
	 * a bundle or has rental variants, the purchase screen is shown so the user can pick;
	 * otherwise the single SKU is bought directly.
	 */
	public static void purchaseVideo(String productID, Video videoToPurchase, int buttonHEX, int buttonFontHEX, int backgroundHEX, int textHEX, int position){
		
		List<String>rentalOptions = rentalOptionsForProductID(productID);
		Boolean parentProductAvailableForPurchase = productBundleOptions(productID).size() > 0;
		Boolean rentalOptionsAvailable = rentalOptions.size() > 0;
		
		Log.d("BRIDENO", "purchaseVideo - " + productID);
		Log.d("BRIDENO", "parentProductAvailableForPurchase - " + parentProductAvailableForPurchase);
		Log.d("BRIDENO", "rentalOptionsAvailable - " + rentalOptionsAvailable);
		
		if(parentProductAvailableForPurchase || rentalOptionsAvailable){
			showPurchaseAlert(videoToPurchase,buttonHEX,buttonFontHEX,backgroundHEX,textHEX, position);
		}
		else {
		       // flagEndAsync clears the helper's in-progress flag so the new asynchronous
		       // purchase can start; the result arrives in purchaseFinishedListener with request
		       // code 10001.
		       if (iabHelper != null) iabHelper.flagEndAsync();
		       	Log.d("BRIDENO", "LAUNCH PURCHASE FLOW - " + productID.toLowerCase());
		    
			iabHelper.launchPurchaseFlow(mainActivity, productID.toLowerCase(), 10001,   
	                   purchaseFinishedListener, "");
		}
		
		
	}
	
	/**
	 * A connection is required before the purchase fragment opens. The fragment is added under the
	 * tag "PurchaseScreen", which purchaseFinishedListener uses to remove it after a successful
	 * purchase.
	 */
	public static void showPurchaseAlert(Video videoToPurchase, int buttonHEX, int buttonFontHEX, int backgroundHEX, int textHEX, int position){
		
			if (isConnected()){
				PurchaseScreen purchaseScreen = new PurchaseScreen();
				purchaseScreen.setVideoId(videoToPurchase.getVideoId());

				Log.d("BRIDENO", "Adding purchase fragment");
				purchaseScreen.buttonHEX = buttonHEX;
				purchaseScreen.buttonFontHEX = buttonFontHEX;
				purchaseScreen.backgroundHEX = backgroundHEX;
				purchaseScreen.textHEX = textHEX;
				purchaseScreen.video = videoToPurchase;

				addFragmentToCurrentFragment(purchaseScreen, "PurchaseScreen", position);
			}
			else{
				new AlertDialog.Builder(mainActivity,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("Please check your internet connection.")
				.setMessage("An internet connection is required to purchase videos.")
				.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
					// The OK button only dismisses the dialog.
					public void onClick(DialogInterface dialog, int id) {

					}
				}).show();
			}
	}
	
	/**
	 * Collects product IDs that contain the requested ID followed by a period. The requested ID is
	 * lowercased but stored IDs are not, so "ABC" matches a stored "abc.x" but not "ABC.x". Order
	 * follows vidAppProducts.
	 */
	public static List<String> rentalOptionsForProductID(String productID) {
		List<String>rentalOptions = new ArrayList<String>();

		Log.d("BRIDENO", "rentalOptionsForProductID - " + productID);
		for(int i = 0; i < vidAppProducts.size(); i++){
			Log.d("BRIDENO", "Checking if (" + vidAppProducts.get(i).getProductId() + ") contains - " + productID.toLowerCase() + ".");
			if(vidAppProducts.get(i).getProductId().contains(productID.toLowerCase() + ".")){
				rentalOptions.add(vidAppProducts.get(i).getProductId());
			}
		}
		return rentalOptions;
	}
	
	//Check for single videos in bundle
	public static ArrayList<String> productBundleOptions(String productID) {
		
		List<String>bundleIDs = new ArrayList<String>();
		
		for (int i = 0; i < vidAppProducts.size(); i++) {
			if (vidAppProducts.get(i).getProductItems().size() > 0) {
				
					Iterator<Entry<String, ProductItem>> productItemIterator = vidAppProducts.get(i).getProductItems().entrySet().iterator();
					while (productItemIterator.hasNext()) {
						Map.Entry<String, ProductItem> productItemPair = productItemIterator.next();
					
						if(productItemPair.getValue().getType().equals("tab") || productItemPair.getValue().getType().equals("collection")){
							Iterator<Entry<String, TabItem>> tabItemPairs = vidAppTabs.get(productItemPair.getValue().getChildId()).getTabItems().entrySet().iterator();
							while (tabItemPairs.hasNext()) {
								Map.Entry<String, TabItem> tabItemPair = tabItemPairs.next();
								
								if(tabItemPair.getValue().getType().equals("video")){
									if(tabItemPair.getValue().getProductId().equals(productID)){
										bundleIDs.add(vidAppProducts.get(i).getProductId());
									}
								}else{//a sub-tab: offer the bundle if the product is in it
									Iterator<Entry<String, TabItem>> tabItemPairs2 = vidAppTabs.get(tabItemPair.getValue().getChildId()).getTabItems().entrySet().iterator();
									while (tabItemPairs2.hasNext()) {
										Map.Entry<String, TabItem> tabItemPair2 = tabItemPairs2.next();
										if(tabItemPair2.getValue().getProductId().equals(productID)){
											bundleIDs.add(vidAppProducts.get(i).getProductId());
										}
									}
								}
							}
						}
	
					}
			}
		}
		return (ArrayList<String>)bundleIDs;
	}
	
	/**
	 * A download state of 2 plays the local file; any other state streams through WatchVideoClass,
	 * passing the three quality URLs and the start time as extras.
	 */
	public static void playVideo(Video videoToPlay, String videoInTime){
		
		Log.e("BRIDENO", "isDownloaded - " + videoToPlay.isDownloaded());
		Log.e("BRIDENO", "VIDEO_DOWNLOADED - 2");
		if(videoToPlay.isDownloaded() == 2){
			Log.e("BRIDENO", "Playing downloaded video.");
			playVideoFromFile(videoToPlay.getVideoId(), videoInTime);
		}
		else{
			Log.e("BRIDENO", "Streaming video.");
			Intent intent = new Intent(mainActivity, WatchVideoClass);

			Log.d("BRIDENO", "playVideo - " + videoToPlay); 
			String vimeoVideosLD = videoToPlay.getLDFileUrl();
			String vimeoVideosSD = videoToPlay.getSDFileUrl();
			String vimeoVideosHD = videoToPlay.getHDFileUrl();
			Log.d("BRIDENO", "vimeoVideosLD - " + vimeoVideosLD); 
			Log.d("BRIDENO", "vimeoVideosSD - " + vimeoVideosSD); 
			Log.d("BRIDENO", "vimeoVideosHD - " + vimeoVideosHD); 
			// The unavailable dialog appears only when all three URL strings contain the text
			// "null"; if at least one quality lacks it, the activity starts with all three.
			if(vimeoVideosLD.contains("null") && vimeoVideosSD.contains("null") && vimeoVideosHD.contains("null")){
				new AlertDialog.Builder(mainActivity,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("Sorry, this video is temporarily unavailable.")
				.setMessage("If the problem persists, please contact us at support@app-support.example.")
				.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				}).show();
			}
			else{
				intent.putExtra(
						"com.brideno.EXTRA_VIDEO_TITLE_LD",
						vimeoVideosLD);
				intent.putExtra(
						"com.brideno.EXTRA_VIDEO_TITLE_SD",
						vimeoVideosSD);
				intent.putExtra(
						"com.brideno.EXTRA_VIDEO_TITLE_HD",
						vimeoVideosHD);
				intent.putExtra(
						"com.brideno.EXTRA_VIDEO_IN_TIME",
						videoInTime);
				mainActivity.startActivity(intent);
			}
		}
	}
	
	/**
	 * Marks the user as having bought something, stamps the update time and appends the SKU to the
	 * comma-separated purchase list, so "" becomes "a" and "a" becomes "a,b"; duplicates are kept.
	 * Both mainActivity and context are asked for the preferences file named after their package
	 * name. A product with rental days also has its details saved and is consumed, which lets Play
	 * sell it again. The in-memory purchased flag is set last, outside both try blocks.
	 */
	public static void recordPurchasedProduct(String purchasedProductID, Purchase purchase){
		try{
		//Record that the user has made a purchase
		mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("AlreadyMadeAPurchase", true).apply();
		
		mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putInt("DateInAppPurchasesLastUpdated", (int)(new Date().getTime())).apply();
		
		String existingPurchasedProducts = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("PurchasesAlreadyMade", "");
		Log.d("BRIDENO", "existingPurchasedProducts BEFORE - " + existingPurchasedProducts);
		String newRecordOfPurchasedProducts = "";
		if(existingPurchasedProducts.equals("")){
			newRecordOfPurchasedProducts = purchasedProductID;
		}
		else{
			newRecordOfPurchasedProducts = existingPurchasedProducts + "," + purchasedProductID;
		}
		Log.d("BRIDENO", "existingPurchasedProducts BEFORE - " + newRecordOfPurchasedProducts);
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("PurchasesAlreadyMade", newRecordOfPurchasedProducts).apply();
		
		}
		catch(Exception e){
			e.printStackTrace();
			BugSenseHandler.sendException(e);
		}
		// Kept separate from the first try block so a preferences failure does not stop the rental
		// handling.
		try{
			Log.d("BRIDENO", "Product SKU - " + purchase.getSku());
		if(getProduct(purchase.getSku()).getRentalDays() != null){
			Log.d("BRIDENO", "savePurchaseDetails and consumeItem");
			// getRentalDays is a string and is parsed here; a non-numeric value throws, and the
			// catch then skips consumption as well.
			savePurchaseDetails(purchase.getSku(), Integer.parseInt(getProduct(purchase.getSku()).getRentalDays()));
			iabHelper.consumeAsync(purchase, consumeFinishedListener);
		}
		}
		catch(Exception e){
			e.printStackTrace();
			BugSenseHandler.sendException(e);
		}
		
		getProduct(purchase.getSku()).setPurchased(true);
	}
	
	/**
	 * Creates the helper only once, from the app property "GooglePlayPublicKey", but calls
	 * startSetup on each invocation. Setup is asynchronous; only a successful result goes on to
	 * queryInventory.
	 */
	public static void initializeIabHelper(){
		try{
			if(iabHelper == null){
				iabHelper = new IabHelper(context, getAppProperty("GooglePlayPublicKey"));
			}
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						Log.d("BRIDENO", "MainActivity - In-app Billing setup failed: " + result);
					} else {
						// Have we been disposed of in the meantime? If so, quit.
						Log.d("BRIDENO", "MainActivity - In-app Billing is set up OK");
						if (iabHelper == null) return;

						// IAB is fully set up. Now, let's get an inventory of stuff we own.
						queryInventory();
					}
				}
			});
		}
		catch (Exception e)
		{
			Log.d("BRIDENO", "Error setting up iabHelper");
			e.printStackTrace();
			BugSenseHandler.sendException(e);
		}
	}
	
	/**
	 * Stamps the update time, asks Play for all product SKUs lowercased with details requested
	 * (true), and hands the result to gotInventoryListener.
	 */
	public static void queryInventory(){
		Log.e("BRIDENO", "Utilities queryInventory");
		try{
		mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putInt("DateInAppPurchasesLastUpdated", (int)(new Date().getTime())).apply();
		List<String> skuList = new ArrayList<String> ();
		int i;
		
		for ( i = 0; i < vidAppProducts.size(); i++){
			skuList.add(vidAppProducts.get(i).getProductId().toLowerCase());
		}
		// The loop body is only the log call; the query below runs once with the whole list.
		for ( i = 0; i < skuList.size(); i++)
			Log.e("BRIDENO", "Querying for SKU - " + skuList.get(i));

			try{
				iabHelper.flagEndAsync();
				iabHelper.queryInventoryAsync(true, skuList, gotInventoryListener);
			}catch(Exception e){e.printStackTrace();}
		}catch(Exception e){e.printStackTrace();}
		// The server rental update runs in its own try block, so it still runs when the inventory
		// query fails to start.
		try{
		updateRentalIAPStatusesFromVidappServer();
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Writes one boolean per product under "StoredPurchasedValue" plus the product ID in its
	 * original case.
	 */
	public static void saveIAPPurchasedValues(){
		for(int i = 0; i < vidAppProducts.size(); i++){
		
			context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("StoredPurchasedValue" + vidAppProducts.get(i).getProductId(), vidAppProducts.get(i).getPurchased()).apply();
			Log.d("BRIDENO", "Purchased value for " + vidAppProducts.get(i).getProductId() + " saved as - " + vidAppProducts.get(i).getPurchased());
		}
	}
	
	/**
	 * Replaces the action bar's home and title with a custom RelativeLayout holding either a title
	 * image or a title text, a hidden search icon on the right, and a hidden full-width search
	 * header. Colours come from app properties given as hex without "#".
	 */
	public static void setUpActionBar(){
		Log.e("BRIDENO", "setUpActionBar");
		try{
			// parseColor throws on a missing or malformed value, and the catch falls back to
			// white; the custom layout and the search button repeat this same fallback.
			mainActivity.getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + getAppProperty("NavBarBackgroundHEX"))));
		}
		catch(Exception e){
			e.printStackTrace();
			mainActivity.getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		}
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
	            ViewGroup.LayoutParams.MATCH_PARENT,
	            ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout actionBarRL = new RelativeLayout(context);
		actionBarRL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		actionBarRL.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		try{
			actionBarRL.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + getAppProperty("NavBarBackgroundHEX"))));
		}
		catch(Exception e){
			actionBarRL.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		}
		
		mainActivity.getActionBar().setCustomView(actionBarRL, layout);
		mainActivity.getActionBar().setDisplayShowCustomEnabled(true);
		mainActivity.getActionBar().setDisplayShowHomeEnabled(false);			
		mainActivity.getActionBar().setDisplayShowTitleEnabled(false);	
		if (appProperties.get("NavBarTitleImage") != null && !appProperties.get("NavBarTitleImage").equals("")){
			Log.e("BRIDENO", "Displaying NavBarTitleImage");
			ImageView imageView = new ImageView(mainActivity);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imageView.setPadding(5, 5, 5, 5); 
			imageView.setScaleType(ScaleType.CENTER);
			imageView.setAdjustViewBounds(true);
			// The property holds a file name; the part before the first period is looked up as a
			// drawable name, so "logo.png" loads the drawable "logo".
			Glide.with(mainActivity)
			.load(mainActivity.getResources().getIdentifier(appProperties.get("NavBarTitleImage").split("\\.")[0], "drawable", context.getPackageName()))
			.fitCenter()
			.into(imageView);

			// This border view is configured but not added to actionBarRL in this method.
			View bottomBorder = new View(context);
			bottomBorder.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
			bottomBorder.setBackgroundColor(Color.parseColor("#CCCCCC"));
			((RelativeLayout.LayoutParams) bottomBorder.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			actionBarRL.addView(imageView);
		}
		else {
			Log.e("BRIDENO", "Just displaying NavBarText.");
			Log.e("BRIDENO", "AppTitle - " + appProperties.get("AppTitle"));
			TextView customTitle = new TextView(context);
			customTitle.setText(appProperties.get("AppTitle"));
			customTitle.setTextColor(Color.parseColor("#" + appProperties.get("NavBarTitleHEX")));
			customTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			// latoRegular is the shared typeface from LVATabUtilities.
			customTitle.setTypeface(latoRegular);
			customTitle.setGravity(Gravity.CENTER);
			actionBarRL.addView(customTitle);
		}
		
		ImageButton searchButton = new ImageButton(mainActivity);
		searchButton.setTag("SearchButton");
		searchButton.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		searchButton.setScaleType(ScaleType.FIT_CENTER);
		searchButton.setPadding(5, 5, 5, 5); 
		((RelativeLayout.LayoutParams) searchButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		searchButton.setColorFilter (Color.parseColor("#" + getAppProperty("HighlightHEX")));
		// Starts hidden; clickOnSearchIcon is handed this button and the header below.
		searchButton.setVisibility(View.GONE);
		try{
			searchButton.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + getAppProperty("NavBarBackgroundHEX"))));
		}
		catch(Exception e){
			e.printStackTrace();
			searchButton.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		}

		LinearLayout searchHeader = new LinearLayout(context);
		searchHeader.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		searchHeader.setOrientation(LinearLayout.HORIZONTAL);
		searchHeader.setBackgroundColor(Color.BLACK);
		searchHeader.setVisibility(View.GONE);
		
		final ImageButton closeButton = new ImageButton(mainActivity);
		closeButton.setBackgroundColor(Color.WHITE);
		closeButton.setColorFilter(Color.GRAY);
		closeButton.setScaleType(ScaleType.FIT_CENTER);
		closeButton.setImageResource(R.drawable.delete_filled);
		// The header splits its width by weight: search field 8, close button 1, cancel button 2,
		// so the field gets about 8 of 11 parts before margins.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT,1f);
		lp1.setMargins(0, 20, 0, 20);
		closeButton.setLayoutParams(lp1);
		// Shown only once the user has typed.
		closeButton.setVisibility(View.GONE);
		
		final EditText search = new EditText(mainActivity);
		search.setInputType(InputType.TYPE_CLASS_TEXT);
		search.setSingleLine();//Disallow newline characters
		search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		search.setHint("Search");
		Drawable searchIcon = context.getResources().getDrawable(com.google.android.gms.R.drawable.places_ic_search);
		search.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT,8f);
		lp2.setMargins(50, 20, 0, 20);
		search.setLayoutParams(lp2);
		search.setPadding(5, 5, 5, 5);
		search.setBackgroundColor(Color.WHITE);
		search.setTextColor(Color.BLACK);
		// Each text change shows the close button and sets fresh click and editor-action
		// listeners, replacing the previous ones, so the editor action always uses the newest text
		// and a new LVAVideoTab. It also sets the static searchAlert flag and removes any open
		// "SearchView" fragment.
		TextWatcher textWatcher = new TextWatcher() {
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	
		    	final LVAVideoTab searchScreenView = new LVAVideoTab();
		    	
		    	closeButton.setVisibility(View.VISIBLE);
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing the text fires onTextChanged, which makes the close button
						// visible again, so hiding it must come after this call.
						search.setText("");
						closeButton.setVisibility(View.GONE);
						hideKeyboard();
					}
				});
				search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
										          KeyEvent event) {
			
						boolean handled = false;
			
						if(actionId == EditorInfo.IME_ACTION_SEARCH){
			
							// s is the text captured by the onTextChanged call that set this
							// listener.
							searchScreenView.videos = searchScreenView.returnSearchResult(s);
							Log.e("BRIDENO", "LENGTH IS --- " + searchScreenView.videos.length);
							hideKeyboard();
							handled = true;
						}
			
						return handled;
			
					}
			
			
				});
				
				LVAVideoTab.searchAlert = true;
				if(searchViewAlreadyLoaded()){
					removeFragmentFromCurrentViewPagerTab("SearchView");
				}
		    }

			public void afterTextChanged(Editable s) {
		    }

			public void beforeTextChanged(CharSequence s,
										  int start, int count, int after) { }
		};
		search.addTextChangedListener(textWatcher);
		
		// The label is underlined with an UnderlineSpan over its full length and tinted with the
		// highlight colour.
		Button cancelButton = new Button(mainActivity);
		String cancelText = "Cancel";
		SpannableString content = new SpannableString(cancelText);
		content.setSpan(new UnderlineSpan(), 0, cancelText.length(), 0);
		cancelButton.setText(content);
		cancelButton.setTypeface(latoRegular);
		cancelButton.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 2f));
		cancelButton.setPadding(5, 5, 5, 5);
		cancelButton.setTextColor(Color.parseColor("#" + getAppProperty("HighlightHEX")));
		cancelButton.setBackgroundColor(Color.BLACK);
		// Both handlers receive the views they toggle, so these calls must follow their creation.
		clickOnCancelButton(cancelButton, searchButton, searchHeader, search);
		clickOnSearchIcon(searchButton, searchHeader);
		searchHeader.addView(search);
		searchHeader.addView(closeButton);
		searchHeader.addView(cancelButton);
		// RelativeLayout draws later children on top, so the header, added last, covers the title
		// and the search icon when shown.
		actionBarRL.addView(searchButton);
		actionBarRL.addView(searchHeader);
	}
	

}
