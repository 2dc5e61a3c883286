/*
 * Decodes image files at a power-of-two reduction that still covers a target size, using the
 * view's size or, before layout, the screen's.
 */
package gr.mivilin.extras;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/**
 * Image decoding helpers.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Decodes the image file scaled down (by powers of two) to about the size of the view, so a
     * large picture does not fill the memory. A view not laid out yet counts as the screen's size.
     * Null when the file cannot be decoded.
     */
    public static Bitmap decodeFileToImageViewSize(File file, ImageView imageView) {
        if (file == null || !file.exists()) {
            return null;
        }
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        if (width <= 0 || height <= 0) {
            width = imageView.getResources().getDisplayMetrics().widthPixels;
            height = imageView.getResources().getDisplayMetrics().heightPixels;
        }
        return decodeSampled(file, width, height);
    }

    static Bitmap decodeSampled(File file, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the dimensions, without allocating pixels.
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        // A non-positive target, or a file whose bounds could not be read, leaves the sample at 1.
        int sample = 1;
        if (width > 0 && height > 0) {
            // Doubles while both halved sides still reach the target: a 4000x3000 image for a
            // 1000x750 view gives 2, then 4, and stops before 8, so it is decoded at 1000x750.
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
