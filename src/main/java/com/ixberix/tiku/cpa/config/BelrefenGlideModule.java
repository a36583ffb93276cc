/*
 * Points Glide's disk cache at a "glide" folder under the directory FileUtil.getDiskCacheDir
 * returns, capped at 250 * 1024 * 1024 = 262,144,000 bytes; no extra components are registered.
 */
package com.ixberix.tiku.cpa.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.belrefen.util.FileUtil;

/**
 * <p>glide图片缓存配置</p>
 */
public class BelrefenGlideModule implements GlideModule {

	@Override
	public void applyOptions(final Context context, GlideBuilder builder) {
		builder.setDiskCache(new DiskCache.Factory() {
			@Override
			public DiskCache build() {
				// Glide invokes the factory itself, so the directory is resolved when the cache is
				// built rather than when options are applied.
				return DiskLruCacheWrapper.get(FileUtil.getDiskCacheDir(context, "glide"), 250 * 1024 * 1024);
			}
		});
	}

	@Override
	public void registerComponents(Context arg0, Glide arg1) {
	}
}
