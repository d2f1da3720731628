/*
 * Checks the shared pieces with Robolectric. It covers Up navigation on every gallery screen and
 * the order of an interstitial's held action, readiness check and ad display for each timing. It
 * also covers the audio receiver's static fields and how a detail screen's context menu reads
 * wallpaper support. The interstitial tests use a recording stub in place of a real ad.
 */
package com.jalladex.playeronewallpapers.hd2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {
  /**
   * Both screens of each gallery must show Up, start MainActivity with CLEAR_TOP and finish
   * themselves.
   */
  @Test public void upOnEachGalleryScreenReturnsToTheStart() {
    for(Class<? extends AppCompatActivity> screen : Arrays.asList(Gallery129585.class, Gallery129585_Content.class,
        Gallery129589.class, Gallery129589_Content.class)) {
      // setup runs the full create-to-resume sequence, so the action bar is already configured.
      AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
      assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
      shadowOf(activity).clickMenuItem(android.R.id.home);
      Intent started = shadowOf(activity).getNextStartedActivity();
      assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
      // Masking isolates the CLEAR_TOP bit from any other flags on the intent.
      assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
      assertTrue(activity.isFinishing());
    }
  }

  /** An interstitial whose timing and readiness the test sets, and that records what it is asked. */
  private static final class Interstitial extends InterstitialHelperBase {
    final List<String> calls = new ArrayList<>();
    /**
     * An InterstitialTiming constant.
     */
    final int state;
    final boolean ready;

    Interstitial(int state, boolean ready) {
      this.state = state;
      this.ready = ready;
    }

    @Override protected int getState() {
      return state;
    }

    /**
     * Always true, so availability never decides the outcome.
     */
    @Override protected boolean isAvailableFor(Activity activity) {
      return true;
    }

    @Override protected boolean isLoaded() {
      return ready;
    }

    /**
     * Only this check is recorded, which pins where readiness is asked relative to the action.
     */
    @Override protected boolean isReady() {
      calls.add("ready?");
      return ready;
    }

    @Override protected void load() { }

    @Override protected void show() {
      calls.add("show");
    }

    boolean request() {
      // Returns showAd's answer, which is true when the ad was shown, as the cases below show.
      return showAd(() -> calls.add("action"));
    }
  }

  @Test public void theActionRunsBeforeOrAfterTheAdAsItsTimingSays() {
    // BEFORE_SHOW runs the action first. A not-ready ON_CLOSE returns false and runs the action
    // right away. AFTER_SHOW runs the action after show.
    Interstitial before = new Interstitial(InterstitialTiming.BEFORE_SHOW, true);
    assertTrue(before.request());
    assertEquals(Arrays.asList("action", "ready?", "show"), before.calls);

    Interstitial notReady = new Interstitial(InterstitialTiming.ON_CLOSE, false);
    assertFalse(notReady.request());
    assertEquals(Arrays.asList("ready?", "action"), notReady.calls);

    Interstitial after = new Interstitial(InterstitialTiming.AFTER_SHOW, true);
    assertTrue(after.request());
    assertEquals(Arrays.asList("ready?", "show", "action"), after.calls);
  }

  @Test public void theActionWaitsForTheCloseAndRunsOnce() {
    Interstitial onClose = new Interstitial(InterstitialTiming.ON_CLOSE, true);
    onClose.request();
    // A skip alone does not release an ON_CLOSE action, and a second finish does not repeat it.
    onClose.onAdSkipped();
    assertFalse(onClose.calls.contains("action"));
    onClose.onAdFinished();
    onClose.onAdFinished();
    assertEquals(Arrays.asList("ready?", "show", "action"), onClose.calls);

    Interstitial onCloseOrSkip = new Interstitial(InterstitialTiming.ON_CLOSE_OR_SKIP, true);
    onCloseOrSkip.request();
    // ON_CLOSE_OR_SKIP holds the action past show, and a skip followed by a finish still yields it
    // only once.
    assertEquals(Arrays.asList("ready?", "show"), onCloseOrSkip.calls);
    onCloseOrSkip.onAdSkipped();
    onCloseOrSkip.onAdFinished();
    assertEquals(Arrays.asList("ready?", "show", "action"), onCloseOrSkip.calls);
  }

  @Test public void theAudioReceiverKeepsTheItemOfTheFirstPausedBroadcastItAwaits() {
    Intent paused = new Intent("").putExtra("", AudioPlayerService.State.Paused.name());
    InterstitialHelperBase.currentAudioItem = new AudioItem();
    InterstitialHelperBase.awaitingAudioItem = true;
    // The receiver gets the broadcast when the main looper is idled.
    RuntimeEnvironment.getApplication().sendBroadcast(paused);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(InterstitialHelperBase.awaitingAudioItem);
    // State and item share the hidden key, which holds the state's name and no item.
    assertNull(InterstitialHelperBase.currentAudioItem);

    // With the flag already cleared, a second paused broadcast leaves the item alone.
    AudioItem kept = new AudioItem();
    InterstitialHelperBase.currentAudioItem = kept;
    RuntimeEnvironment.getApplication().sendBroadcast(paused);
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(kept, InterstitialHelperBase.currentAudioItem);
  }

  @Test public void aScreenReadsWallpaperSupportOnceWhenItIsMade() {
    Activity activity = Robolectric.buildActivity(Gallery129589_Content.class).setup().get();
    // Support is switched off after the screen exists. The screen's menu still has both items,
    // while the live check now reports unsupported.
    shadowOf(WallpaperManager.getInstance(activity)).setIsWallpaperSupported(false);
    ContextMenuBuilder menu = new ContextMenuBuilder(activity);
    activity.findViewById(R.id.pager).createContextMenu(menu);
    assertEquals(2, menu.size());
    assertTrue(DeviceCapabilities.isWallpaperUnsupported());
  }
}
