/*
 * Abstracts ad display: banner show, hide and height, interstitials, and pause/resume hooks.
 */
package ru.calrinor.cryptomarket;

public interface AdMob
{
	public abstract void show();
	public abstract void hide();
	public abstract void showInterstitial();
	public abstract int getBannerHeight();
	public abstract void pause();
	public abstract void resume();
}
