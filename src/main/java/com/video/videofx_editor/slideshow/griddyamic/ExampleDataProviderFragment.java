/*
 * A view-less fragment that keeps itself across configuration changes and builds the
 * ExampleDataProvider in onCreate, so the grid's order survives the activity being recreated.
 */
package com.video.videofx_editor.slideshow.griddyamic;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class ExampleDataProviderFragment extends Fragment {
    private AbstractDataProvider mDataProvider;

    public ExampleDataProviderFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        mDataProvider = new ExampleDataProvider();
    }

    public AbstractDataProvider getDataProvider() {
        return mDataProvider;
    }
}
