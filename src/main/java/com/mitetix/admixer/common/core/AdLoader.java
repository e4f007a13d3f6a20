/*
 * Fetches one ad from the ad server and renders its "adm" HTML in a WebView it creates, then
 * reports the outcome to its receiver through sendEvent. The caller sets the ad rect (and, for
 * layout type 1, the parent rect used for scaling) before startRequest. The request callback
 * stores the JSON response and calls handleResponse, which creates a holder and loads the HTML.
 * Each holder's LoadState moves from Init to Loading to Loaded; the WebViewClient reports success
 * once no holder is still Loading and reports clicks as event 2. stop tears everything down so a
 * new start can run.
 */
package com.mitetix.admixer.common.core;

import android.content.Context;
import android.graphics.Rect;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.Constants;
import com.mitetix.admixer.common.command.CommandTask;
import com.mitetix.admixer.common.util.AppInfo;
import com.mitetix.admixer.common.util.DensityUtils;
import com.mitetix.admixer.common.util.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 광고 로더
 */
class AdLoader extends AdLoadable {
    /** 컨텍스트 */
    private final Context context;

    /** 요청 시작 여부 */
    private boolean started = false;
    /** 광고 요청 태스크 */
    private CommandTask requestTask = null;
    /** 광고 정보 응답 */
    private JSONObject response;

    /** 광고 설정 정보 */
    AdConfig config;
    /** 웹뷰 홀더 컬렉션 */
    ArrayList<WebViewHolder> webViews = new ArrayList<>();
    /** 로딩 결과 전달 여부 */
    private boolean resultReported;

    /** 부모 영역 */
    Rect parentRect;
    /** 광고 영역 */
    Rect adRect;

    /**
     * 기본 생성자
     * @param context context
     * @param config 광고 정보
     */
    public AdLoader(Context context, AdConfig config) {
        // Only stores the context and config; nothing is requested until startRequest.
        this.config = config;
        this.context = context;
    }

    /**
     * 광고 응답 정보를 처리합니다.
     */
    private void handleResponse() {
        // Result code 0 means the request succeeded; any other code is passed on as a load failure
        // with error code 1 and the result's message.
        if (((CommandResult) requestTask.getData()).getResultCode() == 0) {
            try {
                String adm = getResponse().getString("adm");
                // The holder is added to webViews before loading, so checkAllLoaded and findHolder
                // can see it when the page callbacks fire.
                WebViewHolder webView = createWebViewHolder();
                AdMixerLog.d("Initial HTML Loading");
                loadHtml(webView, adm);
            } catch (Throwable e) {
                // A missing "adm" key throws here and becomes event 1 with error 1; String.valueOf
                // turns a null message into the text "null".
                e.printStackTrace();
                sendEvent(1, 1, 0, String.valueOf(e.getMessage()));
            }
        } else {
            sendEvent(1, 1, 0, ((CommandResult) requestTask.getData()).getMessage());
        }
    }

    /**
     * 부모 영역을 지정합니다.
     * @param parent 부모 영역
     */
    public void setParentRect(Rect parent) {
        if (parent == null) {
            this.parentRect = null;
        } else {
            // Copied, so later changes to the caller's Rect do not alter the scaling base.
            this.parentRect = new Rect(parent);
        }
    }

    /**
     * 광고 응답 정보를 반환합니다.
     * @return 광고 응답 정보
     */
    public JSONObject getResponse() {
        return response;
    }

    /**
     * 비율을 반환합니다.
     * @return 비율
     */
    public float getScale() {
        int realWidth = adRect.width();
        int realHeight = adRect.height();

        float scale ;
        // Fits the ad rect inside the parent rect keeping its aspect: if the ad is relatively
        // wider, width limits, otherwise height does. Example: ad 640x100 (ratio 6.4) in parent
        // 1080x1920 (ratio 0.5625) gives 1080/640 = 1.6875, and a Popup ad type then yields 1.6875
        // × 0.85 ≈ 1.434. Both rects must be set.
        if ((realWidth * 1.0f / realHeight) > (parentRect.width() * 1.0f / parentRect.height())) {
            scale = parentRect.width() * 1.0f / realWidth;
        } else {
            scale = parentRect.height() * 1.0f / realHeight;
        }

        return config.getAdType().equals(AdConfig.AdType2.Popup) ? (float) (scale * 0.85) : scale;
    }

