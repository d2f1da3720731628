/*
 * Robolectric tests of the content provider under AUTHORITY, which hands bundled asset files to
 * other apps through the share URIs the app builds. Each test first calls sharedUri, which opens
 * the Gallery129589 detail screen and taps share; this also sets the activity field the test then
 * uses for its resolver and assets. The tests check four things: reads return the asset's exact
 * bytes, a query returns one descriptive row, the type is JPEG, and writes change nothing.
 */
package com.jalladex.playeronewallpapers.hd2018;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
  /**
   * Must match the authority in the share URIs; IndexScreensTest spells out the same string when
   * it checks a share intent.
   */
  private static final String AUTHORITY = "com.jalladex.playeronewallpapers.hd2018.provider.FileAssetProvider";

  /**
   * Set only by sharedUri, so every test must call sharedUri before touching it, even one that
   * ignores the URI it returns.
   */
  private AppCompatActivity activity;

  /** The stream URI of a share that the detail screen builds for its first photo. */
  private Uri sharedUri() {
    activity = Robolectric.buildActivity(Gallery129589_Content.class).setup().get();
    shadowOf(activity).clickMenuItem(R.id.share);
    // nextChooser skips the permission-request starts to reach the chooser, extra unwraps the
    // ACTION_SEND intent it carries, and EXTRA_STREAM holds the content URI.
    return IndexScreensTest.<Intent>extra(IndexScreensTest.nextChooser(activity)).getParcelableExtra(Intent.EXTRA_STREAM);
  }

  /**
   * Drains the stream in chunks of up to 4096 bytes until read returns -1, then closes it; a
   * 10000-byte asset arrives as 4096, 4096 and 1808.
   */
  private static byte[] read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for(int length; (length = in.read(buffer)) != -1; ) {
      out.write(buffer, 0, length);
    }
    in.close();
    return out.toByteArray();
  }

  @Test public void anotherAppReadsExactlyTheSharedPhoto() throws Exception {
    Uri uri = sharedUri();
    assertTrue(activity.getPackageManager().resolveContentProvider(AUTHORITY, 0).exported);
    ContentResolver resolver = activity.getContentResolver();
    // A share URI's path is "/" followed by the asset path, so dropping the first character gives
    // a name AssetManager can open, such as "Gallery129589/…/x.jpg".
    byte[] asset = read(activity.getAssets().open(uri.getPath().substring(1)));
    assertArrayEquals(asset, read(resolver.openInputStream(uri)));
    // Asked for text/plain, the provider still returns the JPEG's bytes unchanged.
    try(AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "text/plain", null)) {
      assertArrayEquals(asset, read(typed.createInputStream()));
    }
  }

  @Test public void queryGivesNameSizeTypeAndPath() throws Exception {
    Uri uri = sharedUri();
    long size = read(activity.getAssets().open(uri.getPath().substring(1))).length;
    // A null projection must still give all four columns in a single row.
    try(Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
      assertEquals(1, cursor.getCount());
      cursor.moveToFirst();
      assertEquals(uri.getLastPathSegment(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
      assertEquals(size, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
      assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
      // The DATA column holds only the file name, not a filesystem path.
      assertEquals(uri.getLastPathSegment(), cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
    }
  }

  @Test public void theTypeIsJpeg() {
    Uri uri = sharedUri();
    assertEquals("image/jpeg", activity.getContentResolver().getType(uri));
  }

  @Test public void aUriNamingNoAssetFailsToOpenButStillAnswersAQuery() {
    sharedUri();
    // Same folder as a real share, but with a file name that no asset has.
    Uri missing = Uri.parse("content://" + AUTHORITY + "/Gallery129589/none.jpg");
    try {
      activity.getContentResolver().openAssetFileDescriptor(missing, "r");
      fail();
    } catch(FileNotFoundException e) {
      // The message is the unable_to_open_file string formatted with the whole URI.
      assertEquals(activity.getString(R.string.unable_to_open_file, missing), e.getMessage());
    }
    try(Cursor cursor = activity.getContentResolver().query(missing, null, null, null, null)) {
      // With no asset there is no size, so the SIZE column is left out altogether rather than
      // filled.
      assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
      cursor.moveToFirst();
      assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
    }
  }

  /**
   * The provider is read-only: insert gives null, and update and delete report zero rows.
   */
  @Test public void writesTouchNothing() {
    Uri uri = sharedUri();
    ContentResolver resolver = activity.getContentResolver();
    assertNull(resolver.insert(uri, new ContentValues()));
    assertEquals(0, resolver.update(uri, new ContentValues(), null, null));
    assertEquals(0, resolver.delete(uri, null, null));
  }
}
