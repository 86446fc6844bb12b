/*
 * Full-screen splash activity that sizes a video view to the screen width, with a height of 16/9
 * of that width, and closes itself with a fade. onCreate, onResume after a pause, and the video's
 * completion all call VideoFinish, whose finished flag lets it act only once. Because onCreate
 * ends by calling VideoFinish, the activity finishes right after setting up its layout.
 */
package com.daldavel.acefishing.normal.freefull.google.global.android.common;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

//------------------------------------------------------------------------------
public class SplashActivity extends Activity implements MediaPlayer.OnCompletionListener
{
	private Boolean	paused = false;
	private Boolean finished = false;
	private VideoView video_view = null;
	
	@SuppressWarnings("deprecation")
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
 
		try
		{
			// The window feature is requested before setContentView, as the platform requires, so
			// this order must hold.
			requestWindowFeature( Window.FEATURE_NO_TITLE );
			getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView( R.layout.splash );
			video_view = (VideoView)findViewById( R.id.video_view );
			video_view.setOnCompletionListener( this );
			finished = false;
			paused = false;
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);		
			// display size
			double width = (double)metrics.widthPixels;
			// The height comes from the width alone, scaled by 16/9: a 1080-pixel-wide screen
			// gives 1920, whatever the real screen height.
			double height = width / 9.0 * 16.0;
			
			Log.i( "Unity","video size original width=" + metrics.widthPixels + ", height=" + metrics.heightPixels);
			Log.i( "Unity","video size fullscreen width=" + width + ", height=" + height);
			
 			FrameLayout.LayoutParams layoutParams =				
 					(FrameLayout.LayoutParams)video_view.getLayoutParams();					   				
 				    layoutParams.width =(int)width;
 					layoutParams.height =(int)height;
 					layoutParams.leftMargin = 0;
 					layoutParams.rightMargin = 0;
 					layoutParams.topMargin = 0;
 					layoutParams.bottomMargin = 0;	 		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Outside the try block, so the activity still finishes if layout setup throws.
		VideoFinish();
	}
	
	//------------------------------------------------------------------------------
	protected void onPause()
	{
		super.onPause();
		paused = true;
	}
	
	//------------------------------------------------------------------------------
	protected void onResume()
	{
		super.onResume();
		if( paused )
			VideoFinish();
	}
	
	//--------------------------------------------------------------------------/
	@Override
	public void onCompletion(MediaPlayer mp) {                                                                   
		VideoFinish();
	}

	//--------------------------------------------------------------------------/
	void VideoFinish()
	{
		// Makes repeat calls from onResume or onCompletion do nothing once finish has been called.
		if( finished )
			return;
		finished = true;
		finish();
		// Follows finish() so that the fade animations apply to this exit.
		overridePendingTransition( R.anim.fadein, R.anim.fadeout );
	}
}
