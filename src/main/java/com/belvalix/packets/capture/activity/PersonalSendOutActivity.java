/*
 * Shows a sent red-packet detail screen whose sender, greeting, amount, receiver, receive time and
 * two round avatars can be edited. On create, initView binds the views and wires the clicks, then
 * initData fills them from values saved in preferences by PersonalSendSetActivity. Tapping the
 * content opens that edit screen with the current text and image URIs. When it confirms,
 * onActivityResult splits the single joined result string back into seven fields and refreshes the
 * screen. Avatars load through BitmapUtils, and each image is applied inside its callback.
 */
package com.belvalix.packets.capture.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalix.packets.capture.R;
import com.belvalix.packets.capture.utils.BitmapUtils;
import com.belvalix.packets.capture.utils.BitmapUtils.BitmapCallBack;
import com.belvalix.packets.capture.utils.SharedPreferencesUtils;
import com.belvalix.packets.capture.utils.Utils;

/**
 * The class keeps head_url and receiver_url current, so every later edit starts from the images on
 * screen.
 */
public class PersonalSendOutActivity extends Activity {

	private Context mContext;
	private ImageView iv_send_out_goback;
	private SharedPreferencesUtils sp;
	private TextView tv_personal_send_name;  // 发包人名称
	private TextView tv_personal_send_msg; // 发包语
	private TextView tv_personal_send_descr; // 描述
	private TextView tv_personal_send_receive_name; // 收包人名称
	private TextView tv_personal_send_receive_time; // 收包时间
	private TextView tv_personal_send_money; // 收包金额
	private ImageView iv_personal_send_head;
	private ImageView iv_personal_send_receiver_icon;
	private LinearLayout ll_send_out_content;
	private BitmapUtils sendBitmapUtils;
	/**
	 * Current avatar URIs. They hold the empty string when none is set and are forwarded to the
	 * edit screen only when they are non-empty.
	 */
	private String head_url;
	private String receiver_url;
	private String receive_time;
	/**
	 * Copies of the stored text values, read only in initData.
	 */
	private String name;
	private String msg;
	private String money;
	private String receive_name;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 is what the edit screen sets on confirm. Its back button sends
		// RESULT_CANCELED, so nothing changes then. requestCode is not checked because this screen
		// launches only one activity.
		if(resultCode == 1){
			String data_str = data.getStringExtra("data");
			// 保留末尾的空字段，保证有 7 个字段
			String[] ds = Utils.split(data_str);
			// Field order follows the join in PersonalSendSetActivity: 0 name, 1 amount, 2
			// greeting, 3 receiver name, 4 sender image, 5 receiver image, 6 time.
			tv_personal_send_name.setText(ds[0] + "");
			tv_personal_send_msg.setText(ds[2] + "");
			// With ds[1] = "8.88", the description reads "1个红包共8.88".
			tv_personal_send_descr.setText("1个红包共" + ds[1]);
			tv_personal_send_receive_name.setText(ds[3] + "");
			tv_personal_send_receive_time.setText(ds[6] + "");
			tv_personal_send_money.setText(ds[1] + "");
			
			// The literal text "null" is treated like an empty value and skipped. Otherwise the
			// new image loads and head_url is updated, so the next edit receives it.
			if(ds[4] != null && !ds[4].equals("") && !ds[4].equals("null")){
				Uri uri = Uri.parse(ds[4]);
				sendBitmapUtils = new BitmapUtils(mContext, new BitmapCallBack() {
					
					@Override
					public void getBitmap(Bitmap bitmap) {
						iv_personal_send_head.setImageBitmap(Utils.toRoundBitmap(bitmap));
					}
				});
				sendBitmapUtils.execute(uri);
				head_url = uri.toString();
			}
			
			// This mirrors the sender avatar, using field 5 and receiver_url.
			if(ds[5] != null && !ds[5].equals("") && !ds[5].equals("null")){
				Uri uri2 = Uri.parse(ds[5]);
				sendBitmapUtils = new BitmapUtils(mContext, new BitmapCallBack() {
					
					@Override
					public void getBitmap(Bitmap bitmap) {
						iv_personal_send_receiver_icon.setImageBitmap(Utils.toRoundBitmap(bitmap));
					}
				});
				sendBitmapUtils.execute(uri2);
				receiver_url = uri2.toString();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_personal_send_out);
		initView();
		initData();
	}

