/*
 * Keeps decoded thumbnails in one process-wide LruCache. Callers ask getDrawable, and on a miss
 * the ImageLoadTask they pass decodes the asset in the background and stores the result through
 * putDrawable.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's one cache of decoded thumbnails, keyed by asset path.
 */
public final class AdManager {
  private static AdManager instance;

  private final LruCache<String, BitmapDrawable> cache;

  private AdManager() {
    // An eighth of the heap, counted in kilobytes.
    cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
      @Override protected int sizeOf(String key, BitmapDrawable value) {
        // A 256x256 ARGB_8888 thumbnail is 262144 bytes, so it counts as 256 here.
        return value.getBitmap().getByteCount() / 1024;
      }
    };
  }

  public static synchronized AdManager getInstance(Context context) {
    if(instance == null) {
      instance = new AdManager();
    }
    return instance;
  }

  /**
   * Returns the cached drawable; on a miss starts the task, when one is given, and returns null.
   */
  public BitmapDrawable getDrawable(String key, ImageLoadTask task) {
    BitmapDrawable drawable = cache.get(key);
    // A null task makes this a pure lookup.
    if(drawable == null && task != null) {
      // An AsyncTask runs only once, so every miss needs a fresh task. The pool lets several
      // decodes run at the same time.
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    return drawable;
  }

  void putDrawable(String key, BitmapDrawable drawable) {
    cache.put(key, drawable);
  }
}
