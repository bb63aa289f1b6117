/*
 * Renders the images listed in AppConst.dataLinkInputImage into an MP4 at a fixed temporary path
 * and opens EditVideoActivity on it. onCreate dims the screen with an overlay, prepares the shared
 * mask bitmap, starts loading an interstitial ad, picks the seconds per slide from the image count
 * and launches EncodingTask. The task feeds SlideEncoder frames built from each image and the one
 * before it, and publishes a running frame index that the loading dialog shows as a percentage.
 * exeFFemge is a separate path that chains FFmpeg commands through their completion callbacks.
 */
package com.video.videofx_editor.slideshow;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.videofx_editor.AppConst;
import com.video.videofx_editor.DesignVideoActivity;
import com.video.videofx_editor.DialogLoading;
import com.video.videofx_editor.R;
import com.video.videofx_editor.muxer.Util;
import com.video.videofx_editor.muxer.AppUtil;
import com.video.videofx_editor.slideshow.encodeslide.SlideApplication;
import com.video.videofx_editor.slideshow.encodeslide.SlideEncoder;
import com.video.videofx_editor.slideshow.encodeslide.SlideShow;

import java.io.File;
import java.util.ArrayList;

public class EncodingActivity extends Activity {
	FrameLayout layoutRoot;
	String linkVideo;


