/*
 * Calls only print; the Google Mobile Ads SDK would load and show real ads.
 */
package ru.calrinor.cryptomarket.desktop;

import ru.calrinor.cryptomarket.AdMob;

/**
 * Stand-in for the phone's ad service (AdMob), which is not rebuilt here: it shows no ads and only
 * logs what the ad service would do.
 */
public class DesktopAdMob implements AdMob {
    /**
     * Height in pixels of the strip the layout keeps free for a standard banner.
     */
    private static final int BANNER_HEIGHT = 50;

    @Override
    public void show() {
        System.out.println("AdMob: show banner");
    }

    @Override
    public void hide() {
        System.out.println("AdMob: hide banner");
    }

    @Override
    public void showInterstitial() {
        System.out.println("AdMob: show interstitial");
    }

    @Override
    public int getBannerHeight() {
        return BANNER_HEIGHT;
    }

    @Override
    public void pause() {
        System.out.println("AdMob: pause");
    }

    @Override
    public void resume() {
        System.out.println("AdMob: resume");
    }
}
