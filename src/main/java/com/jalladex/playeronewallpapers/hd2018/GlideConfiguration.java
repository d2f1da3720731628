package com.jalladex.playeronewallpapers.hd2018;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
  @Override public final void a(f_2 builder) {
    // Prefers ARGB_8888, four bytes per pixel, when images are decoded.
    builder.g = DecodeFormat.PREFER_ARGB_8888;
  }
}
