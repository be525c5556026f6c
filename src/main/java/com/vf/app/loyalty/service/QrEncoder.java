/*
 * Turns a string into a square ARGB bitmap in a single static call and holds no state between
 * calls.
 */
package com.vf.app.loyalty.service;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws a loyalty card code as a black and white QR code bitmap.
 */
public class QrEncoder {

    private static final int SIZE = 500;

    /**
     * Throws WriterException when ZXing cannot encode the contents, for example when they are too
     * long for a QR code.
     */
    public static Bitmap encodeAsBitmap(String contents) throws WriterException {
        BitMatrix result = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, SIZE, SIZE);
        // Width and height come from the returned matrix rather than SIZE, because the writer
        // decides the final dimensions.
        int width = result.getWidth();
        int height = result.getHeight();
        // Row-major buffer: pixel (x, y) sits at y * width + x, so x 3 on row 2 of a 500-wide
        // image is index 1003.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
