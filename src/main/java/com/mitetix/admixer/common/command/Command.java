package com.mitetix.admixer.common.command;

/**
 * 실행 후 완료를 리스너에 알리는 명령. 태그로 명령을 구분하고, 결과는 data 에 담깁니다.
 */
public abstract class Command {
    /** 명령 완료 리스너 */
    public interface OnCommandCompletedListener {
        void onComplete(Command command);
    }

    /** 완료 리스너 */
    private final OnCommandCompletedListener listener;
    /** 태그 */
    private Integer tag;
    /** 결과 */
    private Object data;
    /** 취소 여부 */
    protected boolean cancelled = false;

    public Command(OnCommandCompletedListener listener) {
        this.listener = listener;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public Object getData() {
        return data;
    }

    protected void setData(Object data) {
        this.data = data;
    }

    /**
     * 명령을 실행합니다.
     */
    public abstract void execute();

    /**
     * 명령을 취소합니다. 취소된 명령은 완료를 알리지 않습니다.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * 완료를 리스너에 알립니다.
     */
    protected void complete() {
        if (!cancelled && listener != null) {
            listener.onComplete(this);
        }
    }
}
