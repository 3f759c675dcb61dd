/*
 * Checks the path from the start screen's creation button to the grid of saved pictures. With no
 * saved files the grid's adapter is empty. After two JPEGs are written into the app_name folder
 * under external storage, a newly built grid lists both.
 */
package com.peltario.bodyshapephotoeditor.bodyshapesurgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Be_Ev_HT_MyCreationGridActivityTest {

	/**
	 * Builds a new activity on every call, since the grid lists the folder only once, in onCreate.
	 */
	static GridView grid() {
		return Robolectric.buildActivity(Be_Ev_HT_MyCreationGridActivity.class)
				.setup().get().findViewById(R.id.grid);
	}

	@Test
	public void creationButtonOpensGridOfSavedPictures() throws Exception {
		Be_Ev_HT_MainActivity main = Robolectric.buildActivity(Be_Ev_HT_MainActivity.class)
				.setup().get();
		// The folder does not exist yet, so listFiles returns null and the list stays empty.
		assertEquals(0, grid().getAdapter().getCount());

		File folder = new File(Environment.getExternalStorageDirectory(),
				main.getString(R.string.app_name));
		folder.mkdirs();
		// Both names end in .jpg, which the grid's filter needs.
		for (String name : new String[] { "cameff_1.jpg", "cameff_2.jpg" }) {
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, 70, out);
			out.close();
		}
		main.creation.performClick();
		// The start screen finishes as it opens the grid.
		assertTrue(main.isFinishing());
		assertEquals(Be_Ev_HT_MyCreationGridActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		GridView grid = grid();
		assertEquals(2, grid.getAdapter().getCount());
		// Children exist only once getView has run and decoded thumbnails during layout.
		assertTrue(grid.getChildCount() > 0);
	}
}
