/*
 * Edits one string in a single text field. The incoming "data" extra fills the field. Save returns
 * the current text under "data" with result code 1, back returns RESULT_CANCELED, and the delete
 * icon only empties the field without leaving the screen.
 */
package com.belvalix.packets.capture.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalix.packets.capture.R;

public class SetDataActivity extends Activity {

	private EditText et_set_name_name;
	private TextView tv_set_name_save;
	private ImageView iv_set_name_goback, iv_set_name_delete;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.setContentView(R.layout.activity_set_name);
		initView();
	}

	private void initView() {
		// With no "data" extra this is null, and setText(null) on the field shows it empty.
		String data = getIntent().getStringExtra("data");

		iv_set_name_goback = (ImageView) this.findViewById(R.id.iv_set_name_goback);
		iv_set_name_delete = (ImageView) this.findViewById(R.id.iv_set_name_delete);
		et_set_name_name = (EditText) this.findViewById(R.id.et_set_name_name);
		et_set_name_name.setText(data);
		tv_set_name_save = (TextView) this.findViewById(R.id.tv_set_name_save);

		iv_set_name_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The caller's onActivityResult has no branch for RESULT_CANCELED, so the value it
				// shows stays as it was.
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		iv_set_name_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				et_set_name_name.setText("");
			}
		});

		tv_set_name_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("data", et_set_name_name.getText().toString());
				// Code 1 is the value SetUserInfoActivity checks to tell a saved edit from an
				// album pick, which comes back as RESULT_OK.
				SetDataActivity.this.setResult(1, intent);
				finish();
			}
		});
	}
}
