package com.mitetix.admixer.common.videoads;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * VAST 비디오 광고 정보
 */
public class VideoAdAsset implements Serializable {
    /** 미디어 파일 주소 목록 (없으면 null) */
    private ArrayList<String> mediaFileList;
    /** 이벤트 이름별 트래킹 주소 (impression, start, complete, click ...) */
    private final HashMap<String, ArrayList<String>> trackingEvents = new HashMap<>();
    /** 에러 주소 목록 */
    private final ArrayList<String> error = new ArrayList<>();
    /** 랩퍼 광고의 VAST 주소 */
    private String VASTAdTagURI;
    /** 클릭 이동 주소 */
    private String clickThrough;
    /** 건너뛰기 가능 시간(초), 건너뛰기가 없으면 -1 */
    private int skipOffset = -1;

    /**
     * 미디어 파일 주소 목록을 반환합니다.
     * @return 미디어 파일 주소 목록
     */
    public ArrayList<String> getMediaFileList() {
        return mediaFileList;
    }

    /**
     * 미디어 파일 주소를 추가합니다.
     * @param url 미디어 파일 주소
     */
    public void addMediaFile(String url) {
        if (mediaFileList == null) {
            mediaFileList = new ArrayList<>();
        }
        mediaFileList.add(url);
    }

    /**
     * 이벤트의 트래킹 주소 목록을 반환합니다.
     * @param event 이벤트 이름
     * @return 트래킹 주소 목록 (없으면 null)
     */
    public ArrayList<String> getTrackingEvent(String event) {
        return trackingEvents.get(event);
    }

    /**
     * 이벤트의 트래킹 주소를 추가합니다.
     * @param event 이벤트 이름
     * @param url 트래킹 주소
     */
    public void addTrackingEvent(String event, String url) {
        if (!trackingEvents.containsKey(event)) {
            trackingEvents.put(event, new ArrayList<>());
        }
        trackingEvents.get(event).add(url);
    }

    /**
     * 에러 주소 목록을 반환합니다.
     * @return 에러 주소 목록
     */
    public ArrayList<String> getError() {
        return error;
    }

    public String getVASTAdTagURI() {
        return VASTAdTagURI;
    }

    public void setVASTAdTagURI(String VASTAdTagURI) {
        this.VASTAdTagURI = VASTAdTagURI;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public int getSkipOffset() {
        return skipOffset;
    }

    public void setSkipOffset(int skipOffset) {
        this.skipOffset = skipOffset;
    }
}
