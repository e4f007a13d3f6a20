package com.mitetix.admixer.common.core;

/**
 * 광고 로더 공통. 로딩 결과를 수신자(CommandReceiver)에 전달합니다.
 */
public abstract class AdLoadable {
    /** 이벤트 수신자 */
    protected CommandReceiver receiver;

    /**
     * 이벤트 수신자를 지정합니다.
     * @param receiver 수신자
     */
    public void setReceiver(CommandReceiver receiver) {
        this.receiver = receiver;
    }

    protected void sendEvent(int id, int error) {
        sendEvent(id, error, 0, null);
    }

    /**
     * 수신자에 이벤트를 보냅니다. 수신자가 없으면 버립니다.
     */
    protected void sendEvent(int id, int error, int extra, Object value) {
        if (receiver != null) {
            receiver.handleSingleEvent(id, error, extra, value);
        }
    }
}