    /**
     * 광고 요청을 시작합니다.
     */
    public void startRequest() {
        // One request per start; a second call is ignored until stop clears started.
        if (started) {
            return;
        }
        started = true;
        AdRequest.AdRequestBuilder adRequestBuilder = new AdRequest.AdRequestBuilder(
                Constants.REQUEST_URL, config.getMediaKey(), config.getAdUnitId());
        adRequestBuilder.setType(config.getType()).setLayoutType(config.getLayoutType()).setDeviceInfo(DeviceInfo.get(context));
        // The ad type is sent only for layout type 1.
        if (config.getLayoutType() == 1) {
            adRequestBuilder.setAdType(config.getAdType());
        }

        // Size is sent in dp converted from the pixel ad rect; with no ad rect, width and height
        // are left unset.
        if (adRect != null) {
            adRequestBuilder.setWidth((int)DensityUtils.pxToDp(context, adRect.width()))
                    .setHeight((int)DensityUtils.pxToDp(context, adRect.height()));
        }
        adRequestBuilder.setPackageName(AppInfo.getPackageName(context));
        adRequestBuilder.setAppVersion(AppInfo.getAppVersion(context));
        // Tag 4 marks the ad request so the callback ignores other completions; the response JSON
        // is stored before handleResponse reads it through getResponse.
        requestTask = new CommandTask(context, command -> {
            if (command.getTag() == 4) {
                response = ((CommandResult)command.getData()).getJson();
                handleResponse();
            }
        });
        requestTask.setUrl(adRequestBuilder.build().getUrl());
        requestTask.setTag(4);
        requestTask.execute();
    }

    /**
     * 광고 요청을 중지합니다.
     */
    public void stop() {
        if (!started) {
            return;
        }
        AdMixerLog.d("AdMixer Stop Request");
        started = false;
        // Clearing resultReported lets a later start report a fresh load result.
        resultReported = false;
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
        // Each WebView is blanked, stopped and detached from its client so no further page or
        // click callbacks run for it.
        while (webViews.size() > 0) {
            WebViewHolder holder = webViews.get(0);
            webViews.remove(0);
            holder.webView.loadUrl("about:blank");
            holder.webView.stopLoading();
            holder.webView.setWebViewClient(null);
            holder.webView = null;
        }
        AdMixerLog.d("Request Stopped");

        // Clears the receiver set through setReceiver.
        this.receiver = null;
    }

    /**
     * 광고 정보를 지정합니다.
     * @param holder 웹뷰 홀더
     * @param adm 광고 정보
     */
    private void loadHtml(WebViewHolder holder, String adm) {
        AdMixerLog.d(adm);
        // For layout type 1, a script defining Device.width and Device.height is prepended, giving
        // the scaled ad size in dp. Example: ad rect 640x100 px with scale 1.6875 gives 1080x168
        // px, which is then passed through pxToDp.
        if (config.getLayoutType() == 1) {
            int realWidth = adRect.width();
            int realHeight = adRect.height();
            float scale = getScale();

            String deviceScript = "<script type=\"text/javascript\">";
            deviceScript += "Device = {}; Device.width = " + DensityUtils.pxToDp(context,(int)(realWidth * scale)) + ";";
            deviceScript += "Device.height = " + DensityUtils.pxToDp(context,(int)(realHeight * scale)) + ";";
            deviceScript += "</script>";

            adm = deviceScript + adm;
        }
        // State becomes Loading before the load starts, so checkAllLoaded waits for this page.
        holder.state = LoadState.Loading;
        holder.webView.loadDataWithBaseURL("http://localhost",adm,"text/html","utf-8",null);
    }

    /**
     * 광고 영역을 지정합니다.
     * @param adRect 광고 영역
     */
    public void setAdRect(Rect adRect) {
        if (adRect == null) {
            this.adRect = null;
        } else {
            this.adRect = new Rect(adRect);
            // Layout type 0 treats the configured dp size as a minimum, growing the rect from its
            // left and top edges and never shrinking it. Example: a 600x120 px rect with a
            // configured size converting to 640x100 px becomes 640 wide, and its height stays 120.
            if (config.getLayoutType() == 0) {
                int adW = DensityUtils.dpToPx(context, config.getWidth());
                int adH = DensityUtils.dpToPx(context, config.getHeight());
                if (this.adRect.width() < adW) {
                    this.adRect.set(this.adRect.left, this.adRect.top, this.adRect.left + adW, this.adRect.bottom);
                }
                if (this.adRect.height() < adH) {
                    this.adRect.set(this.adRect.left, this.adRect.top, this.adRect.right, this.adRect.top + adH);
                }
            }
        }
    }

