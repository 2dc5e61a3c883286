/*
 * DisplayImage records the latest source for each view and then either sets a cached bitmap at
 * once or clears the view and hands the load to three worker threads. A worker reads the file, or
 * downloads a web address once into the app's cache directory, decodes it at a reduced sample size
 * and stores it in the process-wide cache. It then posts back to the main thread, where the bitmap
 * is set only if the view still maps to the same source.
 */
package gr.mivilin.lazyimages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into ImageViews off the UI thread, scaled down to thumbnail size and kept in a
 * memory cache. A source is a file path or an http(s) address. When a view is reused for another
 * picture before its load ends, the older picture is not shown.
 */
public class ImageLoader {

    /** Longest side of a loaded picture, in pixels. */
    private static final int REQUIRED_SIZE = 256;

    /**
     * The cache is sized in kilobytes: an eighth of the VM's maximum heap, with sizeOf counting
     * each bitmap in the same unit, so a 256×256 ARGB_8888 bitmap counts 256.
     */
    private static final LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8 / 1024, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    private final Context context;
    /**
     * Weak keys let a view that is no longer referenced elsewhere drop out; each value is the last
     * source asked for that view.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(final String source, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // The source is recorded before any early return, so a null or empty source also cancels a
        // pending load for this view, because the later result no longer matches.
        imageViews.put(imageView, source == null ? "" : source);
        if (source == null || source.length() == 0) {
            imageView.setImageDrawable(null);
            return;
        }
        Bitmap cached = sMemoryCache.get(source);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // The view is cleared first, so a reused view does not keep showing its previous picture
        // while the new one loads.
        imageView.setImageDrawable(null);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(source);
                if (bitmap != null) {
                    sMemoryCache.put(source, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (source.equals(imageViews.get(imageView)) && bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String source) {
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                // The file name comes from the address's hashCode, so the same address reuses its
                // downloaded file on later loads.
                File cacheFile = new File(context.getCacheDir(), "img_" + Integer.toHexString(source.hashCode()));
                if (!cacheFile.exists()) {
                    download(source, cacheFile);
                }
                return decode(cacheFile);
            }
            return decode(new File(source));
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            sMemoryCache.evictAll();
            return null;
        }
    }

    private static void download(String address, File target) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        // Bytes go to a ".part" file and are renamed only after the copy completes, so an
        // interrupted download leaves no file under the final name for the exists check in load.
        File partial = new File(target.getAbsolutePath() + ".part");
        InputStream in = connection.getInputStream();
        try {
            java.io.OutputStream out = new java.io.FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
            connection.disconnect();
        }
        partial.renameTo(target);
    }

    private static Bitmap decode(File file) {
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int scale = 1;
        // The scale doubles while both sides would stay at least REQUIRED_SIZE after halving: for
        // 1200×900, scale 2 passes (600×450), then 225 < 256 stops the loop, and the result is
        // 600×450.
        while (bounds.outWidth / scale / 2 >= REQUIRED_SIZE && bounds.outHeight / scale / 2 >= REQUIRED_SIZE) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
