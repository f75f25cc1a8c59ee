/*
 * Fills an editing screen from the "User" parcelable and "type" extras. Each text field is changed
 * through SetDataActivity, and the avatar through the system content picker. Both kinds of answer
 * arrive in onActivityResult, which tells them apart by result code rather than request code,
 * because the album and the name editor share request code 1. The avatar uri is kept in send_uri,
 * and confirm packs the current texts plus that uri into the returned string, while back finishes
 * with the default cancelled result.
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
import com.belvalix.packets.capture.model.User;
import com.belvalix.packets.capture.utils.BitmapUtils;
import com.belvalix.packets.capture.utils.Utils;

/**
 * Edits the name, money, time, avatar and friends of one User and returns them to the caller as a
 * single string joined by Utils.join, with result code 2.
 */
public class SetUserInfoActivity extends Activity {

	private ImageView iv_set_user_goback, iv_set_user_head;
	private TextView tv_set_user_confirm, tv_set_user_name, tv_set_user_money,
	tv_set_user_time, tv_set_user_friends;

	private LinearLayout ll_set_user_type;

	private BitmapUtils bitmapUtils;

	private Context mContext;
	/**
	 * send_uri is the avatar uri text sent on confirm. It starts as the user's imgUrl when usable,
	 * is replaced by each picked image, and stays null when neither exists.
	 */
	private String type, send_uri;
	
	private User user;

	/**
	 * One listener serves every clickable view and dispatches on view id. Request codes 1 to 4
	 * match the onActivityResult cases for name, money, time and friends.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent_goto;
			switch (view.getId()) {
			case R.id.iv_set_user_goback:
				finish();
				break;
			case R.id.tv_set_user_confirm:
				Intent intent = new Intent();
				// Fields go in the order name, money, time, avatar uri, friends. Friends is sent
				// even when its row is hidden for the "weixin" type, and then holds the view's
				// layout text, since initData never sets it.
				intent.putExtra("data", Utils.join(tv_set_user_name.getText().toString(),
						tv_set_user_money.getText().toString(),
						tv_set_user_time.getText().toString(),
						send_uri, tv_set_user_friends.getText().toString()));
				setResult(2, intent);
				finish();
				break;
			case R.id.tv_set_user_name:
				intent_goto = new Intent(mContext, SetDataActivity.class);
				intent_goto.putExtra("data", tv_set_user_name.getText().toString());
				startActivityForResult(intent_goto, 1);
				break;
			case R.id.tv_set_user_money:
				intent_goto = new Intent(mContext, SetDataActivity.class);
				intent_goto.putExtra("data", tv_set_user_money.getText().toString());
				startActivityForResult(intent_goto, 2);
				break;
			case R.id.tv_set_user_time:
				intent_goto = new Intent(mContext, SetDataActivity.class);
				intent_goto.putExtra("data", tv_set_user_time.getText().toString());
				startActivityForResult(intent_goto, 3);
				break;
			case R.id.iv_set_user_head:
				openAlbum();
				break;
			case R.id.tv_set_user_friends:
				intent_goto = new Intent(mContext, SetDataActivity.class);
				intent_goto.putExtra("data", tv_set_user_friends.getText().toString());
				startActivityForResult(intent_goto, 4);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SetDataActivity saves with code 1 and the picker returns RESULT_OK. A cancelled pick or
		// an editor back returns RESULT_CANCELED, which falls through both branches and changes
		// nothing.
		if (resultCode == 1) {
			String data_str = data.getStringExtra("data");
			switch (requestCode) {
			case 1:
				tv_set_user_name.setText(data_str);
				break;
			case 2:
				tv_set_user_money.setText(data_str);
				break;
			case 3:
				tv_set_user_time.setText(data_str);
				break;
			case 4:
				tv_set_user_friends.setText(data_str);
				break;
			}
		} else if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			// A fresh BitmapUtils is built for each load, and its callback rounds the decoded
			// bitmap before putting it in the head view.
			bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {
				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_set_user_head.setImageBitmap(Utils.toRoundBitmap(bitmap));
				}
			});
			bitmapUtils.execute(uri);
			// The view only holds the bitmap, so the uri text is stored here for confirm to
			// return.
			send_uri = uri.toString();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.setContentView(R.layout.activity_set_user_info);
		initView();
		initData();
	}

	private void initView() {
		iv_set_user_goback = (ImageView) this.findViewById(R.id.iv_set_user_goback);
		tv_set_user_confirm = (TextView) this.findViewById(R.id.tv_set_user_confirm);
		tv_set_user_name = (TextView) this.findViewById(R.id.tv_set_user_name);
		tv_set_user_money = (TextView) this.findViewById(R.id.tv_set_user_money);
		tv_set_user_time = (TextView) this.findViewById(R.id.tv_set_user_time);
		iv_set_user_head = (ImageView) this.findViewById(R.id.iv_set_user_head);
		tv_set_user_friends = (TextView) this.findViewById(R.id.tv_set_user_friends);
		ll_set_user_type = (LinearLayout) this.findViewById(R.id.ll_set_user_type);

		iv_set_user_goback.setOnClickListener(listener);
		tv_set_user_confirm.setOnClickListener(listener);
		tv_set_user_name.setOnClickListener(listener);
		tv_set_user_money.setOnClickListener(listener);
		tv_set_user_time.setOnClickListener(listener);
		iv_set_user_head.setOnClickListener(listener);
		tv_set_user_friends.setOnClickListener(listener);

	}

	private void initData() {
		user = getIntent().getParcelableExtra("User");
		type = getIntent().getStringExtra("type");
		// Type must be present. "weixin" hides the friends row and leaves its text unset, and any
		// other value shows the row filled with the user's friends.
		if (type.equals("weixin")) {
			ll_set_user_type.setVisibility(View.GONE);
		} else {
			ll_set_user_type.setVisibility(View.VISIBLE);
			tv_set_user_friends.setText(user.friends + "");
		}
		// Appending "" turns any field value into text, and a null field shows as the word "null".
		tv_set_user_name.setText(user.name + "");
		tv_set_user_money.setText(user.money + "");
		tv_set_user_time.setText(user.time + "");

		// The saved avatar is loaded only for an imgUrl that is non-null, non-empty and not the
		// literal text "null". Otherwise the layout's head image stays and send_uri stays null.
		if (!"".equals(user.imgUrl) && user.imgUrl != null
				&& !user.imgUrl.equals("null")) {
			Uri uri = Uri.parse(user.imgUrl);
			send_uri = user.imgUrl;
			bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {
				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_set_user_head.setImageBitmap(Utils.toRoundBitmap(bitmap));
				}
			});
			bitmapUtils.execute(uri);
		}
	}

	private void openAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 1);
	}
}
