/*
 * Shows the video passed in the "link_video" extra, lets the user pick a start and end second on a
 * range bar laid over thumbnail tiles, and cuts that span with FFmpeg before opening
 * DesignVideoActivity with the output path. onCreate reads the frame rate and the first frame's
 * size into static holders before building views, because initVideoLayout sizes the player frame
 * from MANAGER_DATA. Once the video is prepared, mDuration is set in seconds and the range is
 * seeded. Thumb drags turn bar percentages into whole seconds, and a task repeating every 30 ms
 * pauses playback at the range end. The trim button empties the temp output folder and runs the
 * command list one entry at a time through exeFFemge.
 */
package com.video.videofx_editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.video.videofx_editor.muxer.AppUtil;
import com.video.videofx_editor.muxer.Util;
import com.video.videofx_editor.trimVideo.customVideoViews.BackgroundTask;
import com.video.videofx_editor.trimVideo.customVideoViews.CustomRangeSeekBar;
import com.video.videofx_editor.trimVideo.customVideoViews.OnRangeSeekBarChangeListener;
import com.video.videofx_editor.trimVideo.customVideoViews.OnVideoTrimListener;
import com.video.videofx_editor.trimVideo.customVideoViews.TileView;
import com.video.videofx_editor.trimVideo.utils.Utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class TrimActivity extends Activity {
    /**
     * Screen size in pixels, filled in onCreate before any layout method runs, since every view
     * size below is a fraction of these.
     */
    public static int witdhScreen = 0;
    public static int heightScreen = 0;
    /**
     * Video length in whole seconds, set when the player is prepared; stays 0 until then.
     */
    private int mDuration = 0;
    /**
     * Length of the selected span in seconds (end minus start).
     */
    private int mTimeVideo = 0;
    /**
     * Start and end of the selected range, both in whole seconds; they are multiplied by 1000
     * wherever the player or trimmer needs milliseconds.
     */
    private int mStartPosition = 0;
    private int mEndPosition = 0;
    /**
     * Cap in seconds on the initial range: longer videos start with only their first 240 seconds
     * selected.
     */
    private int mMaxDuration = 240;
    FrameLayout layoutRoot;
    private VideoView mVideoView;
    private CustomRangeSeekBar mCustomRangeSeekBarNew;
    String linkVideo;
    TextView text_video_length_video;
    TileView tileView;
    private ProgressDialog mProgressDialog;
    private Handler mHandler = new Handler();
    FrameLayout videoLayout;

    /**
     * Probing the file comes before setContentView so that the frame rate and video size are known
     * when initVideoLayout runs. The screen size must also be read before initVideoLayout and
     * initTitle, which size everything from it. Portrait orientation is requested on every API
     * level except 26.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#000000"));
                window.setNavigationBarColor(Color.parseColor("#000000"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        linkVideo = getIntent().getStringExtra("link_video");
        getKEYRATEVIDEO(linkVideo);
        initSizeVideo(linkVideo);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        layoutRoot = findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.BLACK);
        initVideoLayout();
        initTitle();
    }

    /**
     * Starts from 30 fps and overwrites it with KEY_FRAME_RATE from each video track that has one,
     * so with several video tracks the last one wins. If the source cannot be opened, the
     * IOException is printed and 30 stays. Any other exception also resets it to 30. The extractor
     * is released in the finally block either way.
     */
    public void getKEYRATEVIDEO(String path) {
        try {
            MediaExtractor mediaExtractor = new MediaExtractor();
            ClassStatic.KEY_RATE_FRAME_VIDEO1 = 30.f;
            try {
                mediaExtractor.setDataSource(path);
                int numTracks = mediaExtractor.getTrackCount();
                for (int i = 0; i < numTracks; ++i) {
                    MediaFormat format = mediaExtractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("video/")) {
                        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            ClassStatic.KEY_RATE_FRAME_VIDEO1 = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mediaExtractor.release();
            }
        } catch (Exception ex) {
            ClassStatic.KEY_RATE_FRAME_VIDEO1 = 30.0f;
        }
    }

    /**
     * Builds the centred player frame from the stored video size. For example, with a 1080 px
     * screen width a 1920x1080 video gives ratio 1.78 and a 1047x589 frame, while a 1080x1920
     * video gives ratio 0.5625 and a full-width 1080x1920 frame. With no known height it falls
     * back to a 589x1047 portrait box. It then adds the thumbnail strip, the range bar stacked on
     * the same bottom frame, and the time label.
     */
    public void initVideoLayout() {
        if (MANAGER_DATA.video_size_Y == 0) {
            videoLayout = Util.createFrameCenter(this, 0, 0,
                    (int) (witdhScreen * 0.97 * 9 / 16), (int) (witdhScreen * 0.97));
        } else {
            float ratio = (float) MANAGER_DATA.video_size_X / (float) MANAGER_DATA.video_size_Y;
            if (ratio < 1) {
                videoLayout = Util.createFrameCenter(this, 0, 0,
                        witdhScreen, (int) (witdhScreen / ratio));
            } else {
                videoLayout = Util.createFrameCenter(this, 0, 0,
                        (int) (witdhScreen * 0.97), (int) (witdhScreen * 0.97 / ratio));
            }
        }
        videoLayout.setBackgroundColor(Color.BLACK);
        layoutRoot.addView(videoLayout);
        mVideoView = new VideoView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mVideoView.setLayoutParams(params);
        videoLayout.addView(mVideoView);
        // Once prepared, the duration and range are set up first, then the clip loops so playback
        // can restart within the range.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onVideoPrepared(mp);
                mp.setLooping(true);
                mp.start();
            }
        });
        FrameLayout layoutBottom = Util.createFrameBottom(this, 0,
                (int) (heightScreen * 0.05), witdhScreen, (int) (heightScreen * 0.1));
        layoutRoot.addView(layoutBottom);
        tileView = new TileView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (witdhScreen * 0.8), (int) (heightScreen * 0.08));
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        tileView.setLayoutParams(layoutParams);
        layoutBottom.addView(tileView);
        // Posting defers loading the thumbnails and the video until tileView has been attached and
        // laid out in its parent.
        tileView.post(new Runnable() {
            @Override
            public void run() {
                setBitmap(Uri.parse(linkVideo));
                mVideoView.setVideoURI(Uri.parse(linkVideo));
                mVideoView.start();
            }
        });
        // The range bar is the same size and gravity as tileView and is added after it, so it
        // draws on top of the thumbnails.
        mCustomRangeSeekBarNew = new CustomRangeSeekBar(this);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams((int) (witdhScreen * 0.8), (int) (heightScreen * 0.08));
        layoutParams1.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mCustomRangeSeekBarNew.setLayoutParams(layoutParams1);
        layoutBottom.addView(mCustomRangeSeekBarNew);
        mCustomRangeSeekBarNew.addOnRangeSeekBarListener(new OnRangeSeekBarChangeListener() {
            @Override
            public void onCreate(CustomRangeSeekBar customRangeSeekBar, int index, float value) {

            }

            @Override
            public void onSeek(CustomRangeSeekBar customRangeSeekBar, int index, float value) {
                onSeekThumbs(index, value);
            }

            // While a thumb is being dragged, the player is held paused at the current start.
            @Override
            public void onSeekStart(CustomRangeSeekBar customRangeSeekBar, int index, float value) {
                if (mVideoView != null) {
                    mVideoView.seekTo(mStartPosition * 1000);
                    mVideoView.pause();
                }
            }

            @Override
            public void onSeekStop(CustomRangeSeekBar customRangeSeekBar, int index, float value) {
                onStopSeekThumbs();
            }
        });
        text_video_length_video = new TextView(this);
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layout.bottomMargin = (int) (heightScreen * 0.16);
        text_video_length_video.setLayoutParams(layout);
        text_video_length_video.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text_video_length_video.setTextColor(Color.parseColor("#ffffff"));
        layoutRoot.addView(text_video_length_video);
        // Pauses playback once the end of the selected range is reached
        runOnUiThread(myRunnale = new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null && mVideoView.getCurrentPosition() >= mEndPosition * 1000) {
                    mVideoView.pause();
                }
                // Reschedules itself every 30 ms on mHandler. The first run happens at once,
                // because runOnUiThread executes directly when called on the UI thread.
                mHandler.postDelayed(this, 30);
            }
        });
    }

    Runnable myRunnale;

    /**
     * Removing myRunnale stops the 30 ms polling loop, which would otherwise keep re-posting
     * itself after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        DialogLoading.dimissedDialog_have_perent();
        if (tileView != null) {
            tileView.setVideo(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(myRunnale);
        }
        super.onDestroy();
    }

    /**
     * Scales bm to the requested size with separate x and y factors. For example, 200x100 to
     * 100x100 gives factors 0.5 and 1.0.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        // The input bitmap is recycled, so callers must not use bm after this call. At its own
        // size createBitmap may hand back bm itself, which is then kept.
        if (resizedBitmap != bm) {
            bm.recycle();
        }
        return resizedBitmap;
    }

    /**
     * Decodes an image from the app's assets. It returns null when the asset cannot be opened, and
     * always closes the stream, ignoring errors on close.
     */
    public static Bitmap getBitmapFromAsset(Context context, String name) {
        AssetManager asset = context.getAssets();
        InputStream is = null;

        try {
            is = asset.open(name);
            return BitmapFactory.decodeStream(is);
        } catch (final IOException e) {
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Trims with Utility.startTrim on a BackgroundTask instead of FFmpeg, passing the range in
     * milliseconds and reporting through mOnVideoTrimListener. Any Throwable is passed to the
     * default uncaught-exception handler. Like doTrimVideo, it refuses spans shorter than 3
     * seconds.
     */
    public void start_trim_video1() {
        File file_delete = new File(AppUtil.getPath_Out_Video_Temp());
        Util.deleteDir(file_delete);

        final String dest = AppUtil.getPath_Out_Video_Temp("trimVideo.mp4");

        if (mEndPosition - mStartPosition < 3) {
            Toast.makeText(TrimActivity.this, "Too short", Toast.LENGTH_LONG).show();
        } else {
            final File src = new File(linkVideo);
            if (mOnVideoTrimListener != null) {
                mOnVideoTrimListener.onTrimStarted();
            }
            BackgroundTask.Task myTask = new BackgroundTask.Task("", 0L, "") {
                @Override
                public void execute() {
                    try {
                        Utility.startTrim(src, dest, mStartPosition * 1000, mEndPosition * 1000, mOnVideoTrimListener);
                    } catch (final Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            };
            BackgroundTask.execute(myTask);
        }
    }

    /**
     * Formats a millisecond count as [h:]m:ss. Only seconds are zero-padded, so 3725000 gives
     * "1:2:05" and 65000 gives "1:05". FFmpeg's -ss and -to accept this form.
     */
    public static String formateMilliSeccond(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        // Convert total duration into Hours:Minutes:Seconds
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((milliseconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        // Add hours if there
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
     * Rejects spans under 3 seconds. Otherwise it clears and recreates the temp folder so the
     * fixed output name never collides with an older file. When the whole video is selected, "-c
     * copy" copies the streams without re-encoding. Any partial range is re-encoded from the -ss
     * start to the -to end. Example: range 10..40 gives "-ss 0:10 -to 0:40".
     */
    public void doTrimVideo() {
        if (mEndPosition - mStartPosition < 3) {
            Toast.makeText(TrimActivity.this, "Too short", Toast.LENGTH_LONG).show();
        } else {
            File file_delete = new File(AppUtil.getPath_Out_Video_Temp());
            Util.deleteDir(file_delete);
            file_delete.mkdirs();
            final String dest = AppUtil.getPath_Out_Video_Temp("trimVideo.mp4");
            ArrayList<String[]> mListcmdStart = new ArrayList<>();
            if (mEndPosition - mStartPosition == mDuration) {
                mListcmdStart.add(new String[]{"-ss", formateMilliSeccond(mStartPosition * 1000), "-to", formateMilliSeccond(mEndPosition * 1000), "-i", linkVideo, "-c", "copy", dest});
            } else {
                mListcmdStart.add(new String[]{"-ss", formateMilliSeccond(mStartPosition * 1000), "-to", formateMilliSeccond(mEndPosition * 1000), "-i", linkVideo, dest});
            }
            DialogLoading.getNewProcess_Have_percent(TrimActivity.this, "Processing...", false).show();
            exeFFemge(0, mListcmdStart, dest);
        }
    }

    /**
     * Runs commands[index] asynchronously and chains the next one from the success callback, so
     * the commands run strictly in order. After the last command succeeds, finalOutPut is handed
     * to DesignVideoActivity. Any non-zero return code shows a toast and closes the activity
     * without running the rest.
     */
    public void exeFFemge(final int index, final ArrayList<String[]> commands, final String finalOutPut) {
        FFmpeg.executeAsync(commands.get(index), new ExecuteCallback() {
            int index_final = index + 1;

            @Override
            public void apply(long executionId, int returnCode) {
                DialogLoading.dimissedDialog();
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (index_final < commands.size()) {
                        exeFFemge(index_final, commands, finalOutPut);
                    } else {
                        DialogLoading.dimissedDialog_have_perent();
                        Intent intent = new Intent(TrimActivity.this, DesignVideoActivity.class);
                        intent.putExtra("link_video", finalOutPut);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Toast.makeText(TrimActivity.this, "Fail create video", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    /**
     * Callbacks for the BackgroundTask trim path. On success the trimmed file's path is opened in
     * DesignVideoActivity and this screen closes.
     */
    OnVideoTrimListener mOnVideoTrimListener = new OnVideoTrimListener() {
        @Override
        public void onTrimStarted() {
            DialogLoading.getNewProcess_Have_percent(TrimActivity.this, "Saving..", false).show();
        }

        @Override
        public void getResult(Uri uri) {
            DialogLoading.dimissedDialog_have_perent();
            Intent intent = new Intent(TrimActivity.this, DesignVideoActivity.class);
            intent.putExtra("link_video", uri.getPath());
            startActivity(intent);
            finish();
        }

        @Override
        public void cancelAction() {
            mProgressDialog.dismiss();
        }

        @Override
        public void onError(String message) {
            mProgressDialog.dismiss();
        }
    };

    private void onStopSeekThumbs() {
    }

    /**
     * Thumb 0 moves the start and thumb 1 moves the end; value is a percentage of mDuration. For
     * example, with a 120 s video, value 25 gives 30 s. Either way playback restarts from the
     * start position. The label shows both ends as mm:ss, so start 5 and end 75 read "00:05 -
     * 01:15".
     */
    private void onSeekThumbs(int index, float value) {
        switch (index) {
            case 0: {
                mStartPosition = (int) ((mDuration * value) / 100L);
                mVideoView.seekTo(mStartPosition * 1000);
                mVideoView.start();
                break;
            }
            case 1: {
                mEndPosition = (int) ((mDuration * value) / 100L);
                mVideoView.seekTo(mStartPosition * 1000);
                mVideoView.start();
                break;
            }
        }
        mTimeVideo = mEndPosition - mStartPosition;
        mVideoView.seekTo(mStartPosition * 1000);
        String time_start = "" + mStartPosition;
        if (mStartPosition < 10) {
            time_start = "0" + mStartPosition;
        }
        int durationC1 = Integer.parseInt(time_start);
        int minuteC1 = durationC1 / 60;
        int secondC1 = durationC1 % 60;
        String time_end = "" + mEndPosition;
        if (mEndPosition < 10) {
            time_end = "0" + mEndPosition;
        }
        int durationC2 = Integer.parseInt(time_end);
        int minuteC2 = durationC2 / 60;
        int secondC2 = durationC2 % 60;
        text_video_length_video.setText(String.format(Locale.US, "%02d:%02d - %02d:%02d", minuteC1, secondC1, minuteC2, secondC2));
    }

    private void setBitmap(Uri uri) {
        tileView.setVideo(uri);
    }

    /**
     * VideoView reports milliseconds, and the integer division truncates to whole seconds, so a
     * 59.9 s clip counts as 59.
     */
    private void onVideoPrepared(MediaPlayer mp) {
        mDuration = mVideoView.getDuration() / 1000;
        setSeekBarPosition();
    }

    /**
     * Selects the whole video, or its first mMaxDuration seconds if it is at least that long. In
     * the capped case the thumbs are placed by integer percentage: a 300 s video puts thumb 1 at
     * 240*100/300 = 80. In the shorter case the thumbs are not moved, and only the duration fields
     * and label are set. The percentage division is reached only when mDuration is at least 240,
     * so a zero duration never divides.
     */
    private void setSeekBarPosition() {
        if (mDuration >= mMaxDuration) {
            mStartPosition = 0;
            mEndPosition = mMaxDuration;
            mCustomRangeSeekBarNew.setThumbValue(0, (mStartPosition * 100) / mDuration);
            mCustomRangeSeekBarNew.setThumbValue(1, (mEndPosition * 100) / mDuration);
        } else {
            mStartPosition = 0;
            mEndPosition = mDuration;
        }
        mTimeVideo = mDuration;
        mCustomRangeSeekBarNew.initMaxWidth();
        mVideoView.seekTo(mStartPosition * 1000);
        String time_start = "" + mStartPosition;
        if (mStartPosition < 10) {
            time_start = "0" + mStartPosition;
        }
        int durationC1 = Integer.parseInt(time_start);
        int minuteC1 = durationC1 / 60;
        int secondC1 = durationC1 % 60;
        String time_end = "" + mEndPosition;
        if (mEndPosition < 10) {
            time_end = "0" + mEndPosition;
        }
        int durationC2 = Integer.parseInt(time_end);
        int minuteC2 = durationC2 / 60;
        int secondC2 = durationC2 % 60;
        text_video_length_video.setText(String.format(Locale.US, "%02d:%02d - %02d:%02d", minuteC1, secondC1, minuteC2, secondC2));
    }

    /**
     * Builds the top bar. The left icon closes the screen, and the right icon, sized at a 400:185
     * aspect ratio, starts doTrimVideo. Both icons load from assets through Glide without
     * animation and at high priority.
     */
    public void initTitle() {
        RequestOptions requestOptions;
        requestOptions = new RequestOptions();
        requestOptions.dontAnimate();
        requestOptions.priority(Priority.HIGH);
        FrameLayout layoutTop = Util.createFrameTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.12));
        layoutRoot.addView(layoutTop);
        ImageView img_next = Util.createImageViewLeft(this, (int) (witdhScreen * 0.04), (int) (heightScreen * 0.0), (int) (heightScreen * 0.030), (int) (heightScreen * 0.030));
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_back_light.png")).apply(requestOptions).into(img_next);
        layoutTop.addView(img_next);
        ImageView img_trim = Util.createImageViewRight(this, (int) (witdhScreen * 0.04), (int) (heightScreen * 0.0), (int) (heightScreen * 0.042 * 400 / 185), (int) (heightScreen * 0.042));
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_next_trim.png")).apply(requestOptions).into(img_trim);
        layoutTop.addView(img_trim);
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_trim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTrimVideo();
            }
        });
    }

    /**
     * Stores the pixel size of the video's first frame in MANAGER_DATA for initVideoLayout. Any
     * failure is swallowed and leaves the earlier values in place; if the height is still 0, the
     * layout uses its portrait fallback box. The retriever is released in every case.
     */
    public void initSizeVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap bitmap = retriever.getFrameAtTime();
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int videoRotation = rotation == null ? 0 : Integer.parseInt(rotation);
            if (videoRotation == 90 || videoRotation == 270) {
                MANAGER_DATA.video_size_X = bitmap.getWidth();
                MANAGER_DATA.video_size_Y = bitmap.getHeight();
            } else {
                MANAGER_DATA.video_size_X = bitmap.getWidth();
                MANAGER_DATA.video_size_Y = bitmap.getHeight();
            }
            bitmap.recycle();
        } catch (Exception x) {

        } finally {
            try {
                retriever.release();
            } catch (Exception x) {
            }
        }
    }
}
