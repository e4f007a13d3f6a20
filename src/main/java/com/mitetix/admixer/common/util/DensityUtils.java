package com.mitetix.admixer.common.util;

import android.content.Context;
import android.graphics.Color;

/**
 * 화면 밀도 변환과 색상 계산
 */
public class DensityUtils {

    /**
     * dp 를 px 로 바꿉니다. 반올림합니다.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * px 를 dp 로 바꿉니다.
     */
    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * 알파는 두고 RGB 를 factor 배 합니다. 각 값은 255 를 넘지 않습니다.
     */
    public static int scaleColor(int color, float factor) {
        return Color.argb(Color.alpha(color),
                Math.min(255, (int) (Color.red(color) * factor)),
                Math.min(255, (int) (Color.green(color) * factor)),
                Math.min(255, (int) (Color.blue(color) * factor)));
    }

    /**
     * 밝기 (0 ~ 1)
     */
    public static float getLuminance(int color) {
        return (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color)) / 255f;
    }
}
