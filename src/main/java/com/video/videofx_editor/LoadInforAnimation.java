/*
 * Downloads the list of particle animations and merges it into the list shown by
 * DesignVideoActivity's particle adapter. The constructor keeps the caller's list as listShown and
 * works on a copy. doInBackground POSTs style=1 to the URL from AppUtil. For each returned entry
 * it either replaces the first placeholder row whose icon_animation is "Magic" or appends a new
 * row, and it gives each row the next colour from a five-colour cycle. onPostExecute closes the
 * loading dialog, replaces the shown list's contents with the merged copy and tells the adapter to
 * redraw.
 */
package com.video.videofx_editor;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.FrameLayout;

import com.video.videofx_editor.loadlady.JSONParser;
import com.video.videofx_editor.muxer.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadInforAnimation extends AsyncTask<String, String, String> {

	private static String url_all_products;

	JSONParser jParser = new JSONParser();
	JSONArray table_ads = null;
	Activity context;
	DesignVideoActivity.ParticleAnimationAdapter adapter;
	FrameLayout layoutLost;
	boolean show;
	public ArrayList<HashMap<String, String>> adsList;
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_ADS = "table_video_tool_editor";
	public static final String TAG_PID = "id";
	public static final String TAG_NAME = "name";
	public static final String TAG_SIZE = "size";
	public static final String TAG_ICON = "icon";
	public static final String TAG_NAME_LINK = "link";
	public static final String TAG_TYPE = "type";
	ArrayList<DataAnimation> listData;
	// The list the adapter shows: rows are merged into the copy in listData off the main thread
	// and handed to it only in onPostExecute.
	ArrayList<DataAnimation> listShown;
	/**
	 * Walked through by indexColor, which wraps to 0 after the fifth colour, so the sixth row gets
	 * red again.
	 */
	int[] color = { Color.RED, Color.YELLOW, Color.GREEN, Color.DKGRAY, Color.CYAN,

	};
	int indexColor = 0;

	public LoadInforAnimation(Activity context,
			ArrayList<DataAnimation> listData,
			DesignVideoActivity.ParticleAnimationAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
		this.listShown = listData;
		// A shallow copy: the DataAnimation objects are shared, but replacements and additions
		// change only this list until onPostExecute.
		this.listData = new ArrayList<DataAnimation>(listData);
		url_all_products = AppUtil.getComandPHP_TABLE_ANIMATION();
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... args) {
		adsList = new ArrayList<HashMap<String, String>>();

		try {
			List<NameValuePair> parameterPost = new ArrayList<NameValuePair>();
			parameterPost.add(new BasicNameValuePair("style", "1"));
			JSONObject json = jParser.makeHttpRequest(url_all_products, "POST",
					parameterPost);
			// With no response listData is still the unmerged copy, and onPostExecute fills the
			// shown list again with the same rows.
			if (json == null) {
				return "";
			}
			Log.d("All Products: ", json.toString());
			int success = json.getInt(TAG_SUCCESS);

			// Any other success value leaves listData unchanged and shows no message.
			if (success == 1) {
				table_ads = json.getJSONArray(TAG_TABLE_ADS);
				String rdd = context.getPackageName();
				String pathSdCard = Environment.getExternalStorageDirectory()
						.getPath();
				for (int i = 0; i < table_ads.length(); i++) {
					JSONObject obj = table_ads.getJSONObject(i);
					String id = obj.getString(TAG_PID);
					String icon = obj.getString(TAG_ICON);
					String name = obj.getString(TAG_NAME);
					String nameLink = obj.getString(TAG_NAME_LINK);
					String nameSize = obj.getString(TAG_SIZE);
					String nameType = obj.getString(TAG_TYPE);

					AppUtil.createAllFolderIfNotExit();
					// replace the first "Magic" placeholder entry, otherwise append
					boolean exist = false;
					// The break stops at the first "Magic" row, so each entry replaces at most one
					// row.
					for (int j = 0; j < listData.size(); j++) {
						if (listData.get(j).icon_animation
								.equals("Magic")) {

							// The wrap check comes before the colour is used, so indexColor is a
							// valid index here.
							if (indexColor > color.length - 1) {
								indexColor = 0;
							}
							DataAnimation da = new DataAnimation(icon, name, nameLink,
									nameSize, nameType, color[indexColor]);
							indexColor++;
							exist = true;
							listData.set(j, da);
							break;
						}
					}
					// Resets indexColor once it passes the last colour, whichever branch advanced
					// it, so the append below and the next entry index inside the array. For
					// example, after the fifth colour it is 5 and becomes 0.
					if (indexColor > color.length - 1) {
						indexColor = 0;
					}
					if (exist == false) {
						DataAnimation da = new DataAnimation(icon, name,
								nameLink, nameSize, nameType,
								color[indexColor]);
						indexColor++;
						listData.add(da);
					}

				}
			}
		} catch (JSONException e) {
			// Only JSONException is caught here; rows merged before a malformed entry are still
			// handed over by onPostExecute.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs on the UI thread after the merge, hands the merged rows to the list the adapter shows
	 * and redraws it.
	 */
	protected void onPostExecute(String file_url) {
		try {
			// The dialog is closed first, so it goes away even if updating the list or adapter
			// below throws.
			DialogLoading.dimissedDialog();
			listShown.clear();
			listShown.addAll(listData);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
}
