/*
 * Edits the red-packet values handed over by PersonalSendOutActivity. Each text field opens
 * SetDataActivity with its own request code, and each avatar opens the system image picker, with
 * imageType recording which avatar the pick is for. onActivityResult tells the two result kinds
 * apart by result code, fills the matching view, and records picked image URIs in send_uri and
 * receive_uri. Confirm joins the seven values in a fixed order for the caller and stores them in
 * preferences, which PersonalSendOutActivity reads on its next creation.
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
import android.widget.TextView;

import com.belvalix.packets.capture.R;
import com.belvalix.packets.capture.utils.BitmapUtils;
import com.belvalix.packets.capture.utils.BitmapUtils.BitmapCallBack;
import com.belvalix.packets.capture.utils.SharedPreferencesUtils;
import com.belvalix.packets.capture.utils.Utils;

/**
 * Edit screen for the red packet shown by PersonalSendOutActivity. Text fields are edited in
 * SetDataActivity and images are picked from the gallery. Confirm returns all values as one
 * string joined by Utils.join and also saves them to preferences.
 */
public class PersonalSendSetActivity extends Activity {

	private Context mContext;
	/**
	 * 0 means the sender avatar and 1 the receiver avatar. It is -1 before any pick. It is set
	 * just before openAlbum and read only when the bitmap callback runs.
	 */
	private int imageType = -1;
	private ImageView iv_send_capket_icon;
	private ImageView iv_receive_capket_set_icon;
	private ImageView iv_red_capket_set_goback;
	private TextView tv_send_capket_name; // 发包人名称
	private TextView tv_send_capket_set_num; // 包金额
	private TextView tv_send_capket_set_remark; // 包语
	private TextView tv_receive_capket_set_name; // 抢包人名称
	private TextView tv_receive_capket_set_message; // 抢包语
	private TextView tv_receive_capket_set_time; // 抢包时间
	private TextView tv_red_capket_set_confirm; // 确定按钮
	/**
	 * String forms of the chosen image URIs. They stay null until an image is passed in or picked,
	 * and they fill positions 4 and 5 of the joined result.
	 */
	private String send_uri;
	private String receive_uri;
	private SharedPreferencesUtils sp;
	private BitmapUtils sendBitmapUtils;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Two result kinds share this method. SetDataActivity answers with result code 1, and the
		// request code picks the field. The picker answers with RESULT_OK. Because openAlbum also
		// uses request code 1, testing the result code first keeps a picked image from landing in
		// the sender name.
		if (resultCode == 1) {
			String data_str = data.getStringExtra("data");
			switch (requestCode) {
			case 1:
				tv_send_capket_name.setText(data_str);
				break;
			case 2:
				tv_send_capket_set_num.setText(data_str);
				break;
			case 3:
				tv_send_capket_set_remark.setText(data_str);
				break;
			case 4:
				tv_receive_capket_set_name.setText(data_str);
				break;
			case 6:
				tv_receive_capket_set_time.setText(data_str);
				break;

			default:
				break;
			}

		} else if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			sendBitmapUtils = new BitmapUtils(mContext, new BitmapCallBack() {

				@Override
				public void getBitmap(Bitmap bitmap) {
					// imageType is read when the bitmap arrives, so it still refers to the avatar
					// whose tap started this pick.
					if (imageType == 0) {
						send_uri = uri.toString();
						iv_send_capket_icon.setImageBitmap(Utils.toRoundBitmap(bitmap));
					} else if (imageType == 1) {
						receive_uri = uri.toString();
						iv_receive_capket_set_icon.setImageBitmap(Utils.toRoundBitmap(bitmap));
					}
				}
			});
			sendBitmapUtils.execute(uri);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_personal_send_set);
		initView();
		initData();
	}

	/**
	 * Extras come from PersonalSendOutActivity's click handler. The image extras are absent when
	 * no image is set, which is why they are null-checked.
	 */
	private void initData() {
		sp = new SharedPreferencesUtils(mContext);
		Intent intent = getIntent();
		String head_url = intent.getStringExtra("head_url");
		String name = intent.getStringExtra("send_name");
		String msg = intent.getStringExtra("msg");
		String money = intent.getStringExtra("money");
		String receiver_url = intent.getStringExtra("receiver_url");
		String receive_name = intent.getStringExtra("receive_name");
		String receive_time = intent.getStringExtra("receive_time");
		
		tv_send_capket_name.setText(name);
		tv_send_capket_set_remark.setText(msg);
		tv_send_capket_set_num.setText(money);
		tv_receive_capket_set_name.setText(receive_name);
		tv_receive_capket_set_time.setText(receive_time);
		
		
		if (head_url != null && !head_url.equals("")) {
			// Seeding send_uri means Confirm returns the existing image even when no new one is
			// picked.
			send_uri = head_url;
			Uri uri = Uri.parse(head_url);
			sendBitmapUtils = new BitmapUtils(mContext, new BitmapCallBack() {

				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_send_capket_icon.setImageBitmap(Utils.toRoundBitmap(bitmap));
				}
			});
			sendBitmapUtils.execute(uri);
		}
		
		if (receiver_url != null && !receiver_url.equals("")) {
			// Same seeding for the receiver image.
			receive_uri = receiver_url;
			Uri uri = Uri.parse(receiver_url);
			sendBitmapUtils = new BitmapUtils(mContext, new BitmapCallBack() {

				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_receive_capket_set_icon.setImageBitmap(Utils.toRoundBitmap(bitmap));
				}
			});
			sendBitmapUtils.execute(uri);
		}
	}

	private void initView() {
		// 发包人名称
		tv_send_capket_name = (TextView) findViewById(R.id.tv_send_capket_name);
		// 金额
		tv_send_capket_set_num = (TextView) findViewById(R.id.tv_send_capket_set_num);
		// 包语
		tv_send_capket_set_remark = (TextView) findViewById(R.id.tv_send_capket_set_remark);
		// 抢包人名称
		tv_receive_capket_set_name = (TextView) findViewById(R.id.tv_receive_capket_set_name);
		// 抢包语
		tv_receive_capket_set_message = (TextView) findViewById(R.id.tv_receive_capket_set_message);
		// 抢包时间
		tv_receive_capket_set_time = (TextView) findViewById(R.id.tv_receive_capket_set_time);

		iv_send_capket_icon = (ImageView) findViewById(R.id.iv_send_capket_icon);
		iv_receive_capket_set_icon = (ImageView) findViewById(R.id.iv_receive_capket_set_icon);
		iv_red_capket_set_goback = (ImageView) findViewById(R.id.iv_red_capket_set_goback);
		tv_red_capket_set_confirm = (TextView) findViewById(R.id.tv_red_capket_set_confirm);

		// All ten views share one listener, which dispatches on the view id.
		tv_send_capket_name.setOnClickListener(listener);
		tv_send_capket_set_num.setOnClickListener(listener);
		tv_send_capket_set_remark.setOnClickListener(listener);
		tv_receive_capket_set_name.setOnClickListener(listener);
		tv_receive_capket_set_message.setOnClickListener(listener);
		tv_receive_capket_set_time.setOnClickListener(listener);
		iv_send_capket_icon.setOnClickListener(listener);
		iv_receive_capket_set_icon.setOnClickListener(listener);
		iv_red_capket_set_goback.setOnClickListener(listener);
		tv_red_capket_set_confirm.setOnClickListener(listener);
	}

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The caller acts only on result code 1, so RESULT_CANCELED with empty data leaves its
			// screen unchanged.
			case R.id.iv_red_capket_set_goback:
				Intent intent_f = new Intent();
				intent_f.putExtra("data", "");
				setResult(RESULT_CANCELED, intent_f);
				finish();
				break;
			case R.id.tv_red_capket_set_confirm:
				Intent intent = new Intent();
				// The order must match the indices read in PersonalSendOutActivity: name, amount,
				// greeting, receiver name, sender URI, receiver URI, time. Changing it here shifts
				// every field there.
				String data = Utils.join(tv_send_capket_name.getText().toString(), tv_send_capket_set_num.getText().toString(),
						tv_send_capket_set_remark.getText().toString(), tv_receive_capket_set_name.getText().toString(),
						send_uri, receive_uri, tv_receive_capket_set_time.getText().toString());
				intent.putExtra("data", data);
				// Result code 1 matches the check in the caller's onActivityResult.
				setResult(1, intent);
				// An empty-string URI is not written, so a previously saved image survives.
				if(!"".equals(send_uri)){
					sp.putString(SharedPreferencesUtils.PERSONAL_SEND_HEAD_IMG_URL, send_uri);
				}
				if(!"".equals(receive_uri)){
					sp.putString(SharedPreferencesUtils.PERSONAL_RECEIVE_HEAD_IMG_URL, receive_uri);
				}
				// Text values are saved unconditionally. A field saved as "" is skipped by the
				// caller's initData later, so the layout default shows instead.
				sp.putString(SharedPreferencesUtils.PERSONAL_SEND_NAME, tv_send_capket_name.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_SEND_MSG, tv_send_capket_set_remark.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_SEND_MONEY, tv_send_capket_set_num.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_SEND_RECEIVE_NAME, tv_receive_capket_set_name.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_SEND_RECEIVE_TIME, tv_receive_capket_set_time.getText().toString());
				finish();
				break;
			case R.id.tv_send_capket_name:
				// Request codes 1, 2, 3, 4 and 6 each map to one field, and the same codes are
				// read back in the switch of onActivityResult.
				Intent s_name = new Intent(mContext, SetDataActivity.class);
				s_name.putExtra("data", tv_send_capket_name.getText().toString());
				startActivityForResult(s_name, 1);
				break;
			case R.id.iv_send_capket_icon:
				// 呼唤系统去相册
				imageType = 0;
				openAlbum();
				break;
			case R.id.tv_send_capket_set_num:
				Intent n_name = new Intent(mContext, SetDataActivity.class);
				n_name.putExtra("data", tv_send_capket_set_num.getText().toString());
				startActivityForResult(n_name, 2);
				break;
			case R.id.tv_send_capket_set_remark:
				Intent r_name = new Intent(mContext, SetDataActivity.class);
				r_name.putExtra("data", tv_send_capket_set_remark.getText().toString());
				startActivityForResult(r_name, 3);
				break;
			case R.id.tv_receive_capket_set_name:
				Intent n2_name = new Intent(mContext, SetDataActivity.class);
				n2_name.putExtra("data", tv_receive_capket_set_name.getText().toString());
				startActivityForResult(n2_name, 4);
				break;
			case R.id.iv_receive_capket_set_icon:
				// 呼唤系统去相册
				imageType = 1;
				openAlbum();
				break;
			case R.id.tv_receive_capket_set_time:
				Intent t_name = new Intent(mContext, SetDataActivity.class);
				t_name.putExtra("data", tv_receive_capket_set_time.getText().toString());
				startActivityForResult(t_name, 6);
				break;
			default:
				break;
			}
		}
	};

	// 呼唤系统去相册
	private void openAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 1);
	}

}
