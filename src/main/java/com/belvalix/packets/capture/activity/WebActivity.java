package com.belvalix.packets.capture.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvalix.packets.capture.R;
import com.belvalix.packets.capture.model.GeneralizeBean;

/**
 * Shows one grid entry of MainActivity: its title above its url, loaded in a WebView.
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_layout);
		// The Intent must carry a GeneralizeBean under "generalizeBean". Without it the bean is
		// null and setting the title throws.
		GeneralizeBean generalizeBean = (GeneralizeBean) getIntent().getSerializableExtra("generalizeBean");
		TextView title_conent = (TextView) findViewById(R.id.title_conent);
		title_conent.setText(generalizeBean.title);
		WebView webView_box = (WebView) findViewById(R.id.webView_box);
		// Links and redirects stay in this WebView instead of opening a browser.
		webView_box.setWebViewClient(new WebViewClient());
		webView_box.loadUrl(generalizeBean.url);
		findViewById(R.id.box_web_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button only closes this screen. The page's own history is not walked
				// back first.
				finish();
			}
		});
	}
}
