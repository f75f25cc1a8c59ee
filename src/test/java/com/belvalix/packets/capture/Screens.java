package com.belvalix.packets.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalix.packets.capture.activity.SetDataActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/** Steps a user takes through the screens, as the app joins them. */
final class Screens {

	/**
	 * Counted across tests, so every pick gets a content uri of its own.
	 */
	private static int picks;

	/** Idles the main looper until done holds, for about five seconds at most. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			// idle runs what is posted to the main looper, and the sleep gives background work
			// time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/** The screen that from started last, created with the Intent it was started with. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building the screen from the started Intent hands it the extras it was started with.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps view and opens the screen that it starts. */
	static <T extends Activity> T open(Activity from, int view, Class<T> type) {
		from.findViewById(view).performClick();
		return next(from, type);
	}

	/** Hands the result that screen finished with to the caller that started it. */
	static void back(Activity screen, Activity caller) {
		assertTrue(screen.isFinishing());
		// The screen's own Intent lets the caller match the result to the request that started it.
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/** Taps tap, which finishes screen, and hands its result to the caller. */
	static void confirm(Activity screen, int tap, Activity caller) {
		screen.findViewById(tap).performClick();
		back(screen, caller);
	}

	/** Taps field, types text in SetDataActivity and saves it. */
	static void edit(Activity screen, int field, String text) {
		// On save, SetDataActivity returns result code 1 with the text under "data".
		SetDataActivity editor = open(screen, field, SetDataActivity.class);
		((EditText) editor.findViewById(R.id.et_set_name_name)).setText(text);
		confirm(editor, R.id.tv_set_name_save, screen);
	}

	/** Taps image, picks a 1200x800 PNG in the gallery, and waits until image shows it. */
	static String pick(Activity screen, int image) throws Exception {
		screen.findViewById(image).performClick();
		Intent gallery = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Each pick gets a new uri, so the provider's record of asked uris tells the picks apart.
		Uri uri = Uri.parse("content://media/external/images/media/" + (++picks));
		byte[] png = png();
		// When the app opens this uri through the resolver, it reads these bytes.
		shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		awaitAvatar(screen, image);
		return uri.toString();
	}

	/** Waits until image shows the picture, decoded to 300x200 and cropped round to 200x200. */
	static void awaitAvatar(Activity screen, int image) throws InterruptedException {
		ImageView view = (ImageView) screen.findViewById(image);
		// A width of 200 marks the cropped avatar. The 1200x800 source decodes to 300x200, and the
		// round crop keeps its middle 200x200.
		idleUntil(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 200);
	}

	static boolean showsPicture(Activity screen, int image) {
		return ((ImageView) screen.findViewById(image)).getDrawable() instanceof BitmapDrawable;
	}

	static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	private static byte[] png() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only the image's size matters, not its pixels.
		ImageIO.write(new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
