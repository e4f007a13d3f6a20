package com.mitetix.admixer.common.core;

/**
 * 광고 로더의 이벤트를 받는 객체
 */
public interface CommandReceiver {
    /**
     * 이벤트를 받습니다. 1 은 로딩 결과(에러코드, 0 이면 성공), 2 는 클릭(주소)입니다.
     * @param id 이벤트 아이디
     * @param error 에러코드
     * @param extra 추가 값
     * @param value 값
     */
    void handleSingleEvent(int id, int error, int extra, Object value);
}
