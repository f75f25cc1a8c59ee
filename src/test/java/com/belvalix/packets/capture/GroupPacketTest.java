/*
 * Runs the two group red packet flows under Robolectric through the Screens helpers. A show screen
 * opens its set screen, fields are typed through SetDataActivity, rows are changed through
 * SetUserInfoActivity, and each result is handed back with confirm; then the show screen is
 * checked, and checked again in a newly built one. Media answers every content Uri query on
 * authority "media" and records each Uri and cursor in static lists, which setUp clears before
 * registering it for each test. The last tests check the received-count limits on both set
 * screens, and that both row adapters reset a reused avatar view and close each cursor they get.
 */
package com.belvalix.packets.capture;

import static com.belvalix.packets.capture.Screens.awaitAvatar;
import static com.belvalix.packets.capture.Screens.confirm;
import static com.belvalix.packets.capture.Screens.edit;
import static com.belvalix.packets.capture.Screens.next;
import static com.belvalix.packets.capture.Screens.open;
import static com.belvalix.packets.capture.Screens.pick;
import static com.belvalix.packets.capture.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.packets.capture.activity.AlipayRedPacketSetActivity;
import com.belvalix.packets.capture.activity.ReceiveActivity;
import com.belvalix.packets.capture.activity.RedPacketSetActivity;
import com.belvalix.packets.capture.activity.SendOutActivity;
import com.belvalix.packets.capture.activity.SetUserInfoActivity;
import com.belvalix.packets.capture.adapter.ReceiverAdapter;
import com.belvalix.packets.capture.adapter.SendOutAdapter;
import com.belvalix.packets.capture.model.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The group red packet screens: the rows received, their set screens and the row editor. */
@RunWith(RobolectricTestRunner.class)
public class GroupPacketTest {

	/**
	 * Stands in for the media provider, which tells a picked image's file path: none for an image
	 * that is gone, and no path column for one ending in nocolumn.
	 */
	public static class Media extends ContentProvider {
		/**
		 * Every Uri passed to query, in order; the tests check whether a picked avatar was looked
		 * up, or that nothing was.
		 */
		static final List<Uri> asked = new ArrayList<>();
		/**
		 * Every cursor handed out, the empty ones included, so the recycled-row test can count
		 * them and check that each was closed.
		 */
		static final List<Cursor> cursors = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			asked.add(uri);
			// A path ending in "nocolumn" gets only an "_id" column, so getColumnIndex("_data")
			// gives -1 and SendOutAdapter keeps the default avatar; any other path gets "_data".
			MatrixCursor cursor = new MatrixCursor(new String[] {uri.getPath().endsWith("nocolumn") ? "_id" : "_data"});
			// A path ending in "gone" gets a cursor with no rows, so moveToFirst fails; any other
			// gets one row holding a fixed file path.
			if (!uri.getPath().endsWith("gone")) {
				cursor.addRow(new Object[] {"/sdcard/DCIM/avatar.png"});
			}
			cursors.add(cursor);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		// The lists are static and outlive a test, so without clearing them counts such as the 4
		// cursors, or the isEmpty check, would include earlier tests' queries.
		Media.asked.clear();
		Media.cursors.clear();
		Robolectric.setupContentProvider(Media.class, "media");
	}

	private static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/** The text of view in the row at position, bound as the list binds it. */
	private static String row(ListView list, int position, int view) {
		// Binding with convertView null gives a fresh row, so the text is what the adapter binds
		// for that position, whatever rows the list has on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(view)).getText().toString();
	}

	private static SetUserInfoActivity openRow(Activity set, int position) {
		// The click goes to the set screen's list, and next then builds the SetUserInfoActivity
		// from the Intent that click started.
		shadowOf(list(set, R.id.lv_red_set)).performItemClick(position);
		return next(set, SetUserInfoActivity.class);
	}

