/*
 * Decides how a picture becomes the wallpaper. It checks whether the app holds SET_WALLPAPER and
 * whether the system offers a screen for ACTION_SET_WALLPAPER, and it can open that screen.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class PermissionHelper {
  private PermissionHelper() { }

  /**
   * Without SET_WALLPAPER the app cannot set the wallpaper itself, so it offers the picture to a
   * "set as" chooser.
   */
  public static boolean useSetAsChooser() {
    return AndromoApplication.getInstance().checkCallingOrSelfPermission(Manifest.permission.SET_WALLPAPER)
        != PackageManager.PERMISSION_GRANTED;
  }

  public static boolean hasSetAsFallback() {
    return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
  }

  public static void showSetAsFallback(Activity activity) {
    // Call this only after hasSetAsFallback is true, because startActivity throws
    // ActivityNotFoundException when nothing resolves.
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}
