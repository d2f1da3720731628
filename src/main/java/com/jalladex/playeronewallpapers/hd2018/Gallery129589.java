/*
 * Shows the images stored as app assets under one gallery folder as a grid of square thumbnails,
 * opens a detail screen when an entry is tapped, and offers a context menu to set an entry as
 * wallpaper or share it. The adapter reads thumbnail file names from one string array, while the
 * wallpaper and share actions turn an adapter position into an asset path through getPhotoPath,
 * which reads a second array. Setting a wallpaper first checks storage permission and keeps the
 * chosen position in pendingItemPosition, so applyPhotoAs can still run after the permission
 * result arrives. A receiver registered in onCreate and removed in onDestroy shows a success toast
 * for wallpaper changes made while wallpaperSetPending is true.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

public class Gallery129589 extends AndromoActivity {

  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;

  /**
   * Creates one row per entry of the photo index array. Each bind asks thumbnailCache for a
   * drawable for the entry's asset path and passes it an ImageLoadTask built for that view and
   * path.
   */
  public final class PhotoAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;

    /**
     * Reads wallpaperEnabled, shareEnabled and thumbnailSize from the enclosing activity.
     * thumbnailSize is set in onCreate before the adapter is created, so holders always get the
     * computed size.
     */
    public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {


      ImageView thumbnail = null;

      public PhotoViewHolder(View v) {
        super(v);
        v.setOnClickListener(this);
        // The context menu listener is attached only when at least one action is on, so a long
        // press never opens a menu with nothing but a header.
        if (wallpaperEnabled || shareEnabled)
          v.setOnCreateContextMenuListener(this);
        this.thumbnail = v.findViewById(R.id.thumbnail);
        if (this.thumbnail != null)
          this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
      }

      @Override
      public void onClick(View view) {
        final int position = getAdapterPosition();
        try {
          // The detail activity is looked up by name at click time. If that class is not present,
          // the exception is swallowed and the tap does nothing.
          final Class<?> detailClass = Class.forName("com.jalladex.playeronewallpapers.hd2018.Gallery129589_Content");
          final Intent detailIntent = new Intent(Gallery129589.this, detailClass);
          // With CLEAR_TOP, an instance of the detail activity already on the back stack is
          // brought forward and the activities above it are closed, so repeated taps do not pile
          // up copies.
          detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          detailIntent.putExtra("index_position", position);
          ActivityLauncher.start(Gallery129589.this, detailIntent);
        } catch (ClassNotFoundException e) {
          // Ignore
        }
      }

      @Override
      public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
        final int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // The group id encodes the action and the item id carries the position, and
        // onContextItemSelected decodes both. For example, a long press on the third entry with
        // both actions on adds items (group 1, id 2) and (group 3, id 2).
        if (wallpaperEnabled)
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
          menu.add(3, position, 0, R.string.photo_context_menu_share);
      }
    }

    public PhotoAdapter(Context context) {
      super();
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.thumbnailCache = AdManager.getInstance(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView attaches the row itself.
      final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(v);
    }

    int photoArrayRes = R.array.Gallery129589_photo_index_files;

    private Context context  = null;

    /**
     * These initializers run when the adapter is constructed, so the file list is read once from
     * the activity's resources, and getItemCount follows that array's length.
     */
    Resources resources = getResources();
    String[] photoFiles = resources.getStringArray(photoArrayRes);

    private AdManager thumbnailCache = null;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, final int i) {
      PhotoViewHolder holder = (PhotoViewHolder) h;
      if (holder == null || holder.thumbnail == null) return;

      // The path is relative to the assets root and uses the same folder prefix as getPhotoPath.
      final String path = "Gallery129589/gallery_749434_693820_129589/" + photoFiles[i];

      final ImageLoadTask task = new ImageLoadTask(holder.thumbnail, path);

      // The tag holds the path only while the thumbnail is not yet shown. It is cleared when
      // getDrawable hands back a drawable at once.
      holder.thumbnail.setTag(path);
      // A null result leaves the tag set to path, and the view is changed here only when a
      // drawable comes back at once.
      final BitmapDrawable draw = thumbnailCache.getDrawable(path, task);
      if (draw != null) {
        holder.thumbnail.setImageDrawable(draw);
        holder.thumbnail.setTag(null);
      }
    }

    @Override
    public int getItemCount() {
      return photoFiles.length;
    }
  }

  /**
   * -1 means not yet read; onCreate fills it from StyleSettings. The layout manager choice in
   * onCreate reads layoutType, not this field.
   */
  int galleryStyle = -1;

  public static final int VIEW_STYLE_GRID = 1;
  public static final int VIEW_STYLE_LIST = 0;

  /**
   * Static, so it is shared by every instance of this activity.
   */
  private static AndromoActivity.ParentActivityHelper activityHelper = new AndromoActivity.ParentActivityHelper();

  private int selectedPosition = -1;

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    return activityHelper.isReachable(this, "material");
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return (getResources().getStringArray(R.array.activity_000_classes));
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    return (super.onCreateOptionsMenu(menu));
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected String getActivityTitleForAnalytics() {
      return (getString(R.string.Gallery129589_activity_title));
  }

  @Override
  protected String getActivityTypeForAnalytics() {
      return ("Photo Index");
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return (false);
  }

  int permissionRequestCode;

  /**
   * Worked out once when the activity is constructed; every menu and action check below reads this
   * field rather than asking DeviceCapabilities again.
   */
  private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
  private boolean shareEnabled = true;
  /**
   * Set to true only just before a direct WallpaperManager.setStream call, and reset on failure or
   * by the receiver. The chooser route never sets it, so only wallpapers set directly here produce
   * the success toast.
   */
  private boolean wallpaperSetPending = false;

  final private BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();

  private Uri savePhotoToPictures(final int position, final boolean wallpaper)
  {
    Uri targetUri = null;
    File targetFile = null;
    String photoPath = getPhotoPath(position);

    if (photoPath != "") {

      final Uri photoUri = Uri.parse(photoPath);
      if (photoUri == null)
        return null;

      String fileName = photoUri.getLastPathSegment();
      // The extension keeps its dot: "sky.png" gives ".png", and a name without a dot falls back
      // to ".jpg".
      String extension = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));

      // For a wallpaper the copy is named "wallpaper" and keeps the source extension.
      if (wallpaper)
      {
        if (fileName != null && !"".equals(fileName) && fileName.lastIndexOf(".") >= 0)
        {
          extension = fileName.substring(fileName.lastIndexOf("."));
          fileName = "wallpaper";
        } else {
          // A name without a dot makes the copy "wallpaper.jpg".
          fileName = "wallpaper";
          extension = ".jpg";
        }
      } else if (fileName == null || "".equals(fileName)) {
        fileName = "image";
        extension = ".jpg";
      }

      // FROYO (API 8) and later use the standard public Pictures directory; older builds build the
      // same path by hand from the external storage root. Both end in a "Wallpaper Gallery"
      // subfolder.
      File imageDir = Build.VERSION.SDK_INT
          >= Build.VERSION_CODES.FROYO ? new File(Environment
          .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
          File.separator + "Wallpaper Gallery") : new File(
          Environment.getExternalStorageDirectory() + File.separator + "Pictures"
              + File.separator + "Wallpaper Gallery");

      if (!imageDir.exists())
        imageDir.mkdirs();
      String dirName = imageDir.getAbsolutePath();
      String uri = dirName != null ? buildUniqueFileUri(dirName, fileName,
          extension) : null;

      targetUri = uri != null ? Uri.parse(uri) : null;
      targetFile = targetUri != null ? new File(targetUri.getPath()) : null;

      if (targetFile != null) {
        try {

          // openFd needs the asset to be stored uncompressed in the package; otherwise it throws
          // an IOException, which is handled below.
          AssetFileDescriptor fd = getResources().getAssets()
              .openFd(photoPath);
          copyDescriptorToFile(fd, targetFile);
          // The scan broadcast asks the media scanner to index the new file, so it can get the
          // MediaStore row that applyPhotoAs looks up.
          sendBroadcast(new Intent(
              Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
              targetUri));

        } catch (IOException e) {
          e.printStackTrace();
          targetFile.delete();
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }

      }
    }

    return targetUri;
  }

  /**
   * The position is the adapter position. An empty entry in the array returns "" so that callers
   * can skip it.
   */
  private String getPhotoPath(int position)
  {
    final Resources res = getResources();
    // An adapter position is used directly as an index here, so this array needs an entry for
    // every position the index array shows; a shorter array throws ArrayIndexOutOfBoundsException.
    final String[] names = res.getStringArray(R.array.Gallery129589_photo_files);

    if ("".equals(names[position])) return "";
    return ("Gallery129589/gallery_749434_693820_129589/" + names[position]);
  }

  private static String buildUniqueFileUri(String dirName, String baseName,
      String extension) {
    String fileName = baseName + extension;
    File f = new File(dirName, fileName);
    String uri = null;
    int i = 0;
    while (true) {
      i++;
      if (!f.exists()) {
        uri = "file://" + dirName + File.separator + fileName;
        break;
      }
      fileName = baseName + i + extension;
      f = new File(dirName, fileName);
    }
    return uri;
  }

  /**
   * Copies in 8192-byte chunks until read returns -1. Both streams are closed in finally, and any
   * IOException is logged and rethrown to the caller.
   */
  private static void copyDescriptorToFile(AssetFileDescriptor sfd,
      File targetFile) throws IOException {
    BufferedInputStream bis = null;
    BufferedOutputStream bos = null;
    try {
      byte[] buffer = new byte[8192];
      bis = new BufferedInputStream(sfd.createInputStream());
      bos = new BufferedOutputStream(new FileOutputStream(targetFile));
      int read = 0;
      while ((read = bis.read(buffer)) != -1) {
        bos.write(buffer, 0, read);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (bis != null)
          bis.close();
        if (bos != null)
          bos.close();
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Takes one of two routes. Before GINGERBREAD, unless PermissionHelper asks for the chooser, it
   * streams the asset straight into WallpaperManager. Otherwise it saves a copy to Pictures, finds
   * or creates its MediaStore row and opens a "set as" chooser. When no activity can handle the
   * chooser, it uses PermissionHelper's fallback if there is one, and otherwise sets the wallpaper
   * directly.
   */
  private void applyPhotoAs(int position) 
  {
 
    Uri photoUri = null;

    if (wallpaperEnabled)
    {

      // GINGERBREAD is API 9, so this direct route applies only to API 8 and below.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.useSetAsChooser())
      {
        if (wallpaperEnabled)
        {
          final String photoPath = getPhotoPath(position);
          if (photoPath == "") return;

          try {
            wallpaperSetPending = true;
            // The asset stream is closed in finally whether setStream succeeds or throws.
            InputStream ims = getResources().getAssets().open(photoPath);
            WallpaperManager man = WallpaperManager.getInstance(this);
            try {
              man.setStream(ims);
            } finally {
              ims.close();
            }
            getActivityTitleForAnalytics();
            // Two events are logged, one with the asset path as its label and one without.
            AnalyticsTracker.trackEvent("Photo",
                "Set as wallpaper", photoPath);
            AnalyticsTracker.trackEvent("Photo",
                "Set as wallpaper");
          } catch (IOException e) {
            wallpaperSetPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
      else
      {
        if (wallpaperEnabled)
        {
          final String photoPath = getPhotoPath(position);
          if (photoPath == "") return;

          /* Save a copy to Pictures and offer it through the "set as" chooser */
          photoUri = savePhotoToPictures(position, wallpaperEnabled);
          final File file = new File(photoUri.getPath());
          final String filePath = file.getAbsolutePath();
          // From here on photoUri holds only a MediaStore URI, none for a copy that failed.
          photoUri = null;
          ContentResolver cr = getContentResolver();
          // Looks for an existing MediaStore row whose DATA column equals the copy's absolute
          // path. The scan started by savePhotoToPictures runs asynchronously and may not have
          // added the row yet, so the else branch inserts one itself when the file exists.
          Cursor c = cr
              .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                  new String[] { MediaStore.Images.Media._ID},
                  MediaStore.Images.Media.DATA + "=? ",
                  new String[] { filePath }, null);

          if (c != null && c.moveToFirst())
          {
            final int id = c.getInt(c
                .getColumnIndex(MediaStore.MediaColumns._ID));
            // The content URI is EXTERNAL_CONTENT_URI with the row id appended, for example
            // .../images/media/42.
            photoUri = Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String
                    .valueOf(id));
          } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            photoUri = getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
          }
          if (c != null)
            c.close();

          if (photoUri != null) {
            // ATTACH_DATA with an image type is the platform's "set picture as" action. The type
            // is also put as a mimeType extra, and the grant flags give the chosen app access to
            // the content URI.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(photoUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent,
                getString(R.string.set_as_chooser_title));
            // NEW_TASK lets the chooser start in its own task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            AnalyticsTracker.trackEvent("Photo",
                "Set picture as", photoPath);
            AnalyticsTracker.trackEvent("Photo",
                "Set picture as");
            try
            {
              startActivity(chooser);
            }
            catch(ActivityNotFoundException eActivityNotFound)
            {
              // Reached when no installed app handles ATTACH_DATA.
              if (PermissionHelper.hasSetAsFallback())
                PermissionHelper.showSetAsFallback(this);
              else
              {
                /* attempts to set wallpaper as last resort */

                try {
                  if (photoPath != "")
                  {
                    try {
                      wallpaperSetPending = true;
                      InputStream ims = getResources().getAssets().open(photoPath);
                      WallpaperManager man = WallpaperManager.getInstance(this);
                      try {
                        man.setStream(ims);
                      } finally {
                        ims.close();
                      }
                      getActivityTitleForAnalytics();
                      AnalyticsTracker.trackEvent("Photo",
                          "Set as wallpaper", photoPath);
                      AnalyticsTracker.trackEvent("Photo",
                          "Set as wallpaper");
                    } catch (IOException e) {
                      wallpaperSetPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                }
                catch (NullPointerException eMightNotGetWallpaper)
                {
                  // wallpaper could not be set; ignore
                }


              }
            }

          }

        }
      }
    }
  }

  @Override
  public boolean onContextItemSelected(final MenuItem item)
  {
    // The item id carries the adapter position and the group id carries the action (1 = wallpaper,
    // 3 = share), as added in onCreateContextMenu. NO_POSITION is the value of getAdapterPosition
    // when the holder is unbound.
    final int id = item.getItemId();
    if (id == RecyclerView.NO_POSITION) {
      return super.onContextItemSelected(item);
    }
    switch (item.getGroupId())
    {

    case 1:
    {
      if (!wallpaperEnabled) {
        break;
      }

      // The request code is stored in a field so the dialog listener below can use it later. The
      // position is saved so onRequestPermissionsResult can finish the action after the user
      // answers.
      permissionRequestCode = PERMISSION_REQUEST_STORAGE;
      pendingItemPosition = id;
      if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
          android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED)
      {
        // The rationale dialog is shown when the platform says an explanation is due, typically
        // after an earlier denial. The shared listener acts only on BUTTON_POSITIVE, so Cancel
        // just closes the dialog.
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(
            this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
          final String fileSavePermissionRequest = getString(R.string.file_save_permission_request);
          final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
          {
            @Override public void onClick(final DialogInterface dialog, final int which)
            {
              switch (which)
              {
              case DialogInterface.BUTTON_POSITIVE:
                android.support.v4.app.ActivityCompat.requestPermissions(Gallery129589.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                break;
              }
            }
          };
          final android.support.v7.app.AlertDialog.Builder dlgBuilder = new android.support.v7.app.AlertDialog.Builder(this);
          dlgBuilder.setMessage(fileSavePermissionRequest).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
        } else {
          android.support.v4.app.ActivityCompat.requestPermissions(
              this, new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_REQUEST_STORAGE);
        }
      }
      else
        applyPhotoAs(pendingItemPosition);
    }
    break;

    // onCreateContextMenu never adds group 2; this case only reports the item as handled.
    case 2:
      break;

    case 3: {
      if (!shareEnabled) {
        break;
      }
      // createShareIntent returns null for an empty array entry; nothing is started then, but the
      // item still counts as handled.
      Intent i = this.shareEnabled ? createShareIntent(id) : null;
      if (i != null)
        startActivity(i);
    }
    break;

    default: {
      return super.onContextItemSelected(item);
    }
    }

    return true;
  }

  private int pendingItemPosition;

  /**
   * Ties the permission request to its result: onRequestPermissionsResult matches on this value to
   * resume the wallpaper action.
   */
  final private static int PERMISSION_REQUEST_STORAGE = 2;

  private int thumbnailSize = 0;
  private int columnCount = 0;

  @Override public void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as the
    // activity.
    registerReceiver(wallpaperChangedReceiver, filter);

    if (galleryStyle == -1)
      galleryStyle= StyleSettings.getStyle(this);

    setToolbarTitle(R.string.Gallery129589_activity_title);

    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      // Starts from a third of the shorter screen side, rounds the column count up, then spreads
      // the width evenly. At 1080x1920: min(360,640)=360, 1080/360=3 columns, no round-up, size
      // 360. At 1000x1920: min(333,640)=333, 1000/333=3, and 3 < 3.003 gives 4 columns, size 250.
      // At 1920x1080: 360, 5 rounded up to 6 columns, size 320.
      thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columnCount = display.getWidth() / thumbnailSize;
      if (columnCount  < (double) display.getWidth() / thumbnailSize) {
        ++columnCount;
      }
      thumbnailSize = display.getWidth() / columnCount;

      recyclerView.setHasFixedSize(true);

      // layoutType is fixed to VIEW_STYLE_GRID by its initializer, so the grid branch is the one
      // taken unless that field changes.
      switch (layoutType) {

      case VIEW_STYLE_LIST: {
        layoutManager = new LinearLayoutManager(this);
        break;
      }

      case VIEW_STYLE_GRID: {
        layoutManager = new GridLayoutManager(this, columnCount);
        break;
      }

      default: {
        layoutManager = new LinearLayoutManager(this);
      }
      }

      recyclerView.setLayoutManager(layoutManager);

      photoAdapter = new PhotoAdapter(this);

      // Spacing is added only for the grid, where columnCount cells share the row.
      if (this.layoutType == VIEW_STYLE_GRID)
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
      recyclerView.setAdapter(photoAdapter);
    }

    final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
    AdLoader.loadBanner(this, adLayout, AdSettings.Placement.CONTENT);
  }

  Gallery129589.PhotoAdapter photoAdapter;
  private int layoutType = VIEW_STYLE_GRID;

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(wallpaperChangedReceiver);
  }

  @Override
  protected void onPause() {
    super.onPause();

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

  protected Intent createShareIntent(final int adapterPosition)
  {
    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("image/jpeg");

    final String photoPath = getPhotoPath(adapterPosition);
    if (photoPath == "") return null;

    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.jalladex.playeronewallpapers.hd2018.provider.FileAssetProvider/" + photoPath));
    return Intent.createChooser(shareIntent, getString(R.string.share_using));
  }

  @Override public void onRequestPermissionsResult(final int requestCode,
      final String permissions[], final int[] grantResults) {
    switch (requestCode) {

    case PERMISSION_REQUEST_STORAGE: {
      // If request is cancelled, the result arrays are empty.
      if (grantResults.length > 0
          && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED)
      {
        // Uses the position saved in onContextItemSelected before the permission request was made.
        applyPhotoAs(pendingItemPosition);
      }

      break;
    }

    default: {
      super.onRequestPermissionsResult(requestCode, permissions,
          grantResults);
    }
    }
  }

  /**
   * Receives every ACTION_WALLPAPER_CHANGED broadcast, but acts only while wallpaperSetPending is
   * true. Clearing the flag gives one toast per direct set, and wallpaper changes made elsewhere
   * show nothing.
   */
  private final class WallpaperReceiver extends BroadcastReceiver
  {
    @Override public final void onReceive(final Context ctx, final Intent in)
    {
      if (wallpaperSetPending)
      {
        Toast.makeText(ctx, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperSetPending = false;
      }
    }

  }

}
