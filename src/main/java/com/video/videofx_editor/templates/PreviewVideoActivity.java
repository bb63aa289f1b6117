/*
 * Shows a template's example video full screen and loops it once it is prepared. onCreate builds a
 * black root holding a VideoView and a centred horizontal progress bar. If the example file is
 * already in the effect folder, it hides the bar and plays the file. Otherwise it starts a
 * DownloadFileVideoExample, handing it this activity, the bar, the link and the name.
 * do_load_video_ex_sucess points the player at the file. Back cancels a download that is still
 * running.
 */
package com.video.videofx_editor.templates;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.video.videofx_editor.MenuActivity;
import com.video.videofx_editor.R;
import com.video.videofx_editor.muxer.AppUtil;

import java.io.File;

/**
 * Plays a template's example video (extra "name") in a loop, downloading its archive (extra
 * "link") first when the video is not in the effect folder yet.
 */
public class PreviewVideoActivity extends Activity {
    FrameLayout layoutRoot;
    VideoView videoView;
    ProgressBar progressBar;
    DownloadFileVideoExample downloadFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        int witdhScreen = MenuActivity.witdhScreen;
        int heightScreen = MenuActivity.heightScreen;
        layoutRoot = findViewById(R.id.layout_root);
        layoutRoot.setBackgroundColor(Color.BLACK);

        videoView = new VideoView(this);
        // The player takes the screen size kept in MenuActivity's static fields; while those are
        // still zero, the view has no size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(witdhScreen, heightScreen);
        params.gravity = Gravity.CENTER;
        videoView.setLayoutParams(params);
        layoutRoot.addView(videoView);
        // Looping is set here because the MediaPlayer exists only once the path has been prepared;
        // start() then begins playback.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // The bar is 80% of the screen wide and 3% high. On a 1080 by 1920 screen that is 864 by
        // 57 pixels, after the int cast drops 57.6's fraction.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int) (witdhScreen * 0.8), (int) (heightScreen * 0.03));
        params2.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params2);
        layoutRoot.addView(progressBar);

        String name = getIntent().getStringExtra("name");
        // Only the file's existence is checked, so any file already at that path is played as it
        // is.
        if (new File(AppUtil.getPath_source_effect_video_example(name)).exists()) {
            progressBar.setVisibility(View.INVISIBLE);
            do_load_video_ex_sucess(name);
        } else {
            downloadFile = new DownloadFileVideoExample(this, progressBar, getIntent().getStringExtra("link"), name);
            downloadFile.execute();
        }
    }

    public void do_load_video_ex_sucess(String name) {
        // Setting the path starts preparation; the OnPreparedListener above then sets looping and
        // starts the player again when preparation completes.
        videoView.setVideoPath(AppUtil.getPath_source_effect_video_example(name));
        videoView.start();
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
