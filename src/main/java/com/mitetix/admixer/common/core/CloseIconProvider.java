/*
 * Decodes the close-button bitmaps from resources next to this class; the relative names resolve
 * against its package, and an IOException while reading or closing gives null.
 */
package com.mitetix.admixer.common.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 닫기 버튼 아이콘. 아이콘 이미지는 이 클래스 옆의 리소스 파일입니다.
 */
class CloseIconProvider {

    static Bitmap getCloseBitmap() {
        return load("close.png");
    }

    static Bitmap getCloseXBitmap() {
        return load("close_x.png");
    }

    private static Bitmap load(String name) {
        try (InputStream in = CloseIconProvider.class.getResourceAsStream(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
