/*
 * Exercises the start screen: its buttons and banner, the options menu, back, and the gallery and
 * camera paths. Those two paths are expected to leave a decoded bitmap in the static
 * Be_Ev_HT_MainActivity.imgebit and then open Be_Ev_HT_EditActivity. Results are delivered with
 * ShadowActivity.receiveResult on the intent the screen itself started. Each check pops the next
 * started activity from the shadow's queue, so the queue is cleared between steps. That keeps an
 * earlier start from being read as a later one.
 */
package com.peltario.bodyshapephotoeditor.bodyshapesurgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Be_Ev_HT_MainActivityTest {

	Be_Ev_HT_MainActivity activity;
	ShadowActivity shadow;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Be_Ev_HT_MainActivity.class).setup().get();
		shadow = shadowOf(activity);
	}

	/** Top half red, bottom half blue. */
	static Bitmap photo(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLUE);
		// Clipping to rows 0 to height/2 leaves red on top and blue below. The camera test reads
		// that split to tell which way the photo was turned.
		canvas.clipRect(0, 0, width, height / 2);
		canvas.drawColor(Color.RED);
		return bitmap;
	}

	/**
	 * Stand-in for the device's media provider, which the host lacks. For an app that targets an
	 * SDK below 30 the framework has the camera's file Uri scanned there; this one hands back the
	 * file's own Uri, so the camera writes to that file.
	 */
	public static class MediaProviderStandIn extends ContentProvider {

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			// The argument is taken as a file path, and the bundle returns that file's own Uri
			// under EXTRA_STREAM.
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * This and the remaining overrides answer with null or 0; only call hands back a result.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection,
				String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection,
				String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void startShowsButtonsAndBanner() {
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		// isShown is true only when the view and all its ancestors are visible.
		assertTrue(activity.gallery.isShown() && activity.camera.isShown()
				&& activity.creation.isShown());
	}

	@Test
	public void galleryPickReachesEditorFitted() {
		activity.gallery.performClick();
		// Pops the pick request so its request code and action can be checked. The clear that
		// follows drops any plain starts, so later reads see only what the results cause.
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(Be_Ev_HT_MainActivity.RESULT_FROM_GALLERY, pick.requestCode);
		shadow.clearNextStartedActivities();

		// A cancelled pick must start nothing.
		shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo(640, 480).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The PNG bytes are served for this content Uri, so the screen's resolver opens them as
		// the picked image.
		shadowOf(activity.getContentResolver()).registerInputStream(uri,
				new ByteArrayInputStream(png.toByteArray()));
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

		assertEquals(Be_Ev_HT_EditActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
		// Fitted inside the box that the start screen passes, with the aspect ratio kept.
		Bitmap picked = Be_Ev_HT_MainActivity.imgebit;
		// Width is bounded by h and height by w, as the fields stand. One side must equal its
		// bound and the 4:3 ratio must hold. That is how a resize by the smaller of the two scale
		// ratios behaves.
		assertTrue(picked.getWidth() <= activity.h && picked.getHeight() <= activity.w);
		assertTrue(picked.getWidth() == activity.h || picked.getHeight() == activity.w);
		assertEquals(640f / 480, (float) picked.getWidth() / picked.getHeight(), 0.01);

		// A pick that is no picture keeps the start screen, not the last photo, in front.
		Uri text = Uri.parse("content://media/external/images/media/8");
		shadowOf(activity.getContentResolver()).registerInputStream(text,
				new ByteArrayInputStream("text".getBytes()));
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(text));
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void cameraPhotoReachesEditorUprightAndScaledDown() throws Exception {
		// Registered before the camera click, under the media authority.
		Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
		activity.camera.performClick();
		ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The camera is told to write to mFileTemp, the file the result is later read from. The
		// test writes the photo there itself.
		assertEquals(Uri.fromFile(Be_Ev_HT_MainActivity.mFileTemp),
				capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// The camera writes a 1280x960 photo that EXIF says is turned 90 degrees.
		FileOutputStream out = new FileOutputStream(Be_Ev_HT_MainActivity.mFileTemp);
		photo(1280, 960).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ExifInterface exif = new ExifInterface(Be_Ev_HT_MainActivity.mFileTemp.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION,
				String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		// Rewrites the JPEG with the orientation tag set to ROTATE_90.
		exif.saveAttributes();
		// The camera result carries no data; the screen has to find the photo in mFileTemp.
		shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);

		assertEquals(Be_Ev_HT_EditActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
		// Sampled at 1/2 for the 320x470 screen, then turned clockwise: the red top is now right.
		Bitmap photo = Be_Ev_HT_MainActivity.imgebit;
		// Decoding halves while both sides stay at or above the required size. 1280x960 gives
		// 640x480 at scale 2, while scale 4's 320x240 would be too short for the 470 side. The 90
		// degree turn then swaps it to 480x640.
		assertEquals(480, photo.getWidth());
		assertEquals(640, photo.getHeight());
		// Columns 400 and 80 sit well right and left of the middle column 240. The colour limits
		// leave room for JPEG noise.
		int right = photo.getPixel(400, 320), left = photo.getPixel(80, 320);
		assertTrue(Color.red(right) > 200 && Color.blue(right) < 50);
		assertTrue(Color.blue(left) > 200 && Color.red(left) < 50);
	}

	@Test
	public void optionsMenuInflatesAndHandlesSettings() {
		RoboMenu menu = new RoboMenu(activity);
		// True from onCreateOptionsMenu means the menu is shown; true from onOptionsItemSelected
		// means settings is handled.
		assertTrue(activity.onCreateOptionsMenu(menu));
		MenuItem settings = menu.findItem(R.id.action_settings);
		assertNotNull(settings);
		assertTrue(activity.onOptionsItemSelected(settings));
	}

	@Test
	public void backSendsUserHome() {
		activity.onBackPressed();
		// Back is expected to open the home screen with a MAIN intent in the HOME category.
		Intent home = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
