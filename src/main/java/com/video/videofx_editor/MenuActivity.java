package com.video.videofx_editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.videofx_editor.muxer.AppUtil;
import com.video.videofx_editor.slideshow.GalleryActivity;

/**
 * The start screen: sets the shared screen size, creates the app's folders and shows the ways in.
 */
public class MenuActivity extends Activity {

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
        AppUtil.createAllFolderIfNotExit();

        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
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
        addButton("More apps", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, AllProductsActivity.class));
            }
        });
    }

    TextView addButton(String text, View.OnClickListener listener) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTypeface(ManagerFont.getFont(this));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightScreen * 0.04f);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#3f51b5"));
        button.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (witdhScreen * 0.6), (int) (heightScreen * 0.09));
        params.topMargin = (int) (heightScreen * 0.02);
        button.setLayoutParams(params);
        button.setOnClickListener(listener);
        layoutButtons.addView(button);
        return button;
    }
}
