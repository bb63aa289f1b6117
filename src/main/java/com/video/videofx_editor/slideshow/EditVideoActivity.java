/*
 * Shows the picked video in the top 88% of the screen, with a bar holding Music and Next buttons
 * in the bottom 12%. Picked audio is resolved to a file path and loaded into the
 * ManagerMusicSlideShow player. Each time the video plays, that player is given the video's
 * position. Next either passes the video on unchanged or first muxes the music under it with
 * FFmpeg off the calling thread. Music is paused with the video, and stopped when the activity is
 * destroyed.
 */
package com.video.videofx_editor.slideshow;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.video.videofx_editor.DesignVideoActivity;
import com.video.videofx_editor.DialogLoading;
import com.video.videofx_editor.MenuActivity;
import com.video.videofx_editor.R;
import com.video.videofx_editor.muxer.AppUtil;
import com.video.videofx_editor.muxer.Util;
import com.video.videofx_editor.slideshow.model.VideoContainInfor;

import java.io.File;

/**
 * Plays the slideshow video, lets the user add music to it, then hands it to DesignVideoActivity.
 */
public class EditVideoActivity extends Activity {
    /**
     * Request code that onActivityResult uses to recognise the audio picker's answer.
     */
    static final int REQUEST_MUSIC = 11;
    FrameLayout layoutRoot;
    VideoView videoView;
    TextView buttonMusic, buttonNext;
    VideoContainInfor videoContainInfor = new VideoContainInfor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int witdhScreen = MenuActivity.witdhScreen, heightScreen = MenuActivity.heightScreen;
        String linkVideo = getIntent().getStringExtra("link_video");
        // All three links start as the given video: linkCurrentVideo is what Next hands on, and
        // linkVideoNoEffect stays the mux input, so a second Next muxes from this video rather
        // than from an earlier muxed file.
        videoContainInfor.linkOgrinal = linkVideo;
        videoContainInfor.linkCurrentVideo = linkVideo;
        videoContainInfor.linkVideoNoEffect = linkVideo;

        layoutRoot = findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.BLACK);
        FrameLayout videoLayout = Util.createFrameTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.88));
        layoutRoot.addView(videoLayout);
        videoView = new VideoView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        videoView.setLayoutParams(params);
        videoLayout.addView(videoView);
        // The video starts itself once loaded, and the music is lined up with it through
        // playVideo.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playVideo();
            }
        });
        // When the video ends, its music is paused too, so it does not keep playing over a stopped
        // picture.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ManagerMusicSlideShow.pauseMedia();
            }
        });
        // A tap on the video plays or pauses it, and the music with it.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pauseVideo();
                } else {
                    playVideo();
                }
            }
        });
        // The listeners are set before the path so the prepared event, which follows loading,
        // reaches them.
        videoView.setVideoPath(linkVideo);

        FrameLayout layoutBottom = Util.createFrameBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.12));
        layoutRoot.addView(layoutBottom);
        // Buttons sit at 5% and 55% of the width and are 40% wide each; on a 1080 px screen, Music
        // starts at 54 px, Next at 594 px, and each is 432 px wide.
        buttonMusic = createButton(layoutBottom, "Music", (int) (witdhScreen * 0.05), witdhScreen, heightScreen);
        buttonMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                startActivityForResult(intent, REQUEST_MUSIC);
            }
        });
        buttonNext = createButton(layoutBottom, "Next", (int) (witdhScreen * 0.55), witdhScreen, heightScreen);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNext();
            }
        });
    }

    /**
     * Makes a text button 40% of the screen wide and 8% high, with text size 3.5% of the screen
     * height, and adds it to parent.
     */
    TextView createButton(FrameLayout parent, String text, int x, int witdhScreen, int heightScreen) {
        TextView button = Util.setButtonStyle(Util.createTextViewCENTERLEFT(this, x, 0, (int) (witdhScreen * 0.4), (int) (heightScreen * 0.08)), text, heightScreen * 0.035f);
        parent.addView(button);
        return button;
    }

    void playVideo() {
        videoView.start();
        // The music player is only touched once music has loaded; before that only the video
        // plays.
        if (videoContainInfor.linkMusic != null) {
            ManagerMusicSlideShow.seekTo(videoView.getCurrentPosition());
        }
    }

    void pauseVideo() {
        videoView.pause();
        ManagerMusicSlideShow.pauseMedia();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than an accepted pick from the audio request, with a Uri, is ignored.
        if (requestCode != REQUEST_MUSIC || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = getPath(data.getData());
        try {
            // Any earlier music is stopped and a fresh player is made before the new file is
            // loaded.
            ManagerMusicSlideShow.stopMedia();
            ManagerMusicSlideShow.init();
            MediaPlayer player = ManagerMusicSlideShow.getMediaInstaner();
            ManagerMusicSlideShow.setDataSource(path);
            // prepare blocks until loading ends, so the duration can be read right after it.
            player.prepare();
            videoContainInfor.linkMusic = path;
            // MediaPlayer.getDuration gives milliseconds.
            videoContainInfor.longMusic = player.getDuration();
            playVideo();
        } catch (Exception e) {
            // A player that failed to load can only be released.
            ManagerMusicSlideShow.getMediaInstaner().release();
            // A new player is made so later calls still find one.
            ManagerMusicSlideShow.init();
            // Clearing the music means Next will pass the video on without muxing.
            videoContainInfor.linkMusic = null;
            videoContainInfor.longMusic = 0;
            Toast.makeText(this, "Can't play this music", Toast.LENGTH_SHORT).show();
        }
    }

    /** The file behind a picked Uri: its path, or the media store's _data for content. */
    String getPath(Uri uri) {
        // A file Uri already holds the path; any other Uri is looked up in the content resolver's
        // DATA column, and the result is null when the cursor is null or empty.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * With music, muxes it under the slideshow's own video (video copied, audio padded and cut to
     * the video's length) into a fresh temp file, which becomes the current video; then opens
     * DesignVideoActivity.
     */
    void doNext() {
        if (videoContainInfor.linkMusic == null) {
            openDesign();
            return;
        }
        // Playback and music stop while FFmpeg works.
        pauseVideo();
        final String output = AppUtil.getPath_Out_Temp("video_music.mp4");
        // Removing the old output means the file left behind is this run's.
        new File(output).delete();
        // Takes the first input's first video stream unchanged and the second input's first audio
        // stream as AAC; apad extends the audio with silence and -shortest ends at the video, so a
        // 20 s video with an 8 s song gives 20 s with 12 s of silence, and a 60 s song is cut at
        // 20 s.
        String[] command = {"-i", videoContainInfor.linkVideoNoEffect, "-i", videoContainInfor.linkMusic,
                "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-c:a", "aac", "-af", "apad", "-shortest", output};
        DialogLoading.getNewIntast(this, "Processing...", false).show();
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // The dialog is closed whatever the result.
                DialogLoading.dimissedDialog();
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    // The current video changes only on success; after a failure it keeps its old
                    // value and Next can be tried again.
                    videoContainInfor.linkCurrentVideo = output;
                    openDesign();
                } else {
                    Toast.makeText(EditVideoActivity.this, "Fail add music", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    void openDesign() {
        Intent intent = new Intent(EditVideoActivity.this, DesignVideoActivity.class);
        // Uses the same "link_video" key this activity reads its own video from.
        intent.putExtra("link_video", videoContainInfor.linkCurrentVideo);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses both the video and its music.
        pauseVideo();
    }

    @Override
    protected void onDestroy() {
        // Stops the music player before the activity goes away.
        ManagerMusicSlideShow.stopMedia();
        super.onDestroy();
    }
}
