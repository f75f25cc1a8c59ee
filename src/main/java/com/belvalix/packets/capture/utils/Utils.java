package com.belvalix.packets.capture.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;

public class Utils {

	/**
	 * Crops the middle square of bitmap into a circle. The result is always a new bitmap, since
	 * BitmapUtils recycles the one it hands over; null gives null.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Example: a 1200x800 bitmap gives side 800, left 200 and top 0, so the middle 800x800
		// square is kept.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - side) / 2;
		int top = (bitmap.getHeight() - side) / 2;
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was drawn, and leaves the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
		return output;
	}

	/**
	 * Joins the fields of a set screen's result with commas. Each field is percent-encoded, so a
	 * comma typed into it stays in its field; a null field becomes the text "null".
	 */
	public static String join(String... fields) {
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				data.append(',');
			}
			data.append(Uri.encode(fields[i]));
		}
		return data.toString();
	}

	/**
	 * Splits a string made by join back into its fields, empty ones included.
	 */
	public static String[] split(String data) {
		// A limit of -1 keeps trailing empty fields. "a,," splits into three fields, not one, so
		// an emptied last field keeps its place.
		String[] fields = data.split(",", -1);
		for (int i = 0; i < fields.length; i++) {
			// This undoes Uri.encode in join, so "a%2Cb" comes back as "a,b".
			fields[i] = Uri.decode(fields[i]);
		}
		return fields;
	}
}