	private InterstitialAd mInterstitialAd;
	/**
	 * Public static and set in onCreate, so the values are readable from outside only after an
	 * instance has been created.
	 */
	public static int witdhScreen,heightScreen;  
	 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu);
		 Display display = getWindowManager().getDefaultDisplay();   
		 witdhScreen = display.getWidth();
		 heightScreen = display.getHeight();
		
		layoutRoot = findViewById(R.id.layout_root);
		// A screen-sized black frame at alpha 0.7 is laid over the root layout.
		FrameLayout frame = Util.createFrameTop(this, 0, 0,
				witdhScreen, heightScreen);
		layoutRoot.addView(frame);
		frame.setBackgroundColor(Color.BLACK);
		frame.setAlpha(0.7f);
		
		// EncodingTask deletes any earlier file at this path before encoding.
		linkVideo = AppUtil.getPath_ImageTemp("video_slide.mp4");
		 // SlideApplication.mask is decoded and resized to 960 by 960 before EncodingTask is
		 // started.
		 SlideApplication.mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask);
		 SlideApplication.mask = Util.getResizedBitmap(SlideApplication.mask, 960, 960);
		 mInterstitialAd=    new InterstitialAd(this);
		 mInterstitialAd.setAdUnitId(AppConst.id_full_admob1);
		 mInterstitialAd.loadAd(new AdRequest.Builder().build());
		 // One image gets 20 seconds and more images get 3 seconds each; SLIDE_TIME also sets the
		 // frame count per image and the progress denominator in EncodingTask.
		 if(AppConst.dataLinkInputImage.size()==1){
			 SlideApplication.SLIDE_TIME=20;
		
				new EncodingTask().execute();
				 
			 
		 }else{
			 SlideApplication.SLIDE_TIME=3;
				new EncodingTask().execute();
		 }
		
	}
	class EncodingTask extends AsyncTask<Void, String, Void>{
		/**
		 * Built when the task is constructed, so linkVideo must already be assigned; onCreate sets
		 * it before calling execute.
		 */
		File outputFile = new File(linkVideo);
		// Cleared when an image can't be loaded or encoded, or the encoder fails.
		boolean flag_sucess = true;

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 DialogLoading.getNewIntast(EncodingActivity.this,  "Rendering...", false).show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			long startTime = System.currentTimeMillis();
			if(outputFile.exists()){
				outputFile.delete();
			}

			SlideEncoder mEncoder = new SlideEncoder();
			// from stays null for the first image, so its frames are generated as (null, first
			// image); from then on, from is the previous image.
			Bitmap from = null, to = null;
	
				try {
					// If prepareEncoder throws, the outer catch clears the flag, no slides are
					// drawn and finally still releases the encoder.
					mEncoder.prepareEncoder(outputFile);
					
					for (int k = 0; k < AppConst.dataLinkInputImage.size(); k++){
						// A failure on one image clears flag_sucess, but the loop goes on, so the
						// file is finished yet reported as failed.
						try {
							SlideShow.init();
							RequestOptions requestOptions = new RequestOptions();
							requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
							requestOptions = requestOptions.centerCrop();
							if (k > 0) {
								// Glide decodes each image center-cropped to 540 by 960; get()
								// blocks, which is allowed only because this runs off the main
								// thread.
								from = Glide.with(EncodingActivity.this).asBitmap().load(Uri.fromFile(new File(AppConst.dataLinkInputImage.get(k-1)))).apply(requestOptions).submit(540, 960).get();
							}
							to = Glide.with(EncodingActivity.this).asBitmap().load(Uri.fromFile(new File(AppConst.dataLinkInputImage.get(k)))).apply(requestOptions).submit(540, 960).get();
							
							
							// Writes FRAME_PER_SEC * SLIDE_TIME frames per image and calls
							// drainEncoder(false) before each one.
							for (int j = 0; j < SlideApplication.FRAME_PER_SEC * SlideApplication.SLIDE_TIME; j++) {
								mEncoder.drainEncoder(false);
								mEncoder.generateFrame(from, to);
								// Publishes the global frame index: with FRAME_PER_SEC f and
								// SLIDE_TIME 3, image k=2 and frame j=5 give 6f+5.
								publishProgress(String.valueOf(k*SlideApplication.FRAME_PER_SEC * SlideApplication.SLIDE_TIME+j));
							}
						} catch (Exception e) {
							flag_sucess = false;
						}
					}
					// The only call with true, made once after the last image.
					mEncoder.drainEncoder(true);
				} catch (Exception e) {
					e.printStackTrace();
					flag_sucess = false;
				} finally {
					mEncoder.releaseEncoder();
				}
			
			
			long endTime = System.currentTimeMillis();
			long total = endTime - startTime;
			Log.e("TAG", "total time : " + total);
			return null;
		}
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			if(DialogLoading.progressStatus!=null)
			DialogLoading.progressStatus.setProgress(Integer.parseInt(values[0])*100/(AppConst.dataLinkInputImage.size()*SlideApplication.FRAME_PER_SEC * SlideApplication.SLIDE_TIME));
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			    DialogLoading.dimissedDialog();
			    // A video missing a slide, or not written at all, is not handed on.
			    if (!flag_sucess) {
			    	Toast.makeText(EncodingActivity.this, "Fail create video", Toast.LENGTH_LONG).show();
			    	finish();
			    	return;
			    }
			    // The editor opens only from onAdClosed when the ad is shown, and at once
			    // otherwise; this activity is not finished in either branch.
			    if(mInterstitialAd.isLoaded()){
			    	
			    	mInterstitialAd.show();
			    	  mInterstitialAd.setAdListener(new AdListener() {
					        @Override
					        public void onAdClosed() {
					        	Intent intent   =new Intent(EncodingActivity.this,EditVideoActivity.class );
								intent.putExtra("link_video", linkVideo);		

					    		startActivity(intent);
					    
					        }

							@Override
							public void onAdFailedToLoad(int i) {
							}

							@Override
							public void onAdLeftApplication() {
							}

							@Override
							public void onAdLoaded() {
							}

							@Override
							public void onAdOpened() {
							}
					    });
			    	 
			    }else{
				  		
			    	Intent intent   =new Intent(EncodingActivity.this,EditVideoActivity.class );
			    	intent.putExtra("link_video", linkVideo);		

		    		startActivity(intent);
		    
			    }

		}
	}
	// Runs the FFmpeg commands one after another, starting at the given index.
	public void exeFFemge(final int index, final ArrayList<String[]> listcommad,final String namOutput ){
		// Index of the next command; once it reaches listcommad.size(), the chain ends.
		final int index_final =index+1;
		DialogLoading.getNewIntast(EncodingActivity.this, "Rendering...", false).show();
		// executeAsync returns at once; the callback runs when the command ends and either
		// recurses or opens the next screen.
		FFmpeg.executeAsync(listcommad.get(index), new ExecuteCallback() {
			  @Override
			  public void apply(long executionId, int rc) {
				  DialogLoading.dimissedDialog();
				  if (rc == RETURN_CODE_SUCCESS) {
					  DialogLoading.dimissedDialog();
					  if(index_final>=listcommad.size()){
					    DialogLoading.dimissedDialog();
					  
								  // Both ad branches start the same screen: EditVideoActivity for
								  // more than one input image, or DesignVideoActivity for one, and
								  // only the latter finishes this activity.
								  if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

							   if (AppConst.dataLinkInputImage.size() > 1) {
									Intent intent = new Intent(EncodingActivity.this,
											EditVideoActivity.class);

									intent.putExtra("link_video", linkVideo);
									startActivity(intent);
							} else {
									Intent intent = new Intent(EncodingActivity.this,
											DesignVideoActivity.class);

									intent.putExtra("link_video", linkVideo);
									startActivity(intent);
									finish();
							}
								  } else {

								  if (AppConst.dataLinkInputImage.size() > 1) {
										Intent intent = new Intent(EncodingActivity.this,
												EditVideoActivity.class);

										intent.putExtra("link_video", linkVideo);
										startActivity(intent);
								} else {
										Intent intent = new Intent(EncodingActivity.this,
												DesignVideoActivity.class);

										intent.putExtra("link_video", linkVideo);
										startActivity(intent);
										finish();
								}
									  
								  }

					  }else{
						// Each step shows a fresh loading dialog before running its command.
						exeFFemge(index_final, listcommad,namOutput);
					  }

				  } else {
					  // Any non-success return code ends the chain, so the remaining commands are
					  // skipped.
					  Toast.makeText(EncodingActivity.this, "Fail create video", Toast.LENGTH_LONG).show();
					   finish();
					  
				  }
			  }
			});
	}
	
}
