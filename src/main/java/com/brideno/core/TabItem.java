/*
 * Links a tab entry to its child, looked up by childId in LVATabUtilities.vidAppVideos when type
 * is video and in LVATabUtilities.vidAppTabs for every other type. The display getters read title,
 * thumbnail and running time or item count from that child, so the child must already be in the
 * matching map.
 */
package com.brideno.core;

class TabItem {

    String tabItemId = "";
    String appId = "";
    String tabId = "";
    String childId = "";
    String type = "";
    String position = "";
    String category = "";

    String getItemNameOrTitle() {
        if (type.equals("video")) {
            return LVATabUtilities.vidAppVideos.get(childId).getTitle();
        }
        return LVATabUtilities.vidAppTabs.get(childId).getName();
    }

    String getThumbnailSource() {
        if (type.equals("video")) {
            return LVATabUtilities.vidAppVideos.get(childId).getThumbnailSource();
        }
        return LVATabUtilities.vidAppTabs.get(childId).getThumbnailSource();
    }

    /**
     * For a video, minutes are durationSeconds / 60 + 1 with integer division: 59 s gives 1 MIN,
     * 60 s gives 2 MINS and 125 s gives 3 MINS. An empty duration gives 0 MINS, and a non-numeric
     * one makes Integer.parseInt throw. For any other type the result is the number of items in
     * the child tab.
     */
    String getRunningTimeOrNumberOfItemsInSubTabs() {
        String value;
        if (type.equals("video")) {
            if (!LVATabUtilities.vidAppVideos.get(childId).getDurationSeconds().equals("")) {
                int durationSeconds
                        = Integer.parseInt(LVATabUtilities.vidAppVideos.get(childId).getDurationSeconds());

                // The unit is singular only when the result is 1, that is, for 0 to 59 seconds.
                if (((durationSeconds / 60) + 1) == 1) {
                    value = ((durationSeconds / 60) + 1) + " MIN";
                } else {
                    value = ((durationSeconds / 60) + 1) + " MINS";
                }
            } else {
                value = "0 MINS";
            }
        } else {
            value = String.valueOf(LVATabUtilities.vidAppTabs.get(childId).getTabItems().size());
        }
        return value;
    }


    public Video getVideo() {
        return LVATabUtilities.vidAppVideos.get(childId);
    }

    /**
     * Reads straight from the video map, so childId must name a video here even when type says
     * otherwise.
     */
    public String getProductId() {
        return LVATabUtilities.vidAppVideos.get(childId).getProductId();
    }

    public String getTabItemId() {
        return tabItemId;
    }

    public void setTabItemId(String tabItemId) {
        this.tabItemId = tabItemId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
