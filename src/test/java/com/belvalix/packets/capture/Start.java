/*
 * Robolectric test that serves a JSON file as the ad config, starts the home activity, then prints
 * each button's text in its view tree and each grid cell's text; the stub server starts first so
 * it is ready before the activity does.
 */
package com.belvalix.packets.capture;

import static com.belvalix.packets.capture.Screens.idleUntil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.belvalix.packets.capture.activity.MainActivity;
import com.belvalix.packets.capture.stubs.AdConfigServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: the ad-config stand-in, then the home screen, and prints each button's word and
 * each ad's title. Run it with mvn -B test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		AdConfigServer server = new AdConfigServer(Paths.get("stubs/ads.json"));
		try {
			Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			GridView grid = (GridView) home.findViewById(R.id.gv_home);
			// Printing waits until the grid's adapter reports at least one cell.
			idleUntil(() -> grid.getCount() > 0);
			printButtons(home.getWindow().getDecorView());
			for (int i = 0; i < grid.getCount(); i++) {
				// Passing null as convertView asks the adapter for a fresh cell rather than a
				// recycled one.
				View cell = grid.getAdapter().getView(i, null, grid);
				System.out.println("ad: " + ((TextView) cell.findViewById(R.id.btn_text)).getText());
			}
		} finally {
			// Clears the proxy properties and stops the server even when a step above throws.
			server.stop();
		}
	}

	/**
	 * Depth-first walk in child order; a Button is printed and not descended into.
	 */
	private static void printButtons(View view) {
		if (view instanceof Button) {
			System.out.println("button: " + ((Button) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
