/*
 * One Robolectric test of the top-level screen. It has no up arrow, shows one button per gallery
 * titled with that gallery's title string, and starts that gallery's index activity on a click.
 */
package com.jalladex.playeronewallpapers.hd2018;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test public void eachButtonOpensItsGallery() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // A zero result means DISPLAY_HOME_AS_UP is off, so there is no up arrow.
    assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    Button first = activity.findViewById(R.id.gallery129585);
    Button second = activity.findViewById(R.id.gallery129589);
    assertEquals(activity.getString(R.string.Gallery129585_activity_title), first.getText().toString());
    assertEquals(activity.getString(R.string.Gallery129589_activity_title), second.getText().toString());

    first.performClick();
    // getNextStartedActivity consumes the intent it returns, so the next call sees only the second
    // click's intent.
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Gallery129585.class.getName(), started.getComponent().getClassName());
    second.performClick();
    started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Gallery129589.class.getName(), started.getComponent().getClassName());
  }
}
