/*
 * Starts an activity, either directly or by handing the start to the app's interstitial, which
 * then runs it at whatever point its timing sets.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
  private ActivityLauncher() { }

  /**
   * Starts the screen through the interstitial when it serves this activity, else at once.
   */
  public static void start(final Activity activity, final Intent intent) {
    Runnable launch = new Runnable() {
      @Override public void run() {
        activity.startActivity(intent);
      }
    };
    InterstitialHelperBase interstitial = AdLoader.getInterstitial();
    // When the interstitial is not available for this activity, the start runs synchronously here.
    if(interstitial.isAvailableFor(activity)) {
      interstitial.showAd(launch);
    } else {
      launch.run();
    }
  }
}