	@Test
	public void weixinGroupRedPacket() throws Exception {
		SendOutActivity show = Robolectric.buildActivity(SendOutActivity.class).setup().get();
		assertEquals(5, list(show, R.id.lv_send_out).getCount());
		RedPacketSetActivity set = open(show, R.id.ll_send_out_content, RedPacketSetActivity.class);
		// The received count starts at "5", the same as the five rows shown before any edit.
		assertEquals("5", text(set, R.id.tv_set_have_receive_num));
		edit(set, R.id.tv_send_capket_name, "李四");
		edit(set, R.id.tv_send_capket_set_num, "10");
		// A comma typed into a field stays in that field.
		edit(set, R.id.tv_send_capket_set_remark, "大吉,大利");
		// Lowering the received count to 3 trims the set screen's list to 3 rows.
		edit(set, R.id.tv_set_have_receive_num, "3");
		assertEquals(3, list(set, R.id.lv_red_set).getCount());

		SetUserInfoActivity user = openRow(set, 1);
		// The type line is hidden for a Weixin row; from the Alipay set screen it is visible.
		assertEquals(View.GONE, user.findViewById(R.id.ll_set_user_type).getVisibility());
		// Row 1 starts with money 0.56, the value the expected sums below use for every row left
		// unedited.
		assertEquals("0.56", text(user, R.id.tv_set_user_money));
		edit(user, R.id.tv_set_user_name, "赵六,钱七");
		edit(user, R.id.tv_set_user_money, "1.5");
		String avatar = pick(user, R.id.iv_set_user_head);
		confirm(user, R.id.tv_set_user_confirm, set);
		assertEquals("赵六,钱七", row(list(set, R.id.lv_red_set), 1, R.id.tv_item_send_out_name));
		// Binding row 1 on the set screen must have queried Media for the picked Uri, that is,
		// resolved it to a file path.
		assertTrue(Media.asked.contains(Uri.parse(avatar)));

		pick(set, R.id.iv_send_capket_icon);
		confirm(set, R.id.tv_red_capket_set_confirm, show);
		// The 0.0 is the start of the sum and the three terms are rows 0 to 2, with row 1 edited
		// to 1.5; writing it as the same double expression makes the expected text carry Java's
		// formatting of that double.
		String descr = "已领取3/5个，共" + (0.0 + 0.56 + 1.5 + 0.56) + "/10元";
		assertEquals("李四", text(show, R.id.tv_send_out_name));
		assertEquals("大吉,大利", text(show, R.id.tv_send_out_remark));
		assertEquals(descr, text(show, R.id.tv_send_out_descr));
		// The money is bound as user.money+"", so the double 1.5 shows as "1.5".
		assertEquals("1.5", row(list(show, R.id.lv_send_out), 1, R.id.tv_item_send_out_money));
		awaitAvatar(show, R.id.iv_send_out_head);

		// A new SendOutActivity built without an Intent must show the stored name, description,
		// three rows and avatar.
		show = Robolectric.buildActivity(SendOutActivity.class).setup().get();
		assertEquals("李四", text(show, R.id.tv_send_out_name));
		assertEquals(descr, text(show, R.id.tv_send_out_descr));
		assertEquals(3, list(show, R.id.lv_send_out).getCount());
		assertEquals("赵六,钱七", row(list(show, R.id.lv_send_out), 1, R.id.tv_item_send_out_name));
		awaitAvatar(show, R.id.iv_send_out_head);
	}

