/*
 * Builds the start activity and prints every visible TextView's text, depth-first. It then draws
 * the decor view into an ARGB_8888 bitmap and saves it as a PNG; NATIVE graphics mode makes the
 * drawing produce real pixels.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host here: ./build.sh -Dtest=AppStart prints the start screen's texts and
 * draws it to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
  @Test public void start() throws Exception {
    View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
    printTexts(root);
    // After setup the decor view is laid out, so its width and height are non-zero, as
    // createBitmap requires.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The target directory must already exist, or FileOutputStream throws. PNG ignores the quality
    // argument.
    try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen drawn to target/app-start.png");
  }

  private static void printTexts(View view) {
    // Buttons are TextViews, so their labels print too; hidden views are skipped.
    if(view instanceof TextView && view.isShown()) {
      System.out.println(((TextView) view).getText());
    } else if(view instanceof ViewGroup) {
      for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
