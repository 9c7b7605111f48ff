/*
 * Checks MainActivity's life cycle under Robolectric. launch() is the shared start that the other
 * test classes also use, and it registers the music before building the activity. The tests then
 * inspect the view tree, read the private music player by reflection and compare its shadow state,
 * and drive the back key through the exit dialog.
 */
package com.jallera.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the game as the launcher does, once the host knows the music's duration. */
	static ActivityController<MainActivity> launch() {
		// Registers the music's android.resource URI, built from the package and R.raw.bgm, with a
		// 2000 ms duration and no preparation delay, so the shadow player has media info for that
		// data source.
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://com.jallera.car/" + R.raw.bgm),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		// setup() runs create, start and resume and makes the activity visible, so each test
		// starts from a running, shown game.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private static MediaPlayer music(MainActivity activity) {
		// Reads the private field mMediaPlayer; renaming that field breaks every test here that
		// checks the music.
		return ReflectionHelpers.getField(activity, "mMediaPlayer");
	}

	@Test
	public void launchShowsTheGameInItsFrameWithLoopingMusic() {
		MainActivity activity = launch().get();

		FrameLayout frame = activity.findViewById(R.id.gameview);
		assertEquals(1, frame.getChildCount());
		assertTrue(frame.getChildAt(0) instanceof SurfaceGameView);
		assertTrue(music(activity).isLooping());
		assertEquals("Baby's Car Game", activity.getTitle().toString());
	}

	@Test
	public void resumePlaysTheMusic() {
		assertTrue(music(launch().get()).isPlaying());
	}

	@Test
	public void leavingPausesTheMusicFinishesAndDestroyReleasesThePlayer() {
		ActivityController<MainActivity> controller = launch();
		MediaPlayer music = music(controller.get());

		// Pausing alone both pauses the player and marks the activity finishing; the player
		// reaches the shadow's END state only after destroy.
		controller.pause();
		assertEquals(State.PAUSED, shadowOf(music).getState());
		assertTrue(controller.get().isFinishing());

		controller.stop().destroy();
		assertEquals(State.END, shadowOf(music).getState());
	}

	@Test
	public void backShowsTheExitDialogWhichIsTheWayOut() {
		MainActivity activity = launch().get();

		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work the click queued on the main looper before the dialog's state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
