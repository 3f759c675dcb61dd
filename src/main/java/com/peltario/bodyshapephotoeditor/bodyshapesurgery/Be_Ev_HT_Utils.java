package com.peltario.bodyshapephotoeditor.bodyshapesurgery;

import android.graphics.Bitmap;

public class Be_Ev_HT_Utils {

	/**
	 * Scales the bitmap to fit inside width x height, keeping its aspect ratio. Example: 800x600
	 * into 400x400 gives 400x300.
	 */
	public static Bitmap bitmapResize(Bitmap bitmap, int width, int height) {
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}
}
