/*
 * Shows a web page in a WebView: the address and the action-bar title both come from the
 * HTMLParamsBean passed as the serializeEntity extra.
 */
package com.pelvolix.mlds.common.base.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.common.base.bean.HTMLParamsBean;

/**
 * 网页界面：显示 "serializeEntity" 里 HTMLParamsBean 的地址和标题
 */
public class BaseHTMLActivity extends BaseActionbarActivity {

	private View baseView;
	private HTMLParamsBean params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Done before super.onCreate so params and baseView are already set when the parent's
		// onCreate runs.
		params = (HTMLParamsBean) getIntent().getSerializableExtra("serializeEntity");
		baseView = getLayoutInflater().inflate(R.layout.common_activity_html, null);
		super.onCreate(savedInstanceState);
		setContentView(baseView);
		WebView webView = (WebView) findViewById(R.id.common_html_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(params.getUrl());
	}

	@Override
	public View getBaseView() {
		return baseView;
	}

	@Override
	public String actionBarTitle() {
		return params.getTitle();
	}
}
