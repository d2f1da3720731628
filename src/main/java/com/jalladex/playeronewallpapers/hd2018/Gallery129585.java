/*
 * Shows a grid of bundled asset images, where tapping a cell opens a detail activity at that index
 * and a long press offers "set as wallpaper" and "share". Setting a wallpaper copies the asset
 * into the public Pictures folder under a unique name, finds or creates its MediaStore row and
 * opens an ACTION_ATTACH_DATA chooser; on old releases it streams the asset straight to
 * WallpaperManager. The wallpaper action first checks the storage-write permission, and
 * selectedPosition and requestCode carry the choice across the asynchronous permission result.
 * wallpaperPending is set before each direct WallpaperManager call, and the registered receiver
 * clears it and shows a success toast on the next wallpaper-changed broadcast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery129585 extends AndromoActivity {
    /**
     * Static, so every instance of this activity shares one helper; it is used only by
     * isParentReachable.
     */
    private static AndromoActivity.ParentActivityHelper helper = new AndromoActivity.ParentActivityHelper();

    protected RecyclerView.LayoutManager layoutManager;

    protected RecyclerView recyclerView;
    PhotoAdapter photoAdapter;
    /**
     * Set to 2 before a permission request; the rationale dialog passes it to requestPermissions,
     * and onRequestPermissionsResult only acts on code 2.
     */
    int requestCode;
    /**
     * Holds the adapter position picked from the context menu so applyPhoto can still run after
     * the permission callback returns.
     */
    private int selectedPosition;
    /**
     * Filled from StyleSettings in onCreate, and only while it still holds the -1 sentinel.
     */
    int layoutStyle = -1;
    private int lastPosition = -1;

    /**
     * Read once when the activity is created; later changes to DeviceCapabilities do not affect this
     * instance.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Always true in this class; it gates the share menu entry and, together with canSetWallpaper,
     * whether holders register a context menu at all.
     */
    private boolean canShare = true;

    /**
     * True from just before a direct WallpaperManager.setStream call until the next
     * wallpaper-changed broadcast or an IOException; the receiver only shows its toast while this
     * is true.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Computed in onCreate from the display size; PhotoViewHolder reads thumbnailSize in its
     * constructor, so holders must only be created after that calculation.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value gives a plain
     * vertical list.
     */
    private int layoutType = 1;

    private Uri getPhotoUri(int position, boolean wallpaper) {
        File backgroundFile = null;

        String assetPath = getPhotoPath(position);

        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);

            if (assetUri != null) {
                String assetFileName = assetUri.getLastPathSegment();

                String fileName = "image";
                // The extension is everything from the last dot of the asset's file name, or
                // ".jpg" when the name has no dot.
                String fileExtension = assetFileName.lastIndexOf(".") < 0 ? ".jpg" : assetFileName.substring(assetFileName.lastIndexOf("."));

                if (wallpaper) {
                    fileName = "wallpaper";
                    if (assetFileName == null || "".equals(assetFileName) || assetFileName.lastIndexOf(".") < 0) {
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                    }
                } else {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        fileExtension = ".jpg";
                    } else {
                        fileName = assetFileName;
                    }
                }

                File assetDirectory;
                // From API 8 on, Environment supplies the public Pictures directory; older
                // releases build the same "Pictures" path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    assetDirectory = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator
                            + "Sample Studio");
                } else {
                    assetDirectory =
                        new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator
                            + "Sample Studio");
                }

                // If mkdirs cannot create the folder, opening the output file throws an
                // IOException, which the catch below handles.
                if (!assetDirectory.exists()) {
                    assetDirectory.mkdirs();
                }

                String fullPath = assetDirectory.getAbsolutePath();

                if (fullPath != null) {
                    fullPath = buildUniqueUri(fullPath, fileName, fileExtension);
                }

                Uri fullUri = null;

                if (fullPath != null) {
                    fullUri = Uri.parse(fullPath);

                    if (fullUri != null) {
                        backgroundFile = new File(fullUri.getPath());
                    }
                }

                if (backgroundFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package;
                        // otherwise it throws, and the catch deletes the target file and shows the
                        // failure toast.
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(assetPath);

                        copyAssetToFile(assetFileDescriptor, backgroundFile);

                        // Asks the media scanner to index the new file; this runs asynchronously,
                        // which is why applyPhoto may still have to insert the MediaStore row
                        // itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fullUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        backgroundFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // The Uri is returned even when the copy failed; a partial copy is removed, so
                // callers check that the file exists.
                return fullUri;
            }
        }

        return null;
    }

    /**
     * Maps a position to "Gallery129585/<gallery folder>/<name>" using the photo_files array, or
     * returns an empty string when that entry is empty. The position must lie inside the array, or
     * indexing throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String assetPath = "";

        String[] imageFiles = getResources().getStringArray(R.array.Gallery129585_photo_files);
        if (!"".equals(imageFiles[position])) {
            assetPath = "Gallery129585" + "/" + "gallery_749434_693820_129585" + "/" + imageFiles[position];
        }

        return assetPath;
    }

    private static String buildUniqueUri(String path, String baseName, String extension) {
        String fileName = baseName + extension;

        File file = new File(path, fileName);
        int dupeCount = 0;

        while (file.exists()) {
            ++dupeCount;
            fileName = baseName + dupeCount + extension;
            file = new File(path, fileName);
        }

        return ("file://" + path + File.separator + fileName);
    }

    /**
     * Streams the asset into the destination file in 8 KB chunks until read returns -1. Errors are
     * printed and rethrown so the caller can delete a partial file and report the failure; both
     * streams are closed in the finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destinationFile)
        throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            int length;

            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Does nothing when canSetWallpaper is false or the position has no asset. Below Gingerbread,
     * unless PermissionHelper asks for the chooser, it streams the asset directly to
     * WallpaperManager. Otherwise it copies the asset to public storage, turns the file into a
     * MediaStore content Uri and launches a "set as" chooser.
     */
    private void applyPhoto(int position) {
        Uri applyUri = null;

        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.useSetAsChooser()) {
                String assetPath = getPhotoPath(position);

                if (assetPath != "") {
                    try {
                        // Set before setStream so that the broadcast triggered by the change finds
                        // it true and shows the success toast.
                        wallpaperPending = true;

                        InputStream in = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(in);
                        } finally {
                            in.close();
                        }

                        // The returned title is discarded; only the two tracking calls below
                        // record the event.
                        getActivityTitleForAnalytics();
                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", assetPath);
                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (canSetWallpaper) {
                    String assetPath = getPhotoPath(position);

                    if (assetPath != "") {
                        // canSetWallpaper is true on this branch, so the copy is always given the
                        // "wallpaper" base name.
                        Uri fileUri = getPhotoUri(position, canSetWallpaper);

                        File file = new File(fileUri.getPath());

                        String filePath = file.getAbsolutePath();

                        // Looks for an existing MediaStore image row whose DATA column equals the
                        // copied file's path and, if found, builds the content Uri from its _ID.
                        String[] columns = {MediaStore.Images.Media._ID};
                        String selection = MediaStore.Images.Media.DATA + "=? ";
                        String[] selectionArgs = {filePath};

                        Cursor cursor = getContentResolver()
                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection,
                                selectionArgs, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            applyUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);

                            applyUri =
                                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (applyUri != null) {
                            // ACTION_ATTACH_DATA with an image content Uri lists the apps that can
                            // use the picture, such as a wallpaper picker; the read/write grants
                            // let the chosen app open the Uri.
                            Intent applyIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            applyIntent.setDataAndType(applyUri, "image/*");
                            applyIntent.putExtra("mimeType", "image/*");
                            applyIntent.addFlags(
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            applyIntent = Intent.createChooser(applyIntent,
                                getResources().getString(R.string.set_as_chooser_title));
                            applyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            AnalyticsTracker.trackEvent("Photo", "Set picture as", assetPath);
                            AnalyticsTracker.trackEvent("Photo", "Set picture as");

                            try {
                                startActivity(applyIntent);
                            } catch (ActivityNotFoundException e) {
                                // When no activity handles the chooser, PermissionHelper's
                                // fallback is shown if it has one; otherwise the asset is streamed
                                // straight to WallpaperManager, the same way as on old releases.
                                if (PermissionHelper.hasSetAsFallback()) {
                                    PermissionHelper.showSetAsFallback(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            InputStream in;

                                            try {
                                                wallpaperPending = true;

                                                in = getResources().getAssets().open(assetPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(in);
                                                } finally {
                                                    in.close();
                                                }

                                                getActivityTitleForAnalytics();
                                                AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", assetPath);
                                                AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");
                                            } catch (IOException e1) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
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
     * The remaining overrides supply fixed configuration to AndromoActivity: the analytics title
     * and type, toolbar and window options, and the parent-class list.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(com.jalladex.playeronewallpapers.hd2018.R.string.Gallery129585_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return helper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position set in onCreateContextMenu, and the group id
     * selects the action: 1 for wallpaper, 3 for share. Group 1 with wallpaper disabled continues
     * into case 2 and does nothing; NO_POSITION and unknown groups go to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;

        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        requestCode = 2;
                        selectedPosition = position;

                        // With permission already granted the photo is applied at once. Otherwise
                        // a rationale dialog asks first when Android requires one, or permission
                        // is requested directly; both paths use code 2, and the result arrives in
                        // onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String permissionRequest = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery129585.this,
                                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    requestCode);
                                                break;
                                        }
                                    }
                                };

                                // Both buttons share the listener, but only BUTTON_POSITIVE acts,
                                // so Cancel just dismisses without requesting permission.
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionRequest)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create().show();
                            } else {
                                ActivityCompat
                                    .requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            applyPhoto(selectedPosition);
                        }
                        break;
                    }
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        Intent shareIntent = null;

                        if (canShare) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            // Sharing sends a content Uri on the app's provider authority with the
                            // asset path appended, so nothing is copied to storage and no
                            // permission is requested. The MIME type is image/jpeg whatever the
                            // file's extension.
                            String assetPath = getPhotoPath(position);

                            if (assetPath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                    "content://com.jalladex.playeronewallpapers.hd2018.provider.FileAssetProvider/"
                                        + assetPath));
                                shareIntent = Intent.createChooser(shareIntent,
                                    getResources().getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives for as long as the
        // activity.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        if (layoutStyle == -1) {
            layoutStyle = StyleSettings.getStyle(this);
        }

        setToolbarTitle(R.string.Gallery129585_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // A cell is at most a third of the shorter screen side, rounded up to whole columns,
            // then resized to fill the width. For 1080x1920: min(360, 640) = 360, 1080 / 360 = 3
            // with no remainder, size 360. For 1000x1800: min(333, 600) = 333, 1000 / 333 = 3 but
            // 3 < 3.003, so 4 columns of 250.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                ++columnCount;
            }

            // Recomputed so that columnCount cells span the full display width.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Created after thumbnailSize is final, because the holders it creates size their
            // thumbnails from it.
            photoAdapter = new PhotoAdapter(this);

            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        // Loads a banner into the content ad container for the CONTENT placement.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Code 2 comes from both permission request paths in onContextItemSelected. A denial or an
     * empty result leaves selectedPosition unused and shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyPhoto(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * The item count comes from photo_index_files, while apply and share resolve the same position
     * through photo_files, so the two arrays must match in order and length.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private AdManager thumbnailCache = null;

        int arrayId;
        Resources resources;
        String[] photoFiles;

        private Context context;
        private final LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            arrayId = R.array.Gallery129585_photo_index_files;
            resources = Gallery129585.this.getResources();
            photoFiles = resources.getStringArray(arrayId);

            this.context = context;
            this.inflater = LayoutInflater.from(context);

            // The AdManager singleton is used as the thumbnail source: getDrawable either returns
            // a drawable at once or is handed the ImageLoadTask.
            thumbnailCache = AdManager.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null) {
                if (photoHolder.thumbnail != null) {
                    // The tag records which asset this view is waiting for and is cleared when a
                    // drawable comes back at once. On a null result the view keeps whatever image
                    // it showed before.
                    String assetName =
                        "Gallery129585" + "/" + "gallery_749434_693820_129585" + "/" + photoFiles[position];
                    ImageLoadTask imageTask = new ImageLoadTask(photoHolder.thumbnail, assetName);
                    photoHolder.thumbnail.setTag(assetName);

                    BitmapDrawable image = thumbnailCache.getDrawable(assetName, imageTask);

                    if (image != null) {
                        photoHolder.thumbnail.setImageDrawable(image);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View viewEntry = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(viewEntry);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            /**
             * Taps are always handled, but the context menu is only attached when at least one of
             * its actions is enabled. Thumbnails are made square at the thumbnailSize computed in
             * onCreate.
             */
            public PhotoViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);

                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                // The detail activity is looked up by class name and receives this position as
                // "index_position"; CLEAR_TOP reuses an existing copy in the task. If the class is
                // missing, the tap does nothing.
                int position = getAdapterPosition();

                try {
                    Class<?> clazz = Class.forName("com.jalladex.playeronewallpapers.hd2018.Gallery129585_Content");
                    Intent i = new Intent(Gallery129585.this, clazz);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("index_position", position);

                    ActivityLauncher.start(Gallery129585.this, i);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // getAdapterPosition returns NO_POSITION while the holder is being removed. That id
                // sends onContextItemSelected straight to super.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (Gallery129585.this.canSetWallpaper) {
                    // The item id carries the adapter position and the group id (1 or 3) the
                    // action, which is exactly what onContextItemSelected decodes.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (Gallery129585.this.canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Receives every wallpaper-changed broadcast, including changes made by other apps, but only
     * shows the success toast while wallpaperPending is true, then resets the flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
