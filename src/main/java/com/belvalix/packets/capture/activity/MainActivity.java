/*
 * Shows the home screen: six image and button pairs each open one of six packet screens, and a
 * grid lists entries loaded from a configuration service. getWebUrl posts to url through a Volley
 * queue, and a reply with code 200 is turned into GeneralizeBean items and handed to the grid
 * adapter. Tapping a grid item opens WebActivity with that item. The queue is created in getWebUrl
 * and stopped in onDestroy.
 */
package com.belvalix.packets.capture.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvalix.packets.capture.R;
import com.belvalix.packets.capture.adapter.GeneralizeAdapter;
import com.belvalix.packets.capture.model.GeneralizeBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity{
	private ImageView iv_weixin_send;
	private ImageView iv_weixin_receive;
	private ImageView iv_zhifubao_send;
	private ImageView iv_zhifubao_receive;
	private ImageView iv_weixin_group;
	private ImageView iv_zhifubao_group;
	private Button btn_weixin_send;
	private Button btn_weixin_receive;
	private Button btn_zhifubao_send;
	private Button btn_zhifubao_receive;
	private Button btn_weixin_group;
	private Button btn_zhifubao_group;
	private Context context;
	private GridView gv_home;
	private GeneralizeAdapter adapter;
	private GeneralizeBean generalizeBean;
	private List<GeneralizeBean> data;
	/**
	 * Endpoint the grid entries are requested from. The reply is read as JSON with a code field
	 * and an ads array.
	 */
	private String url = "http://config.example/wxPlugin/open/adConfig";
	private String webUrl;
	private String title;
	private RequestQueue mQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_home);
		initView();
		// getWebUrl only queues the request. Volley delivers the reply on the main thread after
		// onCreate returns, so adapter and generalizeBean, set in initData, are ready by the time
		// onResponse uses them.
		initData();
	}
	/**
	 * Stops the dispatcher threads of the request queue that this screen started.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}
	private void initView() {
		iv_weixin_send = (ImageView) findViewById(R.id.iv_weixin_send);
		iv_weixin_receive = (ImageView) findViewById(R.id.iv_weixin_receive);
		iv_zhifubao_send = (ImageView) findViewById(R.id.iv_zhifubao_send);
		iv_zhifubao_receive = (ImageView) findViewById(R.id.iv_zhifubao_receive);
		iv_weixin_group = (ImageView) findViewById(R.id.iv_weixin_group);
		iv_zhifubao_group = (ImageView) findViewById(R.id.iv_zhifubao_group);
		btn_weixin_send = (Button) findViewById(R.id.btn_weixin_send);
		btn_weixin_receive = (Button) findViewById(R.id.btn_weixin_receive);
		btn_zhifubao_send = (Button) findViewById(R.id.btn_zhifubao_send);
		btn_zhifubao_receive = (Button) findViewById(R.id.btn_zhifubao_receive);
		btn_weixin_group = (Button) findViewById(R.id.btn_weixin_group);
		btn_zhifubao_group = (Button) findViewById(R.id.btn_zhifubao_group);
		gv_home = (GridView) findViewById(R.id.gv_home);
		// Opens WebActivity with the tapped entry, taken from the adapter at click time.
		gv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GeneralizeBean generalizeBean = adapter.getItem(position);
				Intent intent = new Intent(context,WebActivity.class);
				intent.putExtra("generalizeBean", generalizeBean);
				startActivity(intent);
			}
		});
		iv_weixin_send.setOnClickListener(listener);
		iv_weixin_receive.setOnClickListener(listener);
		iv_zhifubao_send.setOnClickListener(listener);
		iv_zhifubao_receive.setOnClickListener(listener);
		iv_weixin_group.setOnClickListener(listener);
		iv_zhifubao_group.setOnClickListener(listener);
		btn_weixin_send.setOnClickListener(listener);
		btn_weixin_receive.setOnClickListener(listener);
		btn_zhifubao_send.setOnClickListener(listener);
		btn_zhifubao_receive.setOnClickListener(listener);
		btn_weixin_group.setOnClickListener(listener);
		btn_zhifubao_group.setOnClickListener(listener);
	}
	private void initData() {
		getWebUrl();
		adapter = new GeneralizeAdapter(context);
		gv_home.setAdapter(adapter);
		// Parser that onResponse uses to turn the ads array into the grid's list.
		generalizeBean = new GeneralizeBean();
	}
	/**
	 * The image and button of one pair share a case, so either one opens the same screen.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.iv_weixin_send:
			case R.id.btn_weixin_send:
				intent = new Intent(context, PersonalSendOutActivity.class);
				startActivity(intent);
				break;
				
			case R.id.iv_weixin_receive:
			case R.id.btn_weixin_receive:
				intent = new Intent(context, PersonalReceiveActivity.class);
				startActivity(intent);
				break;
				
			case R.id.iv_zhifubao_send:
			case R.id.btn_zhifubao_send:
				intent = new Intent(context, PersonalAlipaySendOutActivity.class);
				startActivity(intent);
				break;
				
			case R.id.iv_zhifubao_receive:
			case R.id.btn_zhifubao_receive:
				intent = new Intent(context, PersonalAlipayReceiveActivity.class);
				startActivity(intent);
				break;
				
			case R.id.iv_weixin_group:
			case R.id.btn_weixin_group:
				intent = new Intent(context, SendOutActivity.class);
				startActivity(intent);
				break;
				
			case R.id.iv_zhifubao_group:
			case R.id.btn_zhifubao_group:
				intent = new Intent(context, ReceiveActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Builds the queue and the two callbacks, then adds a POST request from a new thread and
	 * starts the queue.
	 */
	private void getWebUrl() {
		mQueue= Volley.newRequestQueue(context);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("test", "-------");
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(response);
					String code = jsonObj.getString("code");
					// The code arrives as a string. Only 200 fills the grid, and other codes leave
					// it as it was. A non-numeric code throws NumberFormatException, which the
					// catch below does not handle.
					if(Integer.parseInt(code) == 200) {
						data = generalizeBean.parceGeneralizeBean(jsonObj.getJSONArray("ads"));
						adapter.setData(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request is only logged, so the grid stays empty.
				Log.e("test", "-------");	
			}
		};
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener);
				mQueue.add(request);
				mQueue.start();
			}
		}).start();
	}
}
