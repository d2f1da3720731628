/*
 * Stand-in for the app's analytics service, which is not to be had here: each event is logged.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.util.Log;

public final class AnalyticsTracker {
  private static final String TAG = "AnalyticsTracker";

  private AnalyticsTracker() { }

  public static void trackEvent(String category, String action, String label) {
    Log.i(TAG, category + " / " + action + " / " + label);
  }

  public static void trackEvent(String category, String action) {
    Log.i(TAG, category + " / " + action);
  }
}
