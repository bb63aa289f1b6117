/*
 * Stand-in for Android-Image-Cropper's CropImageActivity (not served here): crops the largest
 * centred part of the image with the asked aspect ratio in the background, saves it as a JPEG in
 * the cache folder and returns its file Uri (RESULT_OK), or RESULT_CANCELED when the image can't
 * be read.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Unlike the library's cropping screen, where the user chooses the area, this stub always takes
 * the largest centred area of the asked aspect ratio, and an unreadable image gives
 * RESULT_CANCELED instead of an error result.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        final int aspectX = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
        final int aspectY = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
        new AsyncTask<Void, Void, Uri>() {
            @Override
            protected Uri doInBackground(Void... params) {
                return crop(source, aspectX, aspectY);
            }

            @Override
            protected void onPostExecute(Uri result) {
                if (result == null) {
                    setResult(RESULT_CANCELED);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, result));
                }
                finish();
            }
        }.execute();
    }

    private Uri crop(Uri source, int aspectX, int aspectY) {
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                return null;
            }
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int cropW = w, cropH = (int) ((long) w * aspectY / aspectX);
            if (cropH > h) {
                cropH = h;
                cropW = (int) ((long) h * aspectX / aspectY);
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        }
    }
}
