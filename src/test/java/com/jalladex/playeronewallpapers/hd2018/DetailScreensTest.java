/*
 * Runs the same checks on each gallery's detail screen, one parameter row per screen. It covers
 * opening at a position, caption toggling across pages and recreation, and the set-as-wallpaper
 * and share flows through choosers. It also covers unusual file entries and the hiding of
 * wallpaper actions when the device forbids them. Pages are found by the path argument their
 * fragment carries, and Glide is reset before each test.
 */
package com.jalladex.playeronewallpapers.hd2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class DetailScreensTest {
  /**
   * The storage permission that the set-as flow asks for before it copies the photo.
   */
  private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

  /** Each detail screen with its file, title and caption arrays, asset folder, Pictures folder and title. */
  @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
  public static List<Object[]> screens() {
    // Each folder ends with a slash, because page paths are formed by appending a file entry to
    // it.
    return Arrays.asList(new Object[][] {
      { Gallery129585_Content.class, R.array.Gallery129585_photo_files, R.array.Gallery129585_photo_titles,
          R.array.Gallery129585_photo_captions, "Gallery129585/gallery_749434_693820_129585/", "Example Wallpapers",
          R.string.Gallery129585_activity_title },
      { Gallery129589_Content.class, R.array.Gallery129589_photo_files, R.array.Gallery129589_photo_titles,
          R.array.Gallery129589_photo_captions, "Gallery129589/gallery_749434_693820_129589/", "Super Hero Apps",
          R.string.Gallery129589_activity_title },
    });
  }

  /**
   * Parameter values for the current row, fixed for each test instance.
   */
  private final Class<? extends AppCompatActivity> detail;
  private final int files;
  private final int titles;
  private final int captions;
  private final String folder;
  private final String pictures;
  private final int title;

  public DetailScreensTest(Class<? extends AppCompatActivity> detail, int files, int titles, int captions,
      String folder, String pictures, int title) {
    this.detail = detail;
    this.files = files;
    this.titles = titles;
    this.captions = captions;
    this.folder = folder;
    this.pictures = pictures;
    this.title = title;
  }

  /**
   * Glide is one per process: a load that an earlier test left in flight lost its result with that
   * test's looper, and a new load of the same photo would wait for it.
   */
  @Before public void startAFreshGlide() {
    // With the field null, the next Glide call in the test builds a new instance.
    ReflectionHelpers.setStaticField(Glide.class, "glide", null);
  }

  private ActivityController<? extends AppCompatActivity> open(int position) {
    // The position travels in the index_position extra. setup then runs create through resume, so
    // the pager and its first pages exist on return.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), detail).putExtra("index_position", position);
    return Robolectric.buildActivity(detail, intent).setup();
  }

  private static PhotoViewPager pager(AppCompatActivity activity) {
    return activity.findViewById(R.id.pager);
  }

  /** The view of the live page at that position, or null. */
  private View page(AppCompatActivity activity, int position) {
    // Pages are matched by the path the fragment received, which is the folder plus the file
    // entry. Duplicate entries would match the first live fragment.
    String path = folder + activity.getResources().getStringArray(files)[position];
    for(Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if(fragment instanceof PhotoViewerFragment && path.equals(fragment.getArguments().getString("path"))) {
        return fragment.getView();
      }
    }
    // Null when the pager has not built that page, for example beyond its one-page offscreen
    // limit.
    return null;
  }

  private boolean captionShown(AppCompatActivity activity, int position) {
    // Needs a live page, because a null page throws here.
    return page(activity, position).findViewById(R.id.caption).getVisibility() == View.VISIBLE;
  }

  @Test public void opensAtTheTappedPhotoAndGlideShowsIt() throws Exception {
    AppCompatActivity activity = open(1).get();
    // The screen's title is the gallery's title string. The pager starts at the tapped position 1,
    // with one page per file and a 16 px margin, and the content ad layout is hidden.
    assertEquals(activity.getString(title), activity.getSupportActionBar().getTitle());
    assertEquals(1, pager(activity).getCurrentItem());
    assertEquals(activity.getResources().getStringArray(files).length, pager(activity).getAdapter().getCount());
    assertEquals(16, pager(activity).getPageMargin());
    assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());

    View page = page(activity, 1);
    assertEquals(activity.getResources().getStringArray(titles)[1], ((TextView) page.findViewById(R.id.title)).getText());
    assertEquals(activity.getResources().getStringArray(captions)[1], ((TextView) page.findViewById(R.id.caption)).getText());
    final ImageView photo = page.findViewById(R.id.photo);
    // Waits until Glide has replaced any placeholder with its own drawable type.
    IndexScreensTest.waitFor(() -> photo.getDrawable() instanceof GlideBitmapDrawable);
    // GlideConfiguration's decode format: Glide's own default would decode this JPEG as RGB_565.
    assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
  }

  @Test public void withNoPositionItOpensAtTheFirstPhoto() {
    // Both a missing extra and -1 land on the first photo.
    assertEquals(0, pager(Robolectric.buildActivity(detail).setup().get()).getCurrentItem());
    assertEquals(0, pager(open(-1).get()).getCurrentItem());
  }

  @Test public void captionsFollowTheMenuOnEveryPageAndSurviveARecreation() {
    ActivityController<? extends AppCompatActivity> controller = open(0);
    AppCompatActivity activity = controller.get();
    // Opened at 0, pages 0 and 1 exist and page 2 does not yet.
    assertTrue(captionShown(activity, 0));
    assertTrue(captionShown(activity, 1));
    assertNull(page(activity, 2));

    shadowOf(activity).clickMenuItem(R.id.captions);
    assertFalse(captionShown(activity, 0));
    assertFalse(captionShown(activity, 1));
    // A page made later starts hidden too.
    pager(activity).pageSelection = new Object();
    // Selecting page 2 must clear the marker set just before, and it builds page 2 from the stored
    // hidden state.
    pager(activity).setCurrentItem(2, false);
    assertNull(pager(activity).pageSelection);
    assertFalse(captionShown(activity, 2));
    // Scrolling on the last page has no next page to update.
    ((android.support.v4.view.ViewPager.OnPageChangeListener) activity).onPageScrolled(2, 0f, 0);

    // Recreation restores the pager at 2 with captions still hidden. Toggling then shows page 2
    // and its live neighbour, page 1.
    activity = controller.recreate().get();
    assertFalse(captionShown(activity, 2));
    shadowOf(activity).clickMenuItem(R.id.captions);
    assertTrue(captionShown(activity, 2));
    assertTrue(captionShown(activity, 1));
  }

  @Test public void setAsWallpaperFromTheMenuCopiesTheCurrentPhotoForAChooser() throws Exception {
    AppCompatActivity activity = open(2).get();
    // With the permission denied, the menu action asks for it with request code 2 instead of
    // copying.
    shadowOf(activity.getApplication()).denyPermissions(PERMISSION);
    shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

    // A denial does nothing.
    activity.onRequestPermissionsResult(2, new String[] { PERMISSION }, new int[] { PackageManager.PERMISSION_DENIED });
    assertNull(IndexScreensTest.nextChooser(activity));

    IndexScreensTest.grant(activity);
    // Granting runs the copy: the current photo, at position 2, goes to wallpaper.jpg under the
    // gallery's Pictures folder, with a byte length equal to the asset's.
    File copy = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pictures),
        "wallpaper.jpg");
    String asset = folder + activity.getResources().getStringArray(files)[2];
    try(AssetFileDescriptor original = activity.getAssets().openFd(asset)) {
      assertEquals(original.getLength(), copy.length());
    }
    Intent attach = IndexScreensTest.nextChooser(activity).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertEquals("image/*", attach.getType());
  }

  @Test public void thePagersContextMenuSetsAsWallpaperAndShares() {
    AppCompatActivity activity = open(1).get();
    ContextMenuBuilder menu = new ContextMenuBuilder(activity);
    // Building the pager's context menu gives a header and two items, which are checked by their
    // group ids.
    pager(activity).createContextMenu(menu);
    assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
    assertEquals(2, menu.size());
    assertEquals(1, menu.getItem(0).getGroupId());
    assertEquals(3, menu.getItem(1).getGroupId());

    shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
    // The permission is granted first, so the set-as item goes straight to the chooser instead of
    // asking.
    activity.onContextItemSelected(menu.getItem(0));
    assertEquals(Intent.ACTION_ATTACH_DATA,
        IndexScreensTest.<Intent>extra(IndexScreensTest.nextChooser(activity)).getAction());

    // The share item streams the current photo, at position 1, through the asset provider's
    // content URI.
    activity.onContextItemSelected(menu.getItem(1));
    Intent send = IndexScreensTest.extra(IndexScreensTest.nextChooser(activity));
    assertEquals(Uri.parse("content://com.jalladex.playeronewallpapers.hd2018.provider.FileAssetProvider/" + folder
        + activity.getResources().getStringArray(files)[1]), send.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test public void theShareActionSendsTheCurrentPhoto() {
    AppCompatActivity activity = open(2).get();
    // The options menu holds a titled share action with an icon.
    Menu menu = shadowOf(activity).getOptionsMenu();
    assertEquals(activity.getString(R.string.options_menu_share), menu.findItem(R.id.share).getTitle());
    assertTrue(menu.findItem(R.id.share).getIcon() != null);
    shadowOf(activity).clickMenuItem(R.id.share);
    // The chooser wraps a SEND of image/jpeg whose stream is the provider URI for the photo at
    // position 2.
    Intent send = IndexScreensTest.extra(IndexScreensTest.nextChooser(activity));
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    assertEquals(Uri.parse("content://com.jalladex.playeronewallpapers.hd2018.provider.FileAssetProvider/" + folder
        + activity.getResources().getStringArray(files)[2]), send.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test public void anEmptyOrDotlessPhotoEntryIsNeitherSharedNorACrash() {
    AppCompatActivity activity = open(0).get();
    shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
    // Each click runs with the swapped entry. The test passes only if nothing throws and the final
    // check finds no chooser.
    IndexScreensTest.photoFiles(activity, files, "");
    shadowOf(activity).clickMenuItem(R.id.share);
    shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
    IndexScreensTest.photoFiles(activity, files, "photo");
    shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
    assertNull(IndexScreensTest.nextChooser(activity));
  }

  @Test public void withoutWallpaperSupportNeitherMenuOffersIt() {
    // Set before the screen opens, because the screen reads wallpaper support when it is made.
    shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsSetWallpaperAllowed(false);
    AppCompatActivity activity = open(0).get();
    assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.set_as_wallpaper));
    ContextMenuBuilder menu = new ContextMenuBuilder(activity);
    pager(activity).createContextMenu(menu);
    // Only the share item remains; group 3 is the item that shared in the context menu test.
    assertEquals(1, menu.size());
    assertEquals(3, menu.getItem(0).getGroupId());
  }
}
