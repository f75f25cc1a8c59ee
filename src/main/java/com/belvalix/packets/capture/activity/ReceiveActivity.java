/*
 * Shows a received red packet screen whose header texts, avatar and claim list come from stored
 * preferences, with five placeholder records when no list is stored. Tapping the content area or
 * any list row sends the current header texts, avatar URI and record list to an editing activity
 * under request code 1. When that activity returns result code 1, onActivityResult rebuilds the
 * header and list from a joined string and a returned list. The summary line compares the packet
 * count with the list size to choose between a fully claimed text and a claimed-so-far text.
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
import android.widget.TextView;

import com.belvalix.packets.capture.R;
import com.belvalix.packets.capture.adapter.ReceiverAdapter;
import com.belvalix.packets.capture.model.User;
import com.belvalix.packets.capture.utils.BitmapUtils;
import com.belvalix.packets.capture.utils.SharedPreferencesUtils;
import com.belvalix.packets.capture.utils.Utils;
import com.belvalix.packets.capture.view.MyListView;

import java.util.ArrayList;

/**
 * 收红包界面
 */
public class ReceiveActivity extends Activity {
	private MyListView lv_receiver;//展示收到的红包的ListView
	private ReceiverAdapter adapter;//ListView的适配器
	/**
	 * Replaced as a whole by the stored list or the returned list, and the same object is given to
	 * the adapter and put into outgoing intents.
	 */
	private ArrayList<User> adapterData;//红包列表的数据
	private Context mContext;
	private ArrayList<User> spAdapterData;
	private BitmapUtils bitmapUtils;
	private SharedPreferencesUtils sp;
	/**
	 * Starts as the stored avatar URI, or empty when none is stored, and is put into outgoing
	 * intents only when non-empty.
	 */
	private String img_url;
	private String name;
	private String remark;
	private String money;
	private String number;
	private LinearLayout ll_send_out_content;
	private ImageView iv_receive_goback, iv_receive_head;
	private TextView tv_receive_name,tv_receive_remark,tv_receive_money,tv_receive_descr,tv_receive_number;
	/**
	 * Stored packet count, which must parse as an integer whenever it is non-empty.
	 */
	private String red_num;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not compared, so any child result carrying code 1 is handled here.
		if(resultCode == 1){
			//成功设置了新的红包信息
			String mData = data.getStringExtra("data");
			// Replacing the field means later taps send this returned list rather than the earlier
			// one.
			adapterData= data.getParcelableArrayListExtra("adapterData");
			adapter.setData(adapterData);
			// The result string is joined by Utils.join and must have at least 11 fields: 0 name,
			// 1 money, 2 remark, 3 packet count (must parse as an integer), 9 avatar URI, 10 number.
			String[] split = Utils.split(mData);
			tv_receive_name.setText(split[0]+"");
			tv_receive_money.setText(split[1]);
			tv_receive_remark.setText(split[2]);
			// Example: split[3] "5" with 5 records gives the fully claimed text; with 3 records it
			// gives "已领取3/5个", then the getRedMoney sum over split[1].
			if(Integer.parseInt(split[3])==adapterData.size()){
				tv_receive_descr.setText(split[3]+"个红包共"+split[1]+"元，25分被抢光");
			}else{
				tv_receive_descr.setText("已领取"+ adapterData.size() + "/"+split[3]+"个，共"+getRedMoney(adapterData)+"/"+split[1]+"元");
			}
			tv_receive_number.setText(split[10]);

			// When field 9 is empty, the previous avatar and img_url stay as they were.
			if(split[9]!=null&&!split[9].equals("")){
				Uri uri = Uri.parse(split[9]);
				// The callback draws the bitmap it receives as a round image in the head view.
				bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {
					@Override
					public void getBitmap(Bitmap bitmap) {
						iv_receive_head.setImageBitmap(Utils.toRoundBitmap(bitmap));
					}
				});
				bitmapUtils.execute(uri);
				// Saving the URI lets the next edit request carry the new avatar.
				img_url= uri.toString();
			}

		}

	}
	// 统计已领取红包的金额总和
	private double getRedMoney(ArrayList<User> list){
		// Adds each record's money as a double, so an empty list gives 0.0. Five records of 0.56
		// give about 2.8, and since the sum is printed raw it may show extra floating-point
		// digits.
		double money = 0.0;
		for(int i=0;i<list.size();i++){
			money=money+list.get(i).money;
		}
		return money;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initView, because the adapter and the intents built in the listeners
		// use it.
		mContext = this;
		setContentView(R.layout.activity_receiver);
		// initView runs first because initData writes into the views and the adapter that initView
		// creates.
		initView();
		initData();
	}

	// 获取数据
	private void initData() {
		adapterData = new ArrayList<User>();
		spAdapterData=new ArrayList<User>();
		sp= new SharedPreferencesUtils(mContext);
		img_url = sp.getString(SharedPreferencesUtils.RECEIVE_IMG_URL, "");
		if(!"".equals(img_url)){
			Uri uri = Uri.parse(img_url);
			bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {
				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_receive_head.setImageBitmap(Utils.toRoundBitmap(bitmap));
				}
			});
			bitmapUtils.execute(uri);
		}
		name = sp.getString(SharedPreferencesUtils.RECEIVE_NAME, "");
		if(!"".equals(name)){
			tv_receive_name.setText(name);
		}
		remark = sp.getString(SharedPreferencesUtils.RECEIVE_REMARK, "");
		if(!"".equals(remark)){
			tv_receive_remark.setText(remark);
		}
		money = sp.getString(SharedPreferencesUtils.RECEIVE_MONEY, "");
		if(!"".equals(money)){
			tv_receive_money.setText(money);
		}
		number = sp.getString(SharedPreferencesUtils.RECEIVE_NUMBER, "");
		if(!"".equals(number)){
			tv_receive_number.setText(number);
		}

		// The stored list is used only when it is non-null and non-empty; otherwise setData fills
		// the fresh empty list.
		spAdapterData = sp.getList(SharedPreferencesUtils.RECEIVE_ADAPTER_DATA);
		if(spAdapterData!=null&&spAdapterData.size()>0){
			adapterData=spAdapterData;
			adapter.setData(adapterData);
		}else{
			setData();
		}

		// The summary is set only when a count is stored. It uses the stored money string, which
		// may be empty, so that part of the text would then show nothing.
		red_num = sp.getString(SharedPreferencesUtils.RECEIVE_RED_NUM, "");
		if(!"".equals(red_num)){
			if(Integer.parseInt(red_num)==adapterData.size()){
				tv_receive_descr.setText(red_num+"个红包共"+money+"元，25分被抢光");
			}else{
				tv_receive_descr.setText("已领取"+ adapterData.size() + "/"+red_num+"个，共"+getRedMoney(adapterData)+"/"+money+"元");
			}
		}
	}

	// 初始化view
	private void initView() {
		lv_receiver = (MyListView) findViewById(R.id.lv_receiver);
		adapter = new ReceiverAdapter(mContext);
		lv_receiver.setAdapter(adapter);
		// The row position is ignored; every row sends the same extras as a tap on the content
		// area.
		lv_receiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, AlipayRedPacketSetActivity.class);
				intent.putExtra("type", "zhifubao");
				intent.putExtra("name", tv_receive_name.getText().toString());
				if(!"".equals(img_url)){
					intent.putExtra("img_url", img_url);
				}
				intent.putExtra("remark", tv_receive_remark.getText().toString());
				intent.putExtra("money", tv_receive_money.getText().toString());
				// This extra carries the text of the number view, not the red_num field.
				intent.putExtra("red_num", tv_receive_number.getText().toString());
				intent.putParcelableArrayListExtra("adapterData", adapterData);//把这个序列化之后的数据直接通过Intent传递
				// The result comes back through onActivityResult, which acts only on result code
				// 1.
				startActivityForResult(intent, 1);
			}
		});
		ll_send_out_content = (LinearLayout)this.findViewById(R.id.ll_send_out_content);
		iv_receive_goback = (ImageView)this.findViewById(R.id.iv_receive_goback);
		tv_receive_name = (TextView)this.findViewById(R.id.tv_receive_name);
		tv_receive_remark = (TextView)this.findViewById(R.id.tv_receive_remark);
		tv_receive_money = (TextView)this.findViewById(R.id.tv_receive_money);
		tv_receive_descr = (TextView)this.findViewById(R.id.tv_receive_descr);
		tv_receive_number = (TextView)this.findViewById(R.id.tv_receive_number);
		iv_receive_head = (ImageView) this.findViewById(R.id.iv_receive_head);
		ll_send_out_content.setOnClickListener(listener);
		iv_receive_goback.setOnClickListener(listener);
	}
	private void setData(){
		// Adds five identical records of 0.56 each to the current list.
		for (int i = 0; i < 5; i++) {
			User user = new User();
			user.name = "张三";
			user.money = 0.56;
			user.time = "3月10日  15:03:12";
			user.friends = "否";
			adapterData.add(user);
		}
		adapter.setData(adapterData);
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only the content area and the back image are wired to this listener; back closes the
			// screen.
			switch (view.getId()) {
				case R.id.ll_send_out_content:
					Intent intent = new Intent(mContext, AlipayRedPacketSetActivity.class);
					intent.putExtra("type", "zhifubao");
					intent.putExtra("name", tv_receive_name.getText().toString());
					if(!"".equals(img_url)){
						intent.putExtra("img_url", img_url);
					}
					intent.putExtra("remark", tv_receive_remark.getText().toString());
					intent.putExtra("money", tv_receive_money.getText().toString());
					intent.putExtra("red_num", tv_receive_number.getText().toString());
					intent.putParcelableArrayListExtra("adapterData", adapterData);//把这个序列化之后的数据直接通过Intent传递
					startActivityForResult(intent, 1);

					break;
				case R.id.iv_receive_goback:
					ReceiveActivity.this.finish();
					break;
			}
		}
	};
}
