package com.mitetix.admixer.common.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.mitetix.admixer.common.AdMixerLog;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts one banner WebView, is driven by integer commands through sendCommand, and reports events
 * to an untyped listener through reflection.
 */
public class AXAdView extends RelativeLayout implements CommandReceiver {
    /**
     * 기본 생성자
     * @param context context
     */
	public AXAdView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
	}

    /** 광고 요청자 */
	AdLoader adLoader = null;
    /** 광고 크기 */
    Rect rtParent;
    /** 리스너 */
    Object listener;

    /**
     * 리스너를 설정합니다.
     * @param listener 리스너
     */
    void setListener(Object listener) {
        this.listener = listener;
    }

    /**
     * 부모 크기를 지정합니다.
     * @param rtParent 부모 크기
     */
    void setParentRect(Rect rtParent) {
        this.rtParent = rtParent;
    }

    /**
     * 배너 광고 이벤트를 리스너에 전달합니다.
     * @param event 이벤트 이름
     * @param error 오류 코드
     * @param param 객체
     */
    private void responseEvent(String event, int error, Object param) {
        if (listener == null) {
            return;
        }
        try {
            // The listener needs a public method responseAXEvent(Object, String, Integer, Object).
            // error is autoboxed to Integer. Any lookup or invocation failure is printed and
            // swallowed.
            Method method = listener.getClass().getMethod("responseAXEvent", Object.class, String.class, Integer.class, Object.class);
            method.invoke(listener,this, event, error, param);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 배너 광고 요청을 중지합니다.
     */
	private void stop() {
		if (adLoader == null) {
            return;
        }
		AdMixerLog.d("AdMixer Banner Stopping");
		adLoader.stop();
		adLoader = null;
        // Clearing the listener here means no events reach it after stop. A second stop returns
        // early because adLoader is already null.
        listener = null;
		removeAllViews();
		AdMixerLog.d("AdMixer Banner Stopped");
	}

    /**
     * 광고정보 전송 완료 이벤트를 수신합니다.
     * @param nErrCode 에러코드
     * @param szError 에러 메시지
     */
	void handleLoadCompleted(int nErrCode, String szError) {
		if (nErrCode == 0) {
			AdMixerLog.d("AdMixer Banner Loaded");
            try {
                // ext_color is read as six hex digits with no leading '#'. For example, "1A2B3C"
                // gives rgb(26, 43, 60). A missing or short value throws and is ignored, so the
                // background stays transparent.
                String szColor = adLoader.getResponse().getString("ext_color");
                if (szColor.length() > 0) {
                    int r = Integer.parseInt(szColor.substring(0, 2), 16);
                    int g = Integer.parseInt(szColor.substring(2, 4), 16);
                    int b = Integer.parseInt(szColor.substring(4, 6), 16);
                    setBackgroundColor(Color.rgb(r, g, b));
                }
            } catch (Throwable e) {
            }

			int nWidth = adLoader.adRect.width();
			int nHeight = adLoader.adRect.height();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(nWidth, nHeight);

			// Index 0 is the holder that handleResponse created. Passing true loads the HTML only
			// if that holder is still in Init.
			WebView webView = adLoader.getWebView(0, true);
			addView(webView, lp);

			responseEvent("onReceivedAd", 0, null);
		} else {
			AdMixerLog.d("AdMixer Banner Load Failed : errorCode - " + nErrCode + ", errorMsg : " + szError);
			responseEvent("onFailedToReceiveAd", nErrCode, szError);
		}
	}

    @Override
    public void handleSingleEvent(int commandId, int error, int extra, Object value) {
        // Command 1 is a load result, where 0 means success. Command 2 is a click, with the URL in
        // value.
        if (commandId == 1) {
            handleLoadCompleted(error, (String)value);
        } else if (commandId == 2) {
            boolean bHandled = ClickHandler.openUrl(getContext(), (String)value);
            if (bHandled) {
                responseEvent("onClickedAd", 0, null);
            }
        }
    }

    /**
     * 광고를 요청합니다.
     * @param banner 요청할 배너 정보
     */
	void loadAd(JSONObject banner) {
		// Only one request runs per view. Command 4 must be sent before this view can load again.
		if (adLoader != null) {
			AdMixerLog.d("AdMixer Banner Already Started");
			return;
		}
		try {
			AdConfig adConfig = new AdConfig.Builder(banner.getString("media_key"),
                    banner.getString("adunit_id"), "banner",
                    banner.getInt("width"), banner.getInt("height"))
                    .setLayoutType(0)
                    .build();
			adLoader = new AdLoader(getContext(), adConfig);
            adLoader.setReceiver(this);
			// The rect set by command 2 is copied here, so command 2 has to come before command 3
			// to apply to this request.
			adLoader.setAdRect(rtParent);
			adLoader.startRequest();

			AdMixerLog.d("AdMixer Banner Started");
		} catch (JSONException e) {
			AdMixerLog.d("AdMixer Banner Load Failed : errorCode - 1, errorMsg : Error Parsing Ad Info");
			responseEvent("onFailedToReceiveAd", 1, "Error Parsing Ad Info");
		}
	}

    /**
     * 명령을 전송합니다.
     * @param command 명령
     * @param param1 매개변수 1
     * @param param2 매개변수 2
     * @return 결과
     */
    public Object sendCommand(int command, Object param1, Object param2) {
        // Command codes: 1 sets the listener, 2 sets the parent rect, 3 starts loading, 4 stops,
        // and 6 returns the ad response. Any other code returns null.
        switch (command) {
            case 1:
                setListener(param1);
                break;
            case 2:
                setParentRect((Rect)param1);
                break;
            case 3:
                loadAd((JSONObject)param1);
                break;
            case 4:
                stop();
                break;
            case 6:
				if (adLoader != null) {
					return adLoader.getResponse();
				}
    			break;
        }
        return null;
    }

}
