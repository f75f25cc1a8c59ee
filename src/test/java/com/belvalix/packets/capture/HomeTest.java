/*
 * Checks MainActivity under Robolectric: each home image and its button start the same screen, and
 * the grid fills from the ad reply of an AdConfigServer and opens a tapped entry in WebActivity. A
 * reply whose code is not "200" must leave the grid empty. Each server test stops its server in
 * finally, so a failed assertion cannot leave it running.
 */
package com.belvalix.packets.capture;

import static com.belvalix.packets.capture.Screens.idleUntil;
import static com.belvalix.packets.capture.Screens.next;
import static com.belvalix.packets.capture.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.belvalix.packets.capture.activity.MainActivity;
import com.belvalix.packets.capture.activity.PersonalAlipayReceiveActivity;
import com.belvalix.packets.capture.activity.PersonalAlipaySendOutActivity;
import com.belvalix.packets.capture.activity.PersonalReceiveActivity;
import com.belvalix.packets.capture.activity.PersonalSendOutActivity;
import com.belvalix.packets.capture.activity.ReceiveActivity;
import com.belvalix.packets.capture.activity.SendOutActivity;
import com.belvalix.packets.capture.activity.WebActivity;
import com.belvalix.packets.capture.stubs.AdConfigServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void eachImageAndButtonOpensItsScreen() {
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each pair holds an image and a button that must start the screen at the same index in
		// screens.
		int[][] taps = {
				{R.id.iv_weixin_send, R.id.btn_weixin_send},
				{R.id.iv_weixin_receive, R.id.btn_weixin_receive},
				{R.id.iv_zhifubao_send, R.id.btn_zhifubao_send},
				{R.id.iv_zhifubao_receive, R.id.btn_zhifubao_receive},
				{R.id.iv_weixin_group, R.id.btn_weixin_group},
				{R.id.iv_zhifubao_group, R.id.btn_zhifubao_group}};
		Class<?>[] screens = {PersonalSendOutActivity.class, PersonalReceiveActivity.class,
				PersonalAlipaySendOutActivity.class, PersonalAlipayReceiveActivity.class,
				SendOutActivity.class, ReceiveActivity.class};
		for (int i = 0; i < taps.length; i++) {
			for (int id : taps[i]) {
				home.findViewById(id).performClick();
				// getNextStartedActivity takes the Intent off the queue, so each tap is checked
				// only against the start it caused.
				assertEquals(screens[i].getName(),
						shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void adsFillTheGridInOrderAndOpenInWebActivity() throws Exception {
		AdConfigServer server = new AdConfigServer(Paths.get("stubs/ads.json"));
		try {
			Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			GridView grid = (GridView) home.findViewById(R.id.gv_home);
			// The grid fills only after the main looper runs, so idleUntil polls until it holds
			// the 3 entries.
			idleUntil(() -> grid.getCount() == 3);
			String[] titles = {"红包攻略", "转账助手", "群红包技巧"};
			for (int i = 0; i < titles.length; i++) {
				View cell = grid.getAdapter().getView(i, null, grid);
				assertEquals(titles[i], ((TextView) cell.findViewById(R.id.btn_text)).getText().toString());
			}
			// Tapping position 1 must open WebActivity with the second entry's title and load its
			// url.
			grid.performItemClick(grid.getChildAt(1), 1, 1);
			WebActivity web = next(home, WebActivity.class);
			assertEquals("转账助手", text(web, R.id.title_conent));
			WebView page = (WebView) web.findViewById(R.id.webView_box);
			assertEquals("http://config.example/ads/2.html", shadowOf(page).getLastLoadedUrl());
			web.findViewById(R.id.box_web_back).performClick();
			// The back view finishes WebActivity.
			assertEquals(true, web.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aReplyWhoseCodeIsNot200LeavesTheGridEmpty() throws Exception {
		Path reply = Files.createTempFile("ads", ".json");
		// The reply has one complete ad but code "500".
		Files.writeString(reply, "{\"code\": \"500\", \"ads\": [{\"url\": \"http://config.example/a\","
				+ " \"title\": \"a\", \"img\": \"http://config.example/a.png\", \"id\": 1}]}");
		AdConfigServer server = new AdConfigServer(reply);
		try {
			Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			// A log line under tag "test" is taken as the point by which the reply has been dealt
			// with; only then is the empty grid checked.
			idleUntil(() -> !ShadowLog.getLogsForTag("test").isEmpty());
			assertEquals(0, ((GridView) home.findViewById(R.id.gv_home)).getCount());
		} finally {
			server.stop();
			Files.delete(reply);
		}
	}
}
