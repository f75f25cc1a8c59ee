/*
 * Drives SetDataActivity on its own, then the four single screens: red packet sent and received,
 * and transfer sent and received, under Robolectric. Each flow test opens the set screen from its
 * show screen, types fields through SetDataActivity with Screens.edit, picks an avatar from the
 * gallery that Screens.pick answers, and confirms the result back. It then checks the show screen,
 * builds a new one without an Intent and checks the same values again, so they must outlast the
 * first instance.
 */
package com.belvalix.packets.capture;

import static com.belvalix.packets.capture.Screens.awaitAvatar;
import static com.belvalix.packets.capture.Screens.confirm;
import static com.belvalix.packets.capture.Screens.edit;
import static com.belvalix.packets.capture.Screens.open;
import static com.belvalix.packets.capture.Screens.pick;
import static com.belvalix.packets.capture.Screens.showsPicture;
import static com.belvalix.packets.capture.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belvalix.packets.capture.activity.PersonalAlipayReceiveActivity;
import com.belvalix.packets.capture.activity.PersonalAlipaySendOutActivity;
import com.belvalix.packets.capture.activity.PersonalAlipaySendSetActivity;
import com.belvalix.packets.capture.activity.PersonalAlipayreceiveSetActivity;
import com.belvalix.packets.capture.activity.PersonalReceiveActivity;
import com.belvalix.packets.capture.activity.PersonalReceiveSetActivity;
import com.belvalix.packets.capture.activity.PersonalSendOutActivity;
import com.belvalix.packets.capture.activity.PersonalSendSetActivity;
import com.belvalix.packets.capture.activity.SetDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The single red packet and transfer screens, each a show screen and its set screen. */
@RunWith(RobolectricTestRunner.class)
public class SinglePacketTest {

