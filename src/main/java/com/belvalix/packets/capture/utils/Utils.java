package com.belvalix.packets.capture.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class Utils {

	/**
	 * Crops the middle square of bitmap into a circle. The result is always a new bitmap, since
	 * BitmapUtils recycles the one it hands over; null gives null.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - side) / 2;
		int top = (bitmap.getHeight() - side) / 2;
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
		return output;
	}
}
