package com.jallera.car;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

/**
 * Starts the game as the host would, on the device's surface, touches it a few times and saves
 * the last frame: mvn test -Dtest=GameStart. It has no Test suffix, so the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

	/** A touch in the middle of the view, sent as the device sends it. */
	static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 240, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 400, 240, 0));
	}

	@Test
	public void start() throws Exception {
		ActivityController<MainActivity> controller = MainActivityTest.launch();
		MainActivity activity = controller.get();
		SurfaceGameView game = (SurfaceGameView) ((FrameLayout) activity.findViewById(R.id.gameview))
				.getChildAt(0);
		ShadowDeviceSurfaceView surface = Shadow.extract(game);

		surface.awaitFrame(100);
		for (int i = 0; i < 3; i++) {
			touch(game);
			surface.awaitFrame(150);
		}
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			surface.awaitFrame(1).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(activity.getTitle());
		System.out.println(png.getAbsolutePath());
		controller.pause().stop().destroy();
	}
}
