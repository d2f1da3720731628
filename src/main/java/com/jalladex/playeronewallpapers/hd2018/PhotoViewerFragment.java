/*
 * Builds one photo page from its arguments bundle and lets the host toggle the caption. The
 * caption state lives in the arguments, so a page rebuilt later, or after recreation, starts with
 * the last state set. Glide loads the photo, using the cached thumbnail as the placeholder when
 * there is one.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of a detail screen: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
  private static final String ARG_PATH = "path";
  private static final String ARG_TITLE = "title";
  private static final String ARG_CAPTION = "caption";
  private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

  private AdManager adManager;
  private TextView captionView;

  public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible,
      AdManager adManager) {
    PhotoViewerFragment fragment = new PhotoViewerFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PATH, path);
    args.putString(ARG_TITLE, title);
    args.putString(ARG_CAPTION, caption);
    args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
    fragment.setArguments(args);
    fragment.adManager = adManager;
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
    Bundle args = getArguments();
    String path = args.getString(ARG_PATH);
    ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
    captionView = view.findViewById(R.id.caption);
    captionView.setText(args.getString(ARG_CAPTION));
    // No fade here, because the view is not on screen yet.
    setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
    if(adManager == null) {
      // A page restored by the pager has lost its field.
      adManager = AdManager.getInstance(getContext());
    }
    // Passing null looks up the cache without starting a load, so an uncached photo has no
    // placeholder.
    Glide.with(this).load("file:///android_asset/" + path).placeholder(adManager.getDrawable(path, null))
        .into((ImageView) view.findViewById(R.id.photo));
    return view;
  }

  public void setCaptionsVisible(boolean visible, boolean animate) {
    // Stored even before the view exists, so that onCreateView applies it. getArguments must be
    // non-null, which newInstance ensures.
    getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
    if(captionView != null) {
      if(animate) {
        // Fades the change across the caption's parent, whose layout also closes the gap that a
        // GONE caption leaves.
        TransitionManager.beginDelayedTransition((ViewGroup) captionView.getParent(), new Fade());
      }
      captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }
}
