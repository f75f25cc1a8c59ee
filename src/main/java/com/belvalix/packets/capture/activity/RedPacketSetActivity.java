/*
 * Lets the user edit the details of one red packet shown by SendOutActivity and sends them back.
 * The caller passes a name, an optional image URI, a remark and the User list as Intent extras,
 * which initData loads into the views. Each tappable text field opens SetDataActivity with its
 * current text and its own request code, and onActivityResult writes the returned text into the
 * matching view. Tapping a row opens SetUserInfoActivity for that User, and tapping the icon opens
 * the gallery. Confirm joins ten field values into one string, returns it with the User list under
 * result code 1, and stores the same values in SharedPreferences.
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
import com.belvalix.packets.capture.adapter.SendOutAdapter;
import com.belvalix.packets.capture.model.User;
import com.belvalix.packets.capture.utils.BitmapUtils;
import com.belvalix.packets.capture.utils.SharedPreferencesUtils;
import com.belvalix.packets.capture.utils.Utils;
import com.belvalix.packets.capture.view.MyListView;

import java.util.ArrayList;

public class RedPacketSetActivity extends Activity {
	private Context mContext;
	private TextView tv_send_capket_name, tv_send_capket_set_num,
			tv_send_capket_set_remark, tv_set_have_receive_num,
			tv_receive_capket_set_message, tv_red_capket_set_confirm,
			tv_send_capket_set_red_num;
	private ImageView iv_send_capket_icon, iv_red_capket_set_goback;
	private MyListView lv_red_set;
	private ArrayList<User> adapterData;
	private SendOutAdapter adapter;
	private BitmapUtils bitmapUtils;
	/**
	 * Row index of the User being edited in SetUserInfoActivity. It is set on row click and read
	 * when result code 2 comes back, so it must not change in between.
	 */
	private int setPostion;
	/**
	 * Total packet count as text. Case 6 of onActivityResult uses it as the upper bound for the
	 * received count.
	 */
	private String red_num;
	private TextView tv_set_whether_myself;
	private TextView tv_set_myself_participation;
	private TextView tv_set_info;
	private TextView tv_set_i;
	private SharedPreferencesUtils sp;
	/**
	 * Header image URI as text, empty when none was passed in or picked. Confirm sends it as the
	 * tenth joined value, and caches it only when it is non-empty.
	 */
	private String send_uri = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 comes from SetDataActivity, and the request code names the edited field: 1
		// name, 2 money, 3 remark, 4 packet count, and 5 to 9 the remaining text fields, with 6
		// the received count.
		if (resultCode == 1) {
			String data_str = data.getStringExtra("data");// 从Activity中返回的值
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
				// Also kept in red_num, because case 6 checks against this field and not against
				// the view text.
				red_num = data_str;
				break;
			case 5:
				tv_set_whether_myself.setText(data_str);
				break;
			case 6:
				// Both values must be plain integers, or parseInt throws NumberFormatException.
				// The received count may not be below 0 or exceed red_num, the packet count shown
				// on this screen: read from preferences in initData with a default of 5, then as
				// edited through request code 4.
				int num = Integer.parseInt(red_num);
				int number = Integer.parseInt(data_str);
				// Example: with red_num 5, an entry of 7 or -1 only shows the toast and leaves the
				// view and the list unchanged, while an entry of 3 is accepted.
				if (num < number || number < 0) {
					Toast.makeText(mContext,
							"领取红包个数不能大于总红包个数" + num + "个", Toast.LENGTH_LONG)
							.show();
				} else {
					tv_set_have_receive_num.setText(data_str);
					// Shrinks the User list to the accepted count, and that list is what confirm
					// sends back.
					setData(number);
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
			}
		}else if(resultCode==2){
			// SetUserInfoActivity returns name, money, time, imgUrl and friends, joined by
			// Utils.join. The money part must parse as a double.
			String[] s=Utils.split(data.getStringExtra("data"));
			User user=new User();
			user.name=s[0];
			user.money=Double.parseDouble(s[1]);
			user.time=s[2];
			user.imgUrl=s[3];
			// Replaces the row picked in the item click. The new User has only these four fields
			// set.
			adapterData.set(setPostion, user);
			adapter.notifyDataSetChanged();
		}
		else if (resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			// BitmapUtils loads the image from the URI, and its callback shows the bitmap cropped
			// round by Utils.toRoundBitmap.
			bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {
				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_send_capket_icon.setImageBitmap(Utils
							.toRoundBitmap(bitmap));
				}
			});
			bitmapUtils.execute(uri);
			// Stored so that confirm returns the picked image and caches it.
			send_uri = uri.toString();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_red_capket_set);
		// initView must run first, because initData writes to the views and the adapter that
		// initView creates.
		initView();
		initData();
	}

	private void initView() {
		tv_send_capket_name = (TextView) findViewById(R.id.tv_send_capket_name);
		tv_send_capket_set_num = (TextView) findViewById(R.id.tv_send_capket_set_num);
		tv_send_capket_set_remark = (TextView) findViewById(R.id.tv_send_capket_set_remark);
		tv_set_have_receive_num = (TextView) findViewById(R.id.tv_set_have_receive_num);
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

		// The adapter starts empty; initData gives it the User list.
		adapter = new SendOutAdapter(mContext);
		lv_red_set.setAdapter(adapter);
		lv_red_set.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembered for the result code 2 branch, which writes the edited User back at
				// this index.
				setPostion=position;
				Intent intent=new Intent(mContext,SetUserInfoActivity.class);
				User user=adapterData.get(position);
				intent.putExtra("User", (Parcelable) user);
				intent.putExtra("type", "weixin");
				// Request code 0. The edited User comes back under result code 2, which
				// onActivityResult tells apart by result code alone.
				startActivityForResult(intent, 0);
			}
		});
		tv_send_capket_name.setOnClickListener(listener);
		tv_send_capket_set_num.setOnClickListener(listener);
		tv_send_capket_set_remark.setOnClickListener(listener);
		tv_set_have_receive_num.setOnClickListener(listener);
		tv_receive_capket_set_message.setOnClickListener(listener);
		iv_send_capket_icon.setOnClickListener(listener);
		iv_red_capket_set_goback.setOnClickListener(listener);
		tv_red_capket_set_confirm.setOnClickListener(listener);
		tv_send_capket_set_red_num.setOnClickListener(listener);
		tv_set_whether_myself.setOnClickListener(listener);
		tv_set_myself_participation.setOnClickListener(listener);
		tv_set_info.setOnClickListener(listener);
		tv_set_i.setOnClickListener(listener);
	}

	private void initData() {
		sp = new SharedPreferencesUtils(mContext);
		adapterData = new ArrayList<User>();
		Intent intent=getIntent();
		String name=intent.getStringExtra("name");
		tv_send_capket_name.setText(name);
		String img_url=intent.getStringExtra("img_url");
		// Replaces the empty list created above with the caller's adapterData extra.
		adapterData = intent.getParcelableArrayListExtra("adapterData");
		// Without an image URI, the icon keeps its layout image and send_uri stays empty.
		if (img_url!= null&&!img_url.equals("")) {
			send_uri=img_url;
			Uri uri = Uri.parse(img_url);
			bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {
				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_send_capket_icon.setImageBitmap(Utils
							.toRoundBitmap(bitmap));
				}
			});
			bitmapUtils.execute(uri);
		}
		String remark=intent.getStringExtra("remark");
		tv_send_capket_set_remark.setText(remark);
		
		int size=adapterData.size();
		// The received count starts as the number of Users passed in.
		tv_set_have_receive_num.setText(size+"");
		//默认5个红包
		red_num = sp.getString(SharedPreferencesUtils.SEND_RED_NUM, "");
		// Only an empty stored value takes the default, so a count saved by an earlier confirm
		// wins.
		if(red_num.equals("")){
			red_num="5";
		}
		tv_send_capket_set_red_num.setText(red_num);
		adapter.setData(adapterData);
	}
	/**
	 * 打开相册
	 */
	private void openAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Uses request code 1 here, but the picker answers with RESULT_OK, so the result lands in
		// the gallery branch and not in case 1.
		startActivityForResult(intent, 1);
	}
	/**
	 * 根据输入的红包个数截取集合
	 * @param num
	 */
	private void setData(int num) {
		// Only shrinks the list: a count at or above the list size leaves it whole and adds
		// nothing. Example: 5 Users and num 2 clear indices 2 to 4, leaving 2 Users.
		if (num < adapterData.size()) {
			// Clearing the subList view removes the tail from adapterData itself, in place.
			adapterData.subList(num, adapterData.size()).clear();
		}
		adapter.setData(adapterData);
	}

	/**
	 * One listener serves every clickable view and dispatches on the view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_send_capket_name:
				Intent s_name = new Intent(mContext,
						SetDataActivity.class);
				s_name.putExtra("data", tv_send_capket_name.getText()
						.toString());
				// Each SetDataActivity launch passes the field's current text under "data". The
				// request code picks which field is updated when the result returns.
				startActivityForResult(s_name, 1);
				break;
			case R.id.iv_send_capket_icon:
				openAlbum();
				break;
			case R.id.tv_send_capket_set_num: 
				Intent n_name = new Intent(mContext,
						SetDataActivity.class);
				n_name.putExtra("data", tv_send_capket_set_num.getText()
						.toString());
				startActivityForResult(n_name, 2);
				break;
			case R.id.tv_send_capket_set_remark:
				Intent r_name = new Intent(mContext,
						SetDataActivity.class);
				r_name.putExtra("data", tv_send_capket_set_remark.getText()
						.toString());
				startActivityForResult(r_name, 3);
				break;
			case R.id.iv_red_capket_set_goback:
				//返回值，返回到发红包页面
				Intent intent_f=new Intent();
				intent_f.putExtra("data", "");
				// SendOutActivity ignores RESULT_CANCELED, so the caller keeps its state, and
				// nothing is cached.
				setResult(RESULT_CANCELED, intent_f);
				finish();
				break;
			case R.id.tv_red_capket_set_confirm:// 确定
				// 返回值，返回到发红包页面
				Intent intent = new Intent();
				// The field order is the contract with SendOutActivity, which reads index 0 as the
				// name, 1 as the money, 2 as the remark, 3 as the packet count and 9 as the image
				// URI.
				String data = Utils.join(tv_send_capket_name.getText().toString(),
						tv_send_capket_set_num.getText().toString(),
						tv_send_capket_set_remark.getText().toString(),
						tv_send_capket_set_red_num.getText().toString(),
						tv_set_whether_myself.getText().toString(),
						tv_set_have_receive_num.getText().toString(),
						tv_set_myself_participation.getText().toString(),
						tv_set_info.getText().toString(), tv_set_i.getText().toString(), send_uri);
				
				intent.putExtra("data", data);
				intent.putParcelableArrayListExtra("adapterData", adapterData);
				// Result code 1 is the only one that SendOutActivity's onActivityResult acts on.
				setResult(1, intent);
				// 缓存
				sp.putString(SharedPreferencesUtils.SEND_NAME, tv_send_capket_name.getText().toString());
				sp.putString(SharedPreferencesUtils.SEND_MONEY, tv_send_capket_set_num.getText().toString());
				sp.putString(SharedPreferencesUtils.SEND_REMARK, tv_send_capket_set_remark.getText().toString());
				sp.putString(SharedPreferencesUtils.SEND_RED_NUM, tv_send_capket_set_red_num.getText().toString());
				sp.putList(SharedPreferencesUtils.SEND_ADAPTER_DATA, adapterData);
				// An empty URI is not written, so an image cached earlier is kept.
				if(!"".equals(send_uri)){
					sp.putString(SharedPreferencesUtils.SEND_IMG_URL, send_uri);
				}
				finish();
				break;
			case R.id.tv_set_whether_myself:
				Intent n_myselft= new Intent(mContext,
						SetDataActivity.class);
				n_myselft.putExtra("data", tv_set_whether_myself.getText().toString());
				startActivityForResult(n_myselft, 5);
				break;
			case R.id.tv_set_myself_participation:
				Intent t_participation = new Intent(mContext,
						SetDataActivity.class);
				t_participation.putExtra("data", tv_set_myself_participation
						.getText().toString());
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
			case R.id.tv_set_have_receive_num://领取个数
				Intent n2_name = new Intent(mContext,
						SetDataActivity.class);
				n2_name.putExtra("data", tv_set_have_receive_num.getText()
						.toString());
				startActivityForResult(n2_name, 6);
				break;
			case R.id.tv_send_capket_set_red_num://红包个数
				Intent r_num = new Intent(mContext,
						SetDataActivity.class);
				r_num.putExtra("data", tv_send_capket_set_red_num.getText()
						.toString());
				startActivityForResult(r_num, 4);
				break;
			default:
				break;
			}
		}
	};
}
