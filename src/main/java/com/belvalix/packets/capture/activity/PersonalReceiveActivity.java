/*
 * Displays the receive details saved in SharedPreferencesUtils and hands them to
 * PersonalReceiveSetActivity for editing. In onCreate, initView binds the views and click
 * handlers, then initData fills each text view from its preference key and loads the saved image
 * uri through BitmapUtils, drawing it rounded. Tapping the content area sends the current texts
 * and image uri as extras. A result code of 1 brings the edited values back as one joined string,
 * which onActivityResult splits by position. Only the edit screen writes the preferences; this
 * class just reads them.
 */
package com.belvalix.packets.capture.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalix.packets.capture.R;
import com.belvalix.packets.capture.utils.BitmapUtils;
import com.belvalix.packets.capture.utils.SharedPreferencesUtils;
import com.belvalix.packets.capture.utils.Utils;

/**
 * Shows the saved receive details and opens PersonalReceiveSetActivity to edit them. Edits come
 * back as one string joined by Utils.join.
 */
public class PersonalReceiveActivity extends Activity {

	private Context mContext;
	private TextView tv_personal_receive_name;
	private String name;
	private TextView tv_personal_receive_msg;
	private String msg;
	private TextView tv_personal_receive_money;
	private String money;
	private TextView tv_personal_receive_info;
	private String info;
	private TextView tv_personal_receive_i;
	private String receive_i;
	private ImageView iv_personal_receive_icon;
	private SharedPreferencesUtils sp;
	/**
	 * Uri of the avatar on screen, empty when none was saved. A result replaces it only when its
	 * sixth field holds a real uri, and the next edit screen receives this value.
	 */
	private String img_url;
	private BitmapUtils bitmapUtils;
	private ImageView iv_personal_receive_goback;
	private LinearLayout ll_receiver_content;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 1, which the edit screen sets on confirm, is handled; its back button sends
		// RESULT_CANCELED, so the screen stays as it was. The request code is not checked because
		// only one request is ever started.
		if(resultCode == 1){
			// Joined by Utils.join: name, money, remark, info, i, image uri
			String[] arr = Utils.split(data.getStringExtra("data"));
			// Positions follow the join order: index 1 is the amount and index 2 the remark, which
			// this screen shows in its message view.
			tv_personal_receive_name.setText(arr[0]+"");
			tv_personal_receive_msg.setText(arr[2]+"");
			tv_personal_receive_money.setText(arr[1]+"");
			tv_personal_receive_info.setText(arr[3]+"");
			tv_personal_receive_i.setText(arr[4]+"");
			
			// The edit screen appends the text "null" when no image was chosen, so that text
			// counts as empty and the current avatar and img_url are kept.
			if(arr[5] != null && !arr[5].equals("") && !arr[5].equals("null")){
				Uri uri = Uri.parse(arr[5]);
				// BitmapUtils loads the uri passed to execute and hands the bitmap to this
				// callback, where it is cropped round before display.
				bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {
					@Override
					public void getBitmap(Bitmap bitmap) {
						iv_personal_receive_icon.setImageBitmap(Utils.toRoundBitmap(bitmap));
					}
				});
				bitmapUtils.execute(uri);
				img_url = uri.toString();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_personal_receiver);
		// initView must run first because initData writes into the views it finds.
		initView();
		initData();
	}

	private void initData() {
		sp = new SharedPreferencesUtils(mContext);
		
		name = sp.getString(SharedPreferencesUtils.PERSONAL_RECEIVE_NAME, "");
		// An empty stored value leaves the layout's own text in place, and the click handler later
		// sends that text to the edit screen.
		if(!"".equals(name)){
			tv_personal_receive_name.setText(name);
		}
		
		img_url = sp.getString(SharedPreferencesUtils.PERSONAL_RECEIVE_IMG_URL, "");
		if(!img_url.equals("")){
			Uri uri = Uri.parse(img_url);
			bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {
				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_personal_receive_icon.setImageBitmap(Utils.toRoundBitmap(bitmap));
				}
			});
			bitmapUtils.execute(uri);
		}
		
		msg = sp.getString(SharedPreferencesUtils.PERSONAL_RECEIVE_MSG, "");
		if(!"".equals(msg)){
			tv_personal_receive_msg.setText(msg);
		}
		
		money = sp.getString(SharedPreferencesUtils.PERSONAL_RECEIVE_MONEY, "");
		if(!"".equals(money)){
			tv_personal_receive_money.setText(money);
		}
		
		info = sp.getString(SharedPreferencesUtils.PERSONAL_RECEIVE_INFO, "");
		if(!"".equals(info)){
			tv_personal_receive_info.setText(info);
		}
		
		receive_i = sp.getString(SharedPreferencesUtils.PERSONAL_RECEIVE_I, "");
		if(!"".equals(receive_i)){
			tv_personal_receive_i.setText(receive_i);
		}
	}

	private void initView() {
		ll_receiver_content = (LinearLayout) findViewById(R.id.ll_receiver_content);
		tv_personal_receive_name = (TextView) findViewById(R.id.tv_personal_receive_name);
		tv_personal_receive_msg = (TextView) findViewById(R.id.tv_personal_receive_msg);
		tv_personal_receive_money = (TextView) findViewById(R.id.tv_personal_receive_money);
		tv_personal_receive_info = (TextView) findViewById(R.id.tv_personal_receive_info);
		tv_personal_receive_i = (TextView) findViewById(R.id.tv_personal_receive_i);
		iv_personal_receive_icon = (ImageView) findViewById(R.id.iv_personal_receive_icon);
		iv_personal_receive_goback = (ImageView) findViewById(R.id.iv_personal_receive_goback);
		ll_receiver_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Values are read from the views rather than the fields, so edits returned earlier
				// in this session are passed on too.
				Intent intent = new Intent(mContext, PersonalReceiveSetActivity.class);
				// The image extra is left out when no uri is known, and the edit screen then
				// leaves send_uri unset.
				if(!"".equals(img_url)){
					intent.putExtra("img_url", img_url);
				}
				intent.putExtra("name", tv_personal_receive_name.getText().toString());
				intent.putExtra("msg", tv_personal_receive_msg.getText().toString());
				intent.putExtra("money", tv_personal_receive_money.getText().toString());
				intent.putExtra("info", tv_personal_receive_info.getText().toString());
				intent.putExtra("i", tv_personal_receive_i.getText().toString());
				startActivityForResult(intent, 1);
			}
		});
		iv_personal_receive_goback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
