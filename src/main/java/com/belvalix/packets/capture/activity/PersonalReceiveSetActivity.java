/*
 * Edit screen for the receive details. It fills its views from the extras sent by
 * PersonalReceiveActivity, lets each text field be changed in SetDataActivity and the avatar be
 * picked from the image album. On confirm it returns all values joined into one string and writes
 * them to SharedPreferencesUtils. Each text view opens SetDataActivity with its own request code
 * from 1 to 5, and onActivityResult routes the returned text back by that code. send_uri holds the
 * avatar uri and is shared by initData, the picker result and the confirm step.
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
import android.widget.TextView;

import com.belvalix.packets.capture.R;
import com.belvalix.packets.capture.utils.BitmapUtils;
import com.belvalix.packets.capture.utils.SharedPreferencesUtils;
import com.belvalix.packets.capture.utils.Utils;

public class PersonalReceiveSetActivity extends Activity {

	private ImageView iv_personal_receive_icon;
	private TextView tv_personal_receive_name;
	private TextView tv_personal_receive_set_num;
	private TextView tv_personal_receive_set_remark;
	private TextView tv_personal_receive_info;
	private TextView tv_personal_receive_i;
	private TextView tv_personal_receive_set_confirm;
	private ImageView iv_personal_receive_set_goback;
	private Context mContext;
	/**
	 * One listener serves all eight clickable views and dispatches on the view id. It reads
	 * mContext at click time, and by then onCreate has set it.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each field opens SetDataActivity with its current text. The request code tells
			// onActivityResult which view gets the reply: 1 name, 2 amount, 3 remark, 4 info, 5 i.
			case R.id.tv_personal_receive_name:
				Intent s_name = new Intent(mContext, SetDataActivity.class);
				s_name.putExtra("data", tv_personal_receive_name.getText().toString());
				startActivityForResult(s_name, 1);
				break;
			case R.id.iv_personal_receive_icon:
				openAlbum();
				break;
			case R.id.tv_personal_receive_set_num:
				Intent n_name = new Intent(mContext, SetDataActivity.class);
				n_name.putExtra("data", tv_personal_receive_set_num.getText().toString());
				startActivityForResult(n_name, 2);
				break;
			case R.id.tv_personal_receive_set_remark:
				Intent r_name = new Intent(mContext, SetDataActivity.class);
				r_name.putExtra("data", tv_personal_receive_set_remark.getText().toString());
				startActivityForResult(r_name, 3);
				break;
			case R.id.tv_personal_receive_info:
				Intent info = new Intent(mContext, SetDataActivity.class);
				info.putExtra("data", tv_personal_receive_info.getText().toString());
				startActivityForResult(info, 4);
				break;
			case R.id.tv_personal_receive_i:
				Intent i = new Intent(mContext, SetDataActivity.class);
				i.putExtra("data", tv_personal_receive_i.getText().toString());
				startActivityForResult(i, 5);
				break;
			case R.id.iv_personal_receive_set_goback:
				// RESULT_CANCELED is not 1, so the calling screen ignores this result, and the
				// edits made here are neither returned nor saved.
				Intent intent_f = new Intent();
				setResult(RESULT_CANCELED, intent_f);
				finish();
				break;
			case R.id.tv_personal_receive_set_confirm:
				Intent intent = new Intent();
				// The order is name, amount, remark, info, i, image uri, and
				// PersonalReceiveActivity splits by these positions. send_uri is the avatar passed
				// in or picked on this screen; without either, the text "null" is appended.
				String data = Utils.join(tv_personal_receive_name.getText().toString(), tv_personal_receive_set_num.getText().toString(), tv_personal_receive_set_remark.getText().toString(),
						tv_personal_receive_info.getText().toString(), tv_personal_receive_i.getText().toString(), send_uri);
				intent.putExtra("data", data);
				// Result code 1 is the value PersonalReceiveActivity checks for. It is set before
				// finish so that it is delivered.
				setResult(1, intent);
				
				// Preferences receive the same values as the joined string, so the viewer shows
				// them again on its next start. Here send_uri is passed as is, even when null.
				sp.putString(SharedPreferencesUtils.PERSONAL_RECEIVE_IMG_URL, send_uri);
				sp.putString(SharedPreferencesUtils.PERSONAL_RECEIVE_NAME, tv_personal_receive_name.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_RECEIVE_MSG, tv_personal_receive_set_remark.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_RECEIVE_MONEY, tv_personal_receive_set_num.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_RECEIVE_INFO, tv_personal_receive_info.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_RECEIVE_I, tv_personal_receive_i.getText().toString());
				finish();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Avatar uri to return and store. It is set from the img_url extra in initData or replaced by
	 * a picked image, and stays null when neither happened.
	 */
	private String send_uri;
	private SharedPreferencesUtils sp;
	private BitmapUtils bitmapUtils;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 is taken as a finished field edit. The album picker reports RESULT_OK
		// (-1), and a cancelled pick (RESULT_CANCELED, 0) matches neither branch and changes
		// nothing. This is why the album can share request code 1 with the name edit.
		if(resultCode == 1){
			// The single edited value replaces the whole text of the view chosen by the request
			// code; for example, request code 3 with "thanks" sets the remark view to "thanks".
			String data_str = data.getStringExtra("data");
			switch (requestCode) {
			case 1:
				tv_personal_receive_name.setText(data_str);
				break;
			case 2:
				tv_personal_receive_set_num.setText(data_str);
				break;
			case 3:
				tv_personal_receive_set_remark.setText(data_str);
				break;
			case 4:
				tv_personal_receive_info.setText(data_str);
				break;
			case 5:
				tv_personal_receive_i.setText(data_str);
				break;
			default:
				break;
			}
		}else if(resultCode == RESULT_OK){
			// Image picked from the album
			Uri uri = data.getData();
			bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {
				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_personal_receive_icon.setImageBitmap(Utils.toRoundBitmap(bitmap));
				}
			});
			bitmapUtils.execute(uri);
			// Only the uri string is kept, so the confirm step can join it into the result and
			// save it.
			send_uri = uri.toString();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_personal_receive_set);
		// initView comes first because initData writes the extras into the views it binds.
		initView();
		initData();
	}

	private void initData() {
		sp = new SharedPreferencesUtils(mContext);
		Intent intent = getIntent();
		String img_url = intent.getStringExtra("img_url");
		// Without an img_url extra, send_uri stays null and the icon keeps its layout image until
		// one is picked.
		if(img_url != null && !img_url.equals("")){
			send_uri = img_url;
			Uri uri = Uri.parse(img_url);
			bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {
				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_personal_receive_icon.setImageBitmap(Utils.toRoundBitmap(bitmap));
				}
			});
			bitmapUtils.execute(uri);
		}
		String name = intent.getStringExtra("name");
		tv_personal_receive_name.setText(name);
		
		// The msg extra goes to the remark view and money to the amount view, the same pairing the
		// confirm step uses when it joins them back in order.
		String msg = intent.getStringExtra("msg");
		tv_personal_receive_set_remark.setText(msg);
		
		String money = intent.getStringExtra("money");
		tv_personal_receive_set_num.setText(money);
		
		String info = intent.getStringExtra("info");
		tv_personal_receive_info.setText(info);
		
		String i = intent.getStringExtra("i");
		tv_personal_receive_i.setText(i);
	}

	private void initView() {
		tv_personal_receive_name = (TextView) findViewById(R.id.tv_personal_receive_name);
		tv_personal_receive_set_num = (TextView) findViewById(R.id.tv_personal_receive_set_num);
		tv_personal_receive_set_remark = (TextView) findViewById(R.id.tv_personal_receive_set_remark);
		iv_personal_receive_icon = (ImageView) findViewById(R.id.iv_personal_receive_icon);
		tv_personal_receive_info = (TextView) findViewById(R.id.tv_personal_receive_info);
		tv_personal_receive_i = (TextView) findViewById(R.id.tv_personal_receive_i);
		tv_personal_receive_set_confirm = (TextView) findViewById(R.id.tv_personal_receive_set_confirm);
		iv_personal_receive_set_goback = (ImageView) findViewById(R.id.iv_personal_receive_set_goback);
		tv_personal_receive_name.setOnClickListener(listener);
		tv_personal_receive_set_num.setOnClickListener(listener);
		tv_personal_receive_set_remark.setOnClickListener(listener);
		iv_personal_receive_icon.setOnClickListener(listener);
		tv_personal_receive_info.setOnClickListener(listener);
		tv_personal_receive_i.setOnClickListener(listener);
		tv_personal_receive_set_confirm.setOnClickListener(listener);
		iv_personal_receive_set_goback.setOnClickListener(listener);
	}
	
	/**
	 * Asks for any image type through ACTION_GET_CONTENT. The reply comes back with request code 1
	 * and is told apart from a name edit by RESULT_OK.
	 */
	private void openAlbum() {
	    Intent intent = new Intent();
	    intent.setType("image/*");
	    intent.setAction(Intent.ACTION_GET_CONTENT);
	    startActivityForResult(intent, 1);
	} 
}
