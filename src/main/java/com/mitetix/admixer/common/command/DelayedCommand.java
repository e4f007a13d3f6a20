/*
 * Completes a command on the main thread after delay milliseconds: execute posts one shared
 * Runnable, and cancel removes that same instance so a pending completion never fires.
 */
package com.mitetix.admixer.common.command;

import android.os.Handler;
import android.os.Looper;

/**
 * 지정한 시간(ms) 뒤에 메인 스레드에서 완료되는 명령
 */
public class DelayedCommand extends Command {
    /** 지연 시간 */
    private final long delay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completeRunnable = this::complete;

    public DelayedCommand(long delay, OnCommandCompletedListener listener) {
        super(listener);
        this.delay = delay;
    }

    @Override
    public void execute() {
        handler.postDelayed(completeRunnable, delay);
    }

    @Override
    public void cancel() {
        super.cancel();
        handler.removeCallbacks(completeRunnable);
    }
}
