/*
 * Shows a one-time hint screen: a 70% black layer dims the whole screen, one hint image is placed
 * over it, and a tap anywhere stores a flag and closes the screen. The screen size read in
 * onCreate is kept in static fields and used to size both views. Helpers format milliseconds as
 * clock text and read a file's duration. onDestroy releases the mediaPlayer field if it holds a
 * player.
 */
package com.video.videofx_editor.slideshow;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.video.videofx_editor.R;
import com.video.videofx_editor.muxer.Util;

public class ShowIntroCropActivity extends Activity {

    int START_TRIM_VALUE = 0;
    int start;
    FrameLayout layoutRoot;
    FrameLayout layout_Bar, layout_Main, layout_Bottom, layout_Title;
    ImageView icon_cancel, icon_ok;
    MediaPlayer mediaPlayer;
    public static int witdhScreen, heightScreen;
    String name_music, link_music;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The bars are styled before super.onCreate: white status bar with dark icons on API 21
        // and up; errors are printed and skipped.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(Color.parseColor("#ffffff"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        Display display = getWindowManager().getDefaultDisplay();
        // The size is stored in static fields that initImage reads for positions.
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();

        layoutRoot = findViewById(R.id.layout_root);

        // translucent dark overlay over the whole screen
        FrameLayout layout_alpha = Util.createFrameTop(this, 0, 0, witdhScreen, heightScreen);
        layoutRoot.addView(layout_alpha);
        layout_alpha.setBackgroundColor(Color.BLACK);
        layout_alpha.setAlpha(0.7f);
        initImage();
    }

    public void initImage() {

        // The image is 12% of the screen height, and its width keeps a 500:216 ratio; a height of
        // 2000 gives 240 by 555 px, placed 14% from the left and 28% from the top.
        ImageView img = Util.createImageViewLeftTOP(this, (int) (witdhScreen * 0.14), (int) (heightScreen * 0.28), (int) ((heightScreen * 0.12 * 500) / 216f), (int) (heightScreen * 0.12));
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_intro_edit_photo.png")).into(img);
        layoutRoot.addView(img);
        // A tap anywhere on the root saves the flag with apply, which writes in the background,
        // and closes the screen.
        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("intro_crop", true);
                editor.apply();
                finish();

            }
        });
    }


    /**
     * Hours appear only when above zero, minutes are not padded and seconds are padded to two
     * digits: 3725000 ms gives "1:2:05" and 65000 ms gives "1:05".
     */
    public static String formateMilliSeccond(long milliSeconds) {
        String finalTimerString = "";
        String secondsString = "";
        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;

        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        return finalTimerString;
    }

    /**
     * Returns the duration in ms. If the file has no duration metadata, parseInt gets null and
     * throws NumberFormatException. The retriever is released either way.
     */
    public int getDuration(String file_path) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(file_path);
            String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Integer.parseInt(duration);
        } finally {
            try {
                metadataRetriever.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * If stop or release throws, the rest of the block is skipped and the field keeps its old
     * value; the exception is swallowed.
     */
    public void stopMedia() {
        if (mediaPlayer != null) {
            try {

                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;

            } catch (Exception e) {

            }


        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity's own teardown runs.
        stopMedia();

        super.onDestroy();


    }

}
