/*
 * Shared base for the gallery screens. onCreate applies the detail theme overrides when the
 * subclass is a detail screen and lets the subclass set its content. It then shows or hides the
 * support action bar and turns on Up when a parent is reachable. Pressing Up walks the subclass's
 * parent class names, restarts the first one found and finishes this screen.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the gallery screens: theme overrides for detail screens, the action bar and Up.
 */
public abstract class AndromoActivity extends AppCompatActivity {
  protected abstract String getActivityTitleForAnalytics();

  protected abstract String getActivityTypeForAnalytics();

  protected abstract boolean getHandleCustomWindowColor();

  public abstract String[] getParentClassNamesArray();

  protected abstract boolean isDetailActivity();

  protected abstract boolean isParentReachable();

  protected abstract boolean isToolbarEnabled();

  protected abstract void setContentView();

  protected int getDetailOverridesResId() {
    return R.style.DetailOverrides_UnpinnedNoImage;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // The overrides go into the theme before super.onCreate, so the window and every view inflated
    // afterwards already see them.
    if(isDetailActivity()) {
      getTheme().applyStyle(getDetailOverridesResId(), true);
    }
    super.onCreate(savedInstanceState);
    setContentView();
    ActionBar actionBar = getSupportActionBar();
    // A theme without an action bar, with no toolbar set, yields null; then only the content is
    // shown.
    if(actionBar != null) {
      if(isToolbarEnabled()) {
        actionBar.show();
      } else {
        actionBar.hide();
      }
      actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if(item.getItemId() == android.R.id.home) {
      // Starts the first parent class that loads, on top of its existing instance.
      for(String className : getParentClassNamesArray()) {
        try {
          Intent intent = new Intent(this, Class.forName(className));
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
          return true;
        } catch(ClassNotFoundException e) {
          // Tries the next name.
        }
      }
    }
    // Also reached when the array is empty or when no name loads.
    return super.onOptionsItemSelected(item);
  }

  protected void setToolbarTitle(int titleResId) {
    ActionBar actionBar = getSupportActionBar();
    if(actionBar != null) {
      actionBar.setTitle(titleResId);
    }
  }

  public static class ParentActivityHelper {
    /**
     * True when the name of the app's theme contains the style name, ignoring case.
     */
    public boolean isReachable(Activity activity, String style) {
      String themeName = activity.getResources().getResourceEntryName(StyleSettings.getStyle(activity));
      // Locale.US keeps the case mapping the same whatever the device locale is. For example,
      // entry name "AppTheme_Dark" with style "dark" gives true.
      return themeName.toLowerCase(Locale.US).contains(style.toLowerCase(Locale.US));
    }
  }
}
