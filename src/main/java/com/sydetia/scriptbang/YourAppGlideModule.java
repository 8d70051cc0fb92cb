/*
 * Swaps Glide's default disk cache for one in the app's internal cache directory, capped at 5000
 * MiB; Glide picks this module up through its annotation.
 */
package com.sydetia.scriptbang;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

@com.bumptech.glide.annotation.GlideModule
public class YourAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // 5000 MiB
        long cacheSize = 5000L * 1024 * 1024;

        builder.setDiskCache(
                new InternalCacheDiskCacheFactory(context, cacheSize));
    }
}
