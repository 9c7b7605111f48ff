/*
 * Builds a SoundManager on the test application and reaches its private SoundPool by reflection.
 * It then uses the shadow's record of playbacks per resource to check which raw sounds each play
 * call produced.
 */
package com.jallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

	@Test
	public void playsEachNumberAsItsSoundAtThePercentVolumeAndIgnoresUnknownNumbers() {
		SoundManager manager = new SoundManager(RuntimeEnvironment.getApplication());
		ShadowSoundPool sounds = shadowOf(ReflectionHelpers.<SoundPool>getField(
				manager, "mSoundPool"));

		// 50 is a percent and becomes 0.5 on both channels; the -1 and 5 calls below must produce
		// no playback.
		manager.play(SoundManager.SOUND_EV, 50);
		manager.play(-1, 100);
		manager.play(5, 100);

		List<Playback> ev = sounds.getResourcePlaybacks(R.raw.ev);
		assertEquals(1, ev.size());
		assertEquals(0.5f, ev.get(0).leftVolume, 0f);
		assertEquals(0.5f, ev.get(0).rightVolume, 0f);
		// ev having exactly one playback while tap, s1, s2 and s3 have none shows that the two
		// unknown numbers played nothing.
		for (int sound : new int[] {R.raw.tap, R.raw.s1, R.raw.s2, R.raw.s3}) {
			assertTrue(sounds.getResourcePlaybacks(sound).isEmpty());
		}
	}
}
