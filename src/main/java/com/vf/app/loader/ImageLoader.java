package com.vf.app.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.images.ImageResponseHolder;
import com.vf.app.models.LayoutType;

import java.io.ByteArrayOutputStream;

public class ImageLoader extends GenericLoader<ImageResponseHolder> {

    public static final String URL = "URL";
    public static final String TARGETID = "TARGETID";
    public static final String CATEGORYNAME = "CATEGORYNAME";
    public static final String CATEGORYID = "CATEGORYID";
    public static final String PRODUCTID = "PRODUCTID";
    public static final String PAGEINDEX = "PAGEINDEX";
    public static final String PAGEGROUP = "PAGEGROUP";
    public static final String TAG = "TAG";

    /**
     * Files of at least this many bytes are downsampled to the screen width. Files larger than it
     * also decode as RGB_565, so exactly 50000 bytes is sampled but keeps the default config.
     */
    public static final int MAX_BYTES_FOR_HI_RES = 50000;
    private final String url;
    private Context context;
    private int screenWidth;
    private int densityDpi;

    private final ImageResponseHolder imageResponseHolder;
    private WindowManager wm;

    /**
     * Reads the bundle built by ImageLoaderFragment.createLoaderBundle. Absent int keys read as 0.
     */
    public ImageLoader(Context context, Bundle loaderBundle) {
        super(context);
        this.url = loaderBundle.getString(URL);
        this.context = context;

        imageResponseHolder = new ImageResponseHolder();

        // Add result data
        imageResponseHolder.setTargetId(loaderBundle.getInt(TARGETID));

        imageResponseHolder.setCategoryName(loaderBundle.getString(CATEGORYNAME));
        imageResponseHolder.setCategoryId(loaderBundle.getString(CATEGORYID));
        imageResponseHolder.setProductId(loaderBundle.getString(PRODUCTID));

        imageResponseHolder.setPageIndex(loaderBundle.getInt(PAGEINDEX));
        // Cast back from the Serializable stored by the fragment. A missing key gives null.
        imageResponseHolder.setPageGroup((LayoutType) loaderBundle.get(PAGEGROUP));
        imageResponseHolder.setTag(loaderBundle.getString(TAG));

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Takes the shorter side, so the width does not change with orientation.
        screenWidth = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
        densityDpi = (int) metrics.density;
        // Density is truncated to an int, e.g. 2.625 becomes 2, so a 1080 px side gives
        // screenWidth 540. Below 1 (low-density screens) it truncates to 0, and the width stays in
        // pixels.
        screenWidth = screenWidth / Math.max(densityDpi, 1);
    }

    @Override
    protected void onStartLoading() {
        // Starts a fresh load every time the loader is started.
        forceLoad();
    }

    @Override
    public ImageResponseHolder loadInBackground() {
        // An empty url shows the bundled no-image picture. A null url goes to the service, which
        // returns no bytes.
        if ("".equals(url)) {
            noImageAvailable();
        } else {
            byte[] imageData = ServiceFactory.getInstance().getImageService().getImageByUrl(url);
            // Empty data leaves the holder without an image, and it is still delivered to the
            // fragment.
            if (imageData.length > 0) {
                imageResponseHolder.setImageData(decodeImageBytes(imageData));
            }
        }
        return imageResponseHolder;
    }

    /**
     * This method decodes the image bytes
     *
     * @param imageData contains the image bytes
     * @return the decoded bitmap
     */
    private Bitmap decodeImageBytes(byte[] imageData) {
        // Below API 18 the target width is halved, e.g. 540 becomes 270.
        int widthDivider = Build.VERSION.SDK_INT > 17 ? 1 : 2;
        return decodeSampledBitmapFromResource(imageData, screenWidth / widthDivider);
    }

    /**
     * no image available icon
     */
    private void noImageAvailable() {
        Resources res = context.getResources();
        Drawable drawable = res.getDrawable(R.drawable.noimage);
        // Requires the noimage drawable to be a bitmap. Any other drawable type fails this cast.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        imageResponseHolder.setImageData(bitmap);
    }

    /**
     * This method decodes an image, downsampled to the required width for large images
     *
     * @param data      contains the data of the image
     * @param reqWidth  is the required width
     * @return bitmap image
     */
    public Bitmap decodeSampledBitmapFromResource(byte[] data, int reqWidth) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        int dataLength = data.length;

        setQualityOptions(options, dataLength);

        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds only outWidth and outHeight are filled, and no pixels are
        // allocated.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        Bitmap bitmap;

        // Files under MAX_BYTES_FOR_HI_RES bytes decode at full size with no sampling.
        if (data.length < MAX_BYTES_FOR_HI_RES) {
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } else {
            // Calculate inSampleSize
            float rate = (float) reqWidth / options.outWidth;
            // Keeps the aspect ratio. A 2000x1500 image at reqWidth 540 gives rate 0.27 and
            // reqHeight 405.
            int reqHeight = (int) Math.ceil(rate * options.outHeight);

            // For 2000x1500 against 540x405 this gives 2, so a 1000x750 bitmap is decoded.
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }

        return bitmap;
    }

    /**
     * This method sets the quality options for the image
     *
     * @param options    info about a bitmaps form
     * @param dataLength the data length
     */
    private void setQualityOptions(BitmapFactory.Options options, int dataLength) {
        // Large files decode at two bytes per pixel, without alpha.
        if (dataLength > MAX_BYTES_FOR_HI_RES) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        // Before KitKat every image decodes as ARGB_4444, replacing RGB_565 set above, and
        // sampling starts at 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            options.inScreenDensity = densityDpi;
            options.inSampleSize = 1;
            options.inPreferQualityOverSpeed = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        }
    }

    /**
     * This method calculates the sample size of the image
     *
     * @param options   options holding the raw dimensions of the image
     * @param reqWidth  the required width
     * @param reqHeight the required height
     * @return the inSampleSize  of the image
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within both required sizes keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // inSampleSize always needs to be power of 2
            // Calculate the largest inSampleSize value that is a
            // power of 2 and keeps both height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                // Example: 4000x3000 against 540x405 gives halves of 2000x1500. The loop passes at
                // 1 and 2 and stops at 4, decoding 1000x750.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
