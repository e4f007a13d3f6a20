/*
 * Holds the parts of one native ad as AssetParser.parseNativeAsset fills them. Text fields and
 * image URLs are strings, the video is raw VAST text, and link, tracker and privacy data are maps.
 * Any field is null when its JSON key was missing or null.
 */
package com.mitetix.admixer.common.nativeads;

import java.util.HashMap;

/**
 * 네이티브 광고 정보
 */
public class NativeAdAsset {
    /** 제목 */
    private String title;
    /** 광고주 */
    private String advertiser;
    /** 설명 */
    private String description;
    /** 버튼 문구 */
    private String cta;
    /** 아이콘 이미지 주소 */
    private String iconImage;
    /** 메인 이미지 주소 */
    private String mainImage;
    /** 메인 비디오 VAST */
    private String videoVAST;
    /** 이동 주소 */
    private HashMap<String, Object> link;
    /** 클릭 트래커 */
    private HashMap<String, Object> clickTrackers;
    /** 노출 트래커 */
    private HashMap<String, Object> eventTrackers;
    /** 개인정보 표시 (imageurl, clickurl) */
    private HashMap<String, Object> privacy;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    /**
     * Returns VAST XML text, not a URL; AssetParser.parseVideoAsset can turn it into a
     * VideoAdAsset.
     */
    public String getVideoVAST() {
        return videoVAST;
    }

    public void setVideoVAST(String videoVAST) {
        this.videoVAST = videoVAST;
    }

    /**
     * Returns the stored map itself, not a copy, so changes by the caller show up in this asset;
     * the same holds for the other map getters.
     */
    public HashMap<String, Object> getLink() {
        return link;
    }

    /**
     * Values are Object-typed, but parseNativeAsset only stores strings, under the keys copied
     * from the JSON object.
     */
    public void setLink(HashMap<String, Object> link) {
        this.link = link;
    }

    public HashMap<String, Object> getClickTrackers() {
        return clickTrackers;
    }

    public void setClickTrackers(HashMap<String, Object> clickTrackers) {
        this.clickTrackers = clickTrackers;
    }

    public HashMap<String, Object> getEventTrackers() {
        return eventTrackers;
    }

    public void setEventTrackers(HashMap<String, Object> eventTrackers) {
        this.eventTrackers = eventTrackers;
    }

    public HashMap<String, Object> getPrivacy() {
        return privacy;
    }

    public void setPrivacy(HashMap<String, Object> privacy) {
        this.privacy = privacy;
    }
}
