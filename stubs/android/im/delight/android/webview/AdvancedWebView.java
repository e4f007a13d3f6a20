package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the AdvancedWebView library, which no package registry serves: a plain WebView with
 * the constructor form that layout inflation uses and a listener for the page's end or error.
 */
public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reports the main page's end and load errors to the listener. The activity is not used here.
     */
    public void setListener(Activity activity, Listener listener) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onPageError(errorCode, description, failingUrl);
            }
        });
    }
}
