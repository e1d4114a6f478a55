/*
 * Stand-in for the ad SDK's controller: no ads are shown; each call prints one line that names it.
 */
package com.adControler;

public class FyAdControler {
    public static void start() {
        System.out.println("FyAdControler.start");
    }

    public static void showBannerBottom() {
        System.out.println("FyAdControler.showBannerBottom");
    }

    public static void showInterstitialAd() {
        System.out.println("FyAdControler.showInterstitialAd");
    }
}
