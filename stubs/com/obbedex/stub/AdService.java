package com.obbedex.stub;

/**
 * Stand-in for the ad service (not a real ad network): it keeps the banner's visibility and
 * height and counts the interstitials asked for, so the game's ad calls run without one.
 */
public final class AdService {

    /** Height of a standard phone banner in pixels. */
    private static final int BANNER_HEIGHT = 50;

    private static boolean bannerVisible;
    private static int interstitials;

    private AdService() {
    }

    public static void showBanner() {
        bannerVisible = true;
    }

    public static void hideBanner() {
        bannerVisible = false;
    }

    public static boolean isBannerVisible() {
        return bannerVisible;
    }

    public static int getBannerHeight() {
        return BANNER_HEIGHT;
    }

    /**
     * Shows a full-screen ad; the stand-in closes it at once.
     *
     * @return whether an ad was shown
     */
    public static boolean showInterstitial() {
        interstitials++;
        return true;
    }

    public static int getInterstitialCount() {
        return interstitials;
    }
}
