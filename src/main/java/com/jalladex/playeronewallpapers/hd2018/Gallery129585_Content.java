/*
 * Shows bundled photo assets in a swipeable pager, one fragment per entry of a string-array
 * resource, and lets the user toggle captions, share a photo, or set it as wallpaper. Asset paths
 * are built from the array's file names under a fixed asset folder. Sharing hands out a content
 * URI on the app's file-asset provider. Setting a wallpaper first checks storage write permission,
 * copies the asset into public Pictures storage, registers the copy with the media store and
 * offers it to a "set as" chooser, with a direct stream fallback. A broadcast receiver, registered
 * in onCreate and unregistered in onDestroy, turns the wallpaperPending flag into a success toast,
 * while one activity-wide caption flag survives recreation through the saved state and is pushed
 * to live fragments through the adapter's weak references.
 */
package com.jalladex.playeronewallpapers.hd2018;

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
import android.support.v4.content.ContextCompat;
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

public class Gallery129585_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by every instance; created in the static initializer and used only by
     * isParentReachable.
     */
    private static AndromoActivity.ParentActivityHelper themeHelper;
    /**
     * Both the adapter and the pager are assigned in onCreate, and almost every handler below
     * dereferences them, so none of those handlers may run before onCreate.
     */
    PhotoPagerAdapter photoAdapter;
    PhotoViewPager pager;
    int layoutStyle;
    /**
     * When true, onCreate jumps the pager to the "index_position" extra of the launching intent.
     */
    private boolean shouldRestoreIndex;
    /**
     * Computed once per instance from the device capability check; it hides the wallpaper menu
     * entries and gates applyPhoto.
     */
    private boolean canSetWallpaper;
    private boolean canShare;
    /**
     * Set to 2 by checkStoragePermission and read by the rationale dialog's listener;
     * onRequestPermissionsResult acts only on code 2.
     */
    private int requestCode;
    /**
     * Whether the caption toggle appears in the options menu; also the starting caption state when
     * there is no saved state.
     */
    private boolean captionsEnabled;
    /**
     * Final and created in the constructor, so the same object is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * True only between this activity starting a direct setStream and either a failure or the
     * WALLPAPER_CHANGED broadcast, so wallpaper changes made elsewhere show no toast.
     */
    private boolean wallpaperPending;
    /**
     * Current caption state for all pages; saved under "CaptionState" and passed by getItem to
     * each new fragment.
     */
    private boolean captionsVisible;
    /**
     * Null until onCreate; getItem passes it to every fragment, so it must be set before the
     * adapter first creates pages.
     */
    private AdManager adManager;

    // Copies the photo asset into the public Pictures folder and returns the file URI of the copy.
    private Uri getPhotoUri(int photoIndex, boolean wallpaper) {
        // Stays null when the index has no asset path, so callers must cope with a null result.
        Uri photoUri = null;
        String relPhotoPath = this.getPhotoPath(photoIndex);
        if ("" != relPhotoPath) {
            Uri uri = Uri.parse(relPhotoPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its dot: "a.png" gives ".png"; a name without one gets ".jpg".
                String fileExt = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
                // In wallpaper mode the base name always becomes "wallpaper" and only the
                // extension is kept, e.g. "sunset.png" gives "wallpaper" plus ".png", which
                // buildUniqueUri may turn into "wallpaper1.png".
                if (wallpaper) {
                    if (fileName == null || "".equals(fileName) || fileName.lastIndexOf(".") < 0) {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    } else {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExt = ".jpg";
                }
                File dir;
                // The public-directory call is used from FROYO on; older builds join the external
                // storage root with "Pictures" by hand to reach the same folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory("Pictures"), File.separator + "Example Wallpapers");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Example Wallpapers");
                }
                // A failure to create the folder is not checked here; it surfaces as an
                // IOException from the copy below, which is handled there.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String absPath = dir.getAbsolutePath();
                if (absPath != null) {
                    absPath = buildUniqueUri(absPath, fileName, fileExt);
                }
                if (absPath != null) {
                    photoUri = Uri.parse(absPath);
                }
                File targetFile = null;
                if (photoUri != null) {
                    targetFile = new File(photoUri.getPath());
                }
                if (targetFile != null) {
                    try {
                        // A failed copy is logged, shown and its partial file removed; the URI of
                        // the target file is still returned.
                        copyAssetToFile(this.getResources().getAssets().openFd(relPhotoPath), targetFile);
                        // The scan request asks the media scanner to index the new file;
                        // applyPhoto later looks the same path up in the media store.
                        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", photoUri);
                        this.sendBroadcast(scanIntent);
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return photoUri;
    }

    // Appends a counter to the file name until no file with that name exists.
    private static String buildUniqueUri(String path, String fileNameBody, String fileNameExt) {
        String fileName = fileNameBody + fileNameExt;
        int i = 0;
        // Example: with "wallpaper.jpg" and "wallpaper1.jpg" already present, the loop tries
        // "wallpaper1.jpg", then returns ".../wallpaper2.jpg".
        for (File f = new File(path, fileName); f.exists(); f = new File(path, fileName)) {
            ++i;
            fileName = fileNameBody + i + fileNameExt;
        }
        return "file://" + path + File.separator + fileName;
    }

    /**
     * If write permission is already held, the current page is applied at once; otherwise
     * permission is requested, with a rationale dialog first when the system says one is due, and
     * applyPhoto then runs from onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        // Stored in the field because the dialog listener reads it later, after this method has
        // returned.
        this.requestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int whichButton) {
                        switch (whichButton) {
                        // The same listener is attached to both buttons, and the negative one closes
                        // the dialog without requesting.
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Gallery129585_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery129585_Content.this.requestCode);
                            break;
                        }
                    }
                };
                (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // Both request paths use code 2, which is the only code onRequestPermissionsResult
                // handles itself.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            }
        } else {
            applyPhoto(this.pager.getCurrentItem());
        }
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The page at position and the page to its right are both refreshed without animation,
        // since both can be on screen at once.
        this.setFragmentCaptions(position, this.captionsVisible, false);
        this.setFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    public final void onPageSelected(int position) {
        // The pager's pageSelection field is cleared on every real selection.
        if (this.pager.pageSelection != null) {
            this.pager.pageSelection = null;
        }

        // Re-applies the shared caption flag to the newly selected page, without animation.
        this.setFragmentCaptions(position, this.captionsVisible, false);
    }

    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery129585_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps the two unpinned detail styles from the base class to their pinned counterparts; any
     * other style is returned unchanged.
     */
    protected int getDetailOverridesResId() {
        int detailResId = super.getDetailOverridesResId();
        if (detailResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailResId == R.style.DetailOverrides_UnpinnedNoImage) {
            detailResId = R.style.DetailOverrides_PinnedNoImage;
        }

        return detailResId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        return themeHelper.isReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The group ids match those added in onCreateContextMenu: 1 for wallpaper, 3 for share.
     * Handled groups return true even when the matching feature is disabled, so the base class
     * sees only other groups.
     */
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        int currentItem = this.pager.getCurrentItem();
        if (currentItem != -1) {
            switch (item.getGroupId()) {
            case 1:
                if (this.canSetWallpaper) {
                    this.checkStoragePermission();
                }

                result = true;
                break;
            case 2:
                result = true;
                break;
            case 3:
                if (this.canShare) {
                    Intent intent = this.createShareIntent(currentItem);
                    if (intent != null) {
                        this.startActivity(intent);
                    }
                }

                result = true;
                break;
            default:
                break;
            }
        }

        if (!result) {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Order matters here: captionsVisible and adManager are set before setAdapter, because getItem
     * reads both when the first fragments are built.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery129585_activity_title);
        if (savedInstanceState != null) {
            // Defaults to visible when the bundle has no "CaptionState" key.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsEnabled;
        }

        this.adManager = AdManager.getInstance(this);
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Paired with unregisterReceiver in onDestroy.
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.photoAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = this.findViewById(R.id.pager);
        // Converts a 16dp gap between pages to pixels, e.g. 32 px on a screen with density 2.0.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.photoAdapter);
        this.pager.setOnPageChangeListener(this);
        // A long press on the pager opens the menu built by onCreateContextMenu.
        this.registerForContextMenu(this.pager);
        // A missing extra or a value of -1 leaves the pager on its first page.
        if (this.shouldRestoreIndex) {
            Bundle bundle = this.getIntent().getExtras();
            int selIndex = -1;
            if (bundle != null) {
                selIndex = bundle.getInt("index_position", -1);
            }

            if (selIndex != -1) {
                this.pager.setCurrentItem(selIndex, false);
            }
        }

        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, adLayout, AdSettings.Placement.CONTENT);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // These group ids are the ones onContextItemSelected switches on.
        if (this.canSetWallpaper) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    /**
     * Items inflated from the menu resource are removed when their feature is off. The share item
     * is added in code with R.id.share, so onOptionsItemSelected can match it, and is always shown
     * as a toolbar action with a share icon.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!this.canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.canShare) {
            MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; without this the receiver would stay
        // registered after the activity is gone.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        // The current page fades its captions with animation, every other live fragment switches
        // at once, and pages not yet created get the new flag from getItem.
        case R.id.captions:
            int position = this.pager.getCurrentItem();
            this.captionsVisible = !this.captionsVisible;
            this.setFragmentCaptions(position, this.captionsVisible, true);

            // Each position's weak reference may be missing, cleared by destroyItem or collected,
            // so a null fragment is skipped.
            for (int i = 0; i < this.photoAdapter.getCount(); ++i) {
                WeakReference<Fragment> fragRef = this.photoAdapter.fragmentRefs.get(i);
                PhotoViewerFragment fragment = (PhotoViewerFragment) (fragRef != null ? fragRef.get() : null);
                if (i != position && fragment != null) {
                    fragment.setCaptionsVisible(this.captionsVisible, false);
                }
            }

            result = true;
            break;
        case R.id.set_as_wallpaper:
            // The wallpaper action always goes through the permission check, which calls
            // applyPhoto once writing is allowed.
            this.checkStoragePermission();
            result = true;
            break;
        case R.id.share:
            Intent shareIntent = this.createShareIntent(this.pager.getCurrentItem());
            if (shareIntent != null) {
                this.startActivity(shareIntent);
            }
            result = true;
        }

        if (!result) {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Code 2 is used by both requests in checkStoragePermission; any other code goes to the base
     * class.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case 2:
            // An empty result array means the request was cancelled.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.applyPhoto(this.pager.getCurrentItem());
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Uses the same key and default as onCreate, and sets the flag before the base class restores
     * the rest of the state.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Stored under the key that onCreate and onRestoreInstanceState read back.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", this.captionsVisible);
        }

    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Out-of-range positions are ignored, so callers may pass position + 1 or any index without
     * checking it first.
     */
    private void setFragmentCaptions(int pos, boolean visible, boolean animate) {
        if (pos >= 0 && pos < this.photoAdapter.getCount()) {
            // instantiateItem returns the live fragment or creates one. The range check keeps
            // position + 1 on the last page from reaching past the adapter.
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.photoAdapter.instantiateItem(this.pager, pos);
            if (fragment != null) {
                fragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Streams the asset through an 8 KB buffer until read returns -1, e.g. a 20,000-byte asset is
     * written as 8192, 8192 and 3616 bytes. Errors are printed and rethrown, so getPhotoUri's
     * catch can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            byte[] buff = new byte[8192];
            int len = 0;
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            while (true) {
                len = in.read(buff);
                if (len == -1) {
                    break;
                }

                out.write(buff, 0, len);
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
            throw ioException;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                // Closing the buffered output also flushes its last bytes, and a failure there is
                // rethrown as well.
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
                throw ioException;
            }

        }

    }

    /**
     * Returns null when sharing is off or the index has no asset path; otherwise a chooser
     * wrapping an ACTION_SEND intent.
     */
    private Intent createShareIntent(int photoIndex) {
        Intent shareIntent = null;
        if (this.canShare) {
            Intent sendIntent = null;
            if (this.canShare) {
                sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.setType("image/jpeg");
                String photoPath = this.getPhotoPath(photoIndex);
                if ("" != photoPath) {
                    // The content URI is the provider authority followed by the relative asset
                    // path, so the provider can serve the file straight from the assets.
                    Uri fileUri = Uri.parse("content://com.jalladex.playeronewallpapers.hd2018.provider.FileAssetProvider/" + photoPath);
                    sendIntent.putExtra("android.intent.extra.STREAM", fileUri);
                } else {
                    sendIntent = null;
                }
            }

            if (sendIntent != null) {
                shareIntent = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Returns "" for an index outside the array or an empty entry; otherwise the fixed gallery
     * folder, a slash and the entry, e.g. entry "p1.jpg" gives the folder path plus "/p1.jpg".
     */
    private String getPhotoPath(int photoIndex) {
        Resources res = this.getResources();
        String[] fileNames = res.getStringArray(R.array.Gallery129585_photo_files);
        return photoIndex >= 0 && photoIndex < fileNames.length && !"".equals(fileNames[photoIndex]) ? "Gallery129585/gallery_749434_693820_129585/" + fileNames[photoIndex] : "";
    }

    // Sets the wallpaper directly on old devices, otherwise offers the image to a "set as" chooser.
    private void applyPhoto(int photoIndex) {
        if (this.canSetWallpaper) {
            // The chooser branch runs on GINGERBREAD and later, or when the helper asks for the
            // chooser; older devices go to the direct setStream branch below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.useSetAsChooser()) {
                if (this.canSetWallpaper) {
                    String relPhotoPath = this.getPhotoPath(photoIndex);
                    if ("" != relPhotoPath) {
                        // Each call copies the asset again in wallpaper mode, so repeated use adds
                        // further numbered files such as "wallpaper1.jpg".
                        Uri uri = this.getPhotoUri(photoIndex, this.canSetWallpaper);
                        File photoFile = new File(uri.getPath());
                        String photoAbsPath = photoFile.getAbsolutePath();
                        // Looks up the copy in the media store by its absolute path to get a
                        // content URI for the chooser.
                        String[] projectionPhotos = new String[]{"_id"};
                        String selection = "_data=? ";
                        String[] selectionArgs = new String[]{photoAbsPath};
                        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionPhotos, selection, selectionArgs, null);
                        // From here uri holds only a media-store content URI, or null.
                        uri = null;
                        attachImage: {
                            int imageID;
                            if (cursor != null && cursor.moveToFirst()) {
                                // A row id of 42, for example, becomes the external images content
                                // URI with "/42" appended.
                                imageID = cursor.getInt(cursor.getColumnIndex("_id"));
                                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
                                cursor.close();
                            } else {
                                if (cursor != null) {
                                    cursor.close();
                                }
                                if (!photoFile.exists()) {
                                    break attachImage;
                                }

                                ContentValues values = new ContentValues();
                                values.put("_data", photoAbsPath);
                                uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }

                            if (uri != null) {
                                Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                                intent.setDataAndType(uri, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                // Read plus write URI permission, so the receiving app may open
                                // the content URI.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                // The chooser wraps the attach intent and is started as a new
                                // task.
                                intent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                this.getActivityTitleForAnalytics();
                                // Two events are recorded, one carrying the asset path and one
                                // without.
                                AnalyticsTracker.trackEvent("Photo", "Set picture as", relPhotoPath);
                                AnalyticsTracker.trackEvent("Photo", "Set picture as");

                                try {
                                    this.startActivity(intent);
                                } catch (ActivityNotFoundException activityError) {
                                    if (PermissionHelper.hasSetAsFallback()) {
                                        PermissionHelper.showSetAsFallback(this);
                                        return;
                                    }

                                    try {
                                        if (relPhotoPath != "") {
                                            try {
                                                // Set before setStream so the WALLPAPER_CHANGED
                                                // broadcast produces the success toast; reset if
                                                // reading or setting fails.
                                                this.wallpaperPending = true;
                                                InputStream in = this.getResources().getAssets().open(relPhotoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(in);
                                                } finally {
                                                    in.close();
                                                }
                                                this.getActivityTitleForAnalytics();
                                                AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", relPhotoPath);
                                                AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");
                                            } catch (IOException ioException) {
                                                this.wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }

                            }

                            return;
                        }
                    }

                }
            } else {
                // Older devices set the wallpaper directly from the asset, with no storage copy
                // and no permission needed for the copy.
                String relPhotoPath = this.getPhotoPath(photoIndex);
                if ("" != relPhotoPath) {
                    try {
                        this.wallpaperPending = true;
                        // The finally block closes the asset stream even when setStream throws.
                        InputStream in = this.getResources().getAssets().open(relPhotoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(in);
                        } finally {
                            in.close();
                        }
                        this.getActivityTitleForAnalytics();
                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", relPhotoPath);
                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException ioException) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }
    }

    static {
        themeHelper = new AndromoActivity.ParentActivityHelper();
    }

    /**
     * captionsVisible mirrors captionsEnabled until onCreate or onRestoreInstanceState applies
     * saved state.
     */
    public Gallery129585_Content() {
        this.layoutStyle = -1;
        this.shouldRestoreIndex = true;
        this.canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
        this.canShare = true;
        this.captionsEnabled = true;
        // As an inner class, the receiver reads and clears this instance's wallpaperPending flag.
        this.wallpaperReceiver = new WallpaperSetReceiver();
        this.wallpaperPending = false;
        this.captionsVisible = this.captionsEnabled;
        this.adManager = null;
    }

    /**
     * Toasts only while wallpaperPending is true and then clears it, so one direct wallpaper set
     * gives at most one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        public final void onReceive(Context context, Intent intent) {
            if (Gallery129585_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery129585_Content.this.wallpaperPending = false;
            }

        }
    }

    /**
     * Builds fragments from three parallel string arrays and keeps a weak reference per position,
     * so the activity can reach live fragments to toggle captions. The titles and captions arrays
     * need at least as many entries as the file names, since getItem indexes all three with the
     * same position.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Entries are cleared but never removed, so a lookup may return a reference whose get is
         * null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Clears the stored reference once the page is destroyed, so caption toggling stops
         * reaching it; the map key stays.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragRef = this.fragmentRefs.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }

        }

        /**
         * Re-reads the file-name array on every call, so the page count always equals its length.
         */
        public final int getCount() {
            return Gallery129585_Content.this.getResources().getStringArray(R.array.Gallery129585_photo_files).length;
        }

        /**
         * Each new fragment gets the full asset path, its title and caption, the current caption
         * flag and the ad manager; null is returned if the resources are unavailable.
         */
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources res = Gallery129585_Content.this.getResources();
            if (res != null) {
                String[] fileNames = res.getStringArray(R.array.Gallery129585_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery129585_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery129585_photo_captions);
                if (fileNames != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Gallery129585/gallery_749434_693820_129585" + "/" + fileNames[position], titles[position], captions[position], Gallery129585_Content.this.captionsVisible, Gallery129585_Content.this.adManager);
                }
            }

            return fragment;
        }

        /**
         * The base class returns the existing fragment for the position or creates one through
         * getItem; the old reference is cleared and replaced, so the map always points at the
         * latest instance.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> fragRef = this.fragmentRefs.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }

                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return obj;
        }
    }
}
