/*
 * Runs the game view on the device-surface shadow with native graphics, so frames are real bitmaps
 * posted by the view's drawing thread and touches arrive as dispatched events. Each test starts
 * from a launched activity and holds the view, its surface shadow and its SoundPool. The tests
 * check scrolling pixels, the sounds that touches play, what teardown ends and releases, and that
 * a surface created again still plays sounds.
 */
package com.jallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.AudioPlaybackConfiguration;
import android.media.SoundPool;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurfaceGameViewTest {

	private ActivityController<MainActivity> controller;
	private SurfaceGameView game;
	private ShadowDeviceSurfaceView surface;
	private SoundPool soundPool;
	private ShadowSoundPool sounds;

	@Before
	public void startTheGame() {
		controller = MainActivityTest.launch();
		game = (SurfaceGameView) ((FrameLayout) controller.get().findViewById(R.id.gameview))
				.getChildAt(0);
		surface = Shadow.extract(game);
		soundPool = soundPoolOf(game);
		sounds = shadowOf(soundPool);
	}

	@After
	public void leave() {
		// The teardown test destroys the activity itself, so the activity is torn down here only
		// while it is still alive.
		if (!controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	private static SoundPool soundPoolOf(SurfaceGameView game) {
		// Makes two reflective hops, mSoundManager then mSoundPool; it is called again after the
		// surface is created anew, because the pool read then may differ from the one held.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(game, "mSoundManager"),
				"mSoundPool");
	}

	/** Whether an action's sound, s1, s2 or s3, was played. */
	private static boolean playedAnActionSound(ShadowSoundPool sounds) {
		return sounds.wasResourcePlayed(R.raw.s1) || sounds.wasResourcePlayed(R.raw.s2)
				|| sounds.wasResourcePlayed(R.raw.s3);
	}

	private static int[] row(Bitmap frame, int y) {
		int[] pixels = new int[frame.getWidth()];
		// Copies row y, one pixel per column, with the stride equal to the width.
		frame.getPixels(pixels, 0, pixels.length, 0, y, pixels.length, 1);
		return pixels;
	}

	@Test
	public void framesScrollTheHousesAndTrees() throws Exception {
		Bitmap first = surface.awaitFrame(1);
		// Waits for 20 more frames after the first, so the scene has had time to move before the
		// rows are compared.
		Bitmap later = surface.awaitFrame(20);

		// Row 150 crosses only wall and houses, row 470 only wall and trees.
		assertFalse(Arrays.equals(row(first, 150), row(later, 150)));
		assertFalse(Arrays.equals(row(first, 470), row(later, 470)));
	}

	@Test
	public void touchWhenIdleStartsAnActionWithItsSound() throws Exception {
		// Waiting for a frame ensures that the surface exists and the drawing thread runs before
		// the first touch.
		surface.awaitFrame(1);
		GameStart.touch(game);
		assertTrue(playedAnActionSound(sounds));
		assertFalse(sounds.wasResourcePlayed(R.raw.tap));

		// The action now runs, so the next touch only taps.
		sounds.clearPlayed();
		GameStart.touch(game);
		assertTrue(sounds.wasResourcePlayed(R.raw.tap));
	}

	@Test
	public void touchDuringAnActionTapsAndNowAndThenStartsASkyAction() throws Exception {
		surface.awaitFrame(1);
		GameStart.touch(game);
		sounds.clearPlayed();
		// The sky action's ev sound plays only now and then, so touches repeat until it does; the
		// cap of 100 makes a missing ev fail the assert instead of hanging.
		for (int i = 0; i < 100 && !sounds.wasResourcePlayed(R.raw.ev); i++) {
			GameStart.touch(game);
		}
		assertTrue(sounds.wasResourcePlayed(R.raw.tap));
		assertTrue(sounds.wasResourcePlayed(R.raw.ev));
	}

	@Test
	public void surfaceDestroyedEndsTheThreadRecyclesTheCharactersAndReleasesTheSounds()
			throws Exception {
		surface.awaitFrame(1);
		Thread thread = ReflectionHelpers.getField(game, "mThread");
		// Cloned before destroy, so the check still holds the original bitmaps whatever the view
		// later does with its field; the thread and pool states are asserted with no wait after
		// destroy returns.
		Bitmap[] characters = ((Bitmap[]) ReflectionHelpers.getField(game, "mBitmapNeko")).clone();

		controller.pause().stop().destroy();

		assertFalse(thread.isAlive());
		for (Bitmap character : characters) {
			assertTrue(character.isRecycled());
		}
		assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED,
				(int) ReflectionHelpers.getField(soundPool, "mState"));
	}

	@Test
	public void surfaceCreatedAgainPlaysOnSoundsThatAreNotReleased() throws Exception {
		surface.awaitFrame(1);
		// GONE then VISIBLE makes the shadow call surfaceDestroyed on each registered callback,
		// then surfaceCreated and surfaceChanged, with new bitmaps for the surface.
		game.dispatchWindowVisibilityChanged(View.GONE);
		game.dispatchWindowVisibilityChanged(View.VISIBLE);
		surface.awaitFrame(1);

		SoundPool playing = soundPoolOf(game);
		assertNotEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED,
				(int) ReflectionHelpers.getField(playing, "mState"));
		GameStart.touch(game);
		assertTrue(playedAnActionSound(shadowOf(playing)));
	}
}
