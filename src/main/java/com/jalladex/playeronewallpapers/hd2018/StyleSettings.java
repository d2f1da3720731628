/*
 * Reads the application theme id from ApplicationInfo, which is 0 when the manifest sets no theme.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.content.Context;

public final class StyleSettings {
  private StyleSettings() { }

  /**
   * The style resource id of the app's theme, as the manifest gives it.
   */
  public static int getStyle(Context context) {
    return context.getApplicationInfo().theme;
  }
}
