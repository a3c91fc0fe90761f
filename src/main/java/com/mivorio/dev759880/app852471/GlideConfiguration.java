/*
 * Glide module whose applyOptions asks Glide to prefer ARGB_8888 when decoding, which keeps alpha
 * and 8 bits per colour channel; registerComponents adds nothing.
 */
package com.mivorio.dev759880.app852471;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

/**
 * Configures the bitmap format Glide prefers when decoding images.
 */
public class GlideConfiguration implements GlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
