/*
 * Shows a sent red-packet summary: the sender name, a header image, the remark, a description line
 * and a list of Users. initData fills the screen from SharedPreferences and falls back to five
 * placeholder Users when no list is cached. Tapping the list or the content area opens
 * RedPacketSetActivity with the current values. onActivityResult applies the joined string and the
 * list that it returns under result code 1.
 */
package com.belvalix.packets.capture.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvalix.packets.capture.R;
import com.belvalix.packets.capture.adapter.SendOutAdapter;
import com.belvalix.packets.capture.model.User;
import com.belvalix.packets.capture.utils.BitmapUtils;
import com.belvalix.packets.capture.utils.SharedPreferencesUtils;
import com.belvalix.packets.capture.utils.Utils;
import com.belvalix.packets.capture.view.MyListView;

import java.util.ArrayList;

public class SendOutActivity extends Activity {
	private MyListView lv_send_out;
	private SendOutAdapter adapter;
	private ArrayList<User> adapterData;
	private ScrollView sv_send_out_content;
	private LinearLayout ll_send_out_content;
	private ImageView iv_send_out_goback, iv_send_out_head;
	private TextView tv_send_out_name, tv_send_out_remark, tv_send_out_descr;
	private Context mContext;
	private BitmapUtils bitmapUtils;
	private SharedPreferencesUtils sp;
	/**
	 * The User list cached by RedPacketSetActivity's confirm; it may be null or empty.
	 */
	private ArrayList<User> spAdapterData;
	private String money;
	private String name;
	private String remark;
	/**
	 * Header image URI as text, empty when none is set. It is passed on to RedPacketSetActivity
	 * only when it is non-empty.
	 */
	private String img_url;
	private String red_num;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1, from confirm, is applied; the back button's RESULT_CANCELED falls
		// through and changes nothing.
		if (resultCode == 1) {
			String str = data.getStringExtra("data");// 从Activity中返回的值
			adapterData = data.getParcelableArrayListExtra("adapterData");
			adapter.setData(adapterData);
			String[] s = Utils.split(str);
			tv_send_out_name.setText(s[0] + "");
			tv_send_out_remark.setText(s[2]);
			// s[3] must parse as an integer. Example: s[3] of 5 with 5 Users shows the all-taken
			// text, while 3 Users shows 3/5 and the sum of their money over s[1].
			if (Integer.parseInt(s[3]) == adapterData.size()) {
				tv_send_out_descr.setText(s[3] + "个红包共" + s[1] + "元，25分被抢光");
			} else {
				tv_send_out_descr.setText("已领取" + adapterData.size() + "/" + s[3]
						+ "个，共" + getRedMoney(adapterData) + "/" + s[1] + "元");
			}
			// With an empty image URI the current header image stays.
			if (s.length == 10) {
				if (s[9] != null&&!s[9].equals("")) {
					Uri uri = Uri.parse(s[9]);
					bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {
						@Override
						public void getBitmap(Bitmap bitmap) {
							iv_send_out_head.setImageBitmap(Utils
									.toRoundBitmap(bitmap));
						}
					});
					bitmapUtils.execute(uri);
					// Kept so that the next launch of the edit screen receives this image.
					img_url=uri.toString();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_send_out);
		// initView must run first, because initData uses the adapter and the views it creates.
		initView();
		initData();
	}

