/*
 * Start screen with one public open method per gallery. Each method has the View-parameter shape
 * that a layout click handler needs, and each start goes through ActivityLauncher so that an
 * interstitial may come first.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The app's start: one button per gallery.
 */
public class MainActivity extends AppCompatActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
  }

  public void openGallery129585(View view) {
    ActivityLauncher.start(this, new Intent(this, Gallery129585.class));
  }

  public void openGallery129589(View view) {
    ActivityLauncher.start(this, new Intent(this, Gallery129589.class));
  }
}
