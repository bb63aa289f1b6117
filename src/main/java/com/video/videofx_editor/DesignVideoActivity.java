package com.video.videofx_editor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

// SKELETON: replaced by the design screen's issue.
public class DesignVideoActivity extends Activity {

    public class ParticleAnimationAdapter extends BaseAdapter {
        public int getCount() { return 0; }
        public Object getItem(int position) { return position; }
        public long getItemId(int position) { return position; }
        public View getView(int position, View convertView, ViewGroup parent) { return null; }
    }

    public class FingerSuperAdapter extends ParticleAnimationAdapter {
    }
}
