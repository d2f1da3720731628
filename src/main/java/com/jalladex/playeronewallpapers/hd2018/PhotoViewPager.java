/*
 * A ViewPager with one package-visible field that the detail screen uses. Both constructors pass
 * straight through, so it works from code or from inflated XML.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
  /**
   * Cleared when a page is selected.
   */
  Object pageSelection;

  public PhotoViewPager(Context context) {
    super(context);
  }

  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
