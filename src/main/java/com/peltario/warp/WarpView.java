package com.peltario.warp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Draws a bitmap through a mesh of points that the finger deforms. Modes: 0 pull (what is under
 * the finger grows), 1 push (it shrinks), 2 move (it follows the finger), 3 erase (back toward
 * the original). The view is laid out at the bitmap's size, so touch and mesh share coordinates.
 */
public class WarpView extends ImageView {

	private static final int MESH = 20;
	private static final int COUNT = (MESH + 1) * (MESH + 1) * 2;
	/** How far one touch event pulls, pushes or erases a point, as a share of the way. */
	private static final float STRENGTH = 0.3f;

	private Bitmap bitmap;
	private final float[] verts = new float[COUNT];
	private final float[] orig = new float[COUNT];
	private int mode;
	private float lastX, lastY;

	public WarpView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the bitmap and lays a regular mesh over it.
	 */
	public void setWarpBitmap(Bitmap bm) {
		bitmap = bm;
		int k = 0;
		for (int y = 0; y <= MESH; y++) {
			for (int x = 0; x <= MESH; x++) {
				orig[k++] = x * bm.getWidth() / (float) MESH;
				orig[k++] = y * bm.getHeight() / (float) MESH;
			}
		}
		restore();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Puts every mesh point back in its original place.
	 */
	public void restore() {
		System.arraycopy(orig, 0, verts, 0, COUNT);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		canvas.drawBitmapMesh(bitmap, MESH, MESH, verts, 0, null, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = x;
			lastY = y;
		}
		if (bitmap != null && event.getAction() != MotionEvent.ACTION_UP) {
			warp(x, y, x - lastX, y - lastY);
			invalidate();
		}
		lastX = x;
		lastY = y;
		return true;
	}

	/**
	 * Moves the points within the brush radius of (x, y), less toward its edge; (dx, dy) is the
	 * finger's motion since the last event.
	 */
	private void warp(float x, float y, float dx, float dy) {
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 4f;
		for (int i = 0; i < COUNT; i += 2) {
			float ox = verts[i] - x, oy = verts[i + 1] - y;
			float distance = (float) Math.hypot(ox, oy);
			if (distance >= radius)
				continue;
			float falloff = 1 - distance / radius;
			float force = falloff * STRENGTH;
			switch (mode) {
			case 0:
				verts[i] += ox * force;
				verts[i + 1] += oy * force;
				break;
			case 1:
				verts[i] -= ox * force;
				verts[i + 1] -= oy * force;
				break;
			case 2:
				verts[i] += dx * falloff;
				verts[i + 1] += dy * falloff;
				break;
			case 3:
				verts[i] += (orig[i] - verts[i]) * force;
				verts[i + 1] += (orig[i + 1] - verts[i + 1]) * force;
				break;
			}
		}
	}
}
