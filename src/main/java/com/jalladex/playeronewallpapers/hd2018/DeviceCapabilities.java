/*
 * Answers whether the wallpaper can be set. It uses the application instance, so it needs no
 * activity, but it only works after the application's onCreate has run.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.app.WallpaperManager;

public final class DeviceCapabilities {
  private DeviceCapabilities() { }

  /**
   * True when the device has no wallpaper, or this user may not set it.
   */
  public static boolean isWallpaperUnsupported() {
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getInstance());
    return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
  }
}
