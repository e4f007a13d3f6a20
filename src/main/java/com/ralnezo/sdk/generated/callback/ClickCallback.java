package com.ralnezo.sdk.generated.callback;

/**
 * The click listener data binding generates for a lambda in a layout. It passes its source id and
 * the clicked view to the binding that made it.
 */
public final class ClickCallback implements android.view.View.OnClickListener {
    final ClickHandler mListener;
    final int mSourceId;

    public ClickCallback(ClickHandler listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId , callbackArg_0);
    }

    public interface ClickHandler {
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
}
