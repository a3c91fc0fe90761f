package com.mivorio.dev759880.app852471;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

/**
 * Configures the bitmap format Glide prefers when decoding images.
 */
public class GlideConfiguration implements a {

    /**
     * Decoded bitmaps prefer ARGB_8888, four bytes per pixel.
     */
    @Override
    public final void a(f_2 builder) {
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
