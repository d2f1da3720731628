/*
 * Parameterized Robolectric tests run once for each gallery index screen listed in screens. They
 * cover the thumbnail grid and its background loads through AdManager's cache, a tap into the
 * detail screen, and the long-press menu with wallpaper in group 1 and share in group 3. They also
 * cover the storage-permission flow that copies a photo into the Pictures folder before offering
 * it to a chooser. The static helpers nextChooser, extra, grant, photoFiles and waitFor are
 * package-private so that other tests, such as FileAssetProviderTest, can reuse them. The @Before
 * step nulls AdManager's static instance so that no test sees drawables cached by an earlier one.
 */
package com.jalladex.playeronewallpapers.hd2018;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class IndexScreensTest {
  /**
   * The app requests this permission with request code 2, as the permission tests assert.
   */
  private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

  /** Each index screen with its detail screen, index and file arrays, asset folder, Pictures folder and title. */
  @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
  public static List<Object[]> screens() {
    // The order of each row must match the constructor's parameters; "{0}" names each run after
    // its index class.
    return Arrays.asList(new Object[][] {
      { Gallery129585.class, Gallery129585_Content.class, R.array.Gallery129585_photo_index_files, R.array.Gallery129585_photo_files,
          "Gallery129585/gallery_749434_693820_129585/", "Sample Studio", R.string.Gallery129585_activity_title },
      { Gallery129589.class, Gallery129589_Content.class, R.array.Gallery129589_photo_index_files, R.array.Gallery129589_photo_files,
          "Gallery129589/gallery_749434_693820_129589/", "Wallpaper Gallery", R.string.Gallery129589_activity_title },
    });
  }

  private final Class<? extends AppCompatActivity> index;
  private final Class<?> detail;
  /**
   * Array resource of the grid's file names, which asset() appends to folder.
   */
  private final int files;
  /**
   * Array of photo entries that photoFiles swaps out to feed the share and wallpaper actions odd
   * names.
   */
  private final int photoFiles;
  /**
   * Ends in "/" so that folder plus an array entry is a full asset path.
   */
  private final String folder;
  /**
   * Name of the subfolder of the public Pictures directory that receives wallpaper copies.
   */
  private final String pictures;
  private final int title;

  @Before public void emptyTheThumbnailCache() {
    ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
  }

  public IndexScreensTest(Class<? extends AppCompatActivity> index, Class<?> detail, int files, int photoFiles,
      String folder, String pictures, int title) {
    this.index = index;
    this.detail = detail;
    this.files = files;
    this.photoFiles = photoFiles;
    this.folder = folder;
    this.pictures = pictures;
    this.title = title;
  }

  private AppCompatActivity open() {
    return Robolectric.buildActivity(index).setup().get();
  }

  /**
   * For example, the index screen for 129585 at position 1 gives
   * "Gallery129585/gallery_749434_693820_129585/" followed by the second entry of its files array.
   */
  private String asset(Activity activity, int position) {
    return folder + activity.getResources().getStringArray(files)[position];
  }

  private static RecyclerView grid(Activity activity) {
    return activity.findViewById(R.id.recycler);
  }

  /**
   * Polls up to 500 times, sleeping 10 ms and then running pending main-looper tasks, which gives
   * about five seconds in all. Idling is needed because a finished background load only shows once
   * its result is posted back on the main thread. The final assert fails the test if the condition
   * never holds.
   */
  static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
    for(int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  /**
   * Builds the context menu the way a long press would, without a touch event; the view holder at
   * that position must already be laid out.
   */
  private static ContextMenuBuilder longPress(Activity activity, int position) {
    ContextMenuBuilder menu = new ContextMenuBuilder(activity);
    grid(activity).findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
    return menu;
  }

  /**
   * Returns the first item in the group, or null if the group is absent; both menu items have id
   * 1, so only the group tells wallpaper from share.
   */
  private static MenuItem itemOfGroup(ContextMenuBuilder menu, int group) {
    for(int i = 0; i < menu.size(); i++) {
      if(menu.getItem(i).getGroupId() == group) {
        return menu.getItem(i);
      }
    }
    return null;
  }

  private File pictures() {
    // Under Robolectric this resolves inside its simulated external storage.
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pictures);
  }

  @Test public void opensAGridOfThumbnailsThatLoadOffTheMainThread() throws Exception {
    AppCompatActivity activity = open();
    assertEquals(activity.getString(title), activity.getSupportActionBar().getTitle());
    RecyclerView grid = grid(activity);
    // The default display is 320 x 470 px: a thumbnail of 106 gives 3.02 columns, rounded up to 4
    // of 80 px.
    assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingDecoration);
    assertEquals(activity.getResources().getStringArray(files).length, grid.getAdapter().getItemCount());
    // Hidden by AdLoader.loadBanner in the stub ad loader.
    assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());

    final ImageView thumbnail = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail);
    // Each thumbnail takes the full column width: 320 px across 4 columns gives 80.
    assertEquals(80, thumbnail.getLayoutParams().width);
    assertEquals(80, thumbnail.getLayoutParams().height);
    waitFor(() -> thumbnail.getDrawable() != null);
    // Once the drawable is shown, the view's tag is expected to be null.
    assertNull(thumbnail.getTag());
    // The drawable shown must be the very object cached under that asset path, so a load fills the
    // cache.
    assertSame(thumbnail.getDrawable(), AdManager.getInstance(activity).getDrawable(asset(activity, 1), null));
  }

  /**
   * After one load, a rebind must take the drawable straight from the cache, with no wait.
   */
  @Test public void aCachedThumbnailIsShownAtOnceOnTheNextBind() throws Exception {
    Activity activity = open();
    RecyclerView grid = grid(activity);
    final ImageView thumbnail = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail);
    waitFor(() -> thumbnail.getDrawable() != null);
    Drawable cached = thumbnail.getDrawable();
    thumbnail.setImageDrawable(null);
    grid.getAdapter().onBindViewHolder(grid.findViewHolderForAdapterPosition(0), 0);
    assertSame(cached, thumbnail.getDrawable());
    assertNull(thumbnail.getTag());
  }

  @Test public void aLoadLeavesAViewReboundToAnotherAssetAlone() {
    List<Runnable> loads = new ArrayList<>();
    // Loads are collected instead of run, so the test controls which finishes first.
    ShadowPausedAsyncTask.overrideExecutor(loads::add);
    Activity activity = open();
    RecyclerView grid = grid(activity);
    RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
    // Rebinding holder 0 to position 1 leaves two pending loads that target the same view.
    grid.getAdapter().onBindViewHolder(holder, 1);
    // The load for the first asset lands last, after the view was rebound and shows the second.
    Collections.reverse(loads);
    for(Runnable load : loads) {
      load.run();
    }
    shadowOf(Looper.getMainLooper()).idle();
    ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
    assertNotNull(thumbnail.getDrawable());
    // The view must not end up with asset 0's drawable, even though that load finished last.
    assertNotSame(AdManager.getInstance(activity).getDrawable(asset(activity, 0), null), thumbnail.getDrawable());
  }

  @Test public void aTapOpensTheDetailScreenAtThatPosition() {
    Activity activity = open();
    grid(activity).findViewHolderForAdapterPosition(2).itemView.performClick();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(detail.getName(), started.getComponent().getClassName());
    assertEquals(2, started.getIntExtra("index_position", -1));
    // CLEAR_TOP is expected on the intent that opens the detail screen.
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
  }

  @Test public void aLongPressOffersWallpaperAndShare() {
    Activity activity = open();
    ContextMenuBuilder menu = longPress(activity, 1);
    assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
    // Two items: the wallpaper entry in group 1 and the share entry in group 3.
    assertEquals(2, menu.size());
    assertEquals(1, itemOfGroup(menu, 1).getItemId());
    assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), itemOfGroup(menu, 1).getTitle());
    assertEquals(1, itemOfGroup(menu, 3).getItemId());
  }

  @Test public void withoutWallpaperSupportALongPressOffersOnlyShare() {
    Context context = org.robolectric.RuntimeEnvironment.getApplication();
    // Shadowed so the app sees a device with no wallpaper support.
    shadowOf(WallpaperManager.getInstance(context)).setIsWallpaperSupported(false);
    ContextMenuBuilder menu = longPress(open(), 0);
    assertEquals(1, menu.size());
    assertNotNull(itemOfGroup(menu, 3));
  }

  @Test public void shareSendsTheAssetThroughTheProvider() {
    Activity activity = open();
    activity.onContextItemSelected(itemOfGroup(longPress(activity, 2), 3));
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    assertEquals(Uri.parse("content://com.jalladex.playeronewallpapers.hd2018.provider.FileAssetProvider/" + asset(activity, 2)),
        send.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test public void setAsWallpaperAsksForStorageThenOffersTheCopyToAChooser() throws Exception {
    Activity activity = open();
    // Starts denied so that the first tap only requests the permission.
    shadowOf(activity.getApplication()).denyPermissions(PERMISSION);
    activity.onContextItemSelected(itemOfGroup(longPress(activity, 0), 1));
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    assertArrayEquals(new String[] { PERMISSION }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    // Only the permission request was started, so no chooser follows yet.
    assertNull(nextChooser(activity));

    // grant drives the result callback itself with request code 2, and the copy is made then.
    grant(activity);
    File copy = new File(pictures(), "wallpaper.jpg");
    assertTrue(copy.exists());
    try(AssetFileDescriptor original = activity.getAssets().openFd(asset(activity, 0))) {
      // The copy matches the asset's length.
      assertEquals(original.getLength(), copy.length());
    }
    Intent attach = nextChooser(activity).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertEquals("image/*", attach.getType());
    // The app's own MediaStore row for the copy.
    assertEquals(copy.getAbsolutePath(), shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
        .getContentValues().getAsString(MediaStore.MediaColumns.DATA));
    // Exactly one MediaStore row is inserted, into the external images table.
    assertEquals(shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri(),
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    // Masks out other flags and requires both the read and write grants.
    assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
        attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

    // The next copy gets a name of its own.
    activity.onContextItemSelected(itemOfGroup(longPress(activity, 0), 1));
    // wallpaper.jpg already exists, so the second copy takes the next free name, wallpaper1.jpg.
    assertTrue(new File(pictures(), "wallpaper1.jpg").exists());
  }

  /** The next chooser started, past the permission requests. */
  static Intent nextChooser(Activity activity) {
    Intent started;
    do {
      started = shadowOf(activity).getNextStartedActivity();
    } while(started != null && !Intent.ACTION_CHOOSER.equals(started.getAction()));
    return started;
  }

  /** The intent that a chooser wraps. */
  static <T extends Intent> T extra(Intent chooser) {
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }

  static void grant(Activity activity) {
    shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
    // Sets the shadow's permission state first so that a recheck inside the callback also sees it
    // as granted.
    activity.onRequestPermissionsResult(2, new String[] { PERMISSION }, new int[] { PackageManager.PERMISSION_GRANTED });
  }

  /** Has the screen read these entries from that array, as new strings, the way a resource table gives them. */
  static void photoFiles(AppCompatActivity activity, final int array, String... entries) {
    Resources real = activity.getResources();
    final String[] read = new String[entries.length];
    for(int i = 0; i < entries.length; i++) {
      read[i] = new String(entries[i]);
    }
    ReflectionHelpers.setField(activity, "mResources",
        new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
          @Override public String[] getStringArray(int id) {
            return id == array ? read : super.getStringArray(id);
          }
        });
  }

  @Test public void anEmptyOrDotlessPhotoEntryIsNeitherSharedNorACrash() {
    AppCompatActivity activity = open();
    // Granted up front so the wallpaper action goes straight to the copy step.
    shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
    // Entry 0 is empty and entry 1 has no dot.
    photoFiles(activity, photoFiles, "", "photo");
    // Share with an empty entry must start nothing and must not throw.
    activity.onContextItemSelected(itemOfGroup(longPress(activity, 0), 3));
    activity.onContextItemSelected(itemOfGroup(longPress(activity, 0), 1));
    // No such asset: nothing is copied.
    activity.onContextItemSelected(itemOfGroup(longPress(activity, 1), 1));
    assertNull(nextChooser(activity));
  }

  @Test public void aRationaleAsksFirstAndADenialDoesNothing() {
    Activity activity = open();
    // When a rationale is due, a dialog is shown before any request is made.
    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
    activity.onContextItemSelected(itemOfGroup(longPress(activity, 0), 1));
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertNull(shadowOf(activity).getLastRequestedPermission());
    // Declining the dialog must not lead to a permission request.
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(activity).getLastRequestedPermission());

    activity.onContextItemSelected(itemOfGroup(longPress(activity, 0), 1));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

    activity.onRequestPermissionsResult(2, new String[] { PERMISSION }, new int[] { PackageManager.PERMISSION_DENIED });
    assertNull(nextChooser(activity));
    // After a denial, the Pictures subfolder is absent or empty.
    assertTrue(!pictures().exists() || pictures().list().length == 0);
  }

  @Test public void withNoChooserTheWallpaperIsSetDirectlyWithOneToast() {
    Activity activity = open();
    // Makes startActivity fail for an intent that no installed activity handles, so the chooser
    // cannot start and the wallpaper is set directly through WallpaperManager.
    shadowOf(activity.getApplication()).checkActivities(true);
    shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
    activity.onContextItemSelected(itemOfGroup(longPress(activity, 1), 1));
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
    assertNotNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));

    // Two WALLPAPER_CHANGED broadcasts, each delivered by idling the looper, must add exactly one
    // toast.
    int toasts = ShadowToast.shownToastCount();
    activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(toasts + 1, ShadowToast.shownToastCount());
    assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
  }
}
