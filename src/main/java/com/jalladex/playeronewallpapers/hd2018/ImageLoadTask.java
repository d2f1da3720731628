/*
 * Reads an asset stream on a pool thread and wraps the decoded bitmap in a drawable. Then, on the
 * main thread, it caches the drawable and shows it if the view is still waiting. The caller marks
 * the waiting view by setting its tag to the asset path.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread into AdManager's cache, and shows it on the view that is
 * still waiting for that asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
  private final ImageView view;
  private final String asset;

  public ImageLoadTask(ImageView view, String asset) {
    this.view = view;
    this.asset = asset;
  }

  @Override protected BitmapDrawable doInBackground(Void... params) {
    try {
      InputStream in = view.getContext().getAssets().open(asset);
      try {
        return new BitmapDrawable(view.getResources(), BitmapFactory.decodeStream(in));
      } finally {
        in.close();
      }
    } catch(IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override protected void onPostExecute(BitmapDrawable drawable) {
    if(drawable == null) {
      return;
    }
    AdManager.getInstance(view.getContext()).putDrawable(asset, drawable);
    // A view rebound to another asset meanwhile carries that asset's tag and is left alone.
    if(asset.equals(view.getTag())) {
      view.setImageDrawable(drawable);
      // Clearing the tag marks the view as no longer waiting.
      view.setTag(null);
    }
  }
}
