/*
 * Home screen that gets a photo from the gallery or the camera, turns it into the static bitmap
 * imgebit and opens Be_Ev_HT_EditActivity. Both sources end up in the file mFileTemp. That file
 * passes through Be_Ev_HT_BitmapCompression's decode and orientation steps, is copied to a mutable
 * ARGB_8888 bitmap and is resized with Be_Ev_HT_Utils before the edit screen starts. It also loads
 * banner and interstitial ads, opens the creations grid, and publishes screen-derived sizes
 * through static fields.
 */
package com.peltario.bodyshapephotoeditor.bodyshapesurgery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Be_Ev_HT_MainActivity extends Activity {

	Bitmap bmp;
	ImageButton gallery, camera, creation;
	int h, w;
	DisplayMetrics metrics;
	/**
	 * Screen width less 4 dp and screen height less 109 dp, in pixels; set in onCreate and shared
	 * statically.
	 */
	public static int h1, w1;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	public static File mFileTemp;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public static final int RESULT_FROM_GALLERY = 8;
	public static final int RESULT_FROM_CAMERA = 9;
	InterstitialAd entryInterstitialAd;
	/**
	 * Bitmap handed to Be_Ev_HT_EditActivity through this static field; it must be set before that
	 * activity starts.
	 */
	public static Bitmap imgebit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.be_ev_ht_activity_main);

		entryInterstitialAd = new InterstitialAd(Be_Ev_HT_MainActivity.this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);
		AdView banAdView = findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		h = metrics.heightPixels;
		w = metrics.widthPixels;
		// Example at density 2.0 on a 1080x1920 screen: w1 = 1080 - 8 = 1072 and h1 = 1920 - 218 =
		// 1702.
		w1 = metrics.widthPixels - dpToPx(this, 4);
		h1 = metrics.heightPixels - dpToPx(this, 109);

		String state = Environment.getExternalStorageState();

		// Capture and pick results both go through temp.jpg. It sits at the external storage root
		// when that is mounted, otherwise in the app's internal files folder.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					"temp.jpg");
		} else {
			mFileTemp = new File(getFilesDir(), "temp.jpg");
		}

		gallery = findViewById(R.id.gallery);
		camera = findViewById(R.id.camera);

		creation = findViewById(R.id.creation);

		gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it_gallary = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				it_gallary.setType("image/*");
				// The interstitial is shown right after the picker is launched, whenever it has
				// loaded.
				startActivityForResult(it_gallary, RESULT_FROM_GALLERY);

				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();

				}

			}
		});

		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// EXTRA_OUTPUT makes the camera app write the photo into mFileTemp, which is why
				// the result reads that file rather than the returned intent.
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
				startActivityForResult(i, RESULT_FROM_CAMERA);
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();

				}
			}
		});

		creation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i1 = new Intent(Be_Ev_HT_MainActivity.this,
						Be_Ev_HT_MyCreationGridActivity.class);
				startActivity(i1);
				// This activity finishes after starting the grid, so going back from the grid does
				// not return here.
				finish();
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();

				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and unknown request codes fall through the
		// switch.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case RESULT_FROM_CAMERA:

				Intent i = new Intent(Be_Ev_HT_MainActivity.this,
						Be_Ev_HT_EditActivity.class);

				bmp = Be_Ev_HT_BitmapCompression
						.decodeFile(mFileTemp, h, w);
				bmp = Be_Ev_HT_BitmapCompression.adjustImageOrientation(mFileTemp,
						bmp);
				// copy with true yields a mutable ARGB_8888 copy of the decoded bitmap.
				bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
				imgebit = bmp;

				// The camera path bounds the resize by the bitmap's own width and height, while
				// the gallery path below passes h and w.
				imgebit = Be_Ev_HT_Utils.bitmapResize(imgebit, imgebit.getWidth(),
						imgebit.getHeight());

				startActivity(i);
				break;

			case RESULT_FROM_GALLERY:

				Intent i1 = new Intent(Be_Ev_HT_MainActivity.this,
						Be_Ev_HT_EditActivity.class);

				// For a gallery pick, the result intent carries the image URI, which is read
				// through the content resolver.
				Uri selectedImageUri = data.getData();
				try {
					InputStream imageStream = getContentResolver()
							.openInputStream(selectedImageUri);

					Bitmap selectedImage = BitmapFactory
							.decodeStream(imageStream);
					imageStream.close();
					// The gallery image is re-encoded as a quality-90 JPEG into mFileTemp, so both
					// sources go through the same file-based decode and orientation steps. A
					// failure here is logged and the pick dropped, as mFileTemp may be stale or empty.
					FileOutputStream fileoutputstream = new FileOutputStream(
							mFileTemp);
					selectedImage.compress(Bitmap.CompressFormat.JPEG, 90,
							fileoutputstream);
					fileoutputstream.flush();
					fileoutputstream.close();

				} catch (Exception e) {
					e.printStackTrace();
					break;
				}

				bmp = Be_Ev_HT_BitmapCompression
						.decodeFile(mFileTemp, h, w);
				bmp = Be_Ev_HT_BitmapCompression.adjustImageOrientation(mFileTemp,
						bmp);
				bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
				imgebit = bmp;
				imgebit = Be_Ev_HT_Utils.bitmapResize(imgebit, h, w);

				startActivity(i1);
				break;

			}
		}

	}

	/**
	 * Converts dp to whole pixels using the system display metrics rather than the context's. The
	 * fraction is truncated, so 109 dp at density 2.625 gives 286.125 and returns 286.
	 */
	public static int dpToPx(Context context, int dp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, Resources.getSystem().getDisplayMetrics());
		return (int) px;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		{
			// Sends the user to the home screen without calling super, so this activity is not
			// finished and stays in the back stack.
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);

		}
		
	}
}
