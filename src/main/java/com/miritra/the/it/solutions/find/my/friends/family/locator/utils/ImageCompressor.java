/*
 * Decodes an image from a content or file Uri and shrinks it so its longer side is at most 800
 * pixels, keeping the aspect ratio. The result is written as a quality-80 JPEG to a new temp file
 * in the app's files directory. Instances come only from with(context).
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes a smaller JPEG copy of an image in the app's own files.
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 800;
    private Context context;

    private ImageCompressor(Context context) {
        this.context = context;
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    /**
     * uri is a content: or file: Uri; returns the absolute path of the JPEG copy.
     */
    public String compress(String uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // For example, a 1600x1200 image gives longer = 1600 and is scaled to 800x600. Integer
            // division rounds down, and Math.max keeps each side at least 1 pixel.
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longer > MAX_SIDE) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * MAX_SIDE / longer),
                        Math.max(1, bitmap.getHeight() * MAX_SIDE / longer), true);
            }
            // createTempFile adds a unique part to the name, so each call makes a new file;
            // nothing here deletes it.
            File file = File.createTempFile("compressed", ".jpg", context.getFilesDir());
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException ex) {
            // IOException is rethrown unchecked, so callers see a RuntimeException.
            throw new RuntimeException(ex);
        }
    }
}
