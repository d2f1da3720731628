/*
 * Constants that an interstitial's getState returns, to pick when showAd runs its held action.
 */
package com.jalladex.playeronewallpapers.hd2018;

/**
 * When an interstitial's held action runs, relative to the ad.
 */
public final class InterstitialTiming {
  public static final int BEFORE_SHOW = 0;
  public static final int AFTER_SHOW = 1;
  public static final int ON_CLOSE = 2;
  public static final int ON_CLOSE_OR_SKIP = 3;

  private InterstitialTiming() { }
}
