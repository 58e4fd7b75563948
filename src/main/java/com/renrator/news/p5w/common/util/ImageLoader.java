/*
 * Shows remote images in ImageViews through a shared memory cache, a file cache under the app
 * cache directory and a pool of three worker threads. DisplayImage records which url each view
 * wants and serves a memory hit at once; otherwise it clears the view and queues a load. The
 * worker reads or downloads the file, decodes it, caches it and posts it to the main thread. There
 * it is applied only if the view still wants that url.
 */
package com.renrator.news.p5w.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.renrator.news.p5w.oauth.NF_GlobalData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：内存缓存 + 缓存目录下的文件缓存
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	/**
	 * The limit is one-eighth of the VM's maximum heap, counted in bytes because sizeOf returns
	 * each bitmap's byte count.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	// The url each view should show now; a recycled row's late result is dropped.
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clears any earlier image, so a reused view does not show the wrong picture while
		// loading.
		imageView.setImageDrawable(null);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap loaded = loadBitmap(url);
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap loadBitmap(String url) {
		// Files are named by the url's hashCode, so the same url always maps to the same cache
		// file.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			// One temp file per worker thread, so two loads of the same url do not mix.
			File tmp = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
			try {
				URLConnection conn = new URL(NetUtils.url(url)).openConnection();
				conn.setConnectTimeout(NF_GlobalData.CONNECTED_TIME_OUT);
				conn.setReadTimeout(NF_GlobalData.SOCKET_TIME_OUT);
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				}
				// Renaming only after the copy completes means the cache file appears only once it
				// is fully written.
				tmp.renameTo(file);
			} catch (IOException e) {
				Log.e(TAG, "load failed: " + url, e);
				tmp.delete();
				return null;
			}
		}
		// decodeFile gives null when the file cannot be decoded, and the worker then returns
		// without caching or posting.
		return BitmapFactory.decodeFile(file.getPath());
	}
}
