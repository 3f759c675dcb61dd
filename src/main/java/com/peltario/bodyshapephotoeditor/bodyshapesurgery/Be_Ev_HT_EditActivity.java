/*
 * Lets the user reshape a photo with a WarpView and save the result as a JPEG. onCreate reads the
 * bitmap that Be_Ev_HT_MainActivity left in its static imgebit and sizes the frame to it. Two
 * seconds later it scales that bitmap to the frame's laid-out size and hands it to both the
 * WarpView and the plain ImageView img. Tool buttons set the WarpView mode and highlight the
 * chosen button, and the compare button swaps the two views while it is held. Save copies the
 * WarpView's drawing into the app-named folder and opens Be_Ev_HT_SaveImage with the saved path.
 */
package com.peltario.bodyshapephotoeditor.bodyshapesurgery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.peltario.warp.WarpView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;

public class Be_Ev_HT_EditActivity extends Activity implements
		View.OnClickListener {

	String applicationName;
	private File mGalleryFolder;
	ImageView img, inside, outside;
	InterstitialAd entryInterstitialAd;
	ImageButton compare;
	String st,savedImagePath;
	Bitmap bit;
	Uri mImageUri;
	private WarpView warpView;
	FrameLayout rel;
	/**
	 * Current WarpView mode: the tool buttons set 0 for pull, 1 for push, 2 for move and 3 for
	 * erase. The starting value 2 matches the move button that is highlighted at start.
	 */
	int mode = 2;
	public static int fa = 0;
	/**
	 * Counts tool selections plus each press and each release of the compare button;
	 * maybeSaveState reads it.
	 */
	int actionCount = 0;
	/**
	 * Holds the four tool buttons in the order pull, move, push, erase. It must be filled before
	 * highlightTool runs, since that reads every slot.
	 */
	private View[] toolViews = new View[4];
	private static String FOLDER_NAME = "";
	boolean isImageEffectable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.be_ev_ht_warp_edit);
		
		entryInterstitialAd = new InterstitialAd(Be_Ev_HT_EditActivity.this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		applicationName = getResources().getString(R.string.app_name);
		FOLDER_NAME = applicationName;
		// applicationName must already be set here, because createFolders names the save folder
		// after it.
		mGalleryFolder = createFolders();

		img = findViewById(R.id.image1);
		rel = findViewById(R.id.lay_reltv);

		warpView = findViewById(R.id.signature_canvas);
		// imgebit must already hold a bitmap when this activity starts, set by
		// Be_Ev_HT_MainActivity; a null here throws on the next line.
		final Bitmap bitmap = Be_Ev_HT_MainActivity.imgebit;

		// The frame first takes the bitmap's own pixel size; the delayed runnable below later
		// replaces these params with the fitted size.
		rel.getLayoutParams().height = bitmap.getHeight();
		rel.getLayoutParams().width = bitmap.getWidth();
		rel.post(new LayoutRunnable(this));

		compare = findViewById(R.id.compare);
		inside = findViewById(R.id.img_inside);
		outside = findViewById(R.id.img_outside);
		findViewById(R.id.lay_pull).setOnClickListener(this);
		findViewById(R.id.lay_push).setOnClickListener(this);
		findViewById(R.id.lay_erase).setOnClickListener(this);
		findViewById(R.id.lay_move).setOnClickListener(this);
		findViewById(R.id.btn_restore).setOnClickListener(this);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);

		warpView.setMode(mode);
		compare.setOnTouchListener(new CompareTouchListener(this));

		toolViews[0] = findViewById(R.id.lay_pull);
		toolViews[1] = findViewById(R.id.lay_move);
		toolViews[2] = findViewById(R.id.lay_push);
		toolViews[3] = findViewById(R.id.lay_erase);
		// Runs only after toolViews is filled; the move tool matches the starting mode 2.
		highlightTool(R.id.lay_move);
		
		
		saveState();
		// bit is the source that bitmapResize scales, and it refers to the same object as
		// Be_Ev_HT_MainActivity.imgebit.
		bit = Be_Ev_HT_MainActivity.imgebit;
		
