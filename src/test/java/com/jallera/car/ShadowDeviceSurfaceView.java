package com.jallera.car;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's part of a SurfaceView, which Robolectric lacks. The holder is a surface of the size
 * that setFixedSize asks for (800x480 for the game) whose canvas draws into a Bitmap; it is created
 * and sized when the view's window becomes visible, and destroyed when the window goes away.
 */
@Implements(SurfaceView.class)
public class ShadowDeviceSurfaceView extends ShadowSurfaceView {

	private final DeviceSurface surface = new DeviceSurface();

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return surface;
	}

	@Implementation
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == View.VISIBLE) {
			surface.create();
		} else {
			surface.destroy();
		}
	}

	/** Waits, ten seconds at most, until count more frames are posted, and copies the last one. */
	public Bitmap awaitFrame(int count) throws InterruptedException {
		int wanted = surface.posted + count;
		for (int waited = 0; surface.posted < wanted && waited < 10000; waited++) {
			Thread.sleep(1);
		}
		surface.lock.lock();
		try {
			return surface.front.copy(Bitmap.Config.ARGB_8888, false);
		} finally {
			surface.lock.unlock();
		}
	}

	private static class DeviceSurface extends FakeSurfaceHolder {
		private final ReentrantLock lock = new ReentrantLock();
		private int width = 800;
		private int height = 480;
		/** The buffer drawn between lockCanvas and unlockCanvasAndPost; null while no surface. */
		private Bitmap back;
		/** The last frame posted. */
		private Bitmap front;
		private volatile int posted;

		@Override
		public void setFixedSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		void create() {
			if (back != null) {
				return;
			}
			back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			front = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (Callback callback : getCallbacks()) {
				callback.surfaceCreated(this);
			}
			for (Callback callback : getCallbacks()) {
				callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
			}
		}

		void destroy() {
			if (back == null) {
				return;
			}
			for (Callback callback : getCallbacks()) {
				callback.surfaceDestroyed(this);
			}
			lock.lock();
			back = null;
			lock.unlock();
		}

		@Override
		public Canvas lockCanvas() {
			lock.lock();
			if (back == null) {
				lock.unlock();
				return null;
			}
			return new Canvas(back);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			Bitmap frame = back;
			back = front;
			front = frame;
			posted++;
			lock.unlock();
		}
	}
}
