/*
 * Groups a tab's descriptive fields with the items it holds, keyed in tabItems, and puts those
 * items in display order. getItemList clears the shared itemList, then has loadItemsIntoList walk
 * positions 1, 2, 3 and onward, appending the item whose position string matches each number.
 * allVideosAreLoaded looks each video item up in the shared LVATabUtilities.vidAppVideos map, so
 * its answer depends on what has already been put there.
 */
package com.brideno.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tab {

    String tabId = "";
    String appId = "";
    String name = "";
    String templateId = "";
    String icon = "";
    String isMainTab = "";
    String position = "";
    String thumbnailSource = "";
    String subtitle = "";
    String description = "";
    String type = "";
    String templateName = "";
    Map<String, String> properties = new HashMap<>(); // Used to neatly store key/val pairs
    Map<String, TabItem> tabItems = new HashMap<>(); // List of sub-tabs and videos

    private List<TabItem> itemList = new ArrayList<>();

    /**
     * Only items of type video are checked. Sub-tabs and other types are skipped, so an empty
     * tabItems, or one with no videos, gives true. Each item's lookup is logged at error level
     * before the check.
     */
    Boolean allVideosAreLoaded() {
        for (Map.Entry<String, TabItem> entry : tabItems.entrySet()) {
            Log.e("BRIDENO", "Checking ChildId - " + entry.getValue().getChildId());
            Log.e("BRIDENO", "Result - " + LVATabUtilities.vidAppVideos.get(entry.getValue().getChildId()));

            if ((entry.getValue().getType().equals("video")) &&
                    (LVATabUtilities.vidAppVideos.get(entry.getValue().getChildId()) == null)) {

                return false;
            }
        }
        return true;
    }

    /**
     * Fills itemList with one item per position, recursing once per number. Positions must be the
     * decimal strings 1 to n, where n is tabItems.size(). With positions 1, 2 and 4 among three
     * items, the call for 3 finds nothing and the call for 4 returns at once, so only two items
     * are listed. When two items share a position, only the first in HashMap iteration order is
     * taken. An empty map returns at the first check.
     */
    private void loadItemsIntoList(int position) {

        if (position > tabItems.size()) {
            return;
        }

        for (Map.Entry<String, TabItem> entry : tabItems.entrySet()) {
            if (!entry.getValue().getPosition().equals(String.valueOf(position))) continue;
            if (itemList.size() < tabItems.size()) {
                itemList.add(entry.getValue());
            }
            break;
        }

        // Recursion ends here once every item is placed, or at the size check above when the next
        // position exceeds the item count.
        position = position + 1;
        if (itemList.size() < tabItems.size()) {
            loadItemsIntoList(position);
        }
    }

    ArrayList<TabItem> getItemList() {
        // Refilled on each call, so a gap in the positions or a changed tabItems adds nothing twice
        itemList.clear();
        loadItemsIntoList(1);
        // The cast holds because itemList is created as an ArrayList and never reassigned. The
        // caller gets this same list object, which the next call clears and refills.
        return (ArrayList<TabItem>) itemList;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIsMainTab() {
        return isMainTab;
    }

    public void setIsMainTab(String isMainTab) {
        this.isMainTab = isMainTab;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getThumbnailSource() {
        return thumbnailSource;
    }

    public void setThumbnailSource(String thumbnailSource) {
        this.thumbnailSource = thumbnailSource;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public Map<String, TabItem> getTabItems() {
        return tabItems;
    }

    public void setTabItems(Map<String, TabItem> tabItems) {
        this.tabItems = tabItems;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