    /**
     * 웹뷰 로딩 상태
     */
    enum LoadState {
        /**
         * Init means the holder has no HTML yet, Loading means HTML was handed to the WebView, and
         * Loaded means it finished or failed.
         */
        Init, Loading, Loaded
    }

    /**
     * 웹뷰 홀더 구조체
     */
    static class WebViewHolder {
        /**
         * Holders are matched to WebView callbacks by reference in findHolder.
         */
        AdWebView webView;
        LoadState state;
    }

    /**
     * 웹뷰 홀더를 만듭니다.
     * @return 웹뷰 홀더
     */
    private WebViewHolder createWebViewHolder() {
        WebViewHolder holder = new WebViewHolder();
        webViews.add(holder);
        holder.state = LoadState.Init;
        holder.webView = new AdWebView(context);
        holder.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,WebResourceRequest request) {
                // A navigation counts as an ad click only when the AdWebView reports a click. The
                // URL goes out as event 2, and the flag is reset so the next navigation is not
                // counted. Returning true keeps the WebView from loading the URL.
                AdWebView webView = (AdWebView)view;
                if (webView.isClicked()) {
                    sendEvent(2, 0, 0, request.getUrl().toString());
                    webView.resetClicked();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                AdWebView adWebView = (AdWebView)webView;
                if (adWebView.isClicked()) {
                    sendEvent(2, 0, 0, url);
                    adWebView.resetClicked();
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                WebViewHolder holder = findHolder(view);
                // A page can finish more than once; only the first finish per holder counts toward
                // the load result.
                if (holder.state == LoadState.Loaded) {
                    return;
                }
                holder.state = LoadState.Loaded;
                holder.webView.onLoadFinished();
                // Later finishes on layout 0 inject the beacon script instead of reporting again.
                if (!resultReported) {
                    checkAllLoaded();
                } else if (config.getLayoutType() == 0) {
                    injectBeaconScript(view);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // An error still marks the holder Loaded so it no longer blocks checkAllLoaded;
                // the failure is reported as event 1 with error 2 only if no result was reported
                // yet.
                WebViewHolder holder = findHolder(view);
                if (holder.state == LoadState.Loaded) {
                    return;
                }
                holder.state = LoadState.Loaded;

                if (!resultReported) {
                    resultReported = true;
                    sendEvent(1, 2, 0,"WebView Error");
                }
            }
        });

        return holder;
    }

    /**
     * 웹뷰 비콘 스크립트를 삽입합니다.
     * @param webView 웹뷰
     */
    protected void injectBeaconScript(WebView webView) {
        // Runs Nas.setSendBeacon() in the page; used for pages that finish on layout type 0 after
        // the result was reported.
        webView.loadUrl("javascript:Nas.setSendBeacon()");
    }

    /**
     * 모든 로딩 완료 여부를 검사합니다.
     */
    private void checkAllLoaded() {
        // Success is reported only when no holder is still Loading; holders in Init do not block
        // it, and resultReported prevents a second report.
        int count = webViews.size();
        for (int i = 0; i < count; i++) {
            WebViewHolder holder = webViews.get(i);
            if (holder.state == LoadState.Loading) {
                return;
            }
        }
        resultReported = true;
        sendEvent(1, 0);
    }

    /**
     * 웹뷰홀더를 반환합니다.
     * @param webView 웹뷰
     * @return 웹뷰홀더
     */
    private WebViewHolder findHolder(WebView webView) {
        // Matches by reference; returns null when the WebView is not in webViews.
        for (int i = 0; i < webViews.size(); i++) {
            WebViewHolder holder = webViews.get(i);
            if (holder.webView == webView) {
                return holder;
            }
        }
        return null;
    }

    /**
     * 웹뷰를 반환합니다. 필요하면 광고 정보를 로드합니다.
     * @param idx 인덱스
     * @param load 로드 여부
     * @return 웹뷰
     */
    public WebView getWebView(int idx, boolean load) {
        // The index must exist in webViews. HTML is loaded only for a holder still in Init, so the
        // holder handleResponse already put into Loading is returned without reloading; parse
        // failures are printed and the WebView is returned unloaded.
        WebViewHolder holder = webViews.get(idx);
        if (load && holder.state == LoadState.Init) {
            try {
                String adm = getResponse().getString("adm");
                loadHtml(holder, adm);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return holder.webView;
    }
}
