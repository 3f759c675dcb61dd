/*
 * Drives the editing screen under Robolectric. setUp hands it a 240x200 white picture with a 40x40
 * black square in the middle through Be_Ev_HT_MainActivity.imgebit. Each test then clicks tools or
 * buttons, or drags a finger along the centre row of the WarpView. It judges the result by
 * rendering the view into a bitmap and counting dark pixels. Counts are compared only with earlier
 * counts in the same test, because the picture's on-screen size follows the frame, not the 240x200
 * source.
 */
package com.peltario.bodyshapephotoeditor.bodyshapesurgery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.peltario.warp.WarpView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Be_Ev_HT_EditActivityTest {

	Be_Ev_HT_EditActivity activity;
	WarpView warpView;
	int centerX, centerY;

	/** A white picture with a black square in the middle, opened as the start screen opens it. */
	@Before
	public void setUp() {
		Bitmap picture = Bitmap.createBitmap(240, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.WHITE);
		// The clip limits the next fill to x 100–140 and y 80–120, whose centre (120, 100) is the
		// picture's centre. So the square stays under the view's centre at any scale.
		canvas.clipRect(100, 80, 140, 120);
		canvas.drawColor(Color.BLACK);
		// Set before the activity is built, because the editor is expected to take its picture
		// from this static field.
		Be_Ev_HT_MainActivity.imgebit = picture;
		activity = Robolectric.buildActivity(Be_Ev_HT_EditActivity.class).setup().get();
		// Runs main-looper work that falls due within the next 2100 ms, so delayed work the editor
		// posts has finished before sizes are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		warpView = activity.findViewById(R.id.signature_canvas);
		// WarpView is laid out at its bitmap's size, so these are mesh coordinates too, and they
		// fall on the black square.
		centerX = warpView.getWidth() / 2;
		centerY = warpView.getHeight() / 2;
	}

	/**
	 * Draws the view through its current mesh into a fresh bitmap of the view's size. Pixels come
	 * back row by row, index y * width + x.
	 */
	int[] drawn() {
		Bitmap bitmap = Bitmap.createBitmap(warpView.getWidth(), warpView.getHeight(),
				Bitmap.Config.ARGB_8888);
		warpView.draw(new Canvas(bitmap));
		return pixels(bitmap);
	}

	static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
				bitmap.getHeight());
		return pixels;
	}

	/**
	 * Red below 128 splits pure black from pure white; pixels blended by scaling count by which
	 * side of the midpoint they fall.
	 */
	static int dark(int[] pixels) {
		int count = 0;
		for (int pixel : pixels)
			if (Color.red(pixel) < 128)
				count++;
		return count;
	}

	/** Mean x of the dark pixels. */
	int darkX(int[] pixels) {
		long sum = 0;
		for (int i = 0; i < pixels.length; i++)
			if (Color.red(pixels[i]) < 128)
				sum += i % warpView.getWidth();
		// i % width is the pixel's column. With no dark pixel at all, the division by zero throws
		// ArithmeticException.
		return (int) (sum / dark(pixels));
	}

	/**
	 * DOWN, five evenly spaced MOVEs and UP along the centre row. WarpView warps on DOWN and each
	 * MOVE but not on UP, so that makes six warps. Example: 120 to 150 moves through 126, 132 …
	 * 150, each with dx 6; with fromX equal to toX every dx is 0.
	 */
	void drag(float fromX, float toX) {
		warpView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, centerY, 0));
		for (int step = 1; step <= 5; step++)
			warpView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * step / 5, centerY, 0));
		warpView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, centerY, 0));
	}

	int tool(int id) {
		View tool = activity.findViewById(id);
		tool.performClick();
		// The chosen tool is expected to turn black; the cast fails if its background is not a
		// plain colour.
		assertEquals(Color.BLACK, ((ColorDrawable) tool.getBackground()).getColor());
		return dark(drawn());
	}

	@Test
	public void opensWithPictureFittedIntoFrame() {
		View frame = activity.findViewById(R.id.lay_reltv);
		assertEquals(frame.getWidth(), warpView.getWidth());
		assertEquals(frame.getHeight(), warpView.getHeight());
		assertEquals(240f / 200, (float) warpView.getWidth() / warpView.getHeight(), 0.02);
		int[] pixels = drawn();
		assertEquals(Color.BLACK, pixels[centerY * warpView.getWidth() + centerX]);
		assertEquals(Color.WHITE, pixels[0]);
	}

	@Test
	public void dragInEachToolReshapesThePicture() {
		// Taken before any drag, so this is the unwarped count.
		int before = tool(R.id.lay_pull);
		drag(centerX, centerX);
		int pulled = dark(drawn());
		assertTrue(pulled > before * 1.2);

		// Erase moves each point only part of the way back toward its original place on each
		// event, so the test expects the square to shrink but stay no smaller than it began.
		tool(R.id.lay_erase);
		drag(centerX, centerX);
		int erased = dark(drawn());
		assertTrue(erased < pulled && erased >= before);

		tool(R.id.lay_push);
		drag(centerX, centerX);
		assertTrue(dark(drawn()) < erased * 0.8);

		// The mean column of the dark pixels must move right by over 10 px for a 30 px drag.
		int x = darkX(drawn());
		tool(R.id.lay_move);
		drag(centerX, centerX + 30);
		assertTrue(darkX(drawn()) > x + 10);
		// Choosing a new tool clears the black mark from the one chosen before it.
		assertEquals(Color.TRANSPARENT,
				((ColorDrawable) activity.findViewById(R.id.lay_push).getBackground()).getColor());
	}

	@Test
	public void restoreGivesBackTheUnwarpedPicture() {
		int[] original = drawn();
		activity.findViewById(R.id.lay_pull).performClick();
		// Dragging across the centre makes sure the pull changes pixels before restore is tested.
		drag(centerX - 20, centerX + 20);
		assertFalse(Arrays.equals(original, drawn()));
		activity.findViewById(R.id.btn_restore).performClick();
		// Restore copies every original mesh point back, so the rendering must match pixel for
		// pixel.
		assertArrayEquals(original, drawn());
	}

	@Test
	public void holdingCompareShowsTheUneditedPicture() {
		View compare = activity.findViewById(R.id.compare);
		ImageView image = activity.findViewById(R.id.image1);
		// While compare is held, image1 shows a bitmap of the same width as the warp view. On
		// release, image1 goes INVISIBLE, not GONE.
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(View.GONE, warpView.getVisibility());
		assertEquals(warpView.getWidth(), image.getDrawable().getIntrinsicWidth());
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(View.VISIBLE, warpView.getVisibility());
		assertEquals(View.INVISIBLE, image.getVisibility());
	}

	@Test
	public void saveWritesTheWarpedPictureAndShowsIt() {
		activity.findViewById(R.id.lay_pull).performClick();
		drag(centerX, centerX);
		int warped = dark(drawn());
		activity.findViewById(R.id.save).performClick();

		String appName = activity.getString(R.string.app_name);
		assertEquals("Image Saved in " + appName, ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), appName).listFiles();
		// Exactly one file is expected, so the folder must hold no earlier saves.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("cameff_\\d+\\.jpg"));
		Bitmap file = BitmapFactory.decodeFile(saved[0].getPath());
		// JPEG is lossy, so the saved dark count may differ from the screen's by up to a
		// twentieth.
		assertEquals(warped, dark(pixels(file)), warped / 20);

		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals(saved[0].getPath(), shown.getStringExtra("ImagePath"));
		// The save screen is built from the very intent the editor started, so it reads the same
		// ImagePath.
		Be_Ev_HT_SaveImage screen = Robolectric.buildActivity(Be_Ev_HT_SaveImage.class, shown)
				.setup().get();
		Bitmap onScreen = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.saved_image))
				.getDrawable()).getBitmap();
		assertTrue(onScreen.sameAs(file));
	}

	@Test
	public void backReturnsToTheStartScreen() {
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Be_Ev_HT_MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
