/*
 * Hosts the game: it adds a SurfaceGameView to the layout's gameview container, loops background
 * music, and ties an ad controller's preloading and dialogs to resume, pause and back-key events.
 */
package com.jallera.car;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.FrameLayout;

import jp.live_aid.aid.AdController;

public class MainActivity extends Activity
{

	private SurfaceGameView mGameView;
	private MediaPlayer mMediaPlayer = null;    
	private AdController mAidAdController;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(mAidAdController == null) mAidAdController = new AdController("com.jallera.c", this);
        
		setContentView(R.layout.activity_main);

		mGameView = new SurfaceGameView(this);
		FrameLayout framelayout = findViewById(R.id.gameview);
		framelayout.addView(mGameView);
		// MediaPlayer.create returns a prepared player, so onResume can call start directly.
		mMediaPlayer = MediaPlayer.create(this, R.raw.bgm);
		mMediaPlayer.setLooping(true);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.setTitle("Baby's Car Game");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mAidAdController.stopPreloading();

		if (mMediaPlayer != null)
		{
			mMediaPlayer.pause();
		}
		// Pausing finishes the activity, so leaving the screen ends it and onDestroy then stops
		// and releases the player.
		finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mAidAdController.startPreloading();
		mAidAdController.showDialog(AdController.DialogType.ON_DEMAND);
	    mMediaPlayer.start();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mMediaPlayer != null)
		{
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void onBackPressed() {
	     // super.onBackPressed is not called, so the back key only shows the exit dialog.
	     mAidAdController.showDialog(AdController.DialogType.ON_EXIT);
	}

}
