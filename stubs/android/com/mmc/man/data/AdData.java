package com.mmc.man.data;

/**
 * Stand-in for the ManPlus ad SDK's AdData (no registry serves the SDK): the request settings an
 * AdManView or AdManPage answers from. Settings the stand-in has no use for are taken and dropped.
 */
public class AdData {
    public String id;
    public String type;
    public int publisher;
    public int media;
    public int section;
    public String isInLayout = "1";

    public void major(String id, String type, int publisher, int media, int section,
                      String storeUrl, String packageName, String appName, int width, int height) {
        this.id = id;
        this.type = type;
        this.publisher = publisher;
        this.media = media;
        this.section = section;
    }

    public void setUserAgeLevel(int userAgeLevel) {
    }

    public void isPermission(String location, String storage) {
    }

    public void setPopup(String popup) {
    }

    /** "0" shows the ad over the activity instead of in the caller's layout. */
    public void setIsInLayout(String isInLayout) {
        this.isInLayout = isInLayout;
    }
}
