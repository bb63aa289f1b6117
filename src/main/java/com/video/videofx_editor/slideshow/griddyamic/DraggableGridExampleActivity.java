/*
 * Hosts a grid screen whose data lives in a retained, view-less fragment: onCreate adds that
 * fragment once under a fixed tag, and getDataProvider finds it by the same tag and returns its
 * provider.
 */
package com.video.videofx_editor.slideshow.griddyamic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.video.videofx_editor.R;

public class DraggableGridExampleActivity extends AppCompatActivity {
    private static final String FRAGMENT_TAG_DATA_PROVIDER = "data provider";
    private static final String FRAGMENT_LIST_VIEW = "list view";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_demo);

        // A restored activity already gets the retained fragment back, so only a fresh start adds
        // it.
        if (savedInstanceState == null) {
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();

            ft.add(new ExampleDataProviderFragment(), FRAGMENT_TAG_DATA_PROVIDER);

            ft.commit();
        }
    }

    public AbstractDataProvider getDataProvider() {
        final FragmentManager fm = getSupportFragmentManager();
        // The fragment can be found only after the commit above has run.
        return ((ExampleDataProviderFragment) fm.findFragmentByTag(FRAGMENT_TAG_DATA_PROVIDER)).getDataProvider();
    }
}
