package com.ralnezo.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;

public final class Utils {

    private Utils() {
    }

    /**
     * Disables the view for a second so a double tap does not run its action twice. A null view is
     * ignored.
     */
    public static void disableViewTemporarily(View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), 1000);
    }

    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Binding adapter for app:imageUrl. An empty URL clears the image.
     */
    @BindingAdapter("imageUrl")
    public static void loadImage(ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
        } else {
            Glide.with(view.getContext()).load(url).into(view);
        }
    }
}