	@Test
	public void zhifubaoGroupRedPacket() throws Exception {
		ReceiveActivity show = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
		assertEquals(5, list(show, R.id.lv_receiver).getCount());
		AlipayRedPacketSetActivity set = open(show, R.id.ll_send_out_content, AlipayRedPacketSetActivity.class);
		// The number field starts as "1000000001" before it is emptied.
		assertEquals("1000000001", text(set, R.id.tv_set_red_capket_number));
		edit(set, R.id.tv_send_capket_name, "王五,王六");
		edit(set, R.id.tv_send_capket_set_num, "10");
		// The number is the last of the eleven result fields: emptied, it still keeps its place.
		edit(set, R.id.tv_set_red_capket_number, "");
		edit(set, R.id.tv_alipay_set_have_receive_num, "3");

		// A row without an avatar comes back with the text "null", and an emptied friends field
		// as the last of its five fields.
		SetUserInfoActivity user = openRow(set, 0);
		assertEquals(View.VISIBLE, user.findViewById(R.id.ll_set_user_type).getVisibility());
		// The friends field starts as "否".
		assertEquals("否", text(user, R.id.tv_set_user_friends));
		edit(user, R.id.tv_set_user_name, "孙七,周八");
		edit(user, R.id.tv_set_user_friends, "");
		confirm(user, R.id.tv_set_user_confirm, set);
		assertEquals("孙七,周八", row(list(set, R.id.lv_red_set), 0, R.id.tv_receive_name));
		// Row 0 has no avatar, so binding it queries nothing and Media.asked is still empty.
		assertTrue(Media.asked.isEmpty());

		user = openRow(set, 1);
		String avatar = pick(user, R.id.iv_set_user_head);
		edit(user, R.id.tv_set_user_friends, "是");
		confirm(user, R.id.tv_set_user_confirm, set);
		View row = list(set, R.id.lv_red_set).getAdapter().getView(1, null, list(set, R.id.lv_red_set));
		// After the friends field is set to "是", the type icon of row 1 is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.iv_receive_type).getVisibility());
		assertTrue(Media.asked.contains(Uri.parse(avatar)));

		pick(set, R.id.iv_send_capket_icon);
		confirm(set, R.id.tv_red_capket_set_confirm, show);
		// None of the Alipay rows had its money edited, so each of the three adds 0.56 to the 0.0
		// start.
		String descr = "已领取3/5个，共" + (0.0 + 0.56 + 0.56 + 0.56) + "/10元";
		assertEquals("王五,王六", text(show, R.id.tv_receive_name));
		assertEquals("10", text(show, R.id.tv_receive_money));
		assertEquals(descr, text(show, R.id.tv_receive_descr));
		// The emptied number shows as empty text.
		assertEquals("", text(show, R.id.tv_receive_number));
		assertEquals(3, list(show, R.id.lv_receiver).getCount());
		awaitAvatar(show, R.id.iv_receive_head);

		show = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
		assertEquals("王五,王六", text(show, R.id.tv_receive_name));
		assertEquals(descr, text(show, R.id.tv_receive_descr));
		assertEquals("孙七,周八", row(list(show, R.id.lv_receiver), 0, R.id.tv_receive_name));
		awaitAvatar(show, R.id.iv_receive_head);

		// Three rows are left: a received count of 4 keeps them.
		set = open(show, R.id.ll_send_out_content, AlipayRedPacketSetActivity.class);
		edit(set, R.id.tv_alipay_set_have_receive_num, "4");
		assertEquals("4", text(set, R.id.tv_alipay_set_have_receive_num));
		// Raising the count from 3 to 4 is accepted, but the list keeps its 3 rows and gains none.
		assertEquals(3, list(set, R.id.lv_red_set).getCount());
	}

	@Test
	public void allRowsTakenDescribesThePacketAsTaken() {
		SendOutActivity send = Robolectric.buildActivity(SendOutActivity.class).setup().get();
		Activity set = open(send, R.id.ll_send_out_content, RedPacketSetActivity.class);
		// The received count stays at 5, equal to the packet count of 5, which switches the
		// description to the all-taken form.
		edit(set, R.id.tv_send_capket_set_num, "2.8");
		confirm(set, R.id.tv_red_capket_set_confirm, send);
		// The total shows as typed, "2.8"; the next lines check that a rebuilt screen shows the
		// same text.
		assertEquals("5个红包共2.8元，25分被抢光", text(send, R.id.tv_send_out_descr));
		send = Robolectric.buildActivity(SendOutActivity.class).setup().get();
		assertEquals("5个红包共2.8元，25分被抢光", text(send, R.id.tv_send_out_descr));

		ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
		set = open(receive, R.id.ll_send_out_content, AlipayRedPacketSetActivity.class);
		// On the Alipay screen a whole amount, "3", shows with no decimals added.
		edit(set, R.id.tv_send_capket_set_num, "3");
		confirm(set, R.id.tv_red_capket_set_confirm, receive);
		assertEquals("5个红包共3元，25分被抢光", text(receive, R.id.tv_receive_descr));
		receive = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
		assertEquals("5个红包共3元，25分被抢光", text(receive, R.id.tv_receive_descr));
	}

