/*
 * At startup, stores itself as the static instance, opens the private preferences file "sp_store",
 * and sets up xUtils and the image loader. The image loader gets a memory cache and an unbounded
 * disk cache whose file names are MD5 hashes of each image address. getInstance returns null until
 * onCreate has run.
 */
package com.telrivio.library.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

import java.io.File;

/**
 * The library module's Application: the shared preferences file "sp_store", the photo upload
 * flag, and the image loader and xUtils 3 set up once at start. The app's MyApplication extends it.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	private SharedPreferences sp;

	/** 妙镜照片是否正在上传 */
	private boolean isMJJUplaod = false;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the inits below, so code they run can already reach the instance.
		instance = this;
		sp = getSharedPreferences("sp_store", Context.MODE_PRIVATE);
		x.Ext.init(this);
		initImageLoader(this);
	}

	/** 图片缓存在外部缓存目录下，文件名为地址的MD5 */
	public static void initImageLoader(Context context) {
		// Repeated calls keep the first configuration instead of initializing again.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		File cacheDir = context.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache directory is used instead.
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiskCache(cacheDir, null, new Md5FileNameGenerator()))
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true).build())
				.build();
		ImageLoader.getInstance().init(config);
	}

	public SharedPreferences getSp() {
		// Opens the file on first use if onCreate has not set it yet.
		if (sp == null) {
			sp = getSharedPreferences("sp_store", Context.MODE_PRIVATE);
		}
		return sp;
	}

	public boolean isMJJUplaod() {
		return isMJJUplaod;
	}

	public void setMJJUplaod(boolean isMJJUplaod) {
		this.isMJJUplaod = isMJJUplaod;
	}
}
