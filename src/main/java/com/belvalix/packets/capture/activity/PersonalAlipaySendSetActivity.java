/*
 * Edits the seven values of a send record (name, money, remark, message, time, number and an
 * avatar image) and hands them back to the caller. Values from the starting intent's extras fill
 * the text views. Tapping a text view opens SetDataActivity with that view's current text and its
 * own request code, and onActivityResult writes the returned text into the matching view. Tapping
 * the icon opens the image picker, and the picked uri is kept in send_uri and shown as a round
 * preview. Confirm joins every value into one result string, saves each value in shared
 * preferences and finishes.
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

public class PersonalAlipaySendSetActivity extends Activity {

	private ImageView iv_personal_alipay_send_set_goback;
	private TextView tv_personal_alipay_send_set_confirm;
	private TextView tv_personal_receive_set_message;
	private ImageView iv_personal_receive_icon;
	private TextView tv_personal_receive_name;
	private TextView tv_personal_receive_set_num;
	private TextView tv_personal_receive_set_remark;
	private TextView tv_personal_receive_set_time;
	private Context mContext;
	private TextView tv_personal_receive_number;
	private BitmapUtils bitmapUtils;
	private SharedPreferencesUtils sp;
	/**
	 * Text form of the avatar uri. It is set from a non-empty img_url extra or from a picked
	 * image, and stays null until one of those happens. Both the result string and the saved
	 * preference use it.
	 */
	private String send_uri;

	/**
	 * One listener serves all nine clickable views and dispatches on view id. Each text view opens
	 * SetDataActivity with a fixed request code: name 1, money 2, remark 3, message 4, time 5,
	 * number 6. onActivityResult uses the same numbers to pick the view to update, so the two
	 * switches must change together.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_personal_alipay_send_set_goback:
				PersonalAlipaySendSetActivity.this.finish();
				break;
			case R.id.tv_personal_alipay_send_set_confirm:
				Intent intent = new Intent();
				// Field order here is the result format: name, money, remark, message, time,
				// number, image uri, joined by Utils.join. If no image was chosen, send_uri is
				// null and is appended as the text "null".
				String str = Utils.join(tv_personal_receive_name.getText().toString(),
						tv_personal_receive_set_num.getText().toString(),
								tv_personal_receive_set_remark.getText().toString(),
										tv_personal_receive_set_message.getText().toString(),
												tv_personal_receive_set_time.getText().toString(),
														tv_personal_receive_number.getText().toString(),
														send_uri);
				intent.putExtra("data", str);
				// The screen finishes with result code 1 rather than RESULT_OK, and the joined
				// string travels under the "data" extra.
				setResult(1, intent);
				
				// Each value is also stored under its own preference key. All of them are read
				// from the views at click time, so the stored values match the joined result.
				sp.putString(SharedPreferencesUtils.PERSONAL_ALIPEY_SEND_NAME, tv_personal_receive_name.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_ALIPEY_SEND_MONEY, tv_personal_receive_set_num.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_ALIPEY_SEND_REMARK, tv_personal_receive_set_remark.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_ALIPEY_SEND_MESSEGE, tv_personal_receive_set_message.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_ALIPEY_SEND_TIME, tv_personal_receive_set_time.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_ALIPEY_SEND_NUMBER, tv_personal_receive_number.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_ALIPEY_SEND_IMG_URL, send_uri);
				
				PersonalAlipaySendSetActivity.this.finish();
				break;
			case R.id.tv_personal_receive_name:
				Intent intentName = new Intent(mContext, SetDataActivity.class);
				intentName.putExtra("data", tv_personal_receive_name.getText().toString());
				startActivityForResult(intentName, 1);
				break;
			case R.id.iv_personal_receive_icon:
				openAlbum();
				break;
			case R.id.tv_personal_receive_set_num:
				Intent intentNum = new Intent(mContext, SetDataActivity.class);
				intentNum.putExtra("data", tv_personal_receive_set_num.getText().toString());
				startActivityForResult(intentNum, 2);
				break;
			case R.id.tv_personal_receive_set_remark:
				Intent intentRemark = new Intent(mContext, SetDataActivity.class);
				intentRemark.putExtra("data", tv_personal_receive_set_remark.getText().toString());
				startActivityForResult(intentRemark, 3);
				break;
				
			case R.id.tv_personal_receive_number:
				Intent intentNumber = new Intent(mContext, SetDataActivity.class);
				intentNumber.putExtra("data", tv_personal_receive_number.getText().toString());
				startActivityForResult(intentNumber, 6);
				break;
			case R.id.tv_personal_receive_set_message:
				Intent intentMessage = new Intent(mContext, SetDataActivity.class);
				intentMessage.putExtra("data", tv_personal_receive_set_message.getText().toString());
				startActivityForResult(intentMessage, 4);
				break;
			case R.id.tv_personal_receive_set_time:
				Intent intentTime = new Intent(mContext, SetDataActivity.class);
				intentTime.putExtra("data", tv_personal_receive_set_time.getText().toString());
				startActivityForResult(intentTime, 5);
				break;
			}
		}
	};
	
	/**
	 * Two kinds of result arrive here, and resultCode tells them apart, not requestCode. A code of
	 * 1 means SetDataActivity returned edited text. RESULT_OK (-1) means the album returned an
	 * image. The album shares request code 1 with the name field, so only this check keeps them
	 * apart. Any other code, such as RESULT_CANCELED (0) when the user backs out, changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==1){
			// This is read before the switch. A request code outside 1 to 6 simply leaves it
			// unused.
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
				tv_personal_receive_set_message.setText(data_str);
				break;
			case 5:
				tv_personal_receive_set_time.setText(data_str);
				break;
			case 6:
				tv_personal_receive_number.setText(data_str);
				break;
			}
		}else if (resultCode==RESULT_OK) {
			// image picked from the album
			Uri uri = data.getData();
			bitmapUtils = new BitmapUtils(mContext, new BitmapUtils.BitmapCallBack() {
				
				@Override
				public void getBitmap(Bitmap bitmap) {
					iv_personal_receive_icon.setImageBitmap(Utils.toRoundBitmap(bitmap));
				}
			});
			bitmapUtils.execute(uri);
			// Only the uri string is kept for the result and preferences. The bitmap from the
			// callback serves just the round preview in the icon view.
			send_uri = uri.toString();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_personal_alipay_send_set);
		initView();
		initData();
	}

	/**
	 * Each view is filled from the intent extra of the same meaning. A missing extra gives null,
	 * which TextView shows as empty text. The image is loaded, and send_uri set, only when img_url
	 * is non-null and non-empty, so an empty string is handled the same as no image.
	 */
	private void initData() {
		sp = new SharedPreferencesUtils(mContext);
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		tv_personal_receive_name.setText(name);
		String money = intent.getStringExtra("money");
		tv_personal_receive_set_num.setText(money);
		String remark = intent.getStringExtra("remark");
		tv_personal_receive_set_remark.setText(remark);
		
		String img_url = intent.getStringExtra("img_url");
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
		
		String message = intent.getStringExtra("message");
		tv_personal_receive_set_message.setText(message);
		String time = intent.getStringExtra("time");
		tv_personal_receive_set_time.setText(time);
		String number = intent.getStringExtra("number");
		tv_personal_receive_number.setText(number);
	}

	/**
	 * Looks up the nine clickable views and binds each one to the shared listener. The ids used
	 * here are exactly the cases that listener switches on.
	 */
	private void initView() {
		iv_personal_alipay_send_set_goback = (ImageView) findViewById(R.id.iv_personal_alipay_send_set_goback);
		iv_personal_receive_icon = (ImageView) findViewById(R.id.iv_personal_receive_icon);
		tv_personal_alipay_send_set_confirm = (TextView) findViewById(R.id.tv_personal_alipay_send_set_confirm);
		tv_personal_receive_name = (TextView) findViewById(R.id.tv_personal_receive_name);
		tv_personal_receive_set_num = (TextView) findViewById(R.id.tv_personal_receive_set_num);
		tv_personal_receive_set_remark = (TextView) findViewById(R.id.tv_personal_receive_set_remark);
		tv_personal_receive_set_message = (TextView) findViewById(R.id.tv_personal_receive_set_message);
		tv_personal_receive_set_time = (TextView) findViewById(R.id.tv_personal_receive_set_time);
		tv_personal_receive_number = (TextView) findViewById(R.id.tv_personal_receive_number);
		
		iv_personal_alipay_send_set_goback.setOnClickListener(listener);
		iv_personal_receive_icon.setOnClickListener(listener);
		tv_personal_alipay_send_set_confirm.setOnClickListener(listener);
		tv_personal_receive_name.setOnClickListener(listener);
		tv_personal_receive_set_num.setOnClickListener(listener);
		tv_personal_receive_set_remark.setOnClickListener(listener);
		tv_personal_receive_set_message.setOnClickListener(listener);
		tv_personal_receive_set_time.setOnClickListener(listener);
		tv_personal_receive_number.setOnClickListener(listener);

	}

	/**
	 * Asks an app that handles ACTION_GET_CONTENT for any image type. A pick comes back through
	 * onActivityResult with RESULT_OK and the content uri in getData().
	 */
	private void openAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 1);
	}
}
