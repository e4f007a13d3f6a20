/*
 * Describes which layout a native ad is drawn into and which view ids inside it take each part.
 * The Builder requires only the layout id; every other id defaults to 0, the value meaning unset.
 * build copies the builder's current values into final fields, so a binder never changes and the
 * builder can be reused to build another.
 */
package com.mitetix.admixer.common.nativeads;

import java.io.Serializable;

/**
 * 네이티브 광고를 그릴 레이아웃과 그 안의 뷰 아이디. 0 은 지정하지 않은 것입니다.
 */
public class NativeAdViewBinder implements Serializable {
    /** 레이아웃 아이디 */
    private final int layoutId;
    /** 타이틀 뷰 아이디 */
    private final int titleId;
    /** 광고주 뷰 아이디 */
    private final int advertiserId;
    /** 설명 뷰 아이디 */
    private final int descriptionId;
    /** CTA 버튼 아이디 */
    private final int ctaId;
    /** 아이콘 이미지 뷰 아이디 */
    private final int iconImageId;
    /** 메인 뷰(NativeMainAdView) 아이디 */
    private final int mainViewId;

    private NativeAdViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        advertiserId = builder.advertiserId;
        descriptionId = builder.descriptionId;
        ctaId = builder.ctaId;
        iconImageId = builder.iconImageId;
        mainViewId = builder.mainViewId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getAdvertiserId() {
        return advertiserId;
    }

    public int getDescriptionId() {
        return descriptionId;
    }

    public int getCtaId() {
        return ctaId;
    }

    public int getIconImageId() {
        return iconImageId;
    }

    public int getMainViewId() {
        return mainViewId;
    }

    /**
     * 바인더 빌더
     */
    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int advertiserId;
        private int descriptionId;
        private int ctaId;
        private int iconImageId;
        private int mainViewId;

        /**
         * @param layoutId 네이티브 광고 레이아웃 아이디
         */
        public Builder(int layoutId) {
            // No check is made on layoutId, so 0 is accepted here too.
            this.layoutId = layoutId;
        }

        public Builder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder setAdvertiserId(int advertiserId) {
            this.advertiserId = advertiserId;
            return this;
        }

        public Builder setDescriptionId(int descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public Builder setCtaId(int ctaId) {
            this.ctaId = ctaId;
            return this;
        }

        public Builder setIconImageId(int iconImageId) {
            this.iconImageId = iconImageId;
            return this;
        }

        /**
         * Each setter returns this so calls can be chained; calling one twice keeps the last
         * value.
         */
        public Builder setMainViewId(int mainViewId) {
            this.mainViewId = mainViewId;
            return this;
        }

        /**
         * Each call makes a new binder from the values set so far; e.g. build(), then setCtaId(5),
         * then build() gives two binders whose ctaId is 0 and 5.
         */
        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
