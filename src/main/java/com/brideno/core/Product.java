/*
 * Plain data holder for one store product and the items it unlocks, filled one field at a time
 * through its setters. Text fields start as "", so a missing value reads as empty text rather than
 * null until a setter stores null. The product's items sit in a map held by reference: code that
 * gets it through getProductItems can change this product's contents. Purchase state is a boxed
 * Boolean that callers read and write directly.
 */
package com.brideno.core;

import java.util.HashMap;
import java.util.Map;

/**
 * A store product (single video, bundle, rental or subscription). Every string field starts as ""
 * rather than null. price stays "" and purchased false until the store or the backend tells
 * otherwise.
 */
public class Product {

    /**
     * id and productId are kept as separate fields with no link between them here; setting one
     * never changes the other.
     */
    String id = "";
    String appId = "";
    String productId = "";
    String referenceName = "";
    String productType = "";
    String readyForSale = "";
    String priceTier = "";
    String displayName = "";
    String description = "";
    /**
     * Numeric-looking values such as rentalDays and subscriptionDuration are stored as text, so
     * any parsing, and the handling of "" or bad text, is left to the caller.
     */
    String rentalDays = "";
    String subscriptionDuration = "";
    String subscriptionTrial = "";
    /**
     * A String rather than a boolean, so the code reading it decides which text counts as true.
     */
    String isIndividualPurchase = "";
    String dataSource = "";
    String sourceProductId = "";
    String subscriptionDisplay = "";
    String trialDisplay = "";
    /**
     * Stays "" until the store supplies a price, so an empty price means "not known yet", not
     * "free".
     */
    String price = "";
    /**
     * Boxed, so setPurchased(null) is accepted, and later unboxing it in a condition would throw a
     * NullPointerException.
     */
    Boolean purchased = false;
    /**
     * A fresh HashMap per product, so two products never share one map unless setProductItems
     * gives them the same one.
     */
    Map<String, ProductItem> productItems = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getReferenceName() {
        return referenceName;
    }

    public void setReferenceName(String referenceName) {
        this.referenceName = referenceName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getReadyForSale() {
        return readyForSale;
    }

    public void setReadyForSale(String readyForSale) {
        this.readyForSale = readyForSale;
    }

    public String getPriceTier() {
        return priceTier;
    }

    public void setPriceTier(String priceTier) {
        this.priceTier = priceTier;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRentalDays() {
        return rentalDays;
    }

    public void setRentalDays(String rentalDays) {
        this.rentalDays = rentalDays;
    }

    public String getSubscriptionDuration() {
        return subscriptionDuration;
    }

    public void setSubscriptionDuration(String subscriptionDuration) {
        this.subscriptionDuration = subscriptionDuration;
    }

    public String getSubscriptionTrial() {
        return subscriptionTrial;
    }

    public void setSubscriptionTrial(String subscriptionTrial) {
        this.subscriptionTrial = subscriptionTrial;
    }

    public String getIsIndividualPurchase() {
        return isIndividualPurchase;
    }

    public void setIsIndividualPurchase(String isIndividualPurchase) {
        this.isIndividualPurchase = isIndividualPurchase;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getSourceProductId() {
        return sourceProductId;
    }

    public void setSourceProductId(String sourceProductId) {
        this.sourceProductId = sourceProductId;
    }

    public String getSubscriptionDisplay() {
        return subscriptionDisplay;
    }

    public void setSubscriptionDisplay(String subscriptionDisplay) {
        this.subscriptionDisplay = subscriptionDisplay;
    }

    public String getTrialDisplay() {
        return trialDisplay;
    }

    public void setTrialDisplay(String trialDisplay) {
        this.trialDisplay = trialDisplay;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Can return null if null was stored, despite the false default.
     */
    public Boolean getPurchased() {
        return purchased;
    }

    public void setPurchased(Boolean purchased) {
        this.purchased = purchased;
    }

    /**
     * Returns the live map, not a copy, so changes made through it show up in this product.
     */
    public Map<String, ProductItem> getProductItems() {
        return productItems;
    }

    /**
     * Keeps the given reference as is, so a null here replaces the empty default map and later
     * readers get null.
     */
    public void setProductItems(Map<String, ProductItem> productItems) {
        this.productItems = productItems;
    }
}
