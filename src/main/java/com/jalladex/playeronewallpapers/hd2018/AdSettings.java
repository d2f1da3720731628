/*
 * Holds the ad placement enum, whose only value is the content placement.
 */
package com.jalladex.playeronewallpapers.hd2018;

public final class AdSettings {
  private AdSettings() { }

  public enum Placement {
    CONTENT
  }
}