	@Test
	public void setDataSavesGoesBackAndClears() {
		// The "data" extra is what the editor prefills its field with, as the next assertion
		// checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetDataActivity.class).putExtra("data", "张三");
		SetDataActivity editor = Robolectric.buildActivity(SetDataActivity.class, intent).setup().get();
		EditText field = (EditText) editor.findViewById(R.id.et_set_name_name);
		assertEquals("张三", field.getText().toString());
		// The delete icon empties the field without closing the screen; the text set next replaces
		// it.
		editor.findViewById(R.id.iv_set_name_delete).performClick();
		assertEquals("", field.getText().toString());
		field.setText("李四");
		editor.findViewById(R.id.tv_set_name_save).performClick();
		// Saving finishes with result code 1, the value of Activity.RESULT_FIRST_USER, and the
		// field's text under "data"; Screens.back passes this code and Intent to the caller
		// unchanged.
		assertEquals(1, shadowOf(editor).getResultCode());
		assertEquals("李四", shadowOf(editor).getResultIntent().getStringExtra("data"));
		assertTrue(editor.isFinishing());

		// A second editor from the same Intent checks going back: code 0, the value of
		// Activity.RESULT_CANCELED, and no result Intent.
		editor = Robolectric.buildActivity(SetDataActivity.class, intent).setup().get();
		editor.findViewById(R.id.iv_set_name_goback).performClick();
		assertEquals(0, shadowOf(editor).getResultCode());
		assertNull(shadowOf(editor).getResultIntent());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void singleRedPacketSent() throws Exception {
		PersonalSendOutActivity show = Robolectric.buildActivity(PersonalSendOutActivity.class).setup().get();
		PersonalSendSetActivity set = open(show, R.id.ll_send_out_content, PersonalSendSetActivity.class);
		// The set screen opens with a name already filled in, before any edit.
		assertEquals("张三", text(set, R.id.tv_send_capket_name));
		edit(set, R.id.tv_send_capket_name, "李四");
		edit(set, R.id.tv_send_capket_set_num, "8.88");
		// A comma typed into a field stays in that field.
		edit(set, R.id.tv_send_capket_set_remark, "恭喜发财,大吉大利");
		// The time is the last field of the result: emptied, it still keeps its place.
		edit(set, R.id.tv_receive_capket_set_time, "");
		// Only the sender avatar is picked; the receiver avatar is left unset, which the check
		// after confirm relies on.
		pick(set, R.id.iv_send_capket_icon);
		confirm(set, R.id.tv_red_capket_set_confirm, show);

		assertEquals("李四", text(show, R.id.tv_personal_send_name));
		assertEquals("恭喜发财,大吉大利", text(show, R.id.tv_personal_send_msg));
		// The description is the fixed prefix followed by the amount exactly as typed, "8.88".
		assertEquals("1个红包共8.88", text(show, R.id.tv_personal_send_descr));
		assertEquals("8.88", text(show, R.id.tv_personal_send_money));
		// The emptied last field shows as empty text rather than being dropped or shifting another
		// field.
		assertEquals("", text(show, R.id.tv_personal_send_receive_time));
		awaitAvatar(show, R.id.iv_personal_send_head);
		// No receiver avatar was picked: the result carries the text "null", which is skipped.
		assertFalse(showsPicture(show, R.id.iv_personal_send_receiver_icon));

		// The rebuilt screen must show the stored name, message, description, money and avatar;
		// the time is not checked again.
		show = Robolectric.buildActivity(PersonalSendOutActivity.class).setup().get();
		assertEquals("李四", text(show, R.id.tv_personal_send_name));
		assertEquals("恭喜发财,大吉大利", text(show, R.id.tv_personal_send_msg));
		assertEquals("1个红包共8.88", text(show, R.id.tv_personal_send_descr));
		assertEquals("8.88", text(show, R.id.tv_personal_send_money));
		awaitAvatar(show, R.id.iv_personal_send_head);
	}

	@Test
	public void singleRedPacketReceivedKeepsItsAvatarWhenNoneIsPickedAgain() throws Exception {
		PersonalReceiveActivity show = Robolectric.buildActivity(PersonalReceiveActivity.class).setup().get();
		// The received packet's set screen opens from ll_receiver_content, not
		// ll_send_out_content.
		PersonalReceiveSetActivity set = open(show, R.id.ll_receiver_content, PersonalReceiveSetActivity.class);
		edit(set, R.id.tv_personal_receive_name, "王五");
		edit(set, R.id.tv_personal_receive_set_num, "6.66");
		edit(set, R.id.tv_personal_receive_set_remark, "大吉,大利");
		// The avatar is picked only on this first visit.
		pick(set, R.id.iv_personal_receive_icon);
		confirm(set, R.id.tv_personal_receive_set_confirm, show);
		assertEquals("王五", text(show, R.id.tv_personal_receive_name));
		assertEquals("6.66", text(show, R.id.tv_personal_receive_money));
		assertEquals("大吉,大利", text(show, R.id.tv_personal_receive_msg));
		awaitAvatar(show, R.id.iv_personal_receive_icon);

		set = open(show, R.id.ll_receiver_content, PersonalReceiveSetActivity.class);
		// The second visit changes only the info field and picks no avatar.
		edit(set, R.id.tv_personal_receive_info, "第三方");
		confirm(set, R.id.tv_personal_receive_set_confirm, show);
		assertEquals("第三方", text(show, R.id.tv_personal_receive_info));

		show = Robolectric.buildActivity(PersonalReceiveActivity.class).setup().get();
		assertEquals("王五", text(show, R.id.tv_personal_receive_name));
		assertEquals("6.66", text(show, R.id.tv_personal_receive_money));
		assertEquals("第三方", text(show, R.id.tv_personal_receive_info));
		// The rebuilt screen still shows the first visit's avatar, so a confirm without a new pick
		// must keep the saved one and not clear it.
		awaitAvatar(show, R.id.iv_personal_receive_icon);
	}

	@Test
	public void transferSent() throws Exception {
		PersonalAlipaySendOutActivity show = Robolectric.buildActivity(PersonalAlipaySendOutActivity.class).setup().get();
		// The transfer's set screen opens from its own content view,
		// ll_personla_alipay_send_content.
		PersonalAlipaySendSetActivity set = open(show, R.id.ll_personla_alipay_send_content, PersonalAlipaySendSetActivity.class);
		edit(set, R.id.tv_personal_receive_name, "李四");
		edit(set, R.id.tv_personal_receive_set_num, "200.00");
		edit(set, R.id.tv_personal_receive_set_message, "房租,水电");
		edit(set, R.id.tv_personal_receive_set_time, "2017-03-10 15:03");
		edit(set, R.id.tv_personal_receive_number, "20170310001");
		pick(set, R.id.iv_personal_receive_icon);
		confirm(set, R.id.tv_personal_alipay_send_set_confirm, show);

		assertEquals("李四", text(show, R.id.tv_personal_send_receive_name));
		// The description is the fixed prefix followed by the amount as typed, "200.00".
		assertEquals("发给1位朋友的普通红包，共200.00", text(show, R.id.tv_personal_alipay_send_mscri));
		assertEquals("200.00", text(show, R.id.tv_personal_alipay_send_money));
		assertEquals("房租,水电", text(show, R.id.tv_personal_alipay_send_message));
		assertEquals("2017-03-10 15:03", text(show, R.id.tv_personal_alipay_send_time));
		assertEquals("20170310001", text(show, R.id.tv_personal_alipay_send_number));
		// On the transfer screen the picked picture shows in the receiver icon.
		awaitAvatar(show, R.id.iv_personal_send_receiver_icon);

		show = Robolectric.buildActivity(PersonalAlipaySendOutActivity.class).setup().get();
		assertEquals("李四", text(show, R.id.tv_personal_send_receive_name));
		assertEquals("200.00", text(show, R.id.tv_personal_alipay_send_money));
		assertEquals("房租,水电", text(show, R.id.tv_personal_alipay_send_message));
		assertEquals("20170310001", text(show, R.id.tv_personal_alipay_send_number));
		awaitAvatar(show, R.id.iv_personal_send_receiver_icon);
	}

	@Test
	public void transferReceivedRestoresItsAmount() throws Exception {
		PersonalAlipayReceiveActivity show = Robolectric.buildActivity(PersonalAlipayReceiveActivity.class).setup().get();
		PersonalAlipayreceiveSetActivity set = open(show, R.id.ll_personal_alipay_receive_content, PersonalAlipayreceiveSetActivity.class);
		edit(set, R.id.tv_personal_receive_name, "王五,赵六");
		edit(set, R.id.tv_personal_receive_set_num, "100.00");
		edit(set, R.id.tv_personal_receive_number, "20170310002");
		pick(set, R.id.iv_personal_receive_icon);
		confirm(set, R.id.tv_personal_alipay_send_set_confirm, show);

		assertEquals("王五,赵六", text(show, R.id.tv_personal_receive_name));
		// Right after confirm the amount shows with one leading space, while the rebuilt screen
		// shows it without; the test pins both forms.
		assertEquals(" 100.00", text(show, R.id.tv_tv_personal_receive_money));
		assertEquals("20170310002", text(show, R.id.tv_personal_alipay_receive_number));
		awaitAvatar(show, R.id.iv_personal_receiver_icon);

		show = Robolectric.buildActivity(PersonalAlipayReceiveActivity.class).setup().get();
		assertEquals("王五,赵六", text(show, R.id.tv_personal_receive_name));
		// Restored from storage, the amount shows as "100.00" with no leading space.
		assertEquals("100.00", text(show, R.id.tv_tv_personal_receive_money));
		assertEquals("20170310002", text(show, R.id.tv_personal_alipay_receive_number));
		awaitAvatar(show, R.id.iv_personal_receiver_icon);
	}
}
