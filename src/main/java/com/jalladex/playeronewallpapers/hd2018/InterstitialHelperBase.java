/*
 * Runs a caller's action around an interstitial ad, with the timing chosen by the subclass's
 * getState. showAd stores the action and runs it before the ad, right after showing it, or at once
 * when no ad is ready. Otherwise it runs later, when the subclass reports the ad closed or skipped
 * through onAdFinished or onAdSkipped. Also holds static audio state that a nested receiver
 * updates.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
  boolean active = true;
  private Runnable pendingAction;

  /**
   * Clearing the action after it runs means a later trigger for the same ad does nothing.
   */
  private void runPendingAction() {
    if(pendingAction != null) {
      pendingAction.run();
      pendingAction = null;
    }
  }

  protected abstract int getState();

  protected abstract boolean isAvailableFor(Activity activity);

  protected abstract boolean isLoaded();

  protected abstract boolean isReady();

  protected abstract void load();

  protected abstract void show();

  protected void onAdClosed() { }

  protected final void onAdFinished() {
    // With ON_CLOSE the action runs only on close; with ON_CLOSE_OR_SKIP it runs on close or skip.
    if(getState() == InterstitialTiming.ON_CLOSE || getState() == InterstitialTiming.ON_CLOSE_OR_SKIP) {
      runPendingAction();
    }
    AdLoader.onInterstitialDone();
  }

  protected final void onAdSkipped() {
    if(getState() == InterstitialTiming.ON_CLOSE_OR_SKIP) {
      runPendingAction();
    }
    AdLoader.onInterstitialDone();
  }

  /**
   * Returns whether an ad was shown; a new call replaces any action still waiting.
   */
  public final boolean showAd(Runnable method) {
    this.pendingAction = method;
    if(getState() == InterstitialTiming.BEFORE_SHOW) {
      runPendingAction();
      AdLoader.onInterstitialDone();
    }
    boolean isReady = isReady();
    if(isReady) {
      show();
    }
    // When the ad is not ready, or timing is AFTER_SHOW, the action runs now. Otherwise it waits
    // for onAdFinished or onAdSkipped of the ad shown.
    if(!isReady || getState() == InterstitialTiming.AFTER_SHOW) {
      runPendingAction();
      AdLoader.onInterstitialDone();
    }
    return isReady;
  }

  public static class AudioServiceReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      if(intent != null && "".equals(intent.getAction())) {
        AudioPlayerService.State action = AudioPlayerService.State.valueOf(intent.getStringExtra(""));
        switch(action) {
          case Paused: {
            // Only the first Paused broadcast after awaitingAudioItem is set stores the item; the
            // flag is then cleared, so later broadcasts leave currentAudioItem alone.
            if(awaitingAudioItem) {
              currentAudioItem = intent.getParcelableExtra("");
              awaitingAudioItem = false;
            }
            break;
          }
          default:
            break;
        }
      }
    }
  }

  static boolean awaitingAudioItem;

  static AudioItem currentAudioItem;

  static AudioServiceReceiver audioReceiver;
  static Context appContext;
}
