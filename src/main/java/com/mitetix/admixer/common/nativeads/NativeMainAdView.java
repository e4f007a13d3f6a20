package com.mitetix.admixer.common.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitetix.admixer.common.core.AXAdVideoView;
import com.mitetix.admixer.common.videoads.VideoAdAsset;

import java.lang.reflect.Method;

/**
 * 네이티브 광고의 메인 뷰입니다. 메인 이미지 또는 VAST 비디오를 보여줍니다.
 */
public class NativeMainAdView extends RelativeLayout {
    /** 메인 이미지 뷰 */
    private ImageView imageView;

    public NativeMainAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 크기가 0 이면 폭은 부모에 맞추고 높이는 내용에 맞춥니다.
     */
    private LayoutParams getParams(int width, int height) {
        return new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT, height > 0 ? height : LayoutParams.WRAP_CONTENT);
    }

    /**
     * 메인 이미지 뷰를 만듭니다. 이미지는 호출자가 getImageView() 에 로드합니다.
     * @param width 폭
     * @param height 높이
     * @param imageUrl 메인 이미지 주소
     */
    public void createView(int width, int height, String imageUrl) {
        removeAllViews();
        imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        addView(imageView, getParams(width, height));
    }

    /**
     * 메인 비디오 뷰를 만들고 재생합니다. 비디오 클릭은 listener 에 onClickedAd 로 전달됩니다.
     * @param width 폭
     * @param height 높이
     * @param asset 비디오 광고 정보
     * @param listener responseAXEvent 를 가진 리스너
     */
    public void createView(int width, int height, VideoAdAsset asset, Object listener) {
        removeAllViews();
        imageView = null;
        AXAdVideoView videoView = new AXAdVideoView(getContext(), asset, (commandId, error, extra, value) -> {
            if (commandId != 1005 || listener == null) {
                return;
            }
            try {
                Method method = listener.getClass().getMethod("responseAXEvent", Object.class, String.class, Integer.class, Object.class);
                method.invoke(listener, NativeMainAdView.this, "onClickedAd", 0, null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
        addView(videoView, getParams(width, height));
    }

    /**
     * 메인 이미지 뷰를 반환합니다.
     * @return 메인 이미지 뷰
     */
    public ImageView getImageView() {
        return imageView;
    }
}
