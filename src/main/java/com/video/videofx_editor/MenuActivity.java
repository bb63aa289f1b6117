/*
 * Starts the app: it stores the display's pixel size in static fields that later screens read,
 * creates the app's storage folders, then builds three stacked buttons in code. "Edit video" opens
 * a system picker for any video. The result comes back in onActivityResult, which turns the Uri
 * into a file path and passes it to TrimActivity as "link_video", or shows a toast when no path is
 * found. The other two buttons open the slideshow gallery and the other-apps screen.
 */
package com.video.videofx_editor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.video.videofx_editor.muxer.AppUtil;
import com.video.videofx_editor.muxer.Util;
import com.video.videofx_editor.slideshow.GalleryActivity;

/**
 * The start screen: sets the shared screen size, creates the app's folders and shows the ways in.
 */
public class MenuActivity extends Activity {
    /**
     * The request code that ties the picker's result back to the Edit video button.
     */
    static final int REQUEST_PICK_VIDEO = 1;

    /**
     * These are static so other screens can read the size without it being passed to them. They
     * stay 0 until this activity's onCreate has run.
     */
    public static int witdhScreen, heightScreen;
    FrameLayout layoutRoot;
    LinearLayout layoutButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        witdhScreen = metrics.widthPixels;
        heightScreen = metrics.heightPixels;
        // The folders are created before any button can lead to screens that use them.
        AppUtil.createAllFolderIfNotExit();

        layoutRoot = findViewById(R.id.layout_root);
        layoutRoot.setBackgroundColor(Color.WHITE);
        layoutButtons = new LinearLayout(this);
        layoutButtons.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layoutButtons.setLayoutParams(params);
        layoutRoot.addView(layoutButtons);

        addButton("Slideshow", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, GalleryActivity.class));
            }
        });
        addButton("Edit video", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                startActivityForResult(intent, REQUEST_PICK_VIDEO);
            }
        });
        addButton("More apps", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, AllProductsActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing Intent does nothing.
        if (requestCode == REQUEST_PICK_VIDEO && resultCode == RESULT_OK && data != null) {
            String path = getPathVideo(data.getData());
            if (path == null) {
                Toast.makeText(this, "Can't open this video", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(this, TrimActivity.class);
                intent.putExtra("link_video", path);
                startActivity(intent);
            }
        }
    }

    /**
     * The file path of a picked video: a file: Uri's path, or MediaStore's _data column for a
     * content: Uri; null when there is none.
     */
    String getPathVideo(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            // A file: Uri already carries the path.
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Only the _data column is requested, so column 0 is that value. An empty result, or a
            // query that throws, falls through to null.
            cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    TextView addButton(String text, View.OnClickListener listener) {
        TextView button = Util.setButtonStyle(new TextView(this), text, heightScreen * 0.04f);
        // Each button is 60% of the width and 9% of the height, with a 2% gap above it; on a 1080
        // by 1920 screen that is 648 by 172 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (witdhScreen * 0.6), (int) (heightScreen * 0.09));
        params.topMargin = (int) (heightScreen * 0.02);
        button.setLayoutParams(params);
        button.setOnClickListener(listener);
        layoutButtons.addView(button);
        return button;
    }
}
