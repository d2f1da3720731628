/*
 * Only namespaces the State enum that player broadcasts report.
 */
package com.jalladex.playeronewallpapers.hd2018;

public final class AudioPlayerService {
  private AudioPlayerService() { }

  /**
   * The player states its broadcasts report.
   */
  public enum State {
    Paused
  }
}
