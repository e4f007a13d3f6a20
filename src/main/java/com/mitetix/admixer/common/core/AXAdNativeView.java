/*
 * Shows one native ad inside this layout and reports its life cycle to a listener. The host drives
 * it through sendCommand: it sets the listener with 1, then loads with 3. handleLoadCompleted
 * drops any result that arrives with no listener. loadAd starts a NativeAdLoader, whose completion
 * comes back through handleSingleEvent and handleLoadCompleted. These parse the markup and follow
 * any VAST tag URIs through checkVASTAdTagURI, then build the layout in createView.
 * loadImageResource shows the ad once its images are in. After that, dispatchDraw fires impression
 * trackers once, and onClick opens links and fires click trackers.
 */
package com.mitetix.admixer.common.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.command.Command;
import com.mitetix.admixer.common.command.CommandTask;
import com.mitetix.admixer.common.nativeads.NativeAdAsset;
import com.mitetix.admixer.common.nativeads.NativeAdViewBinder;
import com.mitetix.admixer.common.nativeads.NativeMainAdView;
import com.mitetix.admixer.common.util.AppInfo;
import com.mitetix.admixer.common.util.AssetParser;
import com.mitetix.admixer.common.util.DensityUtils;
import com.mitetix.admixer.common.util.DeviceInfo;
import com.mitetix.admixer.common.util.PreferenceUtils;
import com.mitetix.admixer.common.videoads.VideoAdAsset;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AXAdNativeView extends RelativeLayout implements CommandReceiver, View.OnClickListener, Command.OnCommandCompletedListener {

    /**
     * Set only by loadAd. It stays null until then, yet sendMonitoring, createView and the
     * trackers all rely on it.
     */
    private Context context;
    /**
     * Non-null from a load until stop. While it is set, loadAd ignores further calls and command 6
     * can read its response.
     */
    private NativeAdLoader adLoader;
    private NativeAdViewBinder viewBinder;
    private NativeAdAsset nativeAdAsset;
    private VideoAdAsset videoAdAsset;
    /**
     * Any object with a public responseAXEvent(Object, String, Integer, Object) method;
     * responseEvent finds it by reflection.
     */
    private Object listener;
    private AdConfig adInfo;
    /**
     * Only stop resets this, so a new load after stop can fire impression trackers again.
     */
    private boolean isDisplayed;
    /**
     * Sent as the data of onDisplayedAd, so the listener can tell a video main view from an image
     * one.
     */
    private boolean isNativeMainViewVideo;
    /**
     * The raw markup as received, kept so monitoring reports can include it.
     */
    private String originAdm;

    private ViewGroup vgAdView;
    private NativeMainAdView mainAdView;
    private Button btnCta;

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvAdvertiser;
    private TextView tvDescription;
    private ImageView ivPrivacy;

    /**
     * Maps each image URL to the view that shows it. Its size is the number of loads that must
     * succeed before the ad is shown. Two views with the same URL share one key, so the later view
     * replaces the earlier one.
     */
    private HashMap<String, ImageView> loadImage;

    public AXAdNativeView(Context context) {
        super(context);
    }

    void setListener(Object listener) {
        this.listener = listener;
    }

    /**
     * Follows a chain of VAST wrappers. While the current asset has a tag URI, it fetches that URI
     * and parses the response's "data" field as the next asset, then calls itself again. Once no
     * URI is left, it builds the view. Each hop is a separate asynchronous task with its own
     * completion lambda.
     */
    private void checkVASTAdTagURI() {
        if (!TextUtils.isEmpty(this.videoAdAsset.getVASTAdTagURI())) {
            CommandTask task = new CommandTask(context, command -> {
                try {
                    // Clearing the URI first matters when parsing fails. The fallback is then this
                    // same asset without a URI, so the chain ends instead of fetching the same URL
                    // again.
                    videoAdAsset.setVASTAdTagURI(null);
                    VideoAdAsset parsedAsset = AssetParser.parseVideoAsset(((CommandResult) command.getData()).getJson().getString("data"));
                    if (parsedAsset == null) parsedAsset = videoAdAsset;

                    this.videoAdAsset = parsedAsset;
                    // A VAST with neither media files nor a further tag URI is reported as an
                    // error. The video is then dropped, so the main view falls back to the main
                    // image or is hidden.
                    if (this.videoAdAsset != null && this.videoAdAsset.getMediaFileList() == null && TextUtils.isEmpty(this.videoAdAsset.getVASTAdTagURI())) {
                        sendTracker("error", videoAdAsset.getError());
                        AdMixerLog.d("AdMixer Native Video Load Failed : errorCode - 1, errorMsg : VAST Error");
                        nativeAdAsset.setVideoVAST(null);
                        sendMonitoring("VAST Error", originAdm);
                        createView();
                    } else {
                        // If the new asset has media files and no URI, this call goes straight to
                        // createView. If it has another URI, it fetches the next wrapper.
                        checkVASTAdTagURI();
                    }

                } catch (JSONException e) {
                    // A bad response ends the chain with a failure event, and no view is built.
                    sendMonitoring(e.getMessage(), originAdm);
                    responseEvent("onFailedToReceiveAd", 1, e.getMessage());
                }
            });
            task.setUrl(this.videoAdAsset.getVASTAdTagURI());
            task.setTag(99);
            task.execute();
        } else {
            createView();
        }
    }

    /**
     * Needs adInfo from loadAd, because the binder supplies the layout id and child ids. Each
     * child view may be missing from the layout, in which case it is skipped. Text is filled in
     * here, but image URLs are only collected for loadImageResource. Any exception is reported as
     * onFailedToReceiveAd.
     */
    private void createView() {
        this.viewBinder = adInfo.getNativeBinder();
        this.vgAdView = (ViewGroup) View.inflate(context, viewBinder.getLayoutId(), null);
        if (this.vgAdView != null) {
            try {
                // A fresh map for each build, so URLs from an earlier build are not counted
                // towards readiness.
                loadImage = new HashMap<>();
                tvTitle = vgAdView.findViewById(viewBinder.getTitleId());
                tvAdvertiser = vgAdView.findViewById(viewBinder.getAdvertiserId());
                btnCta = vgAdView.findViewById(viewBinder.getCtaId());
                tvDescription = vgAdView.findViewById(viewBinder.getDescriptionId());
                this.mainAdView = vgAdView.findViewById(viewBinder.getMainViewId());
                ivIcon = vgAdView.findViewById(viewBinder.getIconImageId());
                // The privacy icon gets a generated id and is attached only when the privacy data
                // is complete.
                ivPrivacy = new ImageView(context);
                int idPrivacy = View.generateViewId();
                ivPrivacy.setId(idPrivacy);

                // Kept hidden until every collected image has loaded. dispatchDraw also waits for
                // it to become visible before counting an impression.
                vgAdView.setVisibility(View.GONE);
                // A rebuilt layout replaces the earlier one instead of stacking on top of it.
                removeAllViews();
                addView(vgAdView);

                if (ivIcon != null) {
                    if (!TextUtils.isEmpty(nativeAdAsset.getIconImage())) {
                        ivIcon.setVisibility(VISIBLE);
                        ivIcon.setAdjustViewBounds(true);
                        loadImage.put(nativeAdAsset.getIconImage(), ivIcon);
                    } else {
                        ivIcon.setVisibility(View.GONE);
                    }
                }

                if (tvTitle != null) {
                    if (!TextUtils.isEmpty(nativeAdAsset.getTitle())) {
                        tvTitle.setVisibility(VISIBLE);
                        tvTitle.setText(nativeAdAsset.getTitle());
                    } else {
                        tvTitle.setVisibility(View.GONE);
                    }
                }

                if (tvAdvertiser != null) {
                    if (!TextUtils.isEmpty(nativeAdAsset.getAdvertiser())) {
                        tvAdvertiser.setVisibility(VISIBLE);
                        tvAdvertiser.setText(nativeAdAsset.getAdvertiser());
                    } else {
                        tvAdvertiser.setText("");
                        tvAdvertiser.setVisibility(View.GONE);
                    }
                }

                if (tvDescription != null) {
                    if (!TextUtils.isEmpty(nativeAdAsset.getDescription())) {
                        tvDescription.setVisibility(VISIBLE);
                        tvDescription.setText(nativeAdAsset.getDescription());
                    } else if (!TextUtils.isEmpty(nativeAdAsset.getTitle())) {
                        tvDescription.setVisibility(VISIBLE);
                        tvDescription.setText(nativeAdAsset.getTitle());
                    } else {
                        tvDescription.setVisibility(View.GONE);
                    }
                }

                if (mainAdView != null) {
                    // Video takes priority over the main image. The video view adds nothing to
                    // loadImage, so readiness then depends on the icon and privacy images only.
                    if (!TextUtils.isEmpty(nativeAdAsset.getVideoVAST())) {
                        mainAdView.createView(0, 0, videoAdAsset, listener);
                        mainAdView.setVisibility(VISIBLE);
                        isNativeMainViewVideo = true;
                    } else if (!TextUtils.isEmpty(nativeAdAsset.getMainImage())) {
                        mainAdView.createView(0, 0, nativeAdAsset.getMainImage());
                        mainAdView.setVisibility(VISIBLE);
                        loadImage.put(nativeAdAsset.getMainImage(), mainAdView.getImageView());
                    } else {
                        mainAdView.setVisibility(View.GONE);
                    }
                }

                if (btnCta != null) {
                    if (!TextUtils.isEmpty(nativeAdAsset.getCta())) {
                        btnCta.setText(nativeAdAsset.getCta());
                    } else {
                        // A fixed default label is used when the ad gives no CTA text. The
                        // button's click goes through onClick, just as a click on the whole layout
                        // does.
                        btnCta.setText("더보기");
                    }
                    btnCta.setOnClickListener(this);
                }

                // The privacy icon needs both keys present and both values non-empty.
                if (nativeAdAsset.getPrivacy() != null && nativeAdAsset.getPrivacy().containsKey("imageurl")
                        && nativeAdAsset.getPrivacy().containsKey("clickurl") && !TextUtils.isEmpty((CharSequence) nativeAdAsset.getPrivacy().get("imageurl"))
                        && !TextUtils.isEmpty((CharSequence) nativeAdAsset.getPrivacy().get("clickurl"))) {
                    // A 15 dp square at the top right. These RelativeLayout rules take effect when
                    // the inflated root is a RelativeLayout.
                    LayoutParams lp = new LayoutParams(DensityUtils.dpToPx(context, 15.0F), DensityUtils.dpToPx(context, 15.0F)
                    );
                    lp.addRule(ALIGN_PARENT_RIGHT);
                    lp.addRule(ALIGN_PARENT_TOP);

                    ivPrivacy.setLayoutParams(lp);
                    vgAdView.addView(ivPrivacy);

                    // This opens only the privacy click URL. It fires no click trackers and sends
                    // no onClickedAd.
                    ivPrivacy.setOnClickListener(view -> ClickHandler.openUrl(context, Objects.requireNonNull((String) nativeAdAsset.getPrivacy().get("clickurl"))));
                    loadImage.put((String) nativeAdAsset.getPrivacy().get("imageurl"), ivPrivacy);
                }

                vgAdView.setOnClickListener(this);

                // Must come after every put above, so that the map's size is final before any load
                // can finish and be counted.
                loadImageResource();

            } catch (Exception e) {
                sendMonitoring(e.getMessage(), originAdm);
                responseEvent("onFailedToReceiveAd", 1, e.getMessage());
            }
        }
    }

    /**
     * Starts one Glide request per map entry, and all of them share loadList as a success counter.
     * For example, with an icon, a main image and a privacy icon the size is 3, and the third
     * success shows the layout and sends onReceivedAd. One failure hides the layout and reports
     * it, and because loadList can then never reach the map's size, onReceivedAd never follows.
     */
    private void loadImageResource() {
        List<String> loadList = new ArrayList<>();
        for (String key : loadImage.keySet()) {
            ImageView imageView = loadImage.get(key);
            if (imageView != null) {
                RequestOptions options = new RequestOptions();
                if (ivIcon != null) {
                    if (imageView == ivIcon) {
                        // Only the icon gets rounded corners, with a radius of 30.
                        options.transform(new RoundedCorners(30));
                    }
                }
                // Asks for a fixed 1200 by 1200 pixel target size instead of the view's measured
                // size.
                options.override(1200);

                Glide.with(context)
                        .load(key)
                        .listener(new RequestListener() {
                            private boolean handleReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                loadList.add(key);
                                // The ad is shown only once every image has loaded
                                if (loadList.size() == loadImage.size()) {
                                    vgAdView.setVisibility(VISIBLE);
                                    responseEvent("onReceivedAd", 0, null);
                                }
                                // Returning false lets Glide go on and set the drawable into the
                                // view itself.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                vgAdView.setVisibility(View.GONE);
                                responseEvent("onFailedToReceiveAd", 1, Objects.requireNonNull(e).getMessage());
                                AdMixerLog.e("ImageLoadError");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                // The listener is raw, so the resource arrives as an Object and is
                                // cast before it is counted.
                                return handleReady((Drawable) resource, model, target, dataSource, isFirstResource);
                            }
                        })
                        .apply(options)
                        .into(imageView);
            }
        }

        // An ad with no images has nothing to wait for, so it is shown at once.
        if (loadImage.size() == 0) {
            vgAdView.setVisibility(VISIBLE);
            responseEvent("onReceivedAd", 0, null);
        }
    }

    /**
     * Status 0 means the ad markup arrived in value. Any other status is passed to the listener
     * as a failure with that code. With no listener the result is dropped.
     */
    private void handleLoadCompleted(int loadStatus, Object value) {
        if (listener == null) {
            return;
        }
        if (loadStatus == 0) {
            AdMixerLog.d("AdMixer nativeAd received ad");
            try {
                // Kept before parsing, so that later monitoring reports carry the original markup.
                originAdm = String.valueOf(value);
                nativeAdAsset = AssetParser.parseNativeAsset(String.valueOf(value));
                if (nativeAdAsset == null) {
                    AdMixerLog.d("AdMixer nativeAd failed to receive ad");
                    sendMonitoring("Native Asset parserError", String.valueOf(value));
                    responseEvent("onFailedToReceiveAd", loadStatus, value);
                    return;
                }

                if (!TextUtils.isEmpty(nativeAdAsset.getVideoVAST())) {
                    videoAdAsset = AssetParser.parseVideoAsset(nativeAdAsset.getVideoVAST());
                    if (videoAdAsset == null) {
                        AdMixerLog.d("AdMixer Native Video VAST Empty");
                        // An unparseable VAST drops the video. The check below then builds the
                        // view right away, falling back to the main image.
                        nativeAdAsset.setVideoVAST(null);
                        sendMonitoring("AdMixer Native Video VAST Empty", value.toString());
                    } else {
                        checkVASTAdTagURI();
                    }
                }
                if (TextUtils.isEmpty(nativeAdAsset.getVideoVAST())) createView(); // otherwise checkVASTAdTagURI creates it at the end of the chain

            } catch (Exception e) {
                sendMonitoring(e.getMessage(), String.valueOf(value));
                responseEvent("onFailedToReceiveAd", 1, e.getMessage());
            }
        } else {
            AdMixerLog.d("AdMixer nativeAd failed to receive ad");
            responseEvent("onFailedToReceiveAd", loadStatus, value);
        }
    }

    /**
     * Reads media_key, adunit_id, width, height and nativeViewBinder from options. The binder is
     * an object stored directly in the JSON. A missing key raises JSONException and is reported as
     * a failure. Width and height are given in dp and converted to pixels for the ad rectangle.
     */
    private void loadAd(Context context, JSONObject options) {
        if (adLoader != null) {
            AdMixerLog.d("AdMixer Native Already Loaded");
            return;
        }
        try {
            AdConfig info = new AdConfig.Builder(options.getString("media_key"), options.getString("adunit_id"), "native", options.getInt("width"), options.getInt("height"))
                    .setNativeBinder((NativeAdViewBinder) options.get("nativeViewBinder")).build();

            this.context = context;
            this.adInfo = info;

            adLoader = new NativeAdLoader(context, info);
            // The receiver is set before startRequest, so the completion reaches
            // handleSingleEvent.
            adLoader.setReceiver(this);

            int width = DensityUtils.dpToPx(this.context, options.getInt("width"));
            int height = DensityUtils.dpToPx(this.context, options.getInt("height"));

            Rect adRect = new Rect(0, 0, width, height);
            adLoader.setAdRect(adRect);
            adLoader.startRequest();

        } catch (JSONException e) {
            AdMixerLog.d("AdMixer Native Load Failed : errorCode - 1, errorMsg : Error Parsing Ad Info");
            // sendMonitoring reads adInfo and context. Those are only set after a config has been
            // built, so a first load that fails here skips monitoring.
            if (adInfo != null) sendMonitoring(e.getMessage(), options.toString());
            responseEvent("onFailedToReceiveAd", 1, "Error Parsing Ad Info");
        }
    }

    /**
     * Does nothing unless a load was started. Clearing the listener means that any task still
     * running can no longer deliver events. The parsed asset and the layout reference are kept,
     * but the layout is removed from this view.
     */
    private void stop() {
        if (adLoader == null) {
            return;
        }

        AdMixerLog.d("AdMixer NativeAd Stopping");
        adLoader.stop();
        adLoader = null;

        listener = null;
        isDisplayed = false;
        removeAllViews();

        AdMixerLog.d("AdMixer NativeAd Stopped");
    }

    /**
     * errorCode is boxed to Integer to match the looked-up signature. A missing method or an
     * exception inside the listener is printed and swallowed, so the caller gets no sign of it.
     */
    private void responseEvent(String event, int errorCode, Object receivedObject) {

        if (listener == null) {
            return;
        }

        // The listener is called reflectively through its responseAXEvent method
        try {
            Method method = listener.getClass().getMethod("responseAXEvent", Object.class, String.class, Integer.class, Object.class);
            method.invoke(listener, this, event, errorCode, receivedObject);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Sends a report only when the stored monitoring_type is nonzero and monitoring_url is
     * non-empty. The report is a POST of a JSON body built from the ad config, device and app
     * info, the error and the markup. Its completion goes to onComplete, which ignores it.
     */
    private void sendMonitoring(String errorMessage, String adm) {
        int monitoringType = PreferenceUtils.getIntValue(context, "monitoring_type", 0);
        if (monitoringType == 0) {
            return;
        }

        String url = PreferenceUtils.getStrValue(context, "monitoring_url", "");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        MonitoringRequest.MonitoringRequestBuilder requestBuilder = new MonitoringRequest.MonitoringRequestBuilder(adInfo.getMediaKey(), adInfo.getAdUnitId())
                .setType(adInfo.getType())
                .setLayoutType(adInfo.getLayoutType())
                .setDeviceInfo(DeviceInfo.get(context))
                .setPackageName(AppInfo.getPackageName(context))
                .setAppVersion(AppInfo.getAppVersion(context))
                .setError(errorMessage)
                .setResponseData(adm);

        CommandTask task = new CommandTask(context, this);
        task.setThreadPriority(Thread.NORM_PRIORITY);
        task.setUrl(url);
        task.setMethod("POST");
        task.setBody(String.valueOf(requestBuilder.build().toJson()));
        task.execute();
    }

    /**
     * Starts one task per non-empty URL; a null list sends nothing.
     */
    private void sendTracker(String eventName, ArrayList<String> eventTrackers) {
        if (eventTrackers == null) {
            return;
        }
        for (int i = 0; i < eventTrackers.size(); i++) {
            if (!TextUtils.isEmpty(eventTrackers.get(i))) {
                CommandTask task = new CommandTask(context, this);
                task.setUrl(eventTrackers.get(i));
                task.execute();
            }
        }
    }

    /**
     * Fires the impression once, on the first draw while this view and the ad layout are visible.
     * isDisplayed blocks any repeat.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!isDisplayed && vgAdView != null) {
            if (getVisibility() == View.VISIBLE && vgAdView.getVisibility() == View.VISIBLE) {

                // A null tracker map sends nothing. An empty map only produces a monitoring
                // report.
                if (nativeAdAsset.getEventTrackers() != null) {

                    if (nativeAdAsset.getEventTrackers().size() == 0) {
                        sendMonitoring("eventTrackers is empty", originAdm);

                    } else {
                        for (String key : nativeAdAsset.getEventTrackers().keySet()) {
                            CommandTask task = new CommandTask(context, this);
                            task.setUrl((String) nativeAdAsset.getEventTrackers().get(key));
                            task.setThreadPriority(Thread.NORM_PRIORITY);
                            task.execute();
                        }
                    }
                }

                responseEvent("onDisplayedAd", 0, isNativeMainViewVideo);
                isDisplayed = true;
            }
        }

        super.dispatchDraw(canvas);
    }

    /**
     * Opens each link value in the map's iteration order. isClick ends up holding only the result
     * of the last openUrl, and that alone decides whether onClickedAd is sent. Click trackers fire
     * either way.
     */
    @Override
    public void onClick(View view) {
        boolean isClick = false;
        if (nativeAdAsset.getLink() != null) {
            for (String key : nativeAdAsset.getLink().keySet()) {
                isClick = ClickHandler.openUrl(context, Objects.requireNonNull((String) nativeAdAsset.getLink().get(key)));
            }
        }

        if (nativeAdAsset.getClickTrackers() != null) {
            for (String key : nativeAdAsset.getClickTrackers().keySet()) {
                CommandTask task = new CommandTask(context, this);
                task.setUrl((String) nativeAdAsset.getClickTrackers().get(key));
                task.setThreadPriority(Thread.NORM_PRIORITY);
                task.execute();
            }
        }

        if (isClick) {
            responseEvent("onClickedAd", 0, null);
        }
    }

    /**
     * Tracker and monitoring tasks report here, and their results are not used.
     */
    @Override
    public void onComplete(Command command) {
    }

    /**
     * 1 sets the listener, 3 loads with a Context and a JSONObject, and 4 stops. 6 returns the
     * loader's response while a loader exists. Every other case returns null.
     */
    public Object sendCommand(int commandID, Object arg0, Object arg1) {

        switch (commandID) {
            case 1:
                setListener(arg0);
                break;

            case 3:
                loadAd((Context) arg0, (JSONObject) arg1);
                break;

            case 4:
                stop();
                break;

            case 6:
                if (adLoader != null) {
                    return adLoader.getResponse();
                }
                break;

            default:
                break;
        }

        return null;
    }

    @Override
    public void handleSingleEvent(int commandId, int error, int extra, Object value) {
        // Only command 1, load completion, is handled here.
        if (commandId == 1) {
            handleLoadCompleted(error, value);
        }
    }
}
