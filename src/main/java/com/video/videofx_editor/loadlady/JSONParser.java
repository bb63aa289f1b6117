/*
 * Fetches a JSON object over HttpURLConnection from a URL, a method name and a list of name/value
 * pairs. The pairs are URL-encoded as UTF-8 into a form query. The query goes into the request
 * body for POST and after "?" in the URL for any other method.
 */
package com.video.videofx_editor.loadlady;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends a GET or POST request with form parameters and parses the answer as a JSONObject.
 */
public class JSONParser {

    /**
     * Returns null when the server can't be reached or its answer is not a JSON object.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair pair : params) {
                // Pairs are joined with &; for example, style=1 followed by a second pair gives
                // style=1&name=value.
                if (query.length() > 0) query.append('&');
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            // Only the exact string "POST" selects a request body; any other method keeps the
            // default GET with the query in the URL.
            boolean post = method.equals("POST");
            String fullUrl = post || query.length() == 0 ? url : url + "?" + query;
            connection = (HttpURLConnection) new URL(fullUrl).openConnection();
            // Only connecting is limited to 10 seconds; no read timeout is set here.
            connection.setConnectTimeout(10000);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = connection.getOutputStream();
                os.write(query.toString().getBytes("UTF-8"));
                os.close();
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
            }
            is.close();
            // The whole answer is buffered before parsing. A body that is not a JSON object makes
            // the constructor throw, and the catch then returns null.
            return new JSONObject(bos.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("JSON Parser", "Error " + e.toString());
            return null;
        } finally {
            // disconnect runs on both success and failure.
            if (connection != null) connection.disconnect();
        }
    }
}
