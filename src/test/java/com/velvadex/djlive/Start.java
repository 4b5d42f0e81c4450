package com.velvadex.djlive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start command's launcher, not a test: mvn test -Dtest=Start -Dargs="WIDTH HEIGHT OFFSET"
 * shows the wallpaper on a surface of that size scrolled to the home-screen offset (0 to 1);
 * -Dargs=Settings or -Dargs=InstructionsActivity opens that screen. Writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		String[] args = System.getProperty("args", "1010 600 0").split(" ");
		Bitmap png;
		if (args[0].equals("Settings") || args[0].equals("InstructionsActivity")) {
			Class<? extends Activity> type = args[0].equals("Settings") ? Settings.class : InstructionsActivity.class;
			// A tall window, so that the whole screen fits in one picture.
			RuntimeEnvironment.setQualifiers("w360dp-h1400dp");
			View view = Robolectric.buildActivity(type).setup().get().getWindow().getDecorView();
			shadowOf(getMainLooper()).idle();
			png = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(png));
		} else {
			int width = Integer.parseInt(args[0]);
			HostEngine engine = HostEngine.start(false, width, Integer.parseInt(args[1]));
			engine.onOffsetsChanged(Float.parseFloat(args[2]), 0, 0.25f, 0, 0, 0);
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
			png = engine.bitmap;
		}
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/start.png");
	}
}
