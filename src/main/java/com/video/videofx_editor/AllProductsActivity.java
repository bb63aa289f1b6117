/*
 * Builds a full-screen, portrait-sized screen entirely in code: a white root, a two-column grid in
 * the middle band, a title header, a loading layer with a spinning image, and a bottom bar with
 * Exit, RATE and Back. Screen size is taken as 90% of the display and kept in public statics that
 * other code can read. The grid starts hidden and is passed, with the loading layer, to a
 * LoadInforAds task that runs once the shared ads list has been reset. Tapping a grid cell opens
 * the Play store page whose id is the "link" value of the matching LoadInforAds.adsList entry.
 */
package com.video.videofx_editor;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.video.videofx_editor.muxer.Util;

import java.util.ArrayList;

public class AllProductsActivity extends AppCompatActivity {

    GridView lv;
    FrameLayout layoutLoad;
    FrameLayout layoutRoot;

    LazyAdapter adapter;
    /**
     * Shared screen size in pixels, set on each onCreate to 90% of the display with width kept as
     * the smaller side; e.g. a 1920x1080 display gives 1728 and 972, swapped to width 972, height
     * 1728.
     */
    public static int witdhScreen,heightScreen;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.all_products);
        // Portrait is locked on every API level except exactly 26 (O), where the requested
        // orientation is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = (int) (display.getWidth()*0.9);
        heightScreen = (int) (display.getHeight()*0.9);
        // keep portrait proportions: width is always the smaller side
        if (witdhScreen > heightScreen) {
            int tmp = heightScreen;
            heightScreen = witdhScreen;
            witdhScreen = tmp;
        }
        //build lai giao dien
        layoutRoot = findViewById(R.id.frameRoot);
        layoutRoot.setBackgroundColor(Color.WHITE);
        // Passes x 0, y at 10% of heightScreen and a size of 80% of heightScreen; with height 1728
        // that is 172 (from 172.8) and 1382 (from 1728 - 345.6).
        FrameLayout layoutMid = Util.createLayerTop(this, 0, (int) (heightScreen * 0.1), witdhScreen, (int) (heightScreen - heightScreen*0.2));
        layoutMid.setBackgroundColor(Color.WHITE);
        layoutRoot.addView(layoutMid);

        // The grid fills the middle band with two columns; cell views come from whatever adapter
        // is set on it later, since none is set here.
        lv = new GridView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        lv.setNumColumns(2);
        lv.setLayoutParams(params);
        layoutMid.addView(lv);

        // Added after the middle band, so in FrameLayout z-order the header draws on top of it; it
        // is 10% of heightScreen tall and pinned to the top.
        FrameLayout layoutHead = new FrameLayout(this);
        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(witdhScreen, (int)(heightScreen*0.1));
        par.gravity = Gravity.TOP;
        layoutHead.setLayoutParams(par);
        layoutHead.setBackgroundResource(R.drawable.item_title_ad);
        layoutRoot.addView(layoutHead);

        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.gravity = Gravity.CENTER;
        TextView tv = new TextView(this);
        tv.setTextAppearance(this, android.R.style.TextAppearance_Large);
        tv.setLayoutParams(params3);
        tv.setText("PHOTO APP STUDIO");
        tv.setTextColor(Color.parseColor("#7a7979"));
        layoutHead.addView(tv);

        // The grid position indexes adsList directly, so grid order must match list order. A null
        // or empty list makes the tap do nothing, and any exception, such as no app able to open
        // the link or an index past the list end, ends in a toast.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (LoadInforAds.adsList == null) {
                    return;
                }
                if (LoadInforAds.adsList.size() == 0) {
                    return;
                }
                try {
                    String nameAppPlay = "https://play.google.com/store/apps/details?id="+LoadInforAds.adsList.get(position).get("link");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(nameAppPlay));
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(AllProductsActivity.this, "Can't open Google Play", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Hidden at start; this activity never makes it visible itself, and the grid is handed to
        // LoadInforAds below.
        lv.setVisibility(View.INVISIBLE);


        // A full witdhScreen by heightScreen layer added after the header, so it draws over both
        // the grid and the header.
        layoutLoad = new FrameLayout(this);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(witdhScreen, heightScreen);
        layoutLoad.setLayoutParams(params2);
        layoutRoot.addView(layoutLoad);

        ImageView iv = new ImageView(this);
        layoutLoad.addView(iv);

        // The spinner is a square 30% of the width, e.g. 291 px for a width of 972.
        iv.getLayoutParams().width = (int)(0.3*witdhScreen);
        iv.getLayoutParams().height = (int)(0.3*witdhScreen);

        // Two full turns per 4000 ms cycle, pivoting on the view's centre. It spins until the view
        // goes away.
        Animation an = new RotateAnimation(0.0f, 360.0f*2,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        an.setDuration(4000);
        an.setRepeatCount(Animation.INFINITE);
        iv.setAnimation(an);

        FrameLayout layoutBottom = new FrameLayout(this);
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(witdhScreen, (int)(heightScreen*0.1));
        // Ten percent of the height tall, pinned to the bottom; the top margin is 88% of the
        // height, e.g. 1520 for 1728.
        params4.topMargin = (int)(heightScreen*0.88);
        params4.leftMargin = 0;
        params4.gravity = Gravity.BOTTOM;
        layoutBottom.setLayoutParams(params4);
        layoutBottom.setBackgroundColor(Color.parseColor("#ebebeb"));
        layoutRoot.addView(layoutBottom);

        // Exit sits 10% of the width in from the left, RATE is centred and Back sits 10% in from
        // the right, all vertically centred in the bottom bar.
        TextView btQuit = new TextView(this);
        FrameLayout.LayoutParams prTv = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        prTv.gravity = Gravity.CENTER_VERTICAL;
        prTv.leftMargin = (int) (witdhScreen*0.1);
        btQuit.setText("Exit");
        btQuit.setLayoutParams(prTv);
        btQuit.setTextAppearance(this, android.R.style.TextAppearance_Large);
        btQuit.setTextColor(Color.parseColor("#494949"));
        layoutBottom.addView(btQuit);

        TextView btRate = new TextView(this);
        FrameLayout.LayoutParams prTv2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        prTv2.gravity = Gravity.CENTER;
        btRate.setText("RATE");
        btRate.setLayoutParams(prTv2);
        btRate.setTextAppearance(this, android.R.style.TextAppearance_Large);
        btRate.setTextColor(Color.parseColor("#494949"));
        layoutBottom.addView(btRate);

        TextView btBack = new TextView(this);
        FrameLayout.LayoutParams prTv3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        prTv3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        prTv3.rightMargin = (int) (witdhScreen*0.1);
        btBack.setText("Back");
        btBack.setLayoutParams(prTv3);
        btBack.setTextAppearance(this, android.R.style.TextAppearance_Large);
        btBack.setTextColor(Color.parseColor("#494949"));
        layoutBottom.addView(btBack);
        btBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               // Closes only this activity, returning to whatever started it.
               AllProductsActivity.this.finish();
            }
        });
        btQuit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and every activity below it in the task
                // that shares its affinity.
                finishAffinity();
            }
        });
        btRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the running package name from getPackageName, not AppConst.PACKAGE_APP.
                String nameAppPlay = "https://play.google.com/store/apps/details?id=" + AllProductsActivity.this.getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(nameAppPlay));
                startActivity(i);
            }
        });

        // A fresh empty list is installed before the task starts, so until entries are added a
        // grid tap hits the size-0 early return.
        LoadInforAds.adsList = new ArrayList<>();
        new LoadInforAds(this, lv, layoutLoad, true, adapter).execute();
    }

}
