/*
 * Shows the chosen photos in a three-column grid that can be reordered by long-press dragging, and
 * sends the final order on to encoding. doClick records an item index in currentEdir and opens the
 * cropper. onActivityResult writes the cropped file path back into that item. The next icon calls
 * createVideo, which collects item paths in grid order, hands them to AppConst and starts
 * EncodingActivity. A second route works on dataString: CopyFile turns those paths into numbered
 * JPEGs and builds an ffmpeg command, and exeFFemge runs such commands one after another, offering
 * an interstitial ad after the last one succeeds.
 */
package com.video.videofx_editor.slideshow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.video.videofx_editor.AppConst;
import com.video.videofx_editor.DialogLoading;
import com.video.videofx_editor.MenuActivity;
import com.video.videofx_editor.R;
import com.video.videofx_editor.muxer.AppUtil;
import com.video.videofx_editor.muxer.Util;
import com.video.videofx_editor.slideshow.griddyamic.AbstractDataProvider;
import com.video.videofx_editor.slideshow.griddyamic.DraggableGridExampleAdapter;
import com.video.videofx_editor.slideshow.griddyamic.ExampleDataProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class GridChangeActivity extends Activity {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mWrappedAdapter;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.LayoutManager mLayoutManager;
    private AbstractDataProvider mDataProvider;
    private DraggableGridExampleAdapter mAdapter;
    AdView adView;
    private InterstitialAd mInterstitialAd;
    ProgressDialog progressStatus;
    /**
     * Index of the grid item being cropped, or -1 when none; doClick sets it and the crop branch
     * of onActivityResult reads and clears it.
     */
    int currentEdir = -1;

    /**
     * Request code for results that swap one path in dataString for another; it is kept apart from
     * the cropper's own request code.
     */
    final int SELECT_PHOTO_SAVE = 1;

    /**
     * Builds a fresh provider on every call and overwrites mDataProvider; onCreate calls it once,
     * so the field and the adapter share one provider, and a later call would leave them pointing
     * at different ones.
     */
    public AbstractDataProvider getDataProvider() {
        mDataProvider = new ExampleDataProvider();
        return mDataProvider;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Bar colours are set only on API 21 and up; any exception is printed and swallowed so the
        // layout below is still built.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#323232"));
                window.setNavigationBarColor(Color.parseColor("#323232"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setContentView(R.layout.grid_change_layout);


        FrameLayout layoutRoot = findViewById(R.id.layoutRoot);
        // All sizes come from the screen dimensions stored on MenuActivity; with a height of 1920
        // the top bar is 160 px tall and the next-button frame is 320 by 160.
        FrameLayout layout_Bar = Util.createLayerTop(this, 0, 0, MenuActivity.witdhScreen, MenuActivity.heightScreen / 12);
        layoutRoot.addView(layout_Bar);

        FrameLayout layout_Download = Util.createFrameRight(this, 0, 0, MenuActivity.heightScreen / 6, MenuActivity.heightScreen / 12);
        layout_Bar.addView(layout_Download);

        ImageView icon_download = Util.createImageView(this, 0, 0, (int) (MenuActivity.heightScreen / 8.5), MenuActivity.heightScreen / 17);
        icon_download.setBackgroundResource(R.drawable.icon_next_select);
        layout_Download.addView(icon_download);


        ImageView icon_back = Util.createImageViewLeft(this, (int) (MenuActivity.witdhScreen * 0.02), 0, (int) (MenuActivity.heightScreen * 0.025), (int) (MenuActivity.heightScreen * 0.025));
        Glide.with(this)
                .load(Uri.parse("file:///android_asset/icon/icon_back_light.png"))
                .into(icon_back);
        layout_Bar.addView(icon_back);

        // The grid area fills the space between the top bar (1/12 of the height) and the bottom
        // bar (1/10); for a height of 1920 that is 1920 - 160 - 192 = 1568 px.
        FrameLayout layout_Main = Util.createFrameTop(this, 0, MenuActivity.heightScreen / 12, MenuActivity.witdhScreen, MenuActivity.heightScreen - MenuActivity.heightScreen / 12 - MenuActivity.heightScreen / 10);
        layoutRoot.addView(layout_Main);

        mRecyclerView = new RecyclerView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRecyclerView.setLayoutParams(params);
        layout_Main.addView(mRecyclerView);


        final int column = 3;

        // LayoutManager
        mLayoutManager = new GridLayoutManager(this, column, GridLayoutManager.VERTICAL, false);

        // drag & drop manager
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        mRecyclerViewDragDropManager.setDraggingItemShadowDrawable(
                (NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_shadow_z3));


        // Start dragging after long press


        mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
        mRecyclerViewDragDropManager.setInitiateOnMove(false);
        mRecyclerViewDragDropManager.setLongPressTimeout(250);

        // setup dragging item effects
        mRecyclerViewDragDropManager.setDragStartItemAnimationDuration(250);
        mRecyclerViewDragDropManager.setDraggingItemAlpha(0.8f);
        mRecyclerViewDragDropManager.setDraggingItemScale(1.3f);
        mRecyclerViewDragDropManager.setDraggingItemRotation(15.0f);


        // adapter
        mAdapter = new DraggableGridExampleAdapter(this, getDataProvider());


        // The RecyclerView is given this wrapper rather than mAdapter, so the drag manager can
        // handle item moves through it.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mAdapter);


        final DraggableItemAnimator animator = new DraggableItemAnimator();

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        mRecyclerView.setItemAnimator(animator);

        if (supportsViewElevation() == false) {
            // Lollipop or later has native drop shadow feature. ItemShadowDecorator is not required.
            mRecyclerView.addItemDecoration(
                    new ItemShadowDecorator((NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_shadow_z1)));
        }

        // attach recycler view to the drag drop manager
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);


        Toast.makeText(this, "Hold and drag photo to Rearrange its", Toast.LENGTH_SHORT).show();
        // The next icon builds the video from whatever order the grid has after dragging.
        icon_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createVideo();
            }
        });
        FrameLayout layout_Bottom = Util.createLayerBottom(this, 0, 0, MenuActivity.witdhScreen, MenuActivity.heightScreen / 10);
        layoutRoot.addView(layout_Bottom);

        final TextView txt_Des = Util.createTextViewCentral(this, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txt_Des.setText("Press + hold to Arrange");
        layout_Bottom.addView(txt_Des);
        txt_Des.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        txt_Des.setTextColor(Color.parseColor("#ffffff"));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AppConst.id_full_admob1);
        layoutRoot.setBackgroundColor(Color.parseColor("#323232"));
        // The intro opens only while "intro_crop1" is unset; commit writes the flag synchronously,
        // so later launches of this screen skip the intro.
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        boolean fistLaunch = prefs.getBoolean("intro_crop1", false);
        if (!fistLaunch) {
            startActivity(new Intent(GridChangeActivity.this, ShowIntroCropActivity.class));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("intro_crop1", true);
            editor.commit();

        }
    }

    /**
     * The item's text holds a file path, which is turned into a file Uri; the index is kept so the
     * crop result can be written back to the same item. The crop box is fixed at a 540:960 (9:16)
     * ratio.
     */
    public void doClick(int index) {
        currentEdir = index;
        Uri uri = Uri.fromFile(new File(mAdapter.getmProvider().getItem(index).getText()));
        CropImage.activity(uri).
                setAspectRatio(540, 960).start(this);
    }

    private boolean supportsViewElevation() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    float duration_frame = 1f;


    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which is 28.
     */
    public int convertDipToPixels(float dips) {
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Image paths read by CopyFile and patched in place by SELECT_PHOTO_SAVE results.
     */
    private ArrayList<String> dataString = new ArrayList<>();

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The bounds check stops a stored index from writing past the list. The wrapped
                // adapter is notified so that the grid redraws the new image.
                if (currentEdir != -1 && currentEdir < mAdapter.getmProvider().getCount()) {
                    Uri resultUri = result.getUri();
                    mAdapter.getmProvider().getItem(currentEdir).setText(resultUri.getPath());
                    currentEdir = -1;
                    mWrappedAdapter.notifyDataSetChanged();
                }
            }
            // Cleared even when the crop is cancelled or fails, so a later result cannot land on
            // the old item.
            currentEdir = -1;
        }

        else if (data != null && requestCode == SELECT_PHOTO_SAVE) {
            String linkNew = data.getStringExtra("linknew");
            String linkOld = data.getStringExtra("linkold");

            for (int i = 0; i < dataString.size(); i++) {
                if (linkOld.equals(dataString.get(i))) {

                    dataString.set(i, linkNew);
                }
            }
        }
    }

    /**
     * The list order here is the grid order after dragging. The temp image folder is deleted
     * before the folders are recreated, so encoding starts from an empty folder.
     */
    public void createVideo() {
        ArrayList<String> data = new ArrayList<>();

        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            data.add(mAdapter.getmProvider().getItem(i).getText());
        }

        Util.deleteDir(new File(AppUtil.getPath_ImageTemp()));
        AppUtil.createAllFolderIfNotExit();
        AppConst.setDataImageInput(data);
        startActivity(new Intent(GridChangeActivity.this, EncodingActivity.class));
    }

    /**
     * Writes `<index><prefix>` into path at JPEG quality 100, asks the media scanner to index it,
     * then recycles bmp. It returns the file path, or "" when writing throws, in which case bmp is
     * not recycled.
     */
    public String savePhoto(Bitmap bmp, int index, String path) {
        AppUtil.createAllFolderIfNotExit();
        File imageDir = new File(path);
        File imageFile = new File(imageDir, index + AppConst.prefixImageJPG);
        try {

            FileOutputStream fos = new FileOutputStream(imageFile);

            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();


            scanPhoto(imageFile.toString());
            Util.recyleBitmap(bmp);
            return imageFile.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String fromInt(int a) {
        return String.valueOf(a);
    }

    public void scanPhoto(String imageFileName) {
        // From KitKat on, only the one file is scanned; on older versions a media-mounted
        // broadcast covers all of external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(imageFileName);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } else {
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Runs the image preparation off the UI thread; flag_sucess tells onPostExecute whether every
     * required image was produced.
     */
    public class CopyFile extends AsyncTask<Void, Void, Void> {
        boolean flag_sucess = true;

        @Override
        protected Void doInBackground(Void... params) {
            // Caps the decode width at 1080: a 1440 px screen gives 1080, while 720 stays 720.
            int maxwidth=MenuActivity.witdhScreen;
            if(maxwidth>1080){
                maxwidth=1080;
            }
            Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
            Util.deleteDir(new File(AppUtil.get_PathInput_Image()));

            for (int i = 0; i < dataString.size(); i++) {
                String linkProccess = dataString.get(i);
                Bitmap bitmap = Util.getBitmapGallery(linkProccess, maxwidth);
                // A path containing "basic" is centre-cropped and scaled to 480x480, and a null at
                // any step aborts the whole task. Any other path is saved as decoded, or skipped
                // when it fails to decode, which leaves no file for that number.
                if (linkProccess.contains("basic")) {
                    if (bitmap == null) {
                        flag_sucess = false;
                        return null;
                    } else {
                        Bitmap bitmapCrop = Util.cropBitmapCenter(bitmap);
                        if (bitmapCrop == null) {
                            flag_sucess = false;
                            return null;
                        }
                        Bitmap bitmapResize = Util.getResizedBitmap(bitmapCrop, 480, 480);
                        if (bitmapResize == null) {
                            flag_sucess = false;
                            return null;
                        }
                       // Files are numbered from 1, so the first path becomes 1 followed by the
                       // JPEG prefix.
                       savePhoto(bitmapResize, i + 1, AppUtil.get_PathInput_Image());
                    }

                } else if (bitmap != null) savePhoto(bitmap, i + 1, AppUtil.get_PathInput_Image());

            }
            Util.deleteDir(new File(AppUtil.getPath_ImageTemp()));
            AppUtil.createAllFolderIfNotExit();
            try {
                // Bundled "image" assets are copied into the same input folder; a failure here is
                // ignored.
                Util.doCopyAssets(GridChangeActivity.this, GridChangeActivity.this.getAssets(), "image", AppUtil.get_PathInput_Image());
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // If any image failed, only a toast is shown and no ffmpeg command runs.
            if (!flag_sucess) {
                Toast.makeText(GridChangeActivity.this, "Can't pick phot", Toast.LENGTH_SHORT).show();
                return;
            }
            String path_inputImage = AppUtil.getPrefixInputImage();
            String path_audio_out = AppUtil.getPath_Out_Temp("temp_basic1.mp4");

            // Each input image lasts duration_frame seconds; with 1f the float concatenates as
            // "1/1.0". Output is 15 fps, zoomed slowly by zoompan at 640x640. The string is split
            // on single spaces, so the paths must contain no spaces.
            String cmd_audio_fist = "-framerate 1/" + duration_frame + " -start_number 0 -i " + path_inputImage
                    + " -vcodec mpeg4 -q:v 1 -r 15 -preset ultrafast -pix_fmt yuv420p -filter_complex zoompan=z='zoom+0.002':d=25:s=640x640 "
                    + path_audio_out;

            String[] cmd = cmd_audio_fist.split(" ");
            ArrayList<String[]> listCmd = new ArrayList<String[]>();
            listCmd.add(cmd);
            exeFFemge(0, listCmd, path_audio_out);

        }
    }

    /**
     * Sets how long each image is shown: 20 or fewer images get 1 s each, and more get 0.6 s, so
     * 25 images give a framerate of "1/0.6".
     */
    public void calutationDuration() {

        duration_frame = 1f;
        if (dataString.size() <= 20) {
            duration_frame = 1f;
        } else if (dataString.size() > 20) {
            duration_frame = 0.6f;
        }
    }


    /**
     * Runs listcommad[index] asynchronously. On success it recurses with the next index until the
     * list ends. On any non-zero code it toasts and finishes the activity. nameOutput is only
     * passed along.
     */
    public void exeFFemge(final int index, final ArrayList<String[]> listcommad, final String nameOutput) {


        final int index_final = index + 1;
        FFmpeg.executeAsync(listcommad.get(index), new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {

                // The loading dialog is dismissed on every callback, whatever the result.
                DialogLoading.dimissedDialog();
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (index_final >= listcommad.size()) {
                        DialogLoading.dimissedDialog();

                        // Create Video Success
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

                            // The listener is attached before show, so a new ad starts loading
                            // once this one is closed.
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    mInterstitialAd.loadAd(adRequest);
                                }
                            });
                            mInterstitialAd.show();

                        }

                    } else
                        exeFFemge(index_final, listcommad, nameOutput);
                } else {
                    Toast.makeText(GridChangeActivity.this, "Fail create video", Toast.LENGTH_LONG).show();

                    finish();
                }

            }
        });

    }
}
