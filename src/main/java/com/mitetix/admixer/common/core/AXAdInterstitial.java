/*
 * Shows a full-screen interstitial ad in a translucent dialog. It is driven by integer commands
 * through sendCommand and reports lifecycle events to a listener found by reflection. Command 1
 * stores the listener, 3 parses JSON options into an AdConfig and starts an AdLoader, 5 shows the
 * dialog once a successful load has arrived through handleSingleEvent, 4 tears everything down,
 * and 6 returns the loader's response. The dialog holds either a basic layout with a possibly
 * delayed close button or a popup layout with one or two colored buttons. The close button, the
 * popup buttons and the dialog's cancel and dismiss callbacks all go through closeDialog, which
 * reports onClosedAd at most once per display before calling stop; displayAd forces portrait
 * orientation and stop restores the orientation saved there.
 */
package com.mitetix.admixer.common.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.command.Command;
import com.mitetix.admixer.common.command.DelayedCommand;
import com.mitetix.admixer.common.util.DensityUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class AXAdInterstitial implements CommandReceiver, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, Command.OnCommandCompletedListener {
    /**
     * Set only after the dialog is shown and cleared by stop. Together with closeFired it keeps
     * onClosedAd to one report per display, even if several close paths fire.
     */
    boolean displayFired = false;
    boolean closeFired = false;
    /**
     * Set by a successful load and cleared when the ad is displayed or stopped, so one loaded ad
     * can be displayed only once.
     */
    boolean hasAd;

    /**
     * Requested orientation saved by displayAd before it forces portrait. stop restores it only
     * when displayFired is set, because only then was it saved.
     */
    int lastOrientation;
    private AdLoader adLoader;
    private Dialog dialog;
    private Activity activity;
    private AdConfig adInfo;
    private Object listener;
    private DelayedCommand showCloseCommand;
    private ImageButton closeButton;

    /**
     * Tag that onComplete uses to recognise the delayed command that reveals the close button.
     */
    static final int CID_SHOW_CLOSE = 1;

    /**
     * Before stop runs, it checks that the ad was shown and onClosedAd was not yet sent. This way
     * a close before display, or a second close path, sends no extra close event.
     */
    private void closeDialog() {
        if (displayFired && !closeFired) {
            closeFired = true;
            // Send close event
            responseEvent("onClosedAd", 0, null);
        }
        // stop removes the dialog's listeners before it dismisses the dialog, so the dismiss here
        // does not come back into onDismiss and closeDialog.
        stop();
    }

    /**
     * The dialog uses the translucent no-title theme so the layout draws over the activity. This
     * object is registered as the dialog's cancel and dismiss listener, which routes both into
     * closeDialog.
     */
    private Dialog createAdDialog(AdLoader adLoader) {
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setOnDismissListener(this);
        dialog.setOnCancelListener(this);

        RelativeLayout contentView = createControlLayout();
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // At a close_delay of zero the close button shows at once.
        // Otherwise it stays invisible until onComplete sees the CID_SHOW_CLOSE tag. Only the
        // Basic layout creates a close button.
        if (adInfo.getCloseDelay() != 0 && closeButton != null) {
            closeButton.setVisibility(View.INVISIBLE);

            // The DelayedCommand calls back onComplete on this object once the configured close
            // delay has passed. The command is kept in a field so that stop can cancel it if the
            // ad closes first.
            showCloseCommand = new DelayedCommand(adInfo.getCloseDelay(), this);
            showCloseCommand.setTag(CID_SHOW_CLOSE);
            showCloseCommand.execute();
        }

        return dialog;
    }

    /**
     * The Basic ad type gets the centred ad with a close button. Every other type, Popup included,
     * gets the popup layout, which reads the popup options for its bar color and buttons.
     */
    private RelativeLayout createControlLayout() {
        Context context = activity.getApplicationContext();
        RelativeLayout layout = new RelativeLayout(context);

        if (adInfo.getAdType().equals(AdConfig.AdType2.Basic)) {
            makeControlLayout(layout);
        } else {
            makePopupControlLayout(layout);
        }

        return layout;
    }

    /**
     * Returns false without side effects when no ad has been received or one is already showing;
     * otherwise it shows the dialog and returns true.
     */
    private boolean displayAd() {
        AdMixerLog.d("AdMixer Interstitial try to display");
        if (!hasAd) {
            AdMixerLog.d("AdMixer Interstitial has no ad");
            return false;
        }

        if (displayFired) {
            AdMixerLog.d("AdMixer Interstitial is already displayed.");
            return false;
        }

        // Cleared before the dialog is built, so a second call made while this display is in
        // progress fails the hasAd check.
        hasAd = false;

        // Saved first so that stop can put the activity back to its own orientation after the
        // forced portrait.
        lastOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dialog = createAdDialog(adLoader);
        // use_background_alpha defaults to true. It dims behind the ad with black at alpha
        // 150 of 255.
        if (adInfo.isUseBackgroundAlpha()) {
            ColorDrawable color = new ColorDrawable(Color.BLACK);
            color.setAlpha(150);
            dialog.getWindow().setBackgroundDrawable(color);
        }
        // Requests hardware acceleration for the dialog window, which hosts the ad's web view.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The back-key option is applied only to Popup ads that have options. Other dialogs stay
        // cancelable, so the back key cancels them and onCancel closes the ad.
        if (adLoader.config.getAdType().equals(AdConfig.AdType2.Popup) && adLoader.config.getPopupOptions() != null) {
            AdMixerLog.d("AdMixer Interstitial DisableBackKey : " + adLoader.config.getPopupOptions().isBackKeyDisabled());
            dialog.setCancelable(!adLoader.config.getPopupOptions().isBackKeyDisabled());
        }
        dialog.show();

        // Set only after show succeeds. closeFired is reset so that this display gets its own
        // close event.
        displayFired = true;
        closeFired = false;


        // Send 'displayed ad' event
        responseEvent("onDisplayedAd", 0, null);

        // Send beacon
        sendBeacon(adLoader.webViews.get(0).webView);
        // The beacon above is injected into the loader's first web view, the same index that
        // getView places in the layout.
        AdMixerLog.d("AdMixer Interstitial displayed");
        return true;
    }

    /**
     * Takes web view 0 from the loader and sizes it to the ad rectangle times the loader's scale.
     * For example, a 320x480 px rect at scale 1.5 gives 480x720 px.
     */
    private View getView() {
        int w = adLoader.adRect.width();
        int h = adLoader.adRect.height();
        float adScale = adLoader.getScale();
        View view = adLoader.getWebView(0, true);
        ViewGroup.LayoutParams contentParams = new FrameLayout.LayoutParams((int) (w * adScale), (int) (h * adScale));
        view.setLayoutParams(contentParams);
        return view;
    }

    /**
     * Without a listener, the result is dropped and hasAd stays false, so displayAd would later
     * refuse to show. Error 0 means success; any other value is sent as onFailedToReceiveAd with
     * the message.
     */
    private void handleLoadCompleted(int error, String message) {
        if (listener == null) {
            return;
        }

        String event = null;
        Object param = null;

        if (error == 0) {
            AdMixerLog.d("AdMixer Interstitial received ad");
            hasAd = true;
            event = "onReceivedAd";
        } else {
            AdMixerLog.d("AdMixer Interstitial failed to receive ad");
            event = "onFailedToReceiveAd";
            param = message;
        }

        responseEvent(event, error, param);
    }

    /**
     * Runs once until stop clears adLoader. media_key, adunit_id, width, height and
     * interstitial_ad_type are required; a missing key raises JSONException, which is reported as
     * error 1. close_delay defaults to 0. interstitial_ad_type is used as an ordinal into
     * AdType2.values().
     */
    private void loadAd(Object initialContext, JSONObject options) {

        if (adLoader != null) {
            AdMixerLog.d("AdMixer Interstitial Already Loaded");
            return;
        }
        try {
            AdConfig adInfo = new AdConfig.Builder(options.getString("media_key"), options.getString("adunit_id"), "banner", options.getInt("width"), options.getInt("height"))
                    .setLayoutType(1)
                    .setCloseDelay(options.has("close_delay") ? options.getInt("close_delay") : 0)
                    .setUseBackgroundAlpha(!options.has("use_background_alpha") || options.getBoolean("use_background_alpha"))
                    .setAdType(AdConfig.AdType2.values()[options.getInt("interstitial_ad_type")])
                    .parsePopupOptions(options.has("popup_option") ? options.getJSONObject("popup_option") : new JSONObject())
                    .build();

            this.adInfo = adInfo;
            // initialContext must be an Activity, because the dialog, the orientation changes and
            // runOnUiThread all need one.
            activity = (Activity) initialContext;

            adLoader = new AdLoader(activity.getApplicationContext(), adInfo);
            adLoader.setReceiver(this);

            Rect parentRect = new Rect();
            // Takes the part of the activity's window that is not covered by system bars as the
            // parent area for the ad.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(parentRect);

            // In landscape, right and bottom are swapped so the rectangle describes the portrait
            // screen that displayAd will force. For example, (0,0,1920,1080) becomes
            // (0,0,1080,1920).
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                parentRect.set(parentRect.left, parentRect.top, parentRect.bottom, parentRect.right);
            }

            // Width and height come from the options in dp and are turned into pixels for the ad
            // rectangle.
            int width = DensityUtils.dpToPx(activity.getApplicationContext(), adInfo.getWidth());
            int height = DensityUtils.dpToPx(activity.getApplicationContext(), adInfo.getHeight());

            Rect adRect = new Rect(0, 0, width, height);
            adLoader.setAdRect(adRect);
            adLoader.setParentRect(parentRect);
            adLoader.startRequest();
        } catch (JSONException e) {
            AdMixerLog.d("AdMixer Interstitial Load Failed : errorCode - 1, errorMsg : Error Parsing Ad Info");
            responseEvent("onFailedToReceiveAd", 1, "Error Parsing Ad Info");
        }
    }

    /**
     * Adds a centred box sized to the scaled ad, fills it with the ad view and pins the close
     * button to its top-right corner. It assigns the closeButton field that createAdDialog and
     * onComplete rely on.
     */
    private void makeControlLayout(RelativeLayout parentLayout) {
        int width = adLoader.adRect.width();
        int height = adLoader.adRect.height();
        float adScale = adLoader.getScale();

        Context context = parentLayout.getContext();

        ViewGroup adLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams((int) (width * adScale), (int) (height * adScale));
        adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(adLayout, adLayoutParams);

        // This multiplier comes from the screen size class, not from display density. It is 1 for
        // small and normal screens, 1.5 for large and 2 for any larger class.
        float density = 1;

        int screenLayout = context.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            density = 1.5f;
        } else if (screenLayout > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            density = 2;
        }

        // content layout
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adLayout.addView(getView(), layoutParams);

        // close button size, margin
        int btnCloseSize = (int) (20 * density);

        // At multiplier 1 the icon is 20 dp, with margins of 15 dp left, 5 dp right, 5 dp top and
        // 15 dp bottom. These are all scaled together at larger sizes.
        int btnCloseMarginLeft = (int) (15 * density);
        int btnCloseMarginRight = (int) (5 * density);
        int btnCloseMarginTop = (int) (5 * density);
        int btnCloseMarginBottom = (int) (15 * density);

        // The horizontal margins are turned into pixels and added. At multiplier 1 the button box
        // is 20+15+5 = 40 dp wide and 20+5+15 = 40 dp tall.
        int btnCloseMargin = (DensityUtils.dpToPx(context, btnCloseMarginLeft)) + (DensityUtils.dpToPx(context, btnCloseMarginRight));

        int layoutWidth = DensityUtils.dpToPx(context, btnCloseSize) + btnCloseMargin;
        int layoutHeight = DensityUtils.dpToPx(context, btnCloseSize) + (DensityUtils.dpToPx(context, btnCloseMarginTop)) + (DensityUtils.dpToPx(context, btnCloseMarginBottom));

        RelativeLayout.LayoutParams closeBtnLayoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        closeBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        closeButton = createCloseButton(false);
        // The padding equals the margins, so the drawn icon keeps its 20 dp size 5 dp in from the
        // top and right edges. The larger 40 dp box around it is the touch area.
        closeButton.setPadding(DensityUtils.dpToPx(context, btnCloseMarginLeft), DensityUtils.dpToPx(context, btnCloseMarginTop),
                DensityUtils.dpToPx(context, btnCloseMarginRight), DensityUtils.dpToPx(context, btnCloseMarginBottom));
        adLayout.addView(closeButton, closeBtnLayoutParams);
    }

    /**
     * Builds a box sized to the scaled ad plus a bottom button bar and centres it. The bar's
     * height is the larger of 12% of the ad height and 55 dp times the size-class multiplier.
     */
    private void makePopupControlLayout(RelativeLayout parentLayout) {
        AdMixerLog.d("AdMixer Interstitial Full Popup");

        Context context = parentLayout.getContext();
        int w = adLoader.adRect.width();
        int h = adLoader.adRect.height();
        float adScale = adLoader.getScale();

        int width = (int) (w * adScale);
        int height = (int) (h * adScale);
        // For example, a 720 px tall ad gives a 12% bar of 86 px. At multiplier 1 and a display
        // density of 2, 55 dp is 110 px, so the bar becomes 110 px and the box 830 px.
        int adHeight = (int) (height * 0.12);

        int screenLayout = context.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        float density = 1;
        if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            density = 1.5f;
        } else if (screenLayout > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            density = 2;
        }

        if (adHeight < DensityUtils.dpToPx(context, 55 * density)) {
            adHeight = DensityUtils.dpToPx(context, 55 * density);
        }

        int allHeight = height + adHeight;

        ViewGroup adLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(width, allHeight);
        adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(adLayout, adLayoutParams);

        /* 상단(광고보기, 광고닫기)*/
        RelativeLayout contentL = new RelativeLayout(context);
        contentL.setBackgroundColor(Color.argb(204, 0, 0, 0));//투명도 80%

        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayoutParams.weight = 1;
        contentLayoutParams.setMargins(0, 0, 0, 0);
        adLayout.addView(contentL, contentLayoutParams);

        // content layout
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        contentL.addView(getView(), layoutParams);

        RelativeLayout adInfoL = new RelativeLayout(context);
        // The button bar sits at the bottom of the content area with the width of the ad. Its
        // background color comes from the popup options.
        adInfoL.setBackgroundColor(adLoader.config.getPopupOptions().getBackgroundColor());//하단부 배경색 설정

        RelativeLayout.LayoutParams adInfoLayoutParams = new RelativeLayout.LayoutParams(width, adHeight);
        adInfoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adInfoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adInfoLayoutParams.setMargins(0, 0, 0, 0);
        contentL.addView(adInfoL, adInfoLayoutParams);

        // ad info button
        int a = 60;
        // With a right button, the margin is 20 times the scale, for example 30 px at scale 1.5.
        // With only the left button it is (width + 60) / 4, so a 480 px wide ad gives 135 px on
        // each side, roughly centring the single button.
        int b = 20;
        int margin = (int) (b * adScale);
        if (!adLoader.config.getPopupOptions().hasRightButton()) {//2개 버튼 또는 1개 버튼
            margin = (width + a) / 4;
        }

        LinearLayout buttonL = new LinearLayout(context);
        buttonL.setOrientation(LinearLayout.HORIZONTAL);
        // The 20 px top and bottom padding is in raw pixels, not dp.
        buttonL.setPadding(margin, 20, 0, 20);
        adInfoL.addView(buttonL, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Both buttons share buttonParam, so each gets weight 1 and the same right margin.
        Button leftButton = createColorButton(context, adScale, adScale,
                adLoader.config.getPopupOptions().getLeftButtonText(), adLoader.config.getPopupOptions().getLeftButtonColor(), false);
        // The click is reported first; closeDialog then adds onClosedAd, because the popup is on
        // screen.
        leftButton.setOnClickListener(v -> {
            responseEvent("onLeftButtonClicked", 0, null);

            closeDialog();
        });
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonParam.weight = 1;
        buttonParam.setMargins(0, 0, margin, 0);
        buttonL.addView(leftButton, buttonParam);

        if (adLoader.config.getPopupOptions().hasRightButton()) {
            Button rightButton = createColorButton(context, adScale, adScale,
                    adLoader.config.getPopupOptions().getRightButtonText(), adLoader.config.getPopupOptions().getRightButtonColor(), false);
            // This mirrors the left button with its own event name and is added only when the
            // popup options include a right button.
            rightButton.setOnClickListener(v -> {
                responseEvent("onRightButtonClicked", 0, null);

                closeDialog();
            });
            buttonL.addView(rightButton, buttonParam);
        }
    }

    /**
     * Looks up a public responseAXEvent(Object, String, Integer, Object) on the listener's class
     * each time and passes this object, the event name, the boxed error and the parameter. Any
     * failure, whether the method is absent or the listener throws, is printed and swallowed, so
     * the caller keeps running.
     */
    private void responseEvent(String event, int error, Object param) {
        if (listener == null) {
            return;
        }

        try {
            Method m = listener.getClass().getMethod("responseAXEvent", Object.class, String.class,
                    Integer.class, Object.class);
            m.invoke(listener, this, event, error, param);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Does nothing once stop has cleared the loader.
     */
    private void sendBeacon(WebView webView) {
        if (adLoader == null) {
            return;
        }

        adLoader.injectBeaconScript(webView);
    }

    private void setListener(Object listener) {
        this.listener = listener;
    }

    /**
     * Does nothing if no loader exists. The loader stop and the clearing of adLoader and activity
     * are queued on the UI thread, while the remaining state is cleared here at once. The listener
     * is kept, so a later load can still report events.
     */
    private void stop() {
        if (adLoader == null) {
            return;
        }
        if (activity != null && displayFired) {
            try {
                // Any failure to restore the orientation is ignored, so teardown continues.
                activity.setRequestedOrientation(lastOrientation);
            } catch (Throwable t) {
            }
        }

        AdMixerLog.d("AdMixer Interstitial stopped");

        if (activity != null) {
            // The loader is stopped on the UI thread, and the activity reference is held until
            // then.
            activity.runOnUiThread(() -> {
                adLoader.stop();
                adLoader = null;
                activity = null;
            });
        }

        adInfo = null;

        hasAd = false;
        displayFired = false;

        if (dialog != null) {
            // The listeners are detached first, so this dismiss does not call onDismiss,
            // closeDialog and stop again.
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }

        // Cancelling the pending command keeps onComplete from touching a close button whose
        // dialog is gone.
        if (showCloseCommand != null) {
            showCloseCommand.cancel();
            showCloseCommand = null;
        }
    }

    /**
     * The flag selects the X-style bitmap or the other close bitmap. SRC_IN tints only the icon's
     * opaque pixels gray, and a tap routes to closeDialog.
     */
    ImageButton createCloseButton(boolean isCloseX) {
        ImageButton button = new ImageButton(activity.getApplicationContext());

        BitmapDrawable closeDrawable = new BitmapDrawable(activity.getApplicationContext().getResources(),
                isCloseX ? CloseIconProvider.getCloseXBitmap() : CloseIconProvider.getCloseBitmap());

        closeDrawable.setColorFilter(Color.parseColor("#a4a4a4"), PorterDuff.Mode.SRC_IN);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setImageDrawable(closeDrawable);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setOnClickListener(v -> closeDialog());

        return button;
    }

    /**
     * Normal and pressed states use the same stroke width of 3 times adContentSize and a corner
     * radius of 6 times adContentSize; pressing swaps the light-to-dark gradient for
     * dark-to-light. borderEx gives a black border instead of the color darkened to 0.67. The text
     * is black on colors with luminance above 0.5 and white otherwise, at 15 dp times the
     * size-class multiplier.
     */
    Button createColorButton(Context context, float adContentSize, float adContentSize2, String title, int color, boolean borderEx) {
        Button button = null;

        int lightColor = DensityUtils.scaleColor(color, 1.36f);//color lighter
        int darkColor = DensityUtils.scaleColor(color, 0.88f);//color darker
        int btBorderColor = Color.BLACK;
        if (!borderEx) {
            btBorderColor = DensityUtils.scaleColor(color, 0.67f);//color darker
        }

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{lightColor, darkColor});
        gd.setStroke((int) (3 * adContentSize), btBorderColor);
        gd.setCornerRadius(6 * adContentSize);

        GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{darkColor, lightColor});
        gd2.setStroke((int) (3 * adContentSize), btBorderColor);
        gd2.setCornerRadius(6 * adContentSize);

        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, gd2);
        bg.addState(StateSet.WILD_CARD, gd);

        button = new Button(context);
        button.setText(title);
        float luminance = DensityUtils.getLuminance(color);
        if (luminance > 0.5) {
            button.setTextColor(Color.BLACK);
        } else {
            button.setTextColor(Color.WHITE);
        }
        button.setPadding(0, 0, 0, 0);

        int screenLayout = context.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        float density = 1;
        if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            density = 1.5f;
        } else if (screenLayout > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            density = 2;
        }

        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15 * density);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setBackground(bg);

        return button;
    }

    /**
     * Command 1 is a finished load whose value is the error message. Command 2 is a click whose
     * value is the URL, and onClickedAd is sent only when ClickHandler reports that it opened it.
     * Other ids are ignored.
     */
    @Override
    public void handleSingleEvent(int commandId, int error, int extra, Object value) {
        if (commandId == 1) {
            handleLoadCompleted(error, (String) value);
        } else if (commandId == 2) {
            if (ClickHandler.openUrl(activity, (String) value)) {
                responseEvent("onClickedAd", 0, null);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        AdMixerLog.d("AdMixer Interstitial dialog canceled");

        closeDialog();
    }

    /**
     * Only the close-delay tag is handled: it reveals the button and drops the finished command so
     * stop has nothing to cancel.
     */
    @Override
    public void onComplete(Command command) {
        int tag = command.getTag();

        if (tag == CID_SHOW_CLOSE) {
            closeButton.setVisibility(View.VISIBLE);
            showCloseCommand = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        AdMixerLog.d("AdMixer Interstitial dialog dismissed");

        closeDialog();
    }

    /**
     * Only command 5, which returns a Boolean from displayAd, and command 6 return a value; every
     * other id returns null.
     */
    public Object sendCommand(int commandID, Object arg0, Object arg1) {
        Object ret = null;
        switch (commandID) {
            case 1:
                setListener(arg0);
                break;
            case 3:
                loadAd(arg0, (JSONObject) arg1);
                break;
            case 4:
                stop();
                break;
            case 5:
                ret = displayAd();
                break;
            case 6:
                if (adLoader != null) {
                    ret = adLoader.getResponse();
                }
                break;
            default:
                break;
        }
        return ret;
    }
}
