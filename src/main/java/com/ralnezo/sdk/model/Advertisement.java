package com.ralnezo.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * One offerwall advertisement. type 1 and 2 install an app, type 3 opens a web page with the
 * account; other types are offers of the network named in pub.
 */
public class Advertisement {
    private String key;
    private int type;
    private String title;
    private String url;
    private App app;
    private Detail detail;
    private Pub pub;

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public App getApp() {
        return app;
    }

    public Detail getDetail() {
        return detail;
    }

    public Pub getPub() {
        return pub;
    }

    public static class App {
        @SerializedName("package_name")
        private String packageName;

        public String getPackageName() {
            return packageName;
        }
    }

    public static class Detail {
        private String image1;
        private String description;

        public String getImage1() {
            return image1;
        }

        public String getDescription() {
            return description;
        }
    }

    /** The network that publishes the offer; "GAD" offers are missions done in the perform screen. */
    public static class Pub {
        private String offer;

        public String getOffer() {
            return offer;
        }
    }
}
