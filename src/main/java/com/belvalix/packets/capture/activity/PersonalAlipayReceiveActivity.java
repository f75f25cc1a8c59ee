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

public class PersonalAlipayReceiveActivity extends Activity {
	
	private Context mContext; // 上下文对象

	private TextView tv_personal_receive_name,tv_tv_personal_receive_remark,
	tv_tv_personal_receive_money,tv_personal_alipay_receive_number; // 名字，说明，金额,流水号
	
	private LinearLayout ll_personal_alipay_receive_content; // 整个转账区域
	
	private BitmapUtils bitmapUtils;

	private ImageView iv_personal_receiver_icon; // 头像
	
	private SharedPreferencesUtils sp;
	
	private ImageView iv_personal_alipay_goback; // 返回按钮
	
	private String name,money,remark,number,img_url; // 姓名，金额，说明，流水号，头像地址

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 1){
			String result = data.getStringExtra("data");
			String[] s = Utils.split(result);
			tv_personal_receive_name.setText(""+s[0]);
			tv_tv_personal_receive_money.setText(" "+s[1]);
			tv_tv_personal_receive_remark.setText(""+s[2]);
			tv_personal_alipay_receive_number.setText(""+s[3]);
			
			if(s[4] != null && !s[4].equals("") && !s[4].equals("null")){
				Uri uri = Uri.parse(s[4]);
				bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {		
					@Override
					public void getBitmap(Bitmap bitmap) {
						iv_personal_receiver_icon.setImageBitmap(Utils.toRoundBitmap(bitmap));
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
		mContext = PersonalAlipayReceiveActivity.this;
		setContentView(R.layout.activity_personal_alipay_receiver);
		initView();
		initData();
	}

	private void initData() {
		sp = new SharedPreferencesUtils(mContext);
		name = sp.getString(SharedPreferencesUtils.PERSONAL_ALIPAY_RECEIVE_NAME,"");
		if(!"".equals(name)){
			tv_personal_receive_name.setText(name);
		}
		money = sp.getString(SharedPreferencesUtils.PERSONAL_ALIPAY_RECEIVE_MONEY,"");
		if(!"".equals(money)){
			tv_tv_personal_receive_money.setText(money);
		}
		remark = sp.getString(SharedPreferencesUtils.PERSONAL_ALIPAY_RECEIVE_REMARK,"");
		if(!"".equals(remark)){
			tv_tv_personal_receive_remark.setText(remark);
		}
		number = sp.getString(SharedPreferencesUtils.PERSONAL_ALIPAY_RECEIVE_NUMBER, "");
		if(!"".equals(number)){
			tv_personal_alipay_receive_number.setText(number);
		}
		img_url = sp.getString(SharedPreferencesUtils.PERSONAL_ALIPAY_RECEIVE_IMG_URL, "");
		if(!img_url.equals("")){
			Uri imgUrl = Uri.parse(img_url);
			bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {				
				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_personal_receiver_icon.setImageBitmap(Utils.toRoundBitmap(bitmap));
				}
			});
			bitmapUtils.execute(imgUrl);
		}
	}

	private void initView() {
		iv_personal_alipay_goback = (ImageView) findViewById(R.id.iv_personal_alipay_goback);
		ll_personal_alipay_receive_content = (LinearLayout) findViewById(R.id.ll_personal_alipay_receive_content);
		iv_personal_receiver_icon = (ImageView) findViewById(R.id.iv_personal_receiver_icon);
		tv_personal_receive_name = (TextView) findViewById(R.id.tv_personal_receive_name);
		tv_tv_personal_receive_remark = (TextView) findViewById(R.id.tv_tv_personal_receive_remark);
		tv_tv_personal_receive_money = (TextView) findViewById(R.id.tv_tv_personal_receive_money);
		tv_personal_alipay_receive_number = (TextView) findViewById(R.id.tv_personal_alipay_receive_number);
		
		//设置点击返回按钮事件
		iv_personal_alipay_goback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}			
		});
		
		//给内容区域设置点击事件
		ll_personal_alipay_receive_content.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PersonalAlipayreceiveSetActivity.class);	
				if(!"".equals(img_url)){
					intent.putExtra("img_url", img_url);
				}
				intent.putExtra("name", tv_personal_receive_name.getText().toString());
				intent.putExtra("money", tv_tv_personal_receive_money.getText().toString());
				intent.putExtra("remark", tv_tv_personal_receive_remark.getText().toString());
				intent.putExtra("number", tv_personal_alipay_receive_number.getText().toString());
				startActivityForResult(intent, 0);
			}			
		});		
	}

}
