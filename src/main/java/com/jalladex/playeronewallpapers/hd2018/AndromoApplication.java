/*
 * Publishes the application instance and its context as statics at process start, for helpers that
 * have no activity. It also registers the audio broadcast receiver on the application context.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.app.Application;
import android.content.IntentFilter;

public class AndromoApplication extends Application {
  private static AndromoApplication instance;

  public static AndromoApplication getInstance() {
    return instance;
  }

  @Override public void onCreate() {
    super.onCreate();
    // Set before any activity starts, because Application.onCreate runs first.
    instance = this;
    InterstitialHelperBase.appContext = getApplicationContext();
    // Listens for the audio player's broadcasts under the receiver's own action.
    InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
    InterstitialHelperBase.appContext.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
  }
}
