/*
 * Builds the editing screen in code: the video in the top 45% of the height, three strips stacked
 * at 46%, 50% and 54%, a row of tool buttons, and a catalogue area at the bottom whose contents
 * follow the selected tool. Pressing an effect starts playback and opens a segment on the matching
 * strip at the current position. Releasing it closes the segment at the new position and pauses.
 * The ClassStatic PRESS_APPY flags are shared between these touch handlers and a 30 ms polling
 * loop, which passes the playback position to every strip whose flag is set. The screen size is
 * read from MenuActivity's static fields, so that screen must have been created first.
 */
package com.video.videofx_editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.video.videofx_editor.filter.FilterType;
import com.video.videofx_editor.muxer.AppUtil;
import com.video.videofx_editor.muxer.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * The design screen: the video, the three timeline strips (magic, filter, finger) and the tools
 * whose entries record segments on them while the video plays.
 */
public class DesignVideoActivity extends Activity {
    /**
     * Copied from MenuActivity's statics in onCreate; every size on this screen is a fraction of
     * these two values.
     */
    int witdhScreen, heightScreen;
    String linkVideo;
    FrameLayout layoutRoot;
    FrameLayout videoLayout;
    VideoView mVideoView;
    CustomLayoutColorMagic layoutColorMagic;
    CustomLayoutColor layoutColorFilter;
    CustomLayoutColorFinger layoutColorFinger;
    LinearLayout layoutTools;
    /**
     * Both grids and layoutFilter fill the same catalogue frame; setTool leaves visible only the
     * one that belongs to the current tool.
     */
    GridView gridMagic, gridFinger;
    LinearLayout layoutFilter;
    /**
     * Filled with placeholders by initCatalogues, then handed with its adapter to
     * LoadInforAnimation in onCreate.
     */
    ArrayList<DataAnimation> listAnimation = new ArrayList<>();
    ArrayList<DataFinger> listFinger = new ArrayList<>();
    ParticleAnimationAdapter adapterAnimation;
    FingerSuperAdapter adapterFinger;
    /**
     * Set on the first switch to the finger tool, so the finger catalogue is requested at most
     * once per activity.
     */
    boolean loadFinger = false;
    // One colour per FilterType, in the enum's order.
    int[] colorFilter = {Color.LTGRAY, Color.parseColor("#a0522d"), Color.MAGENTA, Color.BLUE};
    /**
     * Created while the activity is constructed on the UI thread, so the polling loop posted to it
     * also runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Kept in a field so onDestroy can remove the polling loop from mHandler.
     */
    Runnable myRunnale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        witdhScreen = MenuActivity.witdhScreen;
        heightScreen = MenuActivity.heightScreen;
        linkVideo = getIntent().getStringExtra("link_video");
        // init runs before the link and video size are written, so this video's values are the
        // ones left in ClassStatic.
        ClassStatic.init();
        ClassStatic.link_ogrinal_video = linkVideo;
        initSizeVideo(linkVideo);
        // ManagerFinger.init must come before initVideoLayout, which sets ManagerFinger's
        // container size; the reverse order would let init run after those values are set.
        ManagerFinger.init();
        layoutRoot = findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.BLACK);
        initVideoLayout();
        // Each strip is the full width and 3% of the height. On a 1920-pixel-tall screen that is
        // (int) 57.6 = 57 pixels, and addStrip puts the first one at 0.46 × 1920 = 883 from the
        // top.
        layoutColorMagic = new CustomLayoutColorMagic(this, witdhScreen, (int) (heightScreen * 0.03));
        addStrip(layoutColorMagic, 0.46f);
        layoutColorFilter = new CustomLayoutColor(this, witdhScreen, (int) (heightScreen * 0.03));
        addStrip(layoutColorFilter, 0.50f);
        layoutColorFinger = new CustomLayoutColorFinger(this, witdhScreen, (int) (heightScreen * 0.03));
        addStrip(layoutColorFinger, 0.54f);
        // The tools and catalogues must exist before setTool, because setTool changes the
        // visibility of gridMagic, layoutFilter and gridFinger.
        initTools();
        initCatalogues();
        setTool(ClassStatic.MAGIC_TYPE);
        // onDestroy also calls DialogLoading's dismiss methods, so a dialog still open when the
        // screen closes is handled there.
        DialogLoading.getNewIntast(this, "Loading...", false);
        new LoadInforAnimation(this, listAnimation, adapterAnimation).execute();
        // While a segment is being recorded its strip follows the playback position.
        runOnUiThread(myRunnale = new Runnable() {
            @Override
            public void run() {
                // The position is read once per tick, so all strips that are recording at the same
                // time get the same value.
                int position = mVideoView.getCurrentPosition();
                if (ClassStatic.PRESS_APPY_MAGIC) {
                    layoutColorMagic.setProcessDraw(position);
                }
                if (ClassStatic.PRESS_APPY_FILTER) {
                    layoutColorFilter.setProcessDraw(position);
                }
                if (ClassStatic.PRESS_APPY_FINGER) {
                    layoutColorFinger.setProcessDraw(position);
                }
                // onCreate runs on the UI thread, so runOnUiThread runs the loop at once. Each run
                // then reposts itself 30 ms later, about 33 times a second, and in the code shown
                // only onDestroy's removeCallbacks stops it.
                mHandler.postDelayed(this, 30);
            }
        });
    }

    @Override
    protected void onDestroy() {
        DialogLoading.dimissedDialog();
        DialogLoading.dimissedDialog_have_perent();
        if (mHandler != null) {
            // Without this the loop would keep reposting and reading the video view after the
            // activity is gone.
            mHandler.removeCallbacks(myRunnale);
        }
        super.onDestroy();
    }

    /**
     * The video's size and duration from its metadata. On a failure they stay as they are, and the
     * duration comes from the player once it is prepared.
     */
    public void initSizeVideo(String path) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // parseInt throws when a key is missing, and the empty catch swallows it, which also
            // skips every read after it. For example, a missing width leaves the height and
            // duration unread too.
            ClassStatic.WIDTH_VIDEO = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            ClassStatic.HEIGHT_VIDEO = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            ClassStatic.DURATION_VIDEO = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // MANAGER_DATA receives the same duration, so both holders agree.
            MANAGER_DATA.duration_video = ClassStatic.DURATION_VIDEO;
            retriever.release();
        } catch (Exception e) {
        }
    }

    public void initVideoLayout() {
        // The video frame takes the top 45% of the height, so the strips placed from 46% sit just
        // below it.
        videoLayout = Util.createFrameTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.45));
        videoLayout.setBackgroundColor(Color.BLACK);
        layoutRoot.addView(videoLayout);
        // The video view fills this frame, so the touch coordinates handled below fall inside the
        // size given to ManagerFinger here.
        ManagerFinger.X_size_contain_fingerLayer = witdhScreen;
        ManagerFinger.Y_size_contain_fingerLayer = (int) (heightScreen * 0.45);
        mVideoView = new VideoView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mVideoView.setLayoutParams(params);
        videoLayout.addView(mVideoView);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Only a positive duration replaces the metadata value; VideoView reports -1 when
                // the length is unknown, and in that case the value from initSizeVideo stays.
                if (mVideoView.getDuration() > 0) {
                    ClassStatic.DURATION_VIDEO = mVideoView.getDuration();
                    MANAGER_DATA.duration_video = ClassStatic.DURATION_VIDEO;
                }
                // With looping on, playback never stops at the end by itself; only the release
                // handlers pause it.
                mp.setLooping(true);
            }
        });
        mVideoView.setVideoPath(linkVideo);
        mVideoView.start();
        // With a finger effect selected, a touch on the video records a finger segment and its
        // path.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DataFinger finger = ManagerFinger.finger_selected_data;
                if (finger == null) {
                    // When no finger effect is selected, returning false leaves the touch
                    // unhandled.
                    return false;
                }
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The frame count is the number of entries in the effect's unzipped
                        // folder.
                        int numberPhoto = new File(AppUtil.getPath_source_effect(finger.link_animation)).list().length;
                        // Playback starts before the position is read, so the segment begins where
                        // playback resumes.
                        mVideoView.start();
                        ClassStatic.PRESS_APPY_FINGER = true;
                        layoutColorFinger.setStartDraw(mVideoView.getCurrentPosition(), finger.link_animation, numberPhoto, x, y, ManagerFinger.size_finger);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move sends the playback time together with the point, which ties
                        // the drawn path to the video's timeline.
                        layoutColorFinger.updateMove(mVideoView.getCurrentPosition(), x, y);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The flag means setEndDraw and pause run once per press, even if UP and
                        // CANCEL both arrive or no DOWN came first.
                        if (ClassStatic.PRESS_APPY_FINGER) {
                            ClassStatic.PRESS_APPY_FINGER = false;
                            layoutColorFinger.setEndDraw(mVideoView.getCurrentPosition());
                            mVideoView.pause();
                        }
                        break;
                }
                // Consuming DOWN is what makes Android deliver the MOVE and UP events that follow
                // it to this listener.
                return true;
            }
        });
    }

    /**
     * Pins the strip to the top-left, with its top at fraction y of the screen height and its
     * height at 3%.
     */
    private void addStrip(View strip, float y) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(witdhScreen, (int) (heightScreen * 0.03));
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.topMargin = (int) (heightScreen * y);
        strip.setLayoutParams(params);
        strip.setBackgroundColor(Color.parseColor("#333333"));
        layoutRoot.addView(strip);
    }

    public void initTools() {
        // createLayerLineroButton uses bottom gravity, so 0.31 is the gap below the row. The row
        // therefore spans 62% to 69% from the top, between the last strip (which ends at 57%) and
        // the catalogue (which starts at 70%).
        layoutTools = Util.createLayerLineroButton(this, 0, (int) (heightScreen * 0.31), witdhScreen, (int) (heightScreen * 0.07));
        layoutRoot.addView(layoutTools);
        addTool("Magic", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTool(ClassStatic.MAGIC_TYPE);
            }
        });
        addTool("Filter", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTool(ClassStatic.FILTER_TYPE);
            }
        });
        addTool("Finger", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTool(ClassStatic.FINGER_TYPE);
            }
        });
        // Undo drops the last segment of the current tool and redraws its strip.
        addTool("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CURRENT_TYPE_FILTER holds whatever setTool stored last, so Undo affects only the
                // strip of the tool currently shown.
                if (ClassStatic.CURRENT_TYPE_FILTER == ClassStatic.MAGIC_TYPE) {
                    ClassStatic.undoDataFilterMagic();
                    layoutColorMagic.invalidate();
                } else if (ClassStatic.CURRENT_TYPE_FILTER == ClassStatic.FILTER_TYPE) {
                    ClassStatic.undoDataFilter();
                    layoutColorFilter.invalidate();
                } else if (ClassStatic.CURRENT_TYPE_FILTER == ClassStatic.FINGER_TYPE) {
                    ClassStatic.undoDataFinger();
                    layoutColorFinger.invalidate();
                }
            }
        });
    }

    TextView addTool(String text, View.OnClickListener listener) {
        // The text size is 3% of the screen height in pixels. Zero width with weight 1 makes the
        // four buttons share the row equally, each with 1% side margins.
        TextView button = Util.setButtonStyle(new TextView(this), text, heightScreen * 0.03f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = (int) (witdhScreen * 0.01);
        params.rightMargin = (int) (witdhScreen * 0.01);
        button.setLayoutParams(params);
        button.setOnClickListener(listener);
        layoutTools.addView(button);
        return button;
    }

    /**
     * The magic and finger catalogues start with placeholders that their loaders replace; the
     * filters are listed by name.
     */
    public void initCatalogues() {
        FrameLayout layoutCatalogue = Util.createFrameBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.3));
        layoutRoot.addView(layoutCatalogue);
        // The placeholders carry icon_animation "Magic" and "color". The adapters and click
        // handlers test exactly these values to ignore them.
        for (int i = 0; i < 4; i++) {
            listAnimation.add(new DataAnimation("Magic", "Magic", null, "0", "0", Color.GRAY));
        }
        for (int i = 0; i < 2; i++) {
            listFinger.add(new DataFinger("color", "Finger", null, "0", "0"));
        }
        adapterAnimation = new ParticleAnimationAdapter(listAnimation);
        gridMagic = createGrid(layoutCatalogue);
        gridMagic.setAdapter(adapterAnimation);
        adapterFinger = new FingerSuperAdapter(listFinger);
        gridFinger = createGrid(layoutCatalogue);
        gridFinger.setAdapter(adapterFinger);
        gridFinger.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataFinger finger = listFinger.get(position);
                // A placeholder can't be selected.
                if (finger.icon_animation.equals("color")) {
                    return;
                }
                // An effect that is not yet on disk is downloaded instead of selected; another tap
                // once its folder exists selects it.
                if (!new File(AppUtil.getPath_source_effect(finger.link_animation)).exists()) {
                    downloadEffect(finger.link_animation);
                } else {
                    ManagerFinger.finger_selected_data = finger;
                    // Redrawing the grid moves the grey mark to the new selection.
                    adapterFinger.notifyDataSetChanged();
                }
            }
        });
        layoutFilter = new LinearLayout(this);
        // The filter row is 10% of the height and sits at the top of the catalogue frame, because
        // its layout params set no gravity.
        layoutFilter.setLayoutParams(new FrameLayout.LayoutParams(witdhScreen, (int) (heightScreen * 0.1)));
        layoutCatalogue.addView(layoutFilter);
        for (final FilterType filter : FilterType.values()) {
            // The colour and filter are final so the touch listener below can capture them.
            final int color = colorFilter[filter.ordinal()];
            TextView item = new TextView(this);
            item.setText(filter.name());
            item.setTextColor(Color.BLACK);
            item.setBackgroundColor(color);
            item.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = (int) (witdhScreen * 0.01);
            item.setLayoutParams(params);
            // Pressing and holding plays the video and records a filter segment.
            item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mVideoView.start();
                        ClassStatic.PRESS_APPY_FILTER = true;
                        // The filter segment starts with this entry's enum constant and the same
                        // colour as its button.
                        layoutColorFilter.setStartDraw(mVideoView.getCurrentPosition(), filter, DataColor.FILER_EFFECT_KIND, color);
                    } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                            && ClassStatic.PRESS_APPY_FILTER) {
                        ClassStatic.PRESS_APPY_FILTER = false;
                        layoutColorFilter.setEndDraw(mVideoView.getCurrentPosition());
                        mVideoView.pause();
                    }
                    return true;
                }
            });
            layoutFilter.addView(item);
        }
    }

    private GridView createGrid(FrameLayout layoutCatalogue) {
        GridView grid = new GridView(this);
        // Four columns match createItem's cells, which are a quarter of the screen width.
        grid.setNumColumns(4);
        grid.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layoutCatalogue.addView(grid);
        return grid;
    }

    /**
     * Shows the catalogue of the tool; the finger catalogue is loaded the first time it is shown.
     */
    public void setTool(int type) {
        ClassStatic.CURRENT_TYPE_FILTER = type;
        gridMagic.setVisibility(type == ClassStatic.MAGIC_TYPE ? View.VISIBLE : View.GONE);
        layoutFilter.setVisibility(type == ClassStatic.FILTER_TYPE ? View.VISIBLE : View.GONE);
        gridFinger.setVisibility(type == ClassStatic.FINGER_TYPE ? View.VISIBLE : View.GONE);
        if (type == ClassStatic.FINGER_TYPE && !loadFinger) {
            // The flag is set before the loader starts, so switching away and back does not
            // request the list again.
            loadFinger = true;
            DialogLoading.getNewIntast(this, "Loading...", false);
            new LoadInforFinger(this, listFinger, adapterFinger).execute();
        }
    }

    /**
     * Downloads the effect's archive from the server and unzips it into the effect folder.
     */
    public void downloadEffect(String link) {
        ProgressDialog dialog = DialogLoading.getNewProcess_Have_percent(this, "Downloading...", false);
        // The server file is link plus ".zip", and the bare link names the folder it ends up in.
        // For example, link "fire" fetches getLinkTool("fire.zip").
        new DownloadItemMagicOnline(this, dialog, AppUtil.getLinkTool(link + ".zip"), link).execute();
    }

    /**
     * A catalogue cell: the icon from the server (none for a placeholder) over the name.
     */
    FrameLayout createItem(String icon, String name, int color, boolean placeholder) {
        // Cells are square and a quarter of the screen width. On a 1080-pixel screen a cell is 270
        // pixels, with a 162-pixel icon 54 in from the left and 13 down, and the name band running
        // from 189 to 256.
        int size = witdhScreen / 4;
        FrameLayout item = new FrameLayout(this);
        item.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ImageView image = Util.createImageViewLeftTOP(this, (int) (size * 0.2), (int) (size * 0.05), (int) (size * 0.6), (int) (size * 0.6));
        item.addView(image);
        if (!placeholder) {
            // Placeholders skip the network load, so their image stays empty.
            Glide.with(this).load(AppUtil.getLinkTool(icon)).into(image);
        }
        TextView text = Util.createTextView(this, 0, (int) (size * 0.7), size, (int) (size * 0.25));
        text.setText(name);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(color);
        text.setGravity(Gravity.CENTER);
        item.addView(text);
        return item;
    }

    /**
     * What the two catalogue adapters share: the list they show.
     */
    abstract static class CatalogueAdapter<T> extends BaseAdapter {
        ArrayList<T> listData;

        CatalogueAdapter(ArrayList<T> listData) {
            this.listData = listData;
        }

        public int getCount() {
            // The count reads the shared list directly, so whoever changes the list must call
            // notifyDataSetChanged for the grid to show the change.
            return listData.size();
        }

        public Object getItem(int position) {
            return listData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }
    }

    public class ParticleAnimationAdapter extends CatalogueAdapter<DataAnimation> {

        public ParticleAnimationAdapter(ArrayList<DataAnimation> listData) {
            super(listData);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final DataAnimation data = listData.get(position);
            // convertView is not reused; each call builds a new cell with its own listener.
            FrameLayout item = createItem(data.icon_animation, data.name_animation, data.color, data.icon_animation.equals("Magic"));
            // A tap on an effect not on disk downloads it; pressing and holding a downloaded one
            // plays the video and records a magic segment.
            item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (data.icon_animation.equals("Magic")) {
                        // Returning false for a placeholder leaves the touch to the grid.
                        return false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // When the effect is missing, DOWN only starts the download and sets no
                        // flag, so the matching UP neither ends a segment nor pauses.
                        if (!new File(AppUtil.getPath_source_effect(data.link_animation)).exists()) {
                            downloadEffect(data.link_animation);
                        } else {
                            mVideoView.start();
                            ClassStatic.PRESS_APPY_MAGIC = true;
                            // size_animation is stored as a string and is parsed on each press.
                            layoutColorMagic.setStartDraw(mVideoView.getCurrentPosition(), data.link_animation, data.type_animation, Integer.parseInt(data.size_animation), data.color);
                        }
                    } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                            && ClassStatic.PRESS_APPY_MAGIC) {
                        ClassStatic.PRESS_APPY_MAGIC = false;
                        layoutColorMagic.setEndDraw(mVideoView.getCurrentPosition());
                        mVideoView.pause();
                    }
                    return true;
                }
            });
            return item;
        }
    }

    public class FingerSuperAdapter extends CatalogueAdapter<DataFinger> {

        public FingerSuperAdapter(ArrayList<DataFinger> listData) {
            super(listData);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // The comparison is by identity, so the mark appears only when the selected object is
            // this exact list entry.
            DataFinger data = listData.get(position);
            // The selected effect is marked grey.
            return createItem(data.icon_animation, data.name_animation,
                    data == ManagerFinger.finger_selected_data ? Color.GRAY : Color.TRANSPARENT, data.icon_animation.equals("color"));
        }
    }
}
