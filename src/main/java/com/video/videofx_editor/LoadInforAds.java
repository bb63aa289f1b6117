/*
 * Fetches an ad list from the server's get_all_ads.php in the background and can show it in a
 * grid. doInBackground makes a GET request with no parameters. It keeps each entry whose link
 * differs from this app's package name and stores the rows in the static adsList. onPostExecute
 * runs on the UI thread and turns those rows into icon URLs and names for a new LazyAdapter, but
 * only when show is true and at least one row came back. The single-argument constructor leaves
 * show false, so that task only fills adsList for other code to read.
 */
package com.video.videofx_editor;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.video.videofx_editor.loadlady.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadInforAds extends AsyncTask<String, String, String> {

	/**
	 * Static, so each constructor call overwrites it for every instance; both constructors set the
	 * same path.
	 */
	private static String url_all_products;

	JSONParser jParser = new JSONParser();
	JSONArray table_ads = null;
	Activity context;
	GridView lv;
	boolean show;
	FrameLayout layoutLoad;
	LazyAdapter adapter;

	/**
	 * Static, and replaced by a new empty list at the start of each doInBackground, so readers see
	 * only the rows of the latest run, possibly partly filled while that run is still going.
	 */
	public static ArrayList<HashMap<String, String>> adsList;
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_ADS = "table_ads";
	public static final String TAG_PID = "pid";
	public static final String TAG_NAME = "name";
	public static final String TAG_IMAGE = "image";
	public static final String tag_link = "link";

	public LoadInforAds(Activity context) {
		this.context = context;
		url_all_products = AppConst.URL_SEVER + "/public_html/android_ads/get_all_ads.php";
	}

	public LoadInforAds(Activity context, GridView lv, FrameLayout layoutLoad,
			boolean show, LazyAdapter adapter) {
		this.context = context;
		this.lv = lv;
		this.layoutLoad = layoutLoad;
		this.show = show;
		this.adapter = adapter;
		url_all_products = AppConst.URL_SEVER
				+ "/public_html/android_ads/get_all_ads.php";
	}

	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... args) {
		adsList = new ArrayList<HashMap<String, String>>();

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject json = jParser.makeHttpRequest(url_all_products,
					"GET", params);
			// With a null response adsList stays empty, so onPostExecute returns at the size check
			// without touching the views.
			if (json == null) {
				return "";
			}
			Log.d("All Products: ", json.toString());
			// A missing success key throws JSONException, which is caught below and leaves adsList
			// empty.
			int success = json.getInt(TAG_SUCCESS);

			if (success == 1) {
				table_ads = json.getJSONArray(TAG_TABLE_ADS);
				String rdd = context.getPackageName();
				for (int i = 0; i < table_ads.length(); i++) {
					JSONObject obj = table_ads.getJSONObject(i);
					String id = obj.getString(TAG_PID);
					String name = obj.getString(TAG_NAME);
					String image = obj.getString(TAG_IMAGE);
					String link = obj.getString(tag_link);
					// skip the ad that points at this app itself
					if (!(link.equals(rdd))) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put(TAG_PID, id);
						map.put(TAG_NAME, name);
						map.put(TAG_IMAGE, image);
						map.put(tag_link, link);
						adsList.add(map);
					}

				}
			} else {
				// This runs on the task's thread, so the toast is shown from the UI thread.
				context.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		} catch (JSONException e) {
			// A malformed entry ends the loop, but rows added before it stay in adsList and are
			// still shown by onPostExecute.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	protected void onPostExecute(String file_url) {
		try {
			// With show false the caller only wants adsList filled, and no view is touched.
			if (show == false) {
				return;
			}
			if (adsList.size() == 0)
				return;
			lv.setVisibility(View.VISIBLE);
			layoutLoad.setVisibility(View.INVISIBLE);
			String[] image = new String[adsList.size()];
			String[] name = new String[adsList.size()];

			for (int i = 0; i < adsList.size(); i++) {

				// Each image value is a file name under the server's icon folder, e.g. "a.png"
				// becomes URL_SEVER + "/public_html/android_ads/image/icon/a.png".
				image[i] = AppConst.URL_SEVER
						+ "/public_html/android_ads/image/icon/"
						+ adsList.get(i).get(TAG_IMAGE);
				name[i] = adsList.get(i).get(TAG_NAME);

			}
			// Cells are 32% of the screen width wide and 1.31 times that tall. For a width of 1000
			// that is 320 by 419, since 1000 * 0.32 * 1.31 = 419.2 and the int cast truncates it.
			adapter = new LazyAdapter(context, image, name,
					(int) (AllProductsActivity.witdhScreen * 0.32),
					(int) (AllProductsActivity.witdhScreen * 0.32 * 1.31));
			// The new adapter replaces the field given to the constructor, and the caller's own
			// reference still points at the adapter it passed in.
			lv.setAdapter(adapter);
		} catch (Exception e) {
		}

	}

}