	/**
	 * A missing preference key returns "". Each field is then left with its layout text instead of
	 * being cleared.
	 */
	private void initData() {
		sp = new SharedPreferencesUtils(mContext);
		// 发包人头像
		head_url = sp.getString(SharedPreferencesUtils.PERSONAL_SEND_HEAD_IMG_URL, "");
		// 收包人头像
		receiver_url = sp.getString(SharedPreferencesUtils.PERSONAL_RECEIVE_HEAD_IMG_URL, "");
		
		if (!head_url.equals("")) {
			Uri uri = Uri.parse(head_url);
			sendBitmapUtils = new BitmapUtils(mContext, new BitmapCallBack() {

				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_personal_send_head.setImageBitmap(Utils.toRoundBitmap(bitmap));
				}
			});
			// The bitmap arrives in the callback above, not from this call. The round version is
			// set there.
			sendBitmapUtils.execute(uri);
		}
		if(!receiver_url.equals("")){
			Uri uri = Uri.parse(receiver_url);
			sendBitmapUtils = new BitmapUtils(mContext, new BitmapCallBack() {
				
				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_personal_send_receiver_icon.setImageBitmap(Utils.toRoundBitmap(bitmap));
				}
			});
			sendBitmapUtils.execute(uri);
		}
		
		// 发包人名称
		name = sp.getString(SharedPreferencesUtils.PERSONAL_SEND_NAME, "");
		if(!name.equals("")){
			tv_personal_send_name.setText(name);
		}
		// 发包语
		msg = sp.getString(SharedPreferencesUtils.PERSONAL_SEND_MSG, "");
		if(!"".equals(msg)){
			tv_personal_send_msg.setText(msg);
		}
		// 金额
		money = sp.getString(SharedPreferencesUtils.PERSONAL_SEND_MONEY, "");
		// One stored amount drives two views, the amount line and the "1个红包共" description.
		if(!"".equals(money)){
			tv_personal_send_money.setText(money);
			tv_personal_send_descr.setText("1个红包共" + money);
		}
		
		receive_name = sp.getString(SharedPreferencesUtils.PERSONAL_SEND_RECEIVE_NAME, "");
		if(!"".equals(receive_name)){
			tv_personal_send_receive_name.setText(receive_name);
		}
		
		receive_time = sp.getString(SharedPreferencesUtils.PERSONAL_SEND_RECEIVE_TIME, "");
		if(!"".equals(receive_time)){
			tv_personal_send_receive_time.setText(receive_time);
		}
	}

	private void initView() {
		tv_personal_send_name = (TextView) findViewById(R.id.tv_personal_send_name);
		tv_personal_send_msg = (TextView) findViewById(R.id.tv_personal_send_msg);
		tv_personal_send_descr = (TextView) findViewById(R.id.tv_personal_send_descr);
		tv_personal_send_receive_name = (TextView) findViewById(R.id.tv_personal_send_receive_name);
		tv_personal_send_receive_time = (TextView) findViewById(R.id.tv_personal_send_receive_time);
		tv_personal_send_money = (TextView) findViewById(R.id.tv_personal_send_money);
		iv_personal_send_head = (ImageView) findViewById(R.id.iv_personal_send_head);
		iv_personal_send_receiver_icon = (ImageView) findViewById(R.id.iv_personal_send_receiver_icon);
		ll_send_out_content = (LinearLayout) findViewById(R.id.ll_send_out_content);
		// The current on-screen text is sent as extras. The URI extras are added only when
		// non-empty, so the edit screen reads null for a missing image.
		ll_send_out_content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalSendSetActivity.class);
				if(!head_url.equals("")){
					intent.putExtra("head_url", head_url);
				}
				intent.putExtra("send_name", tv_personal_send_name.getText().toString());
				intent.putExtra("msg", tv_personal_send_msg.getText().toString());
				intent.putExtra("money", tv_personal_send_money.getText().toString());
				if(!receiver_url.equals("")){
					intent.putExtra("receiver_url", receiver_url);
				}
				intent.putExtra("receive_name", tv_personal_send_receive_name.getText().toString());
				intent.putExtra("receive_time", tv_personal_send_receive_time.getText().toString());
				// Request code 1. The result is handled in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
		iv_send_out_goback = (ImageView) findViewById(R.id.iv_send_out_goback);
		iv_send_out_goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back closes the screen without saving anything.
				finish();
			}
		});
	}
}
