/*
 * Shows a gallery's photos as swipeable pages and lets the user share the current photo or set it
 * as wallpaper. Photos are bundled assets listed in a string array. getPhotoPath turns a page
 * position into an asset path, and PhotoPagerAdapter builds one fragment per position from the
 * file, title and caption arrays. Caption visibility is kept in captionsVisible, which survives
 * recreation and is pushed into fragments on toggle, scroll and selection. Setting a wallpaper
 * goes through ensureStoragePermission, then setAsWallpaper either streams the asset straight to
 * WallpaperManager or copies it to public Pictures storage, registers it with MediaStore and
 * offers a "set as" chooser.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery129589_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
  PhotoPagerAdapter pagerAdapter;
  PhotoViewPager pager;
  int pendingPosition = -1;
  private boolean shouldRestoreIndex = true;
  /**
   * Evaluated once, when the activity object is constructed; when false, the wallpaper menu
   * entries are left out or removed and setAsWallpaper does nothing.
   */
  private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;
  /**
   * Request code passed to requestPermissions from the rationale dialog; ensureStoragePermission
   * sets it to 2 on each call so it matches the code that onRequestPermissionsResult handles.
   */
  private int storagePermissionRequest;

  // ask for the storage permission before setting the wallpaper
  private void ensureStoragePermission() {
    storagePermissionRequest = 2;
    // If the permission is already granted, the wallpaper is set at once for the page on screen;
    // otherwise it is set only later, from onRequestPermissionsResult, after a grant.
    if(android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      // The rationale dialog appears when the platform reports an earlier refusal; OK requests the
      // permission, and Cancel only closes the dialog.
      if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        String explanation = getString(R.string.file_save_permission_request);
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
          @Override public final void onClick(DialogInterface dialog, int which) {
            switch(which) {
              case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(Gallery129589_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, storagePermissionRequest);
                break;
              case DialogInterface.BUTTON_NEGATIVE:
                break;
            }
          }
        };
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(explanation).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
      } else {
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
      }
    } else {
      setAsWallpaper(pager.getCurrentItem());
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch(requestCode) {
      case 2: {
        // An empty result array (an interrupted request) and a denial both leave the wallpaper
        // unchanged, with no message.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(pager.getCurrentItem());
        }
        break;
      }
      default:
        // Any other request code is passed to the base activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * Field initializers run in textual order, so captionsEnabled is already set here; onCreate
   * reassigns this from saved state anyway.
   */
  private boolean captionsVisible = captionsEnabled;

  /**
   * Out-of-range indexes are ignored, which lets onPageScrolled pass position + 1 on the last
   * page. instantiateItem returns the fragment already held for the index, or builds one through
   * getItem, and records it in fragmentRefs.
   */
  private void setFragmentCaptions(int index, boolean visible, boolean animate) {
    if(index >= 0 && index < pagerAdapter.getCount()) {
      PhotoViewerFragment pvf = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
      if(pvf != null) {
        pvf.setCaptionsVisible(visible, animate);
      }
    }
  }

  /**
   * Copy the contents of an asset into the target file
   * @param descriptor asset to copy
   * @param destinationFile target file to copy into
   * @throws java.io.IOException if given IO errors
   */
  private static void copyAssetToFile(AssetFileDescriptor descriptor, File destinationFile) throws IOException {
    BufferedOutputStream outputStream = null;
    BufferedInputStream inputStream = null;
    try {
      // Copies in 8 KiB chunks; read returns -1 at end of stream, and only the length bytes
      // actually read are written, so a short final chunk writes no stale buffer contents.
      byte[] buffer = new byte[8 * 1024];
      int length = 0;
      inputStream = new BufferedInputStream(descriptor.createInputStream());
      outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
      while((length = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, length);
      }
    } catch(IOException e) {
      e.printStackTrace();
      // Printed and rethrown so that copyPhotoToPictures can delete the partial file and show its
      // toast.
      throw e;
    } finally {
      // Closing the output stream flushes the buffered tail to disk, so an error here also means
      // an incomplete file and is rethrown.
      try {
        if(inputStream != null) {
          inputStream.close();
        }
        if(outputStream != null) {
          outputStream.close();
        }
      } catch(IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  private Uri copyPhotoToPictures(int position, boolean setAsWallpaper) {
    String filePath = getPhotoPath(position);
    if(filePath != "" && Uri.parse(filePath) != null) {
      Uri uri = Uri.parse(filePath);
      String fileName = uri.getLastPathSegment();
      // The extension keeps its dot, e.g. "city.png" gives ".png"; a name without one gets ".jpg".
      String fileExtension = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
      if(setAsWallpaper) {
        if(fileName == null || "".equals(fileName)) {
          fileName = "wallpaper";
          fileExtension = ".jpg";
        } else {
          fileName = "wallpaper";
        }
      } else {
        if(fileName == null || "".equals(fileName)) {
          fileName = "image";
          fileExtension = ".jpg";
        }
      }
      File destinationDir = null;
      // FROYO (API 8) added getExternalStoragePublicDirectory; older platforms build the same
      // Pictures path by hand under the external storage root.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        destinationDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), File.separator + "Super Hero Apps");
      } else {
        destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                "Pictures" + File.separator + "Super Hero Apps");
      }
      if(!destinationDir.exists()) {
        destinationDir.mkdirs();
      }
      String savePath = destinationDir.getAbsolutePath();
      if(savePath != null) {
        // Picks a name that does not exist yet, so earlier copies are never overwritten.
        savePath = uniqueFilePath(savePath, fileName, fileExtension);
      }
      Uri result = null;
      File saveFile = null;
      result = savePath != null ? Uri.parse(savePath) : null;
      if(result != null) {
        saveFile = new File(result.getPath());
      }
      if(saveFile != null) {
        try {
          AssetManager assetManager = getResources().getAssets();
          // openFd only opens assets stored uncompressed; otherwise it throws, the error is
          // logged and shown, and nothing is written.
          copyAssetToFile(assetManager.openFd(filePath), saveFile);
          // Asks the media scanner to index the new file so it appears in gallery apps.
          sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
        } catch(IOException e) {
          e.printStackTrace();
          // Removes the partial copy left by a failed write.
          saveFile.delete();
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
      return result;
    }
    return null;
  }

  private static String uniqueFilePath(String directory, String fileName, String extension) {
    String fName = fileName + extension;
    File file = new File(directory, fName);
    int index = 0;
    while(file.exists()) {
      fName = fileName + (++index) + extension;
      file = new File(directory, fName);
    }
    return "file://" + directory + File.separator + fName;
  }

  /**
   * Group ids match those set in onCreateContextMenu: 3 is share and 1 is wallpaper.
   */
  @Override public boolean onContextItemSelected(MenuItem item) {
    boolean handled = true;
    int position = pager.getCurrentItem();
    if(position != -1) {
      switch(item.getGroupId()) {
        case 3: {
          // With sharing disabled, this case has no break, so control falls into case 2, which
          // only breaks; the item still counts as handled.
          if(shareEnabled) {
            Intent shareIntent = createShareIntent(position);
            if(shareIntent != null) {
              startActivity(shareIntent);
            }
            break;
          }
        }
        // Group 2 is accepted and ignored.
        case 2: {
          break;
        }
        case 1: { // wallpaper set
          if(wallpaperEnabled) {
            // Goes through the permission check first; setAsWallpaper runs now or after a grant.
            ensureStoragePermission();
          }
          break;
        }
        default: {
          handled = super.onContextItemSelected(item);
          break;
        }
      }
    } else {
      handled = super.onContextItemSelected(item);
    }
    return handled;
  }

  /**
   * adManager is assigned before the pager gets its adapter because getItem passes it to every
   * fragment it builds.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery129589_activity_title);
    if(savedInstanceState != null) {
      // Saved caption state wins over the default, and a missing key reads as true.
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    } else {
      captionsVisible = captionsEnabled;
    }
    adManager = AdManager.getInstance(this);
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as the
    // activity.
    registerReceiver(wallpaperChangedReceiver, filter);
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = findViewById(R.id.pager);
    // 16 dp of space between pages, converted to pixels for the screen density; for example, at
    // density 2.0 it is 32 px.
    pager.setPageMargin((int)TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(this);
    // A long press on the pager opens the menu built in onCreateContextMenu.
    registerForContextMenu(pager);
    if(shouldRestoreIndex) {
      Bundle extras = getIntent().getExtras();
      // The caller's index_position extra selects the starting page; -1 or missing extras leave
      // page 0. Passing false jumps there without a scroll animation.
      int index = extras != null ? extras.getInt("index_position", -1) : -1;
      if(index != -1) {
        pager.setCurrentItem(index, false);
      }
    }
    LinearLayout adLayout = findViewById(R.id.contentAdLayout);
    AdLoader.loadBanner(this, adLayout, AdSettings.Placement.CONTENT);
  }

  @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if(wallpaperEnabled) {
      // Group id 1 marks the wallpaper item and 3 marks the share item; onContextItemSelected
      // dispatches on these groups, not on item ids.
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if(shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if(menu != null) {
      // The menu XML holds the captions and wallpaper items; they are removed here when the
      // feature is off.
      if(!captionsEnabled) {
        menu.removeItem(R.id.captions);
      }
      if(!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    if(shareEnabled) {
      // Share is added in code rather than in the menu XML and is always shown as an action icon.
      MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if(shareItem != null) {
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if(shareItem != null) {
          shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Pairs with registerReceiver in onCreate.
    unregisterReceiver(wallpaperChangedReceiver);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    switch(item.getItemId()) {
      // This menu item exists only when wallpaperEnabled is true, and setAsWallpaper checks the
      // flag again.
      case R.id.set_as_wallpaper: {
        ensureStoragePermission();
        break;
      }
      case R.id.share: {
        // createShareIntent returns null when the page has no photo, and then nothing starts.
        Intent shareIntent = createShareIntent(pager.getCurrentItem());
        if(shareIntent != null) {
          startActivity(shareIntent);
        }
        break;
      }
      case R.id.captions: {
        captionsVisible = !captionsVisible;
        int currentIndex = pager.getCurrentItem();
        // The visible page changes with animation and the others without. Pages whose fragments
        // are gone pick up captionsVisible when getItem rebuilds them.
        setFragmentCaptions(currentIndex, captionsVisible, true);
        for(int index = 0; index < pagerAdapter.getCount(); index++) {
          // The references are weak and are cleared in destroyItem, so null here means the
          // fragment is gone or was never built; those pages are skipped.
          WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(index);
          Fragment f = fragRef != null ? fragRef.get() : null;
          PhotoViewerFragment pvf = (PhotoViewerFragment)f;
          if(index != currentIndex && pvf != null) {
            pvf.setCaptionsVisible(captionsVisible, false);
          }
        }
        break;
      }
      default: {
        handled = super.onOptionsItemSelected(item);
        break;
      }
    }
    return handled;
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if(savedInstanceState != null) {
      // Same key and default as in onCreate; this runs after onStart, so this value is the one new
      // pages receive.
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if(outState != null) {
      // Read back in onCreate and onRestoreInstanceState.
      outState.putBoolean("CaptionState", captionsVisible);
    }
  }

  @Override protected void onStart() {
    super.onStart();
  }

  @Override protected void onStop() {
    super.onStop();
  }

  // page change callbacks

  @Override public final void onPageScrollStateChanged(int state) { }

  /**
   * While dragging, the page at position and the one after it can both be on screen, so both get
   * the current caption state without animation.
   */
  @Override public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    setFragmentCaptions(position, captionsVisible, false);
    setFragmentCaptions(position + 1, captionsVisible, false);
  }

  @Override public final void onPageSelected(int position) {
    pager.pageSelection = null;
    setFragmentCaptions(position, captionsVisible, false);
  }

  /**
   * Wraps an ACTION_SEND intent in a chooser. The intent's stream is a content URI under the app's
   * asset provider authority followed by the asset path. Returns null when sharing is off or the
   * position has no photo. The MIME type is image/jpeg whatever the file's extension.
   */
  private Intent createShareIntent(int position) {
    Intent shareIntent = null;
    if(shareEnabled) {
      shareIntent = shareEnabled ? new Intent(Intent.ACTION_SEND) : null;
      if(shareEnabled) {
        shareIntent.setType("image/jpeg");
        String path = getPhotoPath(position);
        if(path != "") {
          Uri uri = Uri.parse("content://com.jalladex.playeronewallpapers.hd2018.provider.FileAssetProvider/" + path);
          shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
          shareIntent = null;
        }
      }
      if(shareIntent != null) {
        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
      }
    }
    return shareIntent;
  }

  /**
   * Prefixes the gallery's asset folder to the name in the photo files array. A position outside
   * the array, or an empty entry, gives an empty string, which callers treat as no photo.
   */
  private String getPhotoPath(int position) {
    Resources res = getResources();
    final String[] fileNames = res.getStringArray(R.array.Gallery129589_photo_files);
    String path = position >= 0 && position < fileNames.length && !"".equals(fileNames[position]) ? "Gallery129589/gallery_749434_693820_129589/" +
            fileNames[position] : "";
    return path;
  }

  /**
   * Uses one of two paths. Before Gingerbread, unless PermissionHelper asks for the chooser, the
   * asset stream goes straight to WallpaperManager. Otherwise the photo is copied to shared
   * storage and handed to a "set as" chooser.
   */
  private void setAsWallpaper(int position) {
    if(wallpaperEnabled) {
      // old platforms: set the wallpaper straight from the asset
      if((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.useSetAsChooser())) {
        String path = getPhotoPath(position);
        if(path != "") {
          try {
            // Set before setStream so that the wallpaper-changed broadcast triggers the success
            // toast in WallpaperResultReceiver; reset on failure so that no toast appears later.
            wallpaperSetPending = true;
            AssetManager assetManager = getResources().getAssets();
            InputStream assetInputStream = assetManager.open(path);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            try {
              wallpaperManager.setStream(assetInputStream);
            } finally {
              // The asset stream is closed even if setStream throws.
              assetInputStream.close();
            }
            // Two events are logged: one labelled with the asset path and one without a label.
            AnalyticsTracker.trackEvent(getActivityTypeForAnalytics(), "Set as wallpaper", path);
            AnalyticsTracker.trackEvent(getActivityTypeForAnalytics(), "Set as wallpaper");
          } catch(IOException e) {
            wallpaperSetPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      } else {
        if(wallpaperEnabled) {
          String path = getPhotoPath(position);
          if(path != "") {
            // Because wallpaperEnabled is true here, the copy is named wallpaper plus its
            // extension, numbered if that name is taken.
            Uri imageUri = copyPhotoToPictures(position, wallpaperEnabled);
            File saveFile = new File(imageUri.getPath());
            String filePath = saveFile.getAbsolutePath();
            Uri uri = null;
            // Reuses a MediaStore row whose DATA column equals the saved file's path. If there is
            // none but the file exists, a row holding only that path is inserted. With no URI, no
            // chooser opens and no message appears.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
            if(cursor != null && cursor.moveToFirst()) {
              int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
              uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if(saveFile.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, filePath);
              uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if(cursor != null) {
              cursor.close();
            }
            if(uri != null) {
              Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
              wallpaperIntent.setDataAndType(uri, "image/*");
              wallpaperIntent.putExtra("mimeType", "image/*");
              // The receiving app gets read and write access to the content URI.
              wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
              chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              AnalyticsTracker.trackEvent(getActivityTypeForAnalytics(), "Set picture as", path);
              AnalyticsTracker.trackEvent(getActivityTypeForAnalytics(), "Set picture as");
              try {
                startActivity(chooser);
              } catch(ActivityNotFoundException e) {
                if(PermissionHelper.hasSetAsFallback()) {
                  PermissionHelper.showSetAsFallback(this);
                } else {
                  try {
                    if(path != "") {
                      try {
                        wallpaperSetPending = true;
                        AssetManager assetManager = getResources().getAssets();
                        InputStream assetInputStream = assetManager.open(path);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                          wallpaperManager.setStream(assetInputStream);
                        } finally {
                          assetInputStream.close();
                        }
                        AnalyticsTracker.trackEvent(getActivityTypeForAnalytics(), "Set as wallpaper", path);
                        AnalyticsTracker.trackEvent(getActivityTypeForAnalytics(), "Set as wallpaper");
                      } catch(IOException ioe) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      }
                    }
                  } catch(NullPointerException npe) {
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Listens for ACTION_WALLPAPER_CHANGED and shows the success toast only after a direct setStream
   * by this activity, then clears the flag so later changes from elsewhere stay silent. The
   * chooser path never sets the flag, so it shows no toast here.
   */
  private final class WallpaperResultReceiver extends BroadcastReceiver { @Override  public final void onReceive(Context context, Intent intent) {
      if(wallpaperSetPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperSetPending = false;
      }
    }
  }

  /**
   * Inner-class instance tied to this activity; registered in onCreate.
   */
  private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperResultReceiver();
  /**
   * Static, so one helper is shared by all instances of this activity.
   */
  private static AndromoActivity.ParentActivityHelper parentReachability = new AndromoActivity.ParentActivityHelper();
  /**
   * True only between a direct setStream call and either the next wallpaper-changed broadcast or a
   * failure.
   */
  private boolean wallpaperSetPending = false;
  private AdManager adManager = null;

  @Override protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  /**
   * Swaps the two unpinned detail styles for their pinned counterparts; any other style is
   * returned unchanged.
   */
  @Override protected int getDetailOverridesResId() {
    int defaultId = super.getDetailOverridesResId();
    if(defaultId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      return R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if(defaultId == R.style.DetailOverrides_UnpinnedNoImage) {
      return R.style.DetailOverrides_PinnedNoImage;
    }
    return defaultId;
  }

  @Override protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery129589_activity_title);
  }

  @Override protected boolean getHandleCustomWindowColor() { return false; }

  @Override public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override protected boolean isDetailActivity() {
    return true;
  }

  @Override protected boolean isParentReachable() {
    return (parentReachability.isReachable(this, "material"));
  }

  @Override protected boolean isToolbarEnabled() { return true; }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  @Override protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  /**
   * Creates one PhotoViewerFragment per photo and keeps weak references to live ones by position,
   * so the activity can reach them for caption updates without keeping them alive.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

    public PhotoPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    /**
     * Clears the reference once the base class drops the fragment; the map entry stays but yields
     * null.
     */
    @Override public final void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      WeakReference<Fragment> fragRef = fragmentRefs.get(position);
      if(fragRef != null) {
        fragRef.clear();
      }
    }

    /**
     * The page count is the length of the photo files array, so the titles and captions arrays
     * must be at least as long or getItem throws ArrayIndexOutOfBoundsException.
     */
    @Override public final int getCount() {
      return getResources().getStringArray(R.array.Gallery129589_photo_files).length;
    }

    @Override public final Fragment getItem(int position) {
      Fragment fragment = null;
      Resources resources = getResources();
      if(resources != null) {
        final String[] fileNames = resources.getStringArray(R.array.Gallery129589_photo_files);
        final String[] titles = resources.getStringArray(R.array.Gallery129589_photo_titles);
        final String[] captions = resources.getStringArray(R.array.Gallery129589_photo_captions);
        if(fileNames != null && titles != null && captions != null) {
          // New fragments take the current captionsVisible, so pages rebuilt after a toggle match
          // it.
          fragment = PhotoViewerFragment.newInstance("Gallery129589/gallery_749434_693820_129589/" + fileNames[position],
                  titles[position], captions[position], captionsVisible, adManager);
        }
      }
      return fragment;
    }

    @Override public final Object instantiateItem(ViewGroup container, int position) {
      // The base class returns the fragment it still holds for this position or calls getItem for
      // a new one; either way, the map is pointed at that fragment, replacing any earlier
      // reference.
      Object item = super.instantiateItem(container, position);
      if(item != null) {
        PhotoViewerFragment pvf = (PhotoViewerFragment)item;
        WeakReference<Fragment> fragRef = fragmentRefs.get(position);
        if(fragRef != null) {
          fragRef.clear();
        }
        fragmentRefs.put(position, new WeakReference<Fragment>(pvf));
      }
      return item;
    }
  }

}
