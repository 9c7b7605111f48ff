/*
 * Loads five sounds into one SoundPool and plays them by index. Each SOUND_ constant is a position
 * in SoundList, and mSoundTable keeps the pool's load ID at the same position. release unloads
 * each ID and then frees the pool.
 */
package com.jallera.car;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager
{
	public static final int SOUND_TAP = 0;	// 音声の登録
	public static final int SOUND_UP = 1;
	public static final int SOUND_DOWN = 2;
	public static final int SOUND_STOP = 3;
	public static final int SOUND_EV = 4;
	private SoundPool mSoundPool;
	private int [] mSoundTable;
	private static final int [] SoundList = {
		 R.raw.tap, R.raw.s1, R.raw.s2, R.raw.s3, R.raw.ev
	};

	public SoundManager(Context context)
	{
		 // サウンドの初期化
		mSoundTable = new int[SoundList.length];
		// The pool can play as many streams at once as there are sounds.
		mSoundPool = new SoundPool(SoundList.length,AudioManager.STREAM_MUSIC, 0);
		for (int i=0; i<SoundList.length; i++)
		{
			mSoundTable[i] = mSoundPool.load(context,SoundList[i],1);
		}
	}
	// 音の再生
	public void play(int no,int vol)
	{
		if (no >= 0 && no < mSoundTable.length)
		{
			float f;
			// vol is a percentage, so 50 gives 0.5 on both channels.
			f = (float)vol / 100;
			mSoundPool.play(mSoundTable[no],f,f,0,0,1.0f);
		}
	}
	
	// 後片付け
	public void release()
	{
		for (int i=0; i<mSoundTable.length; i++)
		{
			mSoundPool.unload(mSoundTable[i]);
		}
		mSoundPool.release();
	}
}
