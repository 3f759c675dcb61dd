package com.peltario.bodyshapephotoeditor.bodyshapesurgery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Decodes photo files small enough for the screen and turns them upright.
 */
public class Be_Ev_HT_BitmapCompression {

	/**
	 * Decodes the file with the largest power-of-two sample size that still leaves it at least
	 * requiredHeight x requiredWidth. Example: 2000x1600 for 470x320 is decoded at 1/2, 1000x800.
	 */
	public static Bitmap decodeFile(File file, int requiredHeight,
			int requiredWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int scale = 1;
		while (options.outHeight / (scale * 2) >= requiredHeight
				&& options.outWidth / (scale * 2) >= requiredWidth) {
			scale *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/**
	 * Turns the bitmap by the file's EXIF orientation (90, 180 or 270 degrees). Without one, or
	 * when the file can't be read, the bitmap comes back as it is.
	 */
	public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
		int degrees;
		try {
			switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			default:
				return bitmap;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
}
