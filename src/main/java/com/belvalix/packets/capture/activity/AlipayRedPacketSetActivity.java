/*
 * Lets the user edit the fields of a red packet screen (sender, amount, remark, counts, image and
 * the list of receivers) and returns them to the screen that started it. initData fills the views
 * from intent extras and stored preferences. Each tap in the click listener opens an editor with a
 * request code, and onActivityResult routes the reply back to the view for that code. The field
 * red_num links the total count editor (code 4) to the received-count check (code 6). Confirm
 * joins all fields into one string, returns it with the receiver list, and stores the values as
 * defaults in SharedPreferences.
 */
package com.belvalix.packets.capture.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalix.packets.capture.R;
import com.belvalix.packets.capture.adapter.ReceiverAdapter;
import com.belvalix.packets.capture.model.User;
import com.belvalix.packets.capture.utils.BitmapUtils;
import com.belvalix.packets.capture.utils.SharedPreferencesUtils;
import com.belvalix.packets.capture.utils.Utils;
import com.belvalix.packets.capture.view.MyListView;

import java.util.ArrayList;

public class AlipayRedPacketSetActivity extends Activity{
	private Context mContext;
	private TextView tv_send_capket_name;
	private TextView tv_send_capket_set_num;
	private TextView tv_send_capket_set_remark;
	private TextView tv_alipay_set_have_receive_num;
	private TextView tv_receive_capket_set_message;
	private TextView tv_send_capket_set_red_num;
	private TextView tv_set_info;
	private TextView tv_set_i;
	private ImageView iv_send_capket_icon;
	private TextView tv_red_capket_set_confirm;
	private ImageView iv_red_capket_set_goback;
	private MyListView lv_red_set;
	private ReceiverAdapter adapter;
	private SharedPreferencesUtils sp;
	/**
	 * Receiver rows shown in lv_red_set. setData trims this same list in place and confirm returns
	 * it, so trimmed rows are gone for the rest of this screen's life.
	 */
	private ArrayList<User> adapterData;
	private TextView tv_set_whether_myself;
	/**
	 * Total packet count as text. Case 6 of onActivityResult parses it, so it must hold an
	 * integer.
	 */
	private String red_num;
	private BitmapUtils bitmapUtils;
	/**
	 * Address of the image picked from the album in this session. It stays empty until one is
	 * picked, and confirm stores it only when it is non-empty.
	 */
	private String send_uri = "";
	/**
	 * Row tapped last. A reply with result code 2 replaces the user at this index.
	 */
	private int setPostion;
	private TextView tv_set_red_capket_number;
	private TextView tv_set_myself_participation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_alipay_red_capket_set);
		// initView must run first, because initData writes to the views and calls adapter.setData,
		// and both are created in initView.
		initView();
		initData();
	}
	private void initData() {
		sp = new SharedPreferencesUtils(mContext);
		adapterData = new ArrayList<User>();	
		Intent intent = getIntent();
		String img_url = intent.getStringExtra("img_url");
		// The sender image loads only when a non-empty address is given. BitmapUtils hands the
		// bitmap to the callback, which shows it as a round image.
		if(img_url != null && !img_url.equals("")) {
			Uri uri = Uri.parse(img_url);
			bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {
				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_send_capket_icon.setImageBitmap(Utils.toRoundBitmap(bitmap));
				}
			});
			bitmapUtils.execute(uri);
		}
		String name = intent.getStringExtra("name");
		tv_send_capket_name.setText(name);
		String remark = intent.getStringExtra("remark");
		tv_send_capket_set_remark.setText(remark);
		String money = intent.getStringExtra("money");
		tv_send_capket_set_num.setText(money);
		// The count from the intent only fills tv_set_red_capket_number. red_num is then replaced
		// by the stored count, and that stored value is what case 6 checks against.
		red_num = intent.getStringExtra("red_num");
		tv_set_red_capket_number.setText(red_num);
		red_num = sp.getString(SharedPreferencesUtils.RECEIVE_RED_NUM, "");
		// With no stored count, the view keeps its layout text and red_num falls back to "5".
		if(!red_num.equals("")) {
			tv_send_capket_set_red_num.setText(red_num);
		}else {
			red_num = "5";
		}
		// Replaces the empty list made above with the receivers passed in by the caller.
		adapterData = intent.getParcelableArrayListExtra("adapterData");		
		adapter.setData(adapterData);
	}
	private void initView() {
		tv_send_capket_name = (TextView) findViewById(R.id.tv_send_capket_name);
		tv_send_capket_set_num = (TextView) findViewById(R.id.tv_send_capket_set_num);
		tv_send_capket_set_remark = (TextView) findViewById(R.id.tv_send_capket_set_remark);
		tv_alipay_set_have_receive_num = (TextView) findViewById(R.id.tv_alipay_set_have_receive_num);
		tv_receive_capket_set_message = (TextView) findViewById(R.id.tv_receive_capket_set_message);
		iv_send_capket_icon = (ImageView) findViewById(R.id.iv_send_capket_icon);
		iv_red_capket_set_goback = (ImageView) findViewById(R.id.iv_red_capket_set_goback);
		tv_red_capket_set_confirm = (TextView) findViewById(R.id.tv_red_capket_set_confirm);
		lv_red_set = (MyListView) findViewById(R.id.lv_red_set);
		tv_send_capket_set_red_num = (TextView) findViewById(R.id.tv_send_capket_set_red_num);
		tv_set_whether_myself = (TextView) findViewById(R.id.tv_set_whether_myself);
		tv_set_myself_participation = (TextView) findViewById(R.id.tv_set_myself_participation);
		tv_set_info = (TextView) findViewById(R.id.tv_set_info);
		tv_set_i = (TextView) findViewById(R.id.tv_set_i);
		tv_set_red_capket_number = (TextView) findViewById(R.id.tv_set_red_capket_number);
		adapter = new ReceiverAdapter(mContext);
		lv_red_set.setAdapter(adapter);
		// Opens the user editor for the tapped row. The position is saved first because the reply
		// carries only the new user data, not the index.
		lv_red_set.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setPostion = position;
				Intent intent = new Intent(mContext, SetUserInfoActivity.class);
				User user = adapterData.get(position);
				intent.putExtra("User", (Parcelable) user);
				intent.putExtra("type", "zhifubao");
				// Request code 0 has no case in the switch of onActivityResult. The reply is told
				// apart by its result code 2 instead.
				startActivityForResult(intent,0);
			}
			
		});
		tv_send_capket_name.setOnClickListener(listener);
		tv_send_capket_set_num.setOnClickListener(listener);
		tv_send_capket_set_remark.setOnClickListener(listener);
		tv_alipay_set_have_receive_num.setOnClickListener(listener);
		tv_receive_capket_set_message.setOnClickListener(listener);
		iv_send_capket_icon.setOnClickListener(listener);
		iv_red_capket_set_goback.setOnClickListener(listener);
		tv_red_capket_set_confirm.setOnClickListener(listener);
		tv_send_capket_set_red_num.setOnClickListener(listener);
		tv_set_whether_myself.setOnClickListener(listener);
		tv_set_myself_participation.setOnClickListener(listener);
		tv_set_info.setOnClickListener(listener);
		tv_set_i.setOnClickListener(listener);
		tv_set_red_capket_number.setOnClickListener(listener);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 means an edited text. The request code says which view it belongs to and
		// matches the codes used in the click listener.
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
				tv_send_capket_set_red_num.setText(data_str);
				// Later checks in case 6 use this edited total instead of the stored one.
				red_num = data_str;
				break;
			case 5:
				tv_set_whether_myself.setText(data_str);
				break;
			// The limit is red_num as read in initData, or as last edited through request code 4.
			// Example: with red_num "5", a reply of "6" or "-1" only shows the toast, while "3"
			// keeps the first 3 rows. Non-numeric text throws NumberFormatException.
			case 6:
				int red_n = Integer.parseInt(red_num);
				int red_number = Integer.parseInt(data_str);
				if(red_number > red_n || red_number < 0) {
					Toast.makeText(mContext, "领取红包个数不能大于总红包个数"+red_n+"个", Toast.LENGTH_LONG).show();
				}else {
					tv_alipay_set_have_receive_num.setText(data_str);
					setData(red_number);					
				}
				break;
			case 7:
				tv_set_myself_participation.setText(data_str);
				break;
			case 8:
				tv_set_info.setText(data_str);
				break;
			case 9:
				tv_set_i.setText(data_str);
				break;
			case 10:
				tv_set_red_capket_number.setText(data_str);
				break;
			default:
				break;
			}
		}
		// Reply from SetUserInfoActivity: name, money, time, imgUrl and friends, joined by
		// Utils.join. An empty field keeps its place; a missing field throws
		// ArrayIndexOutOfBoundsException.
		if(resultCode == 2) {
			String[] s = Utils.split(data.getStringExtra("data"));
			User user = new User();
			user.name = s[0];
			user.money = Double.parseDouble(s[1]);
			user.time = s[2];
			user.imgUrl = s[3];
			user.friends = s[4];
			adapterData.set(setPostion, user);
			adapter.notifyDataSetChanged();
		}
		// RESULT_OK is -1, so the album reply never meets the custom result codes 1 and 2 above,
		// even though openAlbum also uses request code 1. Any child that returns RESULT_OK is
		// handled here as a picked image.
		if(resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {
				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_send_capket_icon.setImageBitmap(Utils.toRoundBitmap(bitmap));
				}
			});
			bitmapUtils.execute(uri);
			// Kept so that confirm can return and store the picked image.
			send_uri = uri.toString();
		}
	}
	/**
	 * Asks any app that can supply an image for one. The answer comes back through the RESULT_OK
	 * branch of onActivityResult.
	 */
	private void openAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 1);
	}
	/**
	 * Each editable view opens SetDataActivity with its current text and its own request code from
	 * 1 to 10. The icon opens the album instead.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_send_capket_name:
				Intent s_name = new Intent(mContext, SetDataActivity.class);
				s_name.putExtra("data", tv_send_capket_name.getText().toString());
				startActivityForResult(s_name, 1);
				break;

			case R.id.iv_send_capket_icon:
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

			case R.id.tv_send_capket_set_red_num:
				Intent r_num = new Intent(mContext, SetDataActivity.class);
				r_num.putExtra("data", tv_send_capket_set_red_num.getText().toString());
				startActivityForResult(r_num, 4);
				break;

			case R.id.tv_set_whether_myself:
				Intent n_myselft = new Intent(mContext, SetDataActivity.class);
				n_myselft.putExtra("data", tv_set_whether_myself.getText().toString());
				startActivityForResult(n_myselft, 5);
				break;

			case R.id.tv_alipay_set_have_receive_num:
				Intent n2_name = new Intent(mContext, SetDataActivity.class);
				n2_name.putExtra("data", tv_alipay_set_have_receive_num.getText().toString());
				startActivityForResult(n2_name, 6);
				break;

			case R.id.tv_set_myself_participation:
				Intent t_participation = new Intent(mContext, SetDataActivity.class);
				t_participation.putExtra("data", tv_set_myself_participation.getText().toString());
				startActivityForResult(t_participation, 7);
				break;

			case R.id.tv_set_info:
				Intent i_info = new Intent(mContext, SetDataActivity.class);
				i_info.putExtra("data", tv_set_info.getText().toString());
				startActivityForResult(i_info, 8);
				break;

			case R.id.tv_set_i:
				Intent i_inf = new Intent(mContext, SetDataActivity.class);
				i_inf.putExtra("data", tv_set_i.getText().toString());
				startActivityForResult(i_inf, 9);
				break;

			case R.id.tv_set_red_capket_number:
				Intent i_number = new Intent(mContext, SetDataActivity.class);
				i_number.putExtra("data", tv_set_red_capket_number.getText().toString());
				startActivityForResult(i_number, 10);
				break;

			case R.id.iv_red_capket_set_goback:
				Intent intent_f = new Intent();
				intent_f.putExtra("data", "");
				// Cancel carries an empty data extra, so the caller keeps its own values.
				setResult(Activity.RESULT_CANCELED, intent_f);
				finish();
				break;
				
			case R.id.tv_red_capket_set_confirm:
				// Eleven fields joined by Utils.join in a fixed order, which the receiver must
				// split in the same order. A field with an empty value still keeps its slot, for
				// example "a,,b".
				Intent intent = new Intent();
				String data = Utils.join(tv_send_capket_name.getText().toString(),
						tv_send_capket_set_num.getText().toString(),
						tv_send_capket_set_remark.getText().toString(),
						tv_send_capket_set_red_num.getText().toString(),
						tv_set_whether_myself.getText().toString(),
						tv_alipay_set_have_receive_num.getText().toString(),
						tv_set_myself_participation.getText().toString(),
						tv_set_info.getText().toString(),
						tv_set_i.getText().toString(),
						send_uri,
						tv_set_red_capket_number.getText().toString());

				intent.putExtra("data", data);
				intent.putParcelableArrayListExtra("adapterData", adapterData);
				// Result code 1 tells the caller the fields were confirmed.
				setResult(1, intent);
//				设置接收页面的默认数据
				sp.putString(SharedPreferencesUtils.RECEIVE_NAME, tv_send_capket_name.getText().toString());
				// These stored values become the defaults for the next visit. initData reads
				// RECEIVE_RED_NUM back as the total count.
				sp.putString(SharedPreferencesUtils.RECEIVE_MONEY, tv_send_capket_set_num.getText().toString());
				sp.putString(SharedPreferencesUtils.RECEIVE_REMARK, tv_send_capket_set_remark.getText().toString());
				sp.putString(SharedPreferencesUtils.RECEIVE_RED_NUM, tv_send_capket_set_red_num.getText().toString());
				sp.putString(SharedPreferencesUtils.RECEIVE_NUMBER, tv_set_red_capket_number.getText().toString());
				sp.putList(SharedPreferencesUtils.RECEIVE_ADAPTER_DATA, adapterData);
				// An empty address is not stored, so an image saved earlier survives a confirm
				// without a new pick.
				if(!"".equals(send_uri)) {
					sp.putString(SharedPreferencesUtils.RECEIVE_IMG_URL, send_uri);
				}
				finish();
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * Keeps only the first num rows; for example, 5 rows with num 3 leaves rows 0–2. A larger num
	 * adds no rows.
	 */
	private void setData(int num) {
		// subList(...).clear() removes the tail from adapterData itself. When num is equal to or
		// above the size, nothing is removed.
		if (num < adapterData.size()) {
			adapterData.subList(num, adapterData.size()).clear();
		}
		adapter.setData(adapterData);
	}
}
