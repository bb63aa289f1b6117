/*
 * Fires one background POST with a single "name" field to the URL from
 * AppUtil.getComandPHP_UPDATE_DOWNLOAD_COUNT, and only logs the JSON reply.
 */
package com.video.videofx_editor.templates;

import android.os.AsyncTask;
import android.util.Log;

import com.video.videofx_editor.loadlady.JSONParser;
import com.video.videofx_editor.muxer.AppUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts the template's name to the server's download count command once its data is downloaded.
 */
public class UpdateDownloadCount extends AsyncTask<Void, Void, Void> {
    String name;
    JSONParser jParser = new JSONParser();

    public UpdateDownloadCount(String name) {
        this.name = name;
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<NameValuePair> parameterPost = new ArrayList<NameValuePair>();
        parameterPost.add(new BasicNameValuePair("name", name));
        JSONObject json = jParser.makeHttpRequest(AppUtil.getComandPHP_UPDATE_DOWNLOAD_COUNT(), "POST",
                parameterPost);
        // A null reply is skipped without logging. No error reaches the caller, and the task's
        // result is always null.
        if (json != null) {
            Log.d("Update download count: ", json.toString());
        }
        return null;
    }
}
