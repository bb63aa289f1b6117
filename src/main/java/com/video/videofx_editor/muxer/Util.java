/*
 * Static helpers for layouts built in code, files and bitmaps. Every view builder goes through
 * place, which turns x and y into margins from whichever horizontal and vertical side the gravity
 * names, so the same numbers mean different spots for each builder. The file helpers create and
 * delete folder trees, unzip archives and copy asset folders. The bitmap helpers decode a file
 * down to a width, scale it, crop it to a square and recycle it.
 */
package com.video.videofx_editor.muxer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.videofx_editor.ManagerFont;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * View builders for layouts made in code, and file and bitmap helpers. In the builders x and y
 * are margins from the named side, w and h the size.
 */
public class Util {

    /**
     * x becomes the right margin only for RIGHT gravity and the left margin otherwise; y becomes
     * the bottom margin only for BOTTOM and the top margin otherwise. For example, y 0 with height
     * 300 sits flush on the parent's bottom in createFrameBottom but on its top in createFrameTop.
     * Under CENTER the margins shift the view off the middle.
     */
    private static <T extends View> T place(T view, int x, int y, int w, int h, int gravity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.gravity = gravity;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            params.rightMargin = x;
        } else {
            params.leftMargin = x;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            params.bottomMargin = y;
        } else {
            params.topMargin = y;
        }
        view.setLayoutParams(params);
        return view;
    }

    public static FrameLayout createFrameTop(Context context, int x, int y, int w, int h) {
        return place(new FrameLayout(context), x, y, w, h, Gravity.TOP | Gravity.LEFT);
    }

    public static FrameLayout createFrameBottom(Context context, int x, int y, int w, int h) {
        return place(new FrameLayout(context), x, y, w, h, Gravity.BOTTOM | Gravity.LEFT);
    }

    public static FrameLayout createFrameCenter(Context context, int x, int y, int w, int h) {
        return place(new FrameLayout(context), x, y, w, h, Gravity.CENTER);
    }

    public static FrameLayout createFrameRight(Context context, int x, int y, int w, int h) {
        // Here x is measured from the right edge, and y is a top margin applied on top of vertical
        // centring.
        return place(new FrameLayout(context), x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    public static FrameLayout createLayerTop(Context context, int x, int y, int w, int h) {
        return createFrameTop(context, x, y, w, h);
    }

    public static FrameLayout createLayerBottom(Context context, int x, int y, int w, int h) {
        return createFrameBottom(context, x, y, w, h);
    }

    public static LinearLayout createLayerLineroButton(Context context, int x, int y, int w, int h) {
        // The row is placed from the bottom, so y is the gap below it.
        LinearLayout layout = place(new LinearLayout(context), x, y, w, h, Gravity.BOTTOM | Gravity.LEFT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        return layout;
    }

    public static ImageView createImageView(Context context, int x, int y, int w, int h) {
        return place(new ImageView(context), x, y, w, h, Gravity.CENTER);
    }

    public static ImageView createImageViewLeft(Context context, int x, int y, int w, int h) {
        return place(new ImageView(context), x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static ImageView createImageViewRight(Context context, int x, int y, int w, int h) {
        return place(new ImageView(context), x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    public static ImageView createImageViewLeftTOP(Context context, int x, int y, int w, int h) {
        return place(new ImageView(context), x, y, w, h, Gravity.LEFT | Gravity.TOP);
    }

    public static ImageView createImageViewRightTop(Context context, int x, int y, int w, int h) {
        return place(new ImageView(context), x, y, w, h, Gravity.RIGHT | Gravity.TOP);
    }

    public static TextView createTextView(Context context, int x, int y, int w, int h) {
        return place(new TextView(context), x, y, w, h, Gravity.LEFT | Gravity.TOP);
    }

    public static TextView createTextViewCentral(Context context, int x, int y, int w, int h) {
        return place(new TextView(context), x, y, w, h, Gravity.CENTER);
    }

    public static TextView createTextViewCENTERLEFT(Context context, int x, int y, int w, int h) {
        return place(new TextView(context), x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * A button's look: its word in the app's font, white on blue, centred.
     */
    public static TextView setButtonStyle(TextView button, String text, float textSizePx) {
        button.setText(text);
        button.setTypeface(ManagerFont.getFont(button.getContext()));
        // COMPLEX_UNIT_PX makes the size raw pixels, which is why callers pass a fraction of the
        // screen height.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#3f51b5"));
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /**
     * Deletes a file, or a folder with all it holds. Returns false when something is left.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            // Children are deleted first because a folder must be empty before delete succeeds. A
            // null listing is skipped.
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
        // A path that no longer exists also counts as success.
        return dir.delete() || !dir.exists();
    }

    public static boolean createDirIfNotExistsFullPaht(String path) {
        File file = new File(path);
        // Returns true when the folder already existed or was made; mkdirs also creates missing
        // parents.
        return file.exists() || file.mkdirs();
    }

    /**
     * Extracts every entry of the zip file into the folder, keeping the entries' sub-folders.
     */
    public static void unzip(String zipFile, String folder) throws IOException {
        // The target folder is made first, so top-level entries have somewhere to go.
        createDirIfNotExistsFullPaht(folder);
        ZipInputStream zis = new ZipInputStream(new java.io.FileInputStream(zipFile));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                // Entry names are joined to the folder as given, so entries in sub-folders land in
                // matching sub-folders.
                File out = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry can come before the entry for its folder, so parents are made for
                // each file.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                int count;
                // On a ZipInputStream, read returns -1 at the end of the current entry rather than
                // the archive, so this loop copies exactly one entry.
                while ((count = zis.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
                os.close();
            }
        } finally {
            // Closing in finally releases the archive even when an entry throws.
            zis.close();
        }
    }

    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        if (bm == null) return null;
        // Passing true turns on filtering, which smooths the scaled result.
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    public static void recyleBitmap(Bitmap bitmap) {
        // The guard makes repeated calls on the same bitmap do nothing after the first.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Decodes the image file at most maxWidth wide, keeping its proportions. Null when it can't
     * be decoded.
     */
    public static Bitmap getBitmapGallery(String path, int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        options.inSampleSize = 1;
        // The sample size doubles only while one more halving still leaves at least maxWidth. For
        // example, 4000 wide with maxWidth 720: 2000 and 1000 pass, 500 fails, so inSampleSize is
        // 4 and about 1000 pixels are decoded.
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || bitmap.getWidth() <= maxWidth) return bitmap;
        // The height keeps the ratio using integer maths; for example, 1000 by 750 scaled to 720
        // wide gives 750 × 720 / 1000 = 540. The larger decode is then recycled.
        Bitmap scaled = getResizedBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth());
        recyleBitmap(bitmap);
        return scaled;
    }

    /**
     * The largest centred square of the bitmap.
     */
    public static Bitmap cropBitmapCenter(Bitmap bitmap) {
        if (bitmap == null) return null;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets split the extra length evenly; for example, 1000 by 600 gives a 600 square
        // starting at x 200, y 0.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    /**
     * Copies each file of the assets folder into dest.
     */
    public static void doCopyAssets(Context context, AssetManager assets, String folder, String dest) throws IOException {
        createDirIfNotExistsFullPaht(dest);
        String[] files = assets.list(folder);
        if (files == null) return;
        byte[] buffer = new byte[8192];
        for (String name : files) {
            InputStream in = assets.open(folder + "/" + name);
            // Each entry is written under its own name into dest, replacing any file already
            // there.
            OutputStream out = new FileOutputStream(new File(dest, name));
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            out.close();
        }
    }
}
