package com.peltario.bodyshapephotoeditor.bodyshapesurgery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Grid of the pictures that Be_Ev_HT_EditActivity saved in the app_name folder under external
 * storage. With no folder or no pictures the grid is empty.
 */
public class Be_Ev_HT_MyCreationGridActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.be_ev_ht_my_creation);

		File[] files = new File(Environment.getExternalStorageDirectory(),
				getString(R.string.app_name)).listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".jpg");
			}
		});
		final ArrayList<File> images = new ArrayList<File>();
		if (files != null)
			images.addAll(Arrays.asList(files));
		final int size = Be_Ev_HT_MainActivity.dpToPx(this, 100);

		((GridView) findViewById(R.id.grid)).setAdapter(new ArrayAdapter<File>(this, 0,
				images) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView thumb = new ImageView(getContext());
				thumb.setLayoutParams(new AbsListView.LayoutParams(size, size));
				thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				thumb.setImageBitmap(Be_Ev_HT_BitmapCompression.decodeFile(
						getItem(position), size, size));
				return thumb;
			}
		});
	}

	/**
	 * The start screen finished when it opened this one, so back starts it again.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(this, Be_Ev_HT_MainActivity.class));
	}
}