	private void initData() {
		adapterData = new ArrayList<User>();
		spAdapterData = new ArrayList<User>();
		sp = new SharedPreferencesUtils(mContext);
		name = sp.getString(SharedPreferencesUtils.SEND_NAME, "");
		if (!"".equals(name)) {
			tv_send_out_name.setText(name);
		}
		//图像
		img_url = sp.getString(SharedPreferencesUtils.SEND_IMG_URL, "");
		if (!"".equals(img_url)) {
			Uri uri = Uri.parse(img_url);
			bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {
				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_send_out_head.setImageBitmap(Utils.toRoundBitmap(bitmap));
				}
			});
			bitmapUtils.execute(uri);
		}
		remark = sp.getString(SharedPreferencesUtils.SEND_REMARK, "");
		if (!"".equals(remark)) {
			tv_send_out_remark.setText(remark);
		}
		money = sp.getString(SharedPreferencesUtils.SEND_MONEY, "");
		//如果缓存里存在数据，则去在缓存里取
		spAdapterData = sp.getList(SharedPreferencesUtils.SEND_ADAPTER_DATA);
		if (spAdapterData != null && spAdapterData.size() > 0) {
			adapterData=spAdapterData;
			adapter.setData(adapterData);
		} else {
			// With nothing cached, the placeholder list is shown instead.
			setData();
		}
		red_num = sp.getString(SharedPreferencesUtils.SEND_RED_NUM, "");
		// With no cached count, the description keeps its layout text.
		if (!"".equals(red_num)) {
			// Same rule as in onActivityResult, but the total money comes from the cached
			// SEND_MONEY value, which may be empty.
			if (Integer.parseInt(red_num) == adapterData.size()) {
				tv_send_out_descr.setText(red_num + "个红包共" + money + "元，25分被抢光");
			} else {
				tv_send_out_descr.setText("已领取" + adapterData.size() + "/" + red_num
						+ "个，共" + getRedMoney(adapterData) + "/" + money + "元");
			}
		}
	}

	private void initView() {
		lv_send_out = (MyListView) findViewById(R.id.lv_send_out);
		adapter = new SendOutAdapter(mContext);
		lv_send_out.setAdapter(adapter);
		sv_send_out_content = (ScrollView) findViewById(R.id.sv_send_out_content);
		ll_send_out_content = (LinearLayout) findViewById(R.id.ll_send_out_content);
		lv_send_out.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						RedPacketSetActivity.class);
				intent.putExtra("type", "weixin");
				intent.putExtra("name", tv_send_out_name.getText().toString());
				// The image URI is sent only when set, so RedPacketSetActivity keeps its default
				// icon otherwise.
				if(!"".equals(img_url)){
					intent.putExtra("img_url", img_url);
				}
				intent.putExtra("remark", tv_send_out_remark.getText().toString());
				intent.putParcelableArrayListExtra("adapterData", adapterData);
				// Request code 1; the response is read by result code alone.
				startActivityForResult(intent, 1);
			}
		});
		// Tapping the content area opens the same edit screen with the same extras as a row tap.
		ll_send_out_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						RedPacketSetActivity.class);
				intent.putExtra("type", "weixin");
				intent.putExtra("name", tv_send_out_name.getText().toString());
				if(!"".equals(img_url)){
					intent.putExtra("img_url", img_url);
				}
				intent.putExtra("remark", tv_send_out_remark.getText().toString());
				intent.putParcelableArrayListExtra("adapterData", adapterData);
				startActivityForResult(intent, 1);
			}
		});
		iv_send_out_goback = (ImageView) findViewById(R.id.iv_send_out_goback);
		iv_send_out_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_send_out_head = (ImageView) findViewById(R.id.iv_send_out_head);
		tv_send_out_name = (TextView) findViewById(R.id.tv_send_out_name);
		tv_send_out_remark = (TextView) findViewById(R.id.tv_send_out_remark);
		tv_send_out_descr = (TextView) findViewById(R.id.tv_send_out_descr);
	}

	private void setData() {
		// Adds five placeholder Users with a fixed name, time and money of 0.56, and sets no
		// imgUrl; five equals the default packet count in RedPacketSetActivity.
		for (int i = 0; i < 5; i++) {
			User user = new User();
			user.name = "张三";
			user.money = 0.56;
			user.time = "3月10日  15:03";
			adapterData.add(user);
		}
		adapter.setData(adapterData);
	}
	/**
	 * Sums the money of every User with no rounding, and an empty list gives 0. Example: three
	 * Users at 0.56 give about 1.68, and the double sum may print with extra digits.
	 */
	private double getRedMoney(ArrayList<User> list) {
		double money = 0;
		for(int i=0;i<list.size();i++){
			money+=list.get(i).money;
		}
		return money;
	}


}
