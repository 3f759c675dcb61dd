package com.peltario.bodyshapephotoeditor.bodyshapesurgery;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture that Be_Ev_HT_EditActivity has just saved, read from the extra ImagePath.
 */
public class Be_Ev_HT_SaveImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.be_ev_ht_save_image);
		((ImageView) findViewById(R.id.saved_image)).setImageBitmap(BitmapFactory
				.decodeFile(getIntent().getStringExtra("ImagePath")));
	}
}
