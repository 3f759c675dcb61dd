package com.peltario.bodyshapephotoeditor.bodyshapesurgery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The host's part: starts the launcher screen and writes the window's picture to
 * target/start.png. Run by the README's start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Be_Ev_HT_Start {

	@Test
	public void start() throws Exception {
		View window = Robolectric.buildActivity(Be_Ev_HT_MainActivity.class).setup().get()
				.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream("target/start.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
