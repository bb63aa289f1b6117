package com.video.videofx_editor.templates;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.video.videofx_editor.MenuActivity;
import com.video.videofx_editor.R;
import com.video.videofx_editor.muxer.Util;

/**
 * Downloads a template's data archive (extra "link") into the effect folder under extra "name"
 * with a progress bar and percentage. DownloadFileDataFace2 ends the screen with RESULT_OK and
 * "parent_link", or RESULT_CANCELED and a toast.
 */
public class DownloadActivity extends Activity {
    FrameLayout layoutRoot;
    ProgressBar progressBar;
    TextView percentTextView;
    DownloadFileDataFace2 downloadFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        int witdhScreen = MenuActivity.witdhScreen;
        int heightScreen = MenuActivity.heightScreen;
        layoutRoot = findViewById(R.id.layout_root);
        layoutRoot.setBackgroundColor(Color.WHITE);

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (witdhScreen * 0.8), (int) (heightScreen * 0.03));
        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params);
        layoutRoot.addView(progressBar);

        // the percentage sits under the bar
        percentTextView = Util.createTextViewCentral(this, 0, (int) (heightScreen * 0.08),
                (int) (witdhScreen * 0.8), (int) (heightScreen * 0.05));
        percentTextView.setGravity(Gravity.CENTER);
        percentTextView.setTextColor(Color.BLACK);
        percentTextView.setText("0%");
        layoutRoot.addView(percentTextView);

        downloadFile = new DownloadFileDataFace2(this, progressBar, percentTextView,
                getIntent().getStringExtra("link"), getIntent().getStringExtra("name"));
        downloadFile.execute();
    }

    @Override
    public void onBackPressed() {
        // stop the download (its part file is deleted) before leaving
        if (downloadFile != null && !downloadFile.isFinish()) {
            downloadFile.cancelDow();
        }
        super.onBackPressed();
    }
}
