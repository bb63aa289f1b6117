/*
 * Lets the user browse device photo albums, pick images into a bottom strip, and pass the picked
 * paths on to the slideshow editor. onStart builds two main-thread Handlers and ContentObservers
 * (albums and images), then calls checkPermission; permissionGranted posts code 1001 to the album
 * handler or the image handler, chosen by isLoadImage. A loader Runnable on its own thread queries
 * MediaStore, stores its list in albumsLoaded or imagesLoaded, and posts 2002 so the main thread
 * copies it into the adapter's list. Picked paths live in the static listSelectPaht and are handed
 * to AppConst before GridChangeActivity starts. onStop stops the threads, unregisters the
 * observers and drops the handlers, and the next onStart rebuilds all of them.
 */
package com.video.videofx_editor.slideshow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.video.videofx_editor.AppConst;
import com.video.videofx_editor.MenuActivity;
import com.video.videofx_editor.R;
import com.video.videofx_editor.muxer.AppUtil;
import com.video.videofx_editor.muxer.Util;
import com.video.videofx_editor.slideshow.adapter.CustomAlbumSelectAdapter;
import com.video.videofx_editor.slideshow.adapter.CustomImageSelectAdapter;
import com.video.videofx_editor.slideshow.encodeslide.SlideApplication;
import com.video.videofx_editor.slideshow.helpers.Constants;
import com.video.videofx_editor.slideshow.helpers.HelperActivity;
import com.video.videofx_editor.slideshow.model.Album;
import com.video.videofx_editor.slideshow.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Most state here is shared between the main thread and one loader thread per kind: albumsLoaded
 * and imagesLoaded are written by a loader and then read in a handler's 2002 case on the main
 * thread.
 */
