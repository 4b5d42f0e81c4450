package com.velvadex.djlive;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * Plays the wallpaper framework's part: the service's engine, as Android would create it, with a
 * surface whose canvas draws into a Bitmap; and adds songs to the media library.
 */
class HostEngine extends DJWallpaper.DJEngine {
	final boolean preview;
	final Bitmap bitmap;
	int frames;
	private final SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			frames++;
			return new Canvas(bitmap);
		}
	};

	HostEngine(DJWallpaper wallpaper, boolean preview, int width, int height) {
		wallpaper.super();
		this.preview = preview;
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	public boolean isPreview() {
		return preview;
	}

	@Override
	public SurfaceHolder getSurfaceHolder() {
		return holder;
	}

	/** Creates the engine, gives it its surface and shows it. */
	static HostEngine start(boolean preview, int width, int height) {
		HostEngine engine = new HostEngine(Robolectric.setupService(DJWallpaper.class), preview, width, height);
		engine.onCreate(engine.holder);
		engine.onSurfaceCreated(engine.holder);
		engine.onSurfaceChanged(engine.holder, 0, width, height);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** A tap as the launcher reports it: above the drawn point by the status bar's 25 px. */
	void tap(int x, int y) {
		onCommand("android.wallpaper.tap", x, y - 25, 0, null, false);
	}

	void touch(int action, float x, float y) {
		onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Adds a song to the media library and makes it playable; gives its URI. */
	static Uri song(String artist, String title, int durationMs) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.DURATION, durationMs);
		Context app = RuntimeEnvironment.getApplication();
		Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		return uri;
	}

	/** Reads a field that the engine or one of its parts keeps private. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// declared further up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	<T> T get(String name) {
		return field(this, name);
	}
}