final Handler handler = new Handler();
  
		// Fit the image into the laid-out frame once the layout has settled
		handler.postDelayed(new Runnable() 
		  {
				@Override
				public void run() 
				{
					  handler.removeCallbacks(this);
					// bitmapResize reads rel's laid-out width and height, which the 2000 ms delay
					// gives time to settle. The frame, the WarpView and img all take the scaled
					// size, so the compare view lines up with the warp view.
					final Bitmap bm = bitmapResize();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							bm.getWidth(), bm.getHeight());
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					rel.setLayoutParams(params);
					warpView.setLayoutParams(new FrameLayout.LayoutParams(bm.getWidth(), bm
							.getHeight()));
					warpView.setWarpBitmap(bm);
					warpView.setScaleType(ImageView.ScaleType.FIT_XY);
					img.setImageBitmap(bm);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
				
				}
		  },2000); 
		
		
	}

	
	@Override
	public void onBackPressed()
	{
		// super finishes this activity. Be_Ev_HT_MainActivity is then started fresh, and the
		// interstitial is shown if it has loaded.
		super.onBackPressed();
		Intent goback = new Intent(this,Be_Ev_HT_MainActivity.class);
		startActivity(goback);
		if (entryInterstitialAd.isLoaded())
		{
			entryInterstitialAd.show();
			
		}
	}
	
	
	/**
	 * Scales bit to fit rel while keeping its aspect ratio, in integer pixels. A landscape or
	 * square image first takes the full frame width, then shrinks to the frame height if too tall.
	 * Example with a 1080x900 frame and a 2000x1900 image: width 1080, height 1080*1900/2000 =
	 * 1026. That exceeds 900, so width becomes 900*1080/1026 = 947 and height 900.
	 */
	public Bitmap bitmapResize() {
		int layoutwidth = rel.getWidth(), layoutheight = rel.getHeight();
		int width = bit.getWidth(), height = bit.getHeight();
		if (width >= height) {
			width = layoutwidth;
			height = width * height / bit.getWidth();
			if (height > layoutheight) {
				width = layoutheight * width / height;
				height = layoutheight;
			}
		} else {
			// A portrait image first takes the full frame height, then shrinks to the width if too
			// wide. Example: a 1000x3000 image in a 400x1500 frame gives height 1500 and width
			// 500. That exceeds 400, so height becomes 1500*400/500 = 1200 and width 400.
			height = layoutheight;
			width = height * width / bit.getHeight();
			if (width > layoutwidth) {
				height = height * layoutwidth / width;
				width = layoutwidth;
			}
		}
		return Bitmap.createScaledBitmap(bit, width, height, true);
	}

	class LayoutRunnable implements Runnable {
		final Be_Ev_HT_EditActivity activity;

		LayoutRunnable(Be_Ev_HT_EditActivity editActivity) {
			activity = editActivity;
		}

		public final void run() {

			
		}
	}

	/**
	 * Writes the WarpView's current drawing as a quality-70 JPEG named cameff_ plus the current
	 * time in milliseconds. It records the file's path and file URI, then asks the media scanner
	 * to index it. Any exception, including the one raised when file stays null because the
	 * gallery folder is missing, is printed and makes the result false.
	 */
	private boolean saveImage() {
		boolean flag;
		File file = null;
		if (mGalleryFolder != null && mGalleryFolder.exists())
			file = new File(mGalleryFolder, "cameff_"
					+ System.currentTimeMillis() + ".jpg");
		try {
			Bitmap selectedImage = getFrameBitmap();
			mImageUri = Uri.parse(("file://" + file.getPath()));
			savedImagePath = file.getPath();
			isImageEffectable = false;
			FileOutputStream fileoutputstream = new FileOutputStream(file);
			selectedImage.compress(Bitmap.CompressFormat.JPEG, 70,
					fileoutputstream);
			fileoutputstream.flush();
			fileoutputstream.close();
			// Adds the new file to the media database so gallery apps can list it.
			MediaScannerConnection.scanFile(this,
					new String[] { file.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
			flag = true;
		} catch (Exception exception) {
			exception.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * Builds the WarpView's drawing cache and takes a bitmap from it before destroyDrawingCache
	 * runs, so the returned bitmap outlives the cache.
	 */
	public Bitmap getFrameBitmap() {
		warpView.postInvalidate();
		warpView.setDrawingCacheEnabled(true);
		warpView.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(warpView.getDrawingCache());
		warpView.destroyDrawingCache();
		return bitmap;
	}

	/**
	 * Returns the folder named after the app under external storage, creating it when absent. If
	 * the storage root is null or mkdirs fails, it returns the storage root itself.
	 */
	private File createFolders() {
		File baseDir;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			baseDir = Environment.getExternalStorageDirectory();
		} else {
			baseDir = Environment.getExternalStorageDirectory();
		}

		if (baseDir == null)
			return Environment.getExternalStorageDirectory();

		File aviaryFolder = new File(baseDir, applicationName);

		if (aviaryFolder.exists())
			return aviaryFolder;

		if (aviaryFolder.mkdirs()) {
			return aviaryFolder;
		}

		return Environment.getExternalStorageDirectory();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private static void saveState() {
		
	}

	@Override
	public void onClick(View v) {

		// Each tool case bumps actionCount, lets maybeSaveState act, highlights its button and
		// passes its mode to the WarpView.
		switch (v.getId()) 
		{

		case R.id.back:
			onBackPressed();
			break;
			
		// On success the saved path travels to Be_Ev_HT_SaveImage under the key ImagePath. The
		// interstitial is shown after either outcome, if it has loaded.
		case R.id.save:
			if (saveImage()) {

				Toast.makeText(getApplicationContext(),
						"Image Saved in " + applicationName, Toast.LENGTH_SHORT)
						.show();
				Intent newIntent3 = new Intent(Be_Ev_HT_EditActivity.this,
						Be_Ev_HT_SaveImage.class);
				newIntent3.putExtra("ImagePath", savedImagePath);
				startActivity(newIntent3);
				

			} else {
				Toast.makeText(getApplicationContext(), "Error in Image Saved ",
						Toast.LENGTH_SHORT).show();
			}
			if(entryInterstitialAd.isLoaded())
			{
				entryInterstitialAd.show();
			}
			break;

		case R.id.lay_pull:
			actionCount++;
			maybeSaveState();
			highlightTool(R.id.lay_pull);
			mode = 0;
			warpView.setMode(mode);
			break;

		case R.id.lay_move:

			actionCount++;
			maybeSaveState();
			mode = 2;
			highlightTool(R.id.lay_move);
			warpView.setMode(mode);
			break;

		case R.id.lay_push:
			actionCount++;
			maybeSaveState();
			mode = 1;
			highlightTool(R.id.lay_push);
			warpView.setMode(mode);
			break;

		case R.id.lay_erase:
			actionCount++;
			maybeSaveState();
			mode = 3;
			highlightTool(R.id.lay_erase);
			warpView.setMode(mode);
			break;

		case R.id.btn_restore:
			// invalidate makes the WarpView redraw after restore.
			warpView.restore();
			warpView.invalidate();
			break;
		}
	}

	/**
	 * Calls saveState on every fourth counted action, that is when actionCount reaches 4, 8, 12
	 * and so on; the zero check keeps a count of 0 from matching.
	 */
	private void maybeSaveState() {
		if (actionCount != 0 && actionCount % 4 == 0)
			saveState();
	}

	/**
	 * Gives the button whose id matches a black background and clears every other one to
	 * transparent, so only the matching tool looks selected.
	 */
	private void highlightTool(int id) {
		for (int i = 0; i < toolViews.length; i++) 
		{
			if (toolViews[i].getId() == id) {
				toolViews[i].setBackgroundColor(getResources().getColor(
						android.R.color.black));
			} else {
				toolViews[i].setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	class CompareTouchListener implements View.OnTouchListener {

		final Be_Ev_HT_EditActivity activity;

		CompareTouchListener(Be_Ev_HT_EditActivity editActivity) {
			activity = editActivity;
		}

		/**
		 * Press shows img and hides warpView. Release brings warpView back and makes img
		 * invisible. Returning true keeps the gesture so that the release arrives.
		 */
		public final boolean onTouch(View view, MotionEvent motionevent) {
			switch (motionevent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Press and release both count toward actionCount, so one full compare tap adds 2.
				activity.actionCount++;
				activity.maybeSaveState();
				activity.img.setVisibility(View.VISIBLE);
				activity.warpView.setVisibility(View.GONE);
				break;

			case MotionEvent.ACTION_UP:
				activity.actionCount++;
				activity.maybeSaveState();
				activity.warpView.setVisibility(View.VISIBLE);
				activity.img.setVisibility(View.INVISIBLE);
				break;
			}
			return true;
		}
	}

	class OnDismissHandler implements
			android.content.DialogInterface.OnDismissListener {

		final Be_Ev_HT_EditActivity activity;

		public final void onDismiss(DialogInterface dialoginterface) {

		}

		OnDismissHandler(Be_Ev_HT_EditActivity editActivity) {
			activity = editActivity;
		}
	}

	/**
	 * Draws base, then overlay near base's bottom-right corner with a 10-pixel margin, on a new
	 * bitmap of base's size and config. An overlay wider than base is first scaled to base's
	 * width; otherwise one taller than base is scaled to base's height. Either way it keeps its
	 * aspect ratio. Example: base 1000x800 and overlay 200x100 needs no scaling, and the overlay
	 * is drawn at (790, 690).
	 */
	private static Bitmap addbit(Bitmap base, Bitmap overlay) {
		Bitmap result = Bitmap.createBitmap(base.getWidth(),
				base.getHeight(), base.getConfig());
		float baseWidth = base.getWidth();
		float baseHeight = base.getHeight();
		float overlayWidth = overlay.getWidth();
		float overlayHeight = overlay.getHeight();
		float aspect = overlayWidth / overlayHeight;
		float inverseAspect = overlayHeight / overlayWidth;
		if (overlayWidth > baseWidth)
			overlay = Bitmap.createScaledBitmap(overlay, (int) baseWidth, (int) (baseWidth * inverseAspect),
					false);
		else if (overlayHeight > baseHeight)
			overlay = Bitmap.createScaledBitmap(overlay, (int) (baseHeight * aspect),
					(int) baseHeight, false);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(base, 0.0F, 0.0F, null);
		canvas.drawBitmap(overlay, base.getWidth() - overlay.getWidth() - 10,
				base.getHeight() - overlay.getHeight() - 10, null);
		return result;
	}
}
