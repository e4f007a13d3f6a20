/*
 * Turns ad markup into asset objects. parseNativeAsset maps a native JSON object onto
 * NativeAdAsset through the text and map helpers, and parseVideoAsset reads a VAST XML document
 * into a VideoAdAsset. Both log the reason and return null instead of throwing when the input
 * can't be read.
 */
package com.mitetix.admixer.common.util;

import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.nativeads.NativeAdAsset;
import com.mitetix.admixer.common.videoads.VideoAdAsset;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 광고 정보(네이티브 JSON, VAST XML)를 해석합니다.
 */
public class AssetParser {

    /**
     * 네이티브 광고 정보를 해석합니다.
     * @param adm 광고 정보 (JSON)
     * @return 네이티브 광고 정보, 해석할 수 없으면 null
     */
    public static NativeAdAsset parseNativeAsset(String adm) {
        try {
            JSONObject json = new JSONObject(adm);
            NativeAdAsset asset = new NativeAdAsset();
            // A JSONException from any field, such as a link value that isn't an object, aborts
            // the whole parse and yields null, not a partly filled asset.
            asset.setTitle(text(json, "title"));
            asset.setAdvertiser(text(json, "advertiser"));
            asset.setDescription(text(json, "description"));
            asset.setCta(text(json, "cta"));
            asset.setIconImage(text(json, "icon"));
            asset.setMainImage(text(json, "main_image"));
            asset.setVideoVAST(text(json, "video"));
            asset.setLink(map(json, "link"));
            asset.setClickTrackers(map(json, "clicktrackers"));
            asset.setEventTrackers(map(json, "eventtrackers"));
            asset.setPrivacy(map(json, "privacy"));
            return asset;
        } catch (JSONException e) {
            AdMixerLog.e("Native Asset parse error : " + e.getMessage());
            return null;
        }
    }

    /**
     * VAST 비디오 광고 정보를 해석합니다. 랩퍼 광고는 VASTAdTagURI 를 가집니다.
     * @param vast 광고 정보 (VAST XML)
     * @return 비디오 광고 정보, 해석할 수 없거나 광고가 없으면 null
     */
    public static VideoAdAsset parseVideoAsset(String vast) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(vast.trim().getBytes(StandardCharsets.UTF_8)));
            Element root = doc.getDocumentElement();
            // The root must be named VAST and contain at least one Ad; an empty VAST response thus
            // gives null, not an asset without media.
            if (!"VAST".equals(root.getTagName()) || root.getElementsByTagName("Ad").getLength() == 0) {
                return null;
            }

            VideoAdAsset asset = new VideoAdAsset();
            // getElementsByTagName searches all descendants, so elements from every Ad are
            // collected together; only the first VASTAdTagURI and ClickThrough are kept.
            NodeList list = root.getElementsByTagName("VASTAdTagURI");
            if (list.getLength() > 0) {
                asset.setVASTAdTagURI(list.item(0).getTextContent().trim());
            }
            list = root.getElementsByTagName("MediaFile");
            for (int i = 0; i < list.getLength(); i++) {
                asset.addMediaFile(list.item(i).getTextContent().trim());
            }
            list = root.getElementsByTagName("Error");
            for (int i = 0; i < list.getLength(); i++) {
                asset.getError().add(list.item(i).getTextContent().trim());
            }
            list = root.getElementsByTagName("Impression");
            for (int i = 0; i < list.getLength(); i++) {
                asset.addTrackingEvent("impression", list.item(i).getTextContent().trim());
            }
            list = root.getElementsByTagName("Tracking");
            for (int i = 0; i < list.getLength(); i++) {
                // Each Tracking URL is stored under its event attribute, such as start, complete,
                // skip or pause as AXAdVideoView reads them; an element without the attribute gets
                // an empty key.
                asset.addTrackingEvent(((Element) list.item(i)).getAttribute("event"), list.item(i).getTextContent().trim());
            }
            list = root.getElementsByTagName("ClickTracking");
            for (int i = 0; i < list.getLength(); i++) {
                asset.addTrackingEvent("click", list.item(i).getTextContent().trim());
            }
            list = root.getElementsByTagName("ClickThrough");
            if (list.getLength() > 0) {
                asset.setClickThrough(list.item(0).getTextContent().trim());
            }
            list = root.getElementsByTagName("Linear");
            if (list.getLength() > 0 && ((Element) list.item(0)).hasAttribute("skipoffset")) {
                // HH:MM:SS 형식
                String[] time = ((Element) list.item(0)).getAttribute("skipoffset").split(":");
                // For skipoffset "00:01:05.5" this gives 0*3600 + 1*60 + (int)5.5 = 65 seconds; a
                // value with fewer than three colon-separated parts throws, which the catch turns
                // into a null result for the whole VAST.
                asset.setSkipOffset(Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60 + (int) Float.parseFloat(time[2]));
            }
            return asset;
        } catch (Exception e) {
            AdMixerLog.e("VAST parse error : " + e.getMessage());
            return null;
        }
    }

    private static String text(JSONObject json, String key) throws JSONException {
        // Missing keys and JSON null both give null; getString coerces other values to text, so a
        // number 5 comes back as "5".
        return json.isNull(key) ? null : json.getString(key);
    }

    private static HashMap<String, Object> map(JSONObject json, String key) throws JSONException {
        if (json.isNull(key)) {
            return null;
        }
        JSONObject object = json.getJSONObject(key);
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            // Each value is stored via getString, so every map value is a String even when the
            // JSON held a number or boolean.
            map.put(name, object.getString(name));
        }
        return map;
    }
}