	/** A received count above the packet count, as last set on the screen, or below 0 is refused. */
	@Test
	public void aReceivedCountOutsideThePacketCountIsRefused() {
		Activity set = open(Robolectric.buildActivity(SendOutActivity.class).setup().get(),
				R.id.ll_send_out_content, RedPacketSetActivity.class);
		refusesCountsOutside(set, R.id.tv_set_have_receive_num);

		set = open(Robolectric.buildActivity(ReceiveActivity.class).setup().get(),
				R.id.ll_send_out_content, AlipayRedPacketSetActivity.class);
		refusesCountsOutside(set, R.id.tv_alipay_set_have_receive_num);
	}

	/** Five rows and a packet count of 5 to begin with. */
	private static void refusesCountsOutside(Activity set, int received) {
		// 6 is above the packet count of 5 and -1 is below 0; both get the same toast naming 5,
		// and the field and list stay at 5.
		for (String count : new String[] {"6", "-1"}) {
			// Clearing earlier toasts makes getTextOfLatestToast report only the toast from this
			// edit.
			ShadowToast.reset();
			edit(set, received, count);
			assertEquals("领取红包个数不能大于总红包个数5个", ShadowToast.getTextOfLatestToast());
			assertEquals("5", text(set, received));
			assertEquals(5, list(set, R.id.lv_red_set).getCount());
		}
		// Raising the packet count to 8 lets a received count of 6 through, but the list stays at
		// 5 rows; 9 is then refused with a toast naming 8.
		edit(set, R.id.tv_send_capket_set_red_num, "8");
		edit(set, received, "6");
		assertEquals("6", text(set, received));
		assertEquals(5, list(set, R.id.lv_red_set).getCount());
		edit(set, received, "9");
		assertEquals("领取红包个数不能大于总红包个数8个", ShadowToast.getTextOfLatestToast());
	}

	/** A row whose avatar is missing, or gone from the media store, shows the default one. */
	@Test
	public void aRecycledRowDropsTheAvatarItShowedBefore() {
		Context context = RuntimeEnvironment.getApplication();
		ArrayList<User> users = new ArrayList<>();
		// One user without an avatar, one whose Uri gives a cursor with no rows, and one whose
		// cursor has no "_data" column.
		for (String image : new String[] {null, "gone", "nocolumn"}) {
			User user = new User();
			user.imgUrl = image == null ? null : "content://media/external/images/media/" + image;
			users.add(user);
		}
		ReceiverAdapter receiver = new ReceiverAdapter(context);
		receiver.setData(users);
		SendOutAdapter sendOut = new SendOutAdapter(context);
		sendOut.setData(users);
		for (BaseAdapter adapter : new BaseAdapter[] {receiver, sendOut}) {
			// One row view is inflated for position 0 and then passed back as convertView for each
			// position, as a list reuses a row.
			View row = adapter.getView(0, null, null);
			ImageView head = (ImageView) row.findViewById(adapter == receiver ? R.id.iv_receive_head : R.id.iv_item_send_out_head);
			for (int position = 0; position < users.size(); position++) {
				// A bitmap is put into the avatar before each bind, so the assertion fails unless
				// that bind drops the picture the row showed before.
				head.setImageBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
				adapter.getView(position, row, null);
				assertFalse(head.getDrawable() instanceof BitmapDrawable);
			}
		}
		// Each adapter queries only for the two non-null Uris, and binding position 0, whose
		// avatar is null, queries nothing: 2 adapters × 2 = 4 cursors.
		assertEquals(4, Media.cursors.size());
		for (Cursor cursor : Media.cursors) {
			// Each cursor must be closed, the one without rows and the one without "_data"
			// included.
			assertTrue(cursor.isClosed());
		}
	}
}
