/*
 * Stand-in for the app's ad network, which is not to be had here: banners are hidden, and the
 * interstitial never has an ad ready, so its held action runs at once.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
  private static final InterstitialHelperBase interstitial = new InterstitialHelperBase() {
    @Override protected int getState() {
      return InterstitialTiming.ON_CLOSE;
    }

    @Override protected boolean isAvailableFor(Activity activity) {
      return active;
    }

    @Override protected boolean isLoaded() {
      return false;
    }

    @Override protected boolean isReady() {
      return false;
    }

    @Override protected void load() {
      // No ad network: there is nothing to load.
    }

    @Override protected void show() {
      // Never ready, so never asked to show.
    }
  };

  private AdLoader() { }

  public static void loadBanner(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
    if(adLayout != null) {
      adLayout.setVisibility(View.GONE);
    }
  }

  static InterstitialHelperBase getInterstitial() {
    return interstitial;
  }

  static void onInterstitialDone() {
    interstitial.load();
  }
}
