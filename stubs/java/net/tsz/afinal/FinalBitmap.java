// Stand-in for the afinal image loader: fetches the image at a URL (or file path) on a background
// thread, decodes it with BitmapFactory and sets it on the ImageView on the main thread; keeps a
// small in-memory cache.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {
	private static final int CACHE_ENTRIES = 32;
	private static final int TIMEOUT_MS = 30 * 1000;

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_ENTRIES);
	/** The URL each view waits for, so a recycled list row shows only its latest image. */
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private int loadingImage;
	private int loadFailImage;

	protected FinalBitmap(Context context) {
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void configLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configLoadfailImage(int resId) {
		loadFailImage = resId;
	}

	/** Shows a bitmap the caller already has; null counts as a failed load. */
	public void display(ImageView imageView, Bitmap bitmap) {
		if (imageView == null) {
			return;
		}
		synchronized (pending) {
			pending.remove(imageView);
		}
		show(imageView, bitmap);
	}

	public void display(final ImageView imageView, final String url) {
		if (imageView == null) {
			return;
		}
		if (url == null || url.trim().length() == 0) {
			display(imageView, (Bitmap) null);
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			display(imageView, cached);
			return;
		}
		synchronized (pending) {
			pending.put(imageView, url);
		}
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		} else {
			imageView.setImageDrawable(null);
		}
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap != null) {
					cache.put(url, bitmap);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						synchronized (pending) {
							if (!url.equals(pending.get(imageView))) {
								return;
							}
							pending.remove(imageView);
						}
						show(imageView, bitmap);
					}
				});
			}
		}, "FinalBitmap");
		worker.setDaemon(true);
		worker.start();
	}

	public void clearCache() {
		cache.evictAll();
	}

	public void clearMemoryCache() {
		cache.evictAll();
	}

	private void show(ImageView imageView, Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (loadFailImage != 0) {
			imageView.setImageResource(loadFailImage);
		} else {
			imageView.setImageDrawable(null);
		}
	}

	/** A URL with a scheme is opened as a URL, anything else is read as a local file path. */
	private static Bitmap load(String url) {
		try {
			if (!url.contains("://")) {
				return BitmapFactory.decodeFile(url);
			}
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
