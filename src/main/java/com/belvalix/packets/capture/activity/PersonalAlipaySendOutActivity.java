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

public class PersonalAlipaySendOutActivity extends Activity {

	private Context mContext;

	private LinearLayout ll_personla_alipay_send_content;

	private TextView tv_personal_alipay_send_mscri, tv_personal_alipay_send_remark,
			tv_personal_send_receive_name, tv_personal_alipay_send_money,
			tv_personal_alipay_send_number, tv_personal_alipay_send_message,
			tv_personal_alipay_send_time,tv_personal_alipay_send_t;

	private BitmapUtils bitmapUtils;

	private ImageView iv_personal_alipay_send_goback, iv_personal_send_receiver_icon;

	private SharedPreferencesUtils sp;

	private String name, money, message, time, number, remark, img_url;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			String result = data.getStringExtra("data");
			String[] s = Utils.split(result);
			tv_personal_alipay_send_mscri.setText("发给1位朋友的普通红包，共" + s[1]);
			tv_personal_alipay_send_remark.setText(s[2]+" ");
			tv_personal_alipay_send_t.setText(s[4]+"");
			tv_personal_send_receive_name.setText("" + s[0]);
			tv_personal_alipay_send_message.setText("" + s[3]);
			tv_personal_alipay_send_money.setText("" + s[1]);
			tv_personal_alipay_send_time.setText("" + s[4]);
			tv_personal_alipay_send_number.setText("" + s[5]);
			if (s[6] != null && !s[6].equals("") && !s[6].equals("null")) {
				Uri uri = Uri.parse(s[6]);
				bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {
					@Override
					public void getBitmap(Bitmap bitmap) {
						iv_personal_send_receiver_icon.setImageBitmap(Utils.toRoundBitmap(bitmap));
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
		mContext = PersonalAlipaySendOutActivity.this;
		setContentView(R.layout.activity_personal_alipay_send_out);
		initView();
		initData();
	}

	private void initData() {
		sp = new SharedPreferencesUtils(mContext);
		name = sp.getString(SharedPreferencesUtils.PERSONAL_ALIPEY_SEND_NAME, "");
		if (!"".equals(name)) {
			tv_personal_send_receive_name.setText(name);
		}
		money = sp.getString(SharedPreferencesUtils.PERSONAL_ALIPEY_SEND_MONEY, "");
		if (!"".equals(money)) {
			tv_personal_alipay_send_money.setText(money);
			tv_personal_alipay_send_mscri.setText("发给1位朋友的普通红包，共" + money);
		}
		img_url = sp.getString(SharedPreferencesUtils.PERSONAL_ALIPEY_SEND_IMG_URL, "");
		if (!img_url.equals("")) {
			Uri imgUrl = Uri.parse(img_url);
			bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {
				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_personal_send_receiver_icon.setImageBitmap(Utils.toRoundBitmap(bitmap));
				}
			});
			bitmapUtils.execute(imgUrl);
		}
		message = sp.getString(SharedPreferencesUtils.PERSONAL_ALIPEY_SEND_MESSEGE, "");
		if (!"".equals(message)) {
			tv_personal_alipay_send_message.setText(message);
		}
		time = sp.getString(SharedPreferencesUtils.PERSONAL_ALIPEY_SEND_TIME, "");
		if (!"".equals(time)) {
			tv_personal_alipay_send_time.setText(time);
		}
		remark = sp.getString(SharedPreferencesUtils.PERSONAL_ALIPEY_SEND_REMARK, "");
		if (!"".equals(remark)) {
			tv_personal_alipay_send_remark.setText(remark+" ");
		}
		if(!"".equals(time)){
			tv_personal_alipay_send_t.setText(" "+ time);
		}
		number = sp.getString(SharedPreferencesUtils.PERSONAL_ALIPEY_SEND_NUMBER, "");
		if(!"".equals(number)){
			tv_personal_alipay_send_number.setText(""+number);
		}
	}

	private void initView() {
		ll_personla_alipay_send_content = (LinearLayout) findViewById(R.id.ll_personla_alipay_send_content);
		iv_personal_alipay_send_goback = (ImageView) findViewById(R.id.iv_personal_alipay_send_goback);
		tv_personal_alipay_send_mscri = (TextView) findViewById(R.id.tv_personal_alipay_send_mscri);
		iv_personal_send_receiver_icon = (ImageView) findViewById(R.id.iv_personal_send_receiver_icon);
		tv_personal_alipay_send_remark = (TextView) findViewById(R.id.tv_personal_alipay_send_remark);
		tv_personal_send_receive_name = (TextView) findViewById(R.id.tv_personal_send_receive_name);
		tv_personal_alipay_send_message = (TextView) findViewById(R.id.tv_personal_alipay_send_message);
		tv_personal_alipay_send_money = (TextView) findViewById(R.id.tv_personal_alipay_send_money);
		tv_personal_alipay_send_time = (TextView) findViewById(R.id.tv_personal_alipay_send_time);
		tv_personal_alipay_send_number = (TextView) findViewById(R.id.tv_personal_alipay_send_number);
		tv_personal_alipay_send_t = (TextView) findViewById(R.id.tv_personal_alipay_send_t);
		
		//给内容区域设置点击事件
		ll_personla_alipay_send_content.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PersonalAlipaySendSetActivity.class);
				intent.putExtra("name", tv_personal_send_receive_name.getText().toString());
				intent.putExtra("money", tv_personal_alipay_send_money.getText().toString());
				intent.putExtra("remark", tv_personal_alipay_send_remark.getText().toString());
				if(!"".equals(img_url))
					intent.putExtra("img_url", img_url);
				intent.putExtra("message", tv_personal_alipay_send_message.getText().toString());
				intent.putExtra("time", tv_personal_alipay_send_time.getText().toString());
				intent.putExtra("number", tv_personal_alipay_send_number.getText().toString());
				startActivityForResult(intent, 0);
			}			
		});
		
		//点击返回按钮事件
		iv_personal_alipay_send_goback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}			
		});
	}
}