public class GalleryActivity extends HelperActivity {
    FrameLayout layoutListView;
    TextView titleText;
    FrameLayout layoutImageGrid;
    TextView numberSelectText;
    // paths of the selected images
    static public ArrayList<String> listSelectPaht = new ArrayList<String>();
    /**
     * Horizontal strip of selected-image thumbnails, one frame per entry appended to
     * listSelectPaht, in the same order.
     */
    LinearLayout layoutContainImageSelect;
    ProgressDialog progressStatus;
    AdView adView;
    /**
     * Banner height in pixels plus 0.6% of the screen height. loadAdViewButtomLayout sets it, and
     * setView reads it to size the content area and the bottom panel, so the ad layout must be
     * built first.
     */
    int HIGHT_ADMOD_VIEW;
    private FrameLayout layoutRoot;
    private ProgressBar progressBar;
    /**
     * The loaders read these columns by index: [0] bucket id, [1] bucket display name, [2] file
     * path, which serves as the album cover.
     */
    private final String[] projectionAlbum = new String[]{
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };
    /**
     * Read by index in ImageLoaderRunnable: [0] image id, [1] display name, [2] file path.
     */
    private final String[] projection_Image = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };


    // list album and view
    private Handler handlerAblum;
    /**
     * Holds at most one running album loader. startThreadAlbum interrupts and joins the previous
     * one before starting a new one.
     */
    private Thread threadAblum;
    private ArrayList<Album> albums;
    // The loader thread's result, moved into albums on the main thread by the 2002 message.
    private ArrayList<Album> albumsLoaded;
    private ListView listViewAlbum;

    private CustomAlbumSelectAdapter adapterAlbum;
    private ContentObserver observerAlbum;
    /**
     * Album name shown as the title; set when an album row is tapped.
     */
    private String album;
    /**
     * Bucket id of the tapped album, passed as the selection argument of the image query.
     */
    private long albumId;


    //list linear and view;
    public boolean isLoadImage = false;

    private Handler handler_image;
    private Thread thread_image;
    private ArrayList<Image> images;
    // The loader thread's result, moved into images on the main thread by the 2002 message.
    private ArrayList<Image> imagesLoaded;

    // view
    private GridView gridView_Image;
    private CustomImageSelectAdapter adapter_Image;
    private ContentObserver observer_image;
    private int countSelected_image;
    private ActionMode actionMode_image;
    int currentEditImage = 0;
    final String KEY_INDEX_NAME = "index_name";
    final int SELECT_PHOTO_SAVE = 1;

    /**
     * Seconds per frame, set only by calutationDuration.
     */
    float duration_frame = 1.0F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status and navigation bar colouring needs API 21 or later; any failure is only printed,
        // so the screen still loads.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#323232"));
                window.setNavigationBarColor(Color.parseColor("#323232"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_album_select);


        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        layoutRoot = findViewById(R.id.layout_album_select);
        // Copies the caller's "limit" extra into a shared constant, defaulting to 10 when the
        // extra is absent.
        Constants.limit = intent.getIntExtra("limit", 10);
        progressBar = findViewById(R.id.progress_bar_album_select);

        // Must run before setView() because HIGHT_ADMOD_VIEW, computed here, sizes the layouts
        // built there.
        loadAdViewButtomLayout();
        setView(findViewById(R.id.layout_album_select));

        setView();

        setView(layoutRoot);
        // The list is static and outlives earlier instances, so each new screen starts with an
        // empty selection.
        listSelectPaht.clear();
        resetFile();
        layoutRoot.setBackgroundColor(Color.parseColor("#323232"));

    }

    /**
     * Deletes the temporary data directory from AppUtil.getPath_DataTemp through Util.deleteDir.
     * Any exception is swallowed, so a failed delete is silent.
     */
    public void resetFile() {
        try {
            File file = new File(AppUtil.getPath_DataTemp());
            Util.deleteDir(file);

        } catch (Exception e) {

        }
    }    // create adview get size

    /**
     * Converts the screen width to dp for the adaptive banner. For example, 1080 px at density
     * 2.625 gives 411 dp after truncation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Adds a bottom frame as tall as the banner plus a small margin and places the ad at its
     * bottom; for example, a 2000 px screen adds 12 px above the ad height.
     */
    public void loadAdViewButtomLayout() {
        AdSize adSize = getAdSize();
        HIGHT_ADMOD_VIEW = adSize.getHeightInPixels(this) + (int) (MenuActivity.heightScreen * 0.006);
        FrameLayout frame1 = Util.createFrameBottom(this, 0, (int) (MenuActivity.heightScreen * 0.0), MenuActivity.witdhScreen, HIGHT_ADMOD_VIEW);
        layoutRoot.addView(frame1);
        adView = new AdView(this);
        FrameLayout.LayoutParams layoutParamss = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParamss.gravity = Gravity.BOTTOM;
        adView.setLayoutParams(layoutParamss);
        adView.setAdUnitId(AppConst.id_baner_admob1);
        adView.setAdSize(adSize);
        frame1.addView(adView);
        frame1.setBackgroundColor(Color.parseColor("#D1D1D1"));
        final AdRequest adRequests = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
        adView.loadAd(adRequests);

    }

    /**
     * The Handler is created on the thread that calls this, which is the main thread through
     * onStart, so every case below may touch views. Codes handled: 1001 starts a load, 2001 hides
     * the grid, 2002 publishes the result, 2005 hides the progress bar.
     */
    public void initLoadImage() {
        handler_image = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001:
                        loadImages();
                        break;

                    case 2005:
                        progressBar.setVisibility(View.INVISIBLE);
                        break;

                    case 2001:
                        gridView_Image.setVisibility(View.INVISIBLE);
                        break;

                    // Refills the same list instance the adapter already holds, so
                    // notifyDataSetChanged is enough. Doing it here keeps the loader from changing
                    // the adapter's list off the main thread.
                    case 2002:
                        if (images == null) {
                            images = new ArrayList<>();
                        }

                        images.clear();
                        images.addAll(imagesLoaded);
                        if (adapter_Image == null) {
                            // The adapter is created only on the first result; each thumbnail is
                            // sized to 30% of the screen width.
                            adapter_Image = new CustomImageSelectAdapter(getApplicationContext(), images, (int) (MenuActivity.witdhScreen * 0.3));

                            gridView_Image.setAdapter(adapter_Image);
                            progressBar.setVisibility(View.INVISIBLE);
                            gridView_Image.setVisibility(View.VISIBLE);

                            orientationBasedUI(getResources().getConfiguration().orientation);
                        } else {
                            adapter_Image.notifyDataSetChanged();

                            // arg1 carries the loader's count of still-selected images; it is
                            // applied only while an action mode exists.
                            if (actionMode_image != null) {
                                countSelected_image = msg.arg1;
                                actionMode_image.setTitle(countSelected_image + " " + getString(R.string.selected));
                            }
                        }
                        break;

                    default:
                        super.handleMessage(msg);
                }
            }
        };

        // onChange is dispatched on handler_image's thread, so any change to the external image
        // store reloads the current album's images from the main thread.
        observer_image = new ContentObserver(handler_image) {
            @Override
            public void onChange(boolean selfChange) {
                loadImages();
            }
        };

        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer_image);
    }

    /**
     * Clears isLoadImage so the next permissionGranted loads albums. The handler mirrors the image
     * one, except that 2001 also shows the progress bar.
     */
    public void initLoadAlum() {
        isLoadImage = false;

        handlerAblum = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001:
                        loadAlbums();
                        break;

                    case 2005:
                        progressBar.setVisibility(View.INVISIBLE);
                        break;

                    case 2001:
                        progressBar.setVisibility(View.VISIBLE);
                        listViewAlbum.setVisibility(View.INVISIBLE);
                        break;

                    case 2002:
                        if (albums == null) albums = new ArrayList<>();

                        albums.clear();
                        albums.addAll(albumsLoaded);
                        if (adapterAlbum == null) {
                            adapterAlbum = new CustomAlbumSelectAdapter(getApplicationContext(), albums, convertDipToPixels(80));
                            listViewAlbum.setAdapter(adapterAlbum);
                            progressBar.setVisibility(View.INVISIBLE);
                            listViewAlbum.setVisibility(View.VISIBLE);
                            orientationBasedUI(getResources().getConfiguration().orientation);
                        } else {
                            adapterAlbum.notifyDataSetChanged();
                        }
                        break;

                    default:
                        super.handleMessage(msg);
                }
            }
        };

        // Reloads the whole album list whenever the external image store reports a change.
        observerAlbum = new ContentObserver(handlerAblum) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                loadAlbums();
            }
        };
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observerAlbum);

    }

    /**
     * Routes a 1001 start request to one of the two handlers, chosen by isLoadImage. Both handlers
     * exist only between onStart and onStop and are used here without a null check.
     */
    @Override
    protected void permissionGranted() {
        if (!isLoadImage) {
            Message msg = handlerAblum.obtainMessage();
            msg.what = 1001;
            msg.sendToTarget();

        } else {
            Message msg = handler_image.obtainMessage();
            msg.what = 1001;
            msg.sendToTarget();
        }
    }

    /**
     * The handlers must exist before checkPermission, because permissionGranted posts to them.
     * isLoadImage is reset here, so every restart reloads the album list, while the image grid
     * keeps its last content.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initLoadAlum();
        initLoadImage();
        isLoadImage = false;
        checkPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each stop call interrupts and then joins the loader on the main thread, so it blocks
        // until the loader sees the interrupt at its next cursor row.
        stopThreadAlbum();
        stopThreadImage();

        getContentResolver().unregisterContentObserver(observerAlbum);
        observerAlbum = null;

        getContentResolver().unregisterContentObserver(observer_image);
        observer_image = null;

        // Dropping pending messages and nulling the handlers makes later sendMessage* calls from a
        // finishing loader return early.
        if (handlerAblum != null) {
            handlerAblum.removeCallbacksAndMessages(null);
            handlerAblum = null;
        }

        if (handler_image != null) {
            handler_image.removeCallbacksAndMessages(null);
            handler_image = null;
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the superclass teardown, then releases both adapters and
        // detaches the item listeners.
        adView.destroy();
        super.onDestroy();

        albums = null;
        if (adapterAlbum != null) {
            adapterAlbum.releaseResources();
        }

        listViewAlbum.setOnItemClickListener(null);

        images = null;
        if (adapter_Image != null) {
            adapter_Image.releaseResources();
        }

        gridView_Image.setOnItemClickListener(null);


    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks orientation of the screen
        orientationBasedUI(newConfig.orientation);
    }

    /**
     * Album thumbnails get a quarter of the current display width. Grid cells get (w - w/3.2)/3 of
     * the stored screen width: for w = 1080, 1080 - 337.5 = 742.5, which truncates to 742, and 742
     * / 3 gives 247 px. The grid always has 3 columns.
     */
    private void orientationBasedUI(int orientation) {
        final WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        if (adapterAlbum != null) {
            int size = metrics.widthPixels / 4;
            adapterAlbum.setLayoutParams(size);
        }

        if (adapter_Image != null) {
            int size = (int) (MenuActivity.witdhScreen - MenuActivity.witdhScreen / 3.2) / 3;
            adapter_Image.setLayoutParams(size);
        }

        if (gridView_Image != null) {
            gridView_Image.setNumColumns(3);
        }
    }

    /**
     * While the grid is showing (the album list is invisible), back returns to the album list.
     * Otherwise it opens MenuActivity as a fresh task, clearing this one.
     */
    @Override
    public void onBackPressed() {
        if (layoutListView != null) {
            if (layoutListView.getVisibility() == View.INVISIBLE) {
                layoutListView.setVisibility(View.VISIBLE);
                layoutImageGrid.setVisibility(View.INVISIBLE);
                titleText.setText("Select Photo");
            } else {
                Intent intent = new Intent(this, MenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        } else {
            Intent intent = new Intent(this, MenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);


        }
    }

    private void loadAlbums() {
        startThreadAlbum(new AlbumLoaderRunnable());
    }

    /**
     * Stopping first guarantees only one album loader can write albumsLoaded at a time.
     */
    private void startThreadAlbum(Runnable runnable) {
        stopThreadAlbum();

        threadAblum = new Thread(runnable);
        threadAblum.start();
    }

    /**
     * Interrupts the loader and waits for it to exit. An interrupt of the waiting thread itself is
     * only printed.
     */
    private void stopThreadAlbum() {
        if (threadAblum != null && threadAblum.isAlive()) {
            threadAblum.interrupt();
            try {
                threadAblum.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns silently once onStop has nulled the handler.
     */
    private void sendMessageAlbum(int messageType) {
        if (handlerAblum == null) return;

        Message message = handlerAblum.obtainMessage();
        message.what = messageType;
        message.sendToTarget();
    }

    /**
     * Builds the whole screen in code. The top bar is 6% of the screen height. The album list and
     * the image grid share one content area between the title and the bottom panel, and the bottom
     * panel sits on top of the banner.
     */
    protected void setView() {
        getAdSize();

        // layout title
        FrameLayout frameTop = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams layoutParams21 = new FrameLayout.LayoutParams(
                MenuActivity.witdhScreen, (int) (MenuActivity.heightScreen * 0.06));
        layoutParams21.gravity = Gravity.TOP;
        frameTop.setLayoutParams(layoutParams21);
        layoutRoot.addView(frameTop);

        ImageView backButton = Util.createImageViewLeft(getApplicationContext(), (int) (MenuActivity.witdhScreen * 0.03), 0, (int) (MenuActivity.heightScreen * 0.03), (int) (MenuActivity.heightScreen * 0.03));
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_back_light.png")).into(backButton);
        frameTop.addView(backButton);


        // Same list/grid toggle as onBackPressed, but when the album list is showing it falls
        // through to the superclass back handling instead of opening MenuActivity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutListView != null) {
                    if (layoutListView.getVisibility() == View.INVISIBLE) {
                        layoutListView.setVisibility(View.VISIBLE);
                        layoutImageGrid.setVisibility(View.INVISIBLE);
                        titleText.setText("Select Photo");
                    } else {
                        GalleryActivity.super.onBackPressed();
                    }
                } else {
                    GalleryActivity.super.onBackPressed();
                }
            }
        });


        titleText = Util.createTextViewCENTERLEFT(this, (int) (MenuActivity.heightScreen * 0.07), 0, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleText.setTextColor(Color.parseColor("#ffffff"));
        titleText.setText("Select photos");
        frameTop.addView(titleText);


        // container for the album list and the image grid
        layoutListView = new FrameLayout(this);
        // Content height is screen height minus 7% for the title, minus the banner, minus 20% for
        // the bottom panel. For example, 2000 - 140 - 150 - 400 = 1310 px with a 150 px banner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MenuActivity.witdhScreen, MenuActivity.heightScreen - (int) (MenuActivity.heightScreen * 0.07) - HIGHT_ADMOD_VIEW - (int) (MenuActivity.heightScreen * 0.2));
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.topMargin = (int) (MenuActivity.heightScreen * 0.07);
        layoutListView.setLayoutParams(params);
        layoutRoot.addView(layoutListView);
        // List album
        listViewAlbum = new ListView(getApplicationContext());
        listViewAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The album's bucket id becomes the filter for the image query, so two folders
                // with the same display name stay apart; the name is the title.
                album = albums.get(position).name;
                albumId = albums.get(position).id;
                isLoadImage = true;
                // When the name is null nothing switches, although albumId and isLoadImage have
                // already changed.
                if (album != null) {
                    layoutListView.setVisibility(View.INVISIBLE);
                    layoutImageGrid.setVisibility(View.VISIBLE);
                    titleText.setText(album);

                    // Goes through checkPermission, so the image load starts from
                    // permissionGranted with isLoadImage now true.
                    LoadImage();
                }


            }

        });
        listViewAlbum.setVerticalScrollBarEnabled(false);
        listViewAlbum.setDividerHeight(0);

        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.TOP | Gravity.LEFT;
        listViewAlbum.setLayoutParams(params1);
        layoutListView.addView(listViewAlbum);


        // gridview select image
        layoutImageGrid = new FrameLayout(getApplicationContext());
        // Reuses the album list's params object, so the grid occupies exactly the same area; only
        // one of the two is visible at a time.
        layoutImageGrid.setLayoutParams(params);
        layoutRoot.addView(layoutImageGrid);

        gridView_Image = new GridView(this);
        gridView_Image.setLayoutParams(params1);
        layoutImageGrid.addView(gridView_Image);
        layoutImageGrid.setVisibility(View.INVISIBLE);
        // bottom panel with the selected images
        FrameLayout frameCONTAIN = new FrameLayout(getApplicationContext());
        frameCONTAIN.setBackgroundColor(Color.parseColor("#f4f2f4"));
        FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(
                MenuActivity.witdhScreen, (int) (MenuActivity.heightScreen * 0.2));
        layoutParams6.gravity = Gravity.BOTTOM;
        // Lifts the selection panel above the banner frame.
        layoutParams6.bottomMargin = HIGHT_ADMOD_VIEW;
        frameCONTAIN.setLayoutParams(layoutParams6);
        layoutRoot.addView(frameCONTAIN);

        FrameLayout frameTopSelect = Util.createLayerBottom(getApplicationContext(), 0, (int) (MenuActivity.heightScreen * 0.0), MenuActivity.witdhScreen, (int) (MenuActivity.heightScreen * 0.13));
        frameCONTAIN.addView(frameTopSelect);

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
        frameTopSelect.addView(horizontalScrollView);

        horizontalScrollView.addView(layoutContainImageSelect = Util.createLayerLineroButton(this, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));


        ImageView nextSelect = Util.createImageViewRightTop(getApplicationContext(), (int) (MenuActivity.witdhScreen * 0.03), (int) (MenuActivity.witdhScreen * 0.01), (int) (MenuActivity.heightScreen * 0.06 * 6 / 3.0), (int) (MenuActivity.heightScreen * 0.06));
        nextSelect.setBackgroundResource(R.drawable.icon_next_select);
        frameCONTAIN.addView(nextSelect);


        ImageView imageShare = Util.createImageViewLeftTOP(getApplicationContext(), (int) (MenuActivity.witdhScreen * 0.03), (int) (MenuActivity.heightScreen * 0.0), (int) (MenuActivity.heightScreen * 0.06), (int) (MenuActivity.heightScreen * 0.06));
        imageShare.setBackgroundResource(R.drawable.icon_recyle_bin);
        frameCONTAIN.addView(imageShare);

        // Clears every selected path, the counter text and all strip thumbnails together, keeping
        // the three in step.
        imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listSelectPaht.clear();
                numberSelectText.setText(listSelectPaht.size() + " Selected");
                layoutContainImageSelect.removeAllViews();

            }
        });


        numberSelectText = Util.createTextView(getApplicationContext(), (int) (MenuActivity.witdhScreen * 0.19), (int) (MenuActivity.heightScreen * 0.02), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numberSelectText.setText("0 Selected");
        numberSelectText.setTextColor(Color.parseColor("#cf7318"));
        frameCONTAIN.addView(numberSelectText);
        // Appends the tapped image's path even if it is already selected, so duplicates are
        // allowed, with a fixed cap of 100 entries. The position is checked against images because
        // the list can be refilled between a layout pass and the tap.
        gridView_Image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listSelectPaht != null) {
                    if (listSelectPaht.size() < 100) {
                        if (position < images.size()) {
                            listSelectPaht.add(images.get(position).path);
                            numberSelectText.setText(listSelectPaht.size() + " Selected");
                            layoutContainImageSelect.addView(addImageSelect(images.get(position).path));
                            HorizontalScrollView scrollView = (HorizontalScrollView) layoutContainImageSelect.getParent();
                            // Scrolls the strip to its right end so the newest thumbnail is
                            // visible.
                            scrollView.fullScroll(View.FOCUS_RIGHT);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Limit Images", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // A touch listener drives the press effect: 0.8 scale on ACTION_DOWN, then restore and
        // navigate on ACTION_UP. It returns true for every event, so no click handling runs.
        nextSelect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listSelectPaht.size() > 0) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        nextSelect.setScaleX(0.8f);
                        nextSelect.setScaleY(0.8f);

                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            nextSelect.setScaleX(1.0f);
                            nextSelect.setScaleY(1.0f);
                            // Sets the slideshow effect and hands over the selected paths before
                            // opening the grid editor; any exception while starting is swallowed.
                            SlideApplication.SLIDE_EFFECT2 = 6;
                            AppConst.setDataImageInput(listSelectPaht);
                            Intent intent = new Intent(GalleryActivity.this, GridChangeActivity.class);
                            startActivity(intent);

                        } catch (Exception e) {

                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please pick photos", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });


    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 80 dp at density 1.33 is 106.4,
     * plus 0.5 is 106.9, which truncates to 106.
     */
    public int convertDipToPixels(float dips) {
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with request code 2000 and RESULT_OK is passed through unchanged to this
        // activity's caller, and then this activity finishes.
        if (data != null)
            if (requestCode == 2000 && resultCode == Activity.RESULT_OK && data != null) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }

    }


    // photo library
    public void scanPhoto(String audioPath) {
        // On API 19 and later a single-file scan broadcast is sent for the path. Earlier versions
        // broadcast a media-mounted intent for the whole external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    // scan new media file on API  >= 19
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(audioPath)));
            sendBroadcast(intent);
        } else { // scan new media file on API < 19
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            sendBroadcast(intent);
        }
    }

    /**
     * A selection of 20 or fewer gives 1.5 s per frame. Above 20, both the 21 to 50 branch and the
     * initial reset leave it at 1.0 s.
     */
    public void calutationDuration() {

        duration_frame = 1.0F;
        if (listSelectPaht.size() <= 20) {
            duration_frame = 1.5F;
        } else if (listSelectPaht.size() <= 50) {
            duration_frame = 1.0F;
        }
    }

    /**
     * Builds one strip entry: a square frame 13% of the screen height holding a 12% image, loaded
     * by Glide with center crop, full disk caching and a placeholder, plus a small remove icon at
     * top-left sized to one twentieth of the screen width.
     */
    public FrameLayout addImageSelect(String paht) {
        FrameLayout frameLayout = new FrameLayout(getApplicationContext());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                (int) (MenuActivity.heightScreen * 0.13), (int) (MenuActivity.heightScreen * 0.13));
        layoutParams1.gravity = Gravity.BOTTOM;

        frameLayout.setLayoutParams(layoutParams1);

        ImageView imageparent = new ImageView(this);
        FrameLayout.LayoutParams layoutParamsImage = new FrameLayout.LayoutParams(
                (int) (MenuActivity.heightScreen * 0.12), (int) (MenuActivity.heightScreen * 0.12));

        layoutParamsImage.gravity = Gravity.BOTTOM;

        imageparent.setPadding(4, 4, 4, 4);
        imageparent.setLayoutParams(layoutParamsImage);
        frameLayout.addView(imageparent);
        imageparent.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerCrop();
        options.placeholder(R.drawable.image_placeholder);
        Glide.with(getApplicationContext()).load(paht).apply(options).into(imageparent);


        ImageView imageExit = new ImageView(getApplicationContext());
        FrameLayout.LayoutParams layoutparaImage4 = new FrameLayout.LayoutParams(
                MenuActivity.witdhScreen / 20, MenuActivity.witdhScreen / 20);
        layoutparaImage4.gravity = Gravity.TOP | Gravity.LEFT;
        layoutparaImage4.topMargin = MenuActivity.witdhScreen / 50;
        layoutparaImage4.leftMargin = MenuActivity.witdhScreen / 100;
        imageExit.setLayoutParams(layoutparaImage4);
        imageExit.setBackgroundResource(R.drawable.icon_remove);
        frameLayout.addView(imageExit);
        // Clears the images, removes this frame from the strip, drops one matching path and
        // refreshes the counter. With duplicate paths, the first equal entry is removed, which
        // leaves the same list contents.
        imageExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageparent.setBackground(null);
                imageparent.setImageBitmap(null);
                imageExit.setBackgroundResource(0);
                layoutContainImageSelect.removeView(frameLayout);
                removeStringArray(listSelectPaht, paht);
                numberSelectText.setText(listSelectPaht.size() + " Selected");

            }
        });
        return frameLayout;
    }

    /**
     * Removes only the first entry equal to value; an absent value leaves the list unchanged.
     * Breaking right after remove is what keeps the for-each iterator from throwing
     * ConcurrentModificationException.
     */
    public void removeStringArray(ArrayList<String> lisstring, String value) {

        for (String s : lisstring) {
            if (s.equals(value)) {

                lisstring.remove(s);
                break;
            }
        }
    }

    public void LoadImage() {
        isLoadImage = true;
        checkPermission();
    }


    private void loadImages() {
        startThreadImage(new ImageLoaderRunnable());
    }

    /**
     * Stopping first ensures only one image loader writes imagesLoaded at a time.
     */
    private void startThreadImage(Runnable runnable) {
        stopThreadImage();

        thread_image = new Thread(runnable);
        thread_image.start();
    }

    private void stopThreadImage() {
        if (thread_image != null && thread_image.isAlive()) {
            thread_image.interrupt();
            try {
                thread_image.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendMessageImage(int messageType) {
        sendMessageImage(messageType, 0);
    }

    /**
     * arg1 carries the selected count to the 2002 case; the one-argument overload sends 0.
     */
    private void sendMessageImage(int messageType, int countSelected) {
        if (handler_image == null) return;

        Message message = handler_image.obtainMessage();
        message.what = messageType;
        message.arg1 = countSelected;
        message.sendToTarget();
    }

    /**
     * Runs on a background-priority thread. It remembers which shown images were selected, queries
     * the tapped bucket ordered by DATE_ADDED, and walks from the last row back so the newest
     * images come first.
     */
    private class ImageLoaderRunnable implements Runnable {

        @Override
        public void run() {

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            try {
                // Only the first load, before any adapter exists, hides the grid while it runs.
                if (adapter_Image == null) sendMessageImage(2001);

                HashSet<Long> selectedImages = new HashSet<>();
                int countSelected = 0;

                if (images != null) {
                    int size = images.size();
                    for (int i = 0; i < size; i++) {
                        Image image = images.get(i);

                        // Selection is kept by image id, so an image stays selected across reloads
                        // only while its file still exists.
                        if (new File(image.path).exists() && image.isSelected) {
                            selectedImages.add(image.id);
                        }
                    }
                }

                String selectionStatement = MediaStore.Images.Media.BUCKET_ID + " =?";

                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection_Image,
                        selectionStatement,
                        new String[]{String.valueOf(albumId)},
                        MediaStore.Images.Media.DATE_ADDED);

                // A null cursor only hides the progress bar and returns; the current list is left
                // as it was.
                if (cursor == null) {
                    sendMessageImage(2005);
                    return;
                }

                ArrayList<Image> temp = new ArrayList<>(cursor.getCount());

                if (cursor.moveToLast()) {
                    do {
                        // Thread.interrupted clears the flag, and this return posts nothing, so
                        // stopThreadImage's join ends promptly and the old results stay on screen.
                        if (Thread.interrupted()) {
                            cursor.close();
                            return;
                        }

                        long id = cursor.getLong(cursor.getColumnIndex(projection_Image[0]));
                        String name = cursor.getString(cursor.getColumnIndex(projection_Image[1]));
                        String path = cursor.getString(cursor.getColumnIndex(projection_Image[2]));
                        boolean isSelected = selectedImages.contains(id);
                        // The count includes selected rows even when their file no longer exists,
                        // although those rows are not added to the list.
                        if (isSelected) {
                            countSelected++;
                        }
                        if (new File(path).exists()) {
                            temp.add(new Image(id, name, path, isSelected));
                        }
                    } while (cursor.moveToPrevious());
                }

                cursor.close();

                // The grid's list is refilled on the main thread, in the handler's 2002 case.
                imagesLoaded = temp;

                sendMessageImage(2002, countSelected);
            } catch (Exception e) {

            }
        }
    }


    /**
     * Queries every external image ordered by DATE_ADDED and walks from the newest. The first row
     * per bucket whose file exists becomes the album, with that path as its cover. A bucket whose
     * newest file is missing is not marked as seen, so an older row can supply the cover: if a
     * bucket's rows from newest are a missing file then an existing one, the second becomes the
     * cover.
     */
    private class AlbumLoaderRunnable implements Runnable {
        @Override
        public void run() {
            try {


                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // Only the first load shows the progress bar and hides the list; later reloads
                // update in place.
                if (adapterAlbum == null) sendMessageAlbum(2001);

                Cursor cursor = getApplicationContext().getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projectionAlbum, null, null,
                        MediaStore.Images.Media.DATE_ADDED);

                if (cursor == null) {
                    sendMessageAlbum(2005);
                    return;
                }
                ArrayList<Album> temp = new ArrayList<>(cursor.getCount());
                HashSet<Long> albumSet = new HashSet<>();
                if (cursor.moveToLast()) {
                    do {
                        // Stops without posting when interrupted, so stopThreadAlbum's join ends
                        // and the previous albums stay shown.
                        if (Thread.interrupted()) {
                            cursor.close();
                            return;
                        }

                        long albumId = cursor.getLong(cursor.getColumnIndex(projectionAlbum[0]));
                        String albumName = cursor.getString(cursor.getColumnIndex(projectionAlbum[1]));
                        String albumCover = cursor.getString(cursor.getColumnIndex(projectionAlbum[2]));

                        if (!albumSet.contains(albumId)) {
                            if (new File(albumCover).exists()) {
                                temp.add(new Album(albumId, albumName, albumCover));
                                albumSet.add(albumId);
                            }
                        }
                    } while (cursor.moveToPrevious());
                }

                cursor.close();

                // The list's albums are refilled on the main thread, in the handler's 2002 case.
                albumsLoaded = temp;

                sendMessageAlbum(2002);
            } catch (Exception e) {

            }
        }
    }

}
