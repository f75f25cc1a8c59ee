/*
 * Edits four text values (name, money, remark and number) plus an avatar image, and hands them
 * back to the caller. Extras from the starting intent fill the views. Each text view opens
 * SetDataActivity with its current text and its own request code, and onActivityResult puts the
 * returned text back into the matching view. The icon opens the image picker, whose uri is kept in
 * send_uri and shown as a round preview. Confirm joins the values into one result string, saves
 * each one in shared preferences and finishes.
 */
package com.belvalix.packets.capture.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalix.packets.capture.R;
import com.belvalix.packets.capture.utils.BitmapUtils;
import com.belvalix.packets.capture.utils.SharedPreferencesUtils;
import com.belvalix.packets.capture.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

public class PersonalAlipayreceiveSetActivity extends Activity {

	private ImageView iv_personal_alipay_send_set_goback;
	private TextView tv_personal_alipay_send_set_confirm;
	private ImageView iv_personal_receive_icon;
	private TextView tv_personal_receive_name;
	private TextView tv_personal_receive_set_num;
	private TextView tv_personal_receive_set_remark;
	private Context mContext;
	private TextView tv_personal_receive_number;
	private BitmapUtils bitmapUtils;
	private SharedPreferencesUtils sp;
	/**
	 * Text form of the avatar uri, null until a non-empty img_url extra arrives or an image is
	 * picked. It goes into both the result string and the saved preference.
	 */
	private String send_uri;

	/**
	 * A single listener handles all seven clickable views by id. Request codes are name 1, money
	 * 2, remark 3 and number 4. onActivityResult maps the same numbers back to views, so a change
	 * in one switch needs the same change in the other.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_personal_alipay_send_set_goback:
				PersonalAlipayreceiveSetActivity.this.finish();
				break;
			case R.id.tv_personal_alipay_send_set_confirm:
				Intent intent = new Intent();
				// Result format, in order: name, money, remark, number, image uri, joined by
				// Utils.join. If no image was picked, send_uri appears as "null".
				String str = Utils.join(tv_personal_receive_name.getText().toString(),
						tv_personal_receive_set_num.getText().toString(),
								tv_personal_receive_set_remark.getText().toString(),
										tv_personal_receive_number.getText().toString(),
														send_uri);
				intent.putExtra("data", str);
				// The result code is 1, not RESULT_OK, and the joined string is under the "data"
				// extra.
				setResult(1, intent);
				
				// Every value is saved under its own key, read from the views at click time, so
				// the saved set matches the result string.
				sp.putString(SharedPreferencesUtils.PERSONAL_ALIPAY_RECEIVE_NAME, tv_personal_receive_name.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_ALIPAY_RECEIVE_MONEY, tv_personal_receive_set_num.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_ALIPAY_RECEIVE_REMARK, tv_personal_receive_set_remark.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_ALIPAY_RECEIVE_NUMBER, tv_personal_receive_number.getText().toString());
				sp.putString(SharedPreferencesUtils.PERSONAL_ALIPAY_RECEIVE_IMG_URL, send_uri);
				
				PersonalAlipayreceiveSetActivity.this.finish();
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
				startActivityForResult(intentNumber, 4);
				break;
			}
		}
	};
	
	/**
	 * resultCode, not requestCode, decides the branch. A code of 1 is edited text from
	 * SetDataActivity, and RESULT_OK (-1) is an album pick. Request code 1 is used both by the
	 * name field and by openAlbum, so this check is what separates them. A cancelled result (0)
	 * matches neither branch and leaves every view unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==1){
			// Looked up once for every text result. A request code other than 1 to 4 leaves it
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
			// Loads the image asynchronously through the callback, while the lines below decode
			// it again on the main thread.
			bitmapUtils.execute(uri);
			// The uri string is kept for the result and preferences, independent of how the
			// preview is produced.
			send_uri = uri.toString();
			
			Bitmap bm = null;
			ContentResolver resolver = getContentResolver();
			// try-with-resources closes the stream after decoding. If opening or reading throws an
			// IOException, the error is logged and bm stays null.
			try (InputStream in = resolver.openInputStream(uri)) {
				bm = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				Log.e("Exception", e.getMessage(), e);
			}
			iv_personal_receive_icon.setImageBitmap(Utils.toRoundBitmap(bm));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initView must find the views before initData fills them. initData
		// also creates sp, which the confirm click needs.
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_personal_alipay_receive_set);
		initView();
		initData();
	}

	/**
	 * Fills each view from the extra of the same meaning. A missing extra gives null, which
	 * TextView shows as empty text. Only a non-null, non-empty img_url sets send_uri and starts
	 * the preview load, so an empty string counts as no image.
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
		String number = intent.getStringExtra("number");
		tv_personal_receive_number.setText(number);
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
	}

	/**
	 * Finds the seven clickable views and attaches the shared listener to each. Its switch cases
	 * are these same ids.
	 */
	private void initView() {
		iv_personal_alipay_send_set_goback = (ImageView) findViewById(R.id.iv_personal_alipay_send_set_goback);
		iv_personal_receive_icon = (ImageView) findViewById(R.id.iv_personal_receive_icon);
		tv_personal_alipay_send_set_confirm = (TextView) findViewById(R.id.tv_personal_alipay_send_set_confirm);
		tv_personal_receive_name = (TextView) findViewById(R.id.tv_personal_receive_name);
		tv_personal_receive_set_num = (TextView) findViewById(R.id.tv_personal_receive_set_num);
		tv_personal_receive_set_remark = (TextView) findViewById(R.id.tv_personal_receive_set_remark);
		tv_personal_receive_number = (TextView) findViewById(R.id.tv_personal_receive_number);
		
		iv_personal_alipay_send_set_goback.setOnClickListener(listener);
		iv_personal_receive_icon.setOnClickListener(listener);
		tv_personal_alipay_send_set_confirm.setOnClickListener(listener);
		tv_personal_receive_name.setOnClickListener(listener);
		tv_personal_receive_set_num.setOnClickListener(listener);
		tv_personal_receive_set_remark.setOnClickListener(listener);
		tv_personal_receive_number.setOnClickListener(listener);

	}

	/**
	 * Requests any image from an app handling ACTION_GET_CONTENT. The choice returns with
	 * RESULT_OK and its uri in getData().
	 */
	private void openAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 1);
	}
}
