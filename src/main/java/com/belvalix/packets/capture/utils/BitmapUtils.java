/*
 * Decodes an image from a content Uri on a background thread, scaled down by a power of two chosen
 * from its dimensions. The result is passed to a callback on the main thread. The first pass reads
 * only the size, and the second opens the Uri again to decode the pixels.
 */
package com.belvalix.packets.capture.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 处理图片大小的异步线程类
 *
 */
public class BitmapUtils extends AsyncTask<Uri, Integer, Bitmap> {

	private Bitmap bitmap = null;
	private Context mContext;
	private BitmapCallBack bitmapCallBack;

	public interface BitmapCallBack{
		void getBitmap(Bitmap bitmap);
	}

	public BitmapUtils(Context context, BitmapCallBack callBack) {
		mContext = context;
		bitmapCallBack = callBack;
	}

	@Override
	protected Bitmap doInBackground(Uri... uris) {
		try {
			ContentResolver cr = mContext.getContentResolver();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A bounds-only decode fills outHeight and outWidth without allocating pixels. The
			// stream it reads is used up, which is why the Uri is opened a second time below.
			opts.inJustDecodeBounds = true;
			try (InputStream bounds = cr.openInputStream(uris[0])) {
				BitmapFactory.decodeStream(
						bounds, null, opts);
			}
			int bitmapHeight = opts.outHeight;
			int bitmapWidth = opts.outWidth;
			// Either side over a threshold picks the factor. For example, 2400x800 gives 8, so the
			// decoded bitmap is about 300x100; 1200x300 gives 4; and 400x400 stays at 1.
			if (bitmapHeight > 2000 || bitmapWidth > 2000) {
				opts.inSampleSize = 8;
			} else if (bitmapHeight > 1000 || bitmapWidth > 1000) {
				opts.inSampleSize = 4;
			} else if (bitmapHeight > 500 || bitmapWidth > 500) {
				opts.inSampleSize = 2;
			} else {
				opts.inSampleSize = 1;
			}
			try (InputStream inputs = cr.openInputStream(uris[0])) {
				opts.inJustDecodeBounds = false;
				// RGB_565 takes two bytes per pixel and drops alpha, halving memory compared with
				// ARGB_8888.
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inInputShareable = true;
				bitmap = BitmapFactory.decodeStream(inputs,
						null, opts);
			}
		} catch (IOException e) {
			Log.e("Exception", e.getMessage(), e);
		}
		// On an IOException the field still holds null, so the callback receives null.
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		bitmapCallBack.getBitmap(result);
		// The same bitmap just handed to the callback is recycled here. The callback must finish
		// with it, or copy it, before returning.
		if (bitmap!=null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
