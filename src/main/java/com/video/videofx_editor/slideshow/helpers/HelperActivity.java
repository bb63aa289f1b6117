/*
 * Gates a subclass's start-up on read access to images. A subclass calls checkPermission, which
 * calls permissionGranted at once when the permission is already held, or requests it and leaves
 * onRequestPermissionsResult to make that call. Subclasses override permissionGranted as their
 * hook; the base version does nothing.
 */
package com.video.videofx_editor.slideshow.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

/**
 * Base of the gallery: asks for the permission to read images and calls permissionGranted() once
 * it is held. A refusal shows a toast and closes the screen.
 */
public class HelperActivity extends Activity {
    protected View view;
    /**
     * Ties the answer back to checkPermission's request; answers with any other request code are
     * ignored.
     */
    private static final int REQUEST_PERMISSION = 1000;

    protected void setView(View view) {
        this.view = view;
    }

    /**
     * Android 13 (API 33, TIRAMISU) and later grant image access through READ_MEDIA_IMAGES; older
     * versions use READ_EXTERNAL_STORAGE.
     */
    private String permissionImages() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_IMAGES;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    protected void checkPermission() {
        if (checkSelfPermission(permissionImages()) == PackageManager.PERMISSION_GRANTED) {
            permissionGranted();
        } else {
            requestPermissions(new String[]{permissionImages()}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // An empty result array, as when the request is interrupted, counts as a refusal and
        // closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGranted();
        } else {
            Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    protected void permissionGranted() {
    }
}
