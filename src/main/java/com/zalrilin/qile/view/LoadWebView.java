/*
 * Overlays a full-screen LinearLayout on the hosting Activity and shows a single WebView inside it
 * at a given offset and size. The constructor attaches the layout to the Activity's content, so
 * the context must be an Activity. loadPage creates the WebView on its first call, and every call
 * reconfigures it and loads the URL. Back presses walk the page history, and when none is left
 * removeWebView destroys the WebView so the next loadPage builds a fresh one.
 */
package com.zalrilin.qile.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zalrilin.qile.util.LogUtil;

public class LoadWebView extends LinearLayout {

	/**
	 * Static, so each new instance overwrites the context every instance uses to build its
	 * WebView.
	 */
	private static Context activityContext;
	private WebView webView;

	public LoadWebView(Context context) {
		super(context);
		activityContext = context;
		((Activity) activityContext).addContentView(this,
				new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void loadPage(String url, int left, int top, int width, int height) {
		if (webView == null) {
			webView = new WebView(activityContext);
			this.addView(webView);
			// The cast holds because addView gave the child LinearLayout params; position and size
			// are set only here, so later loadPage calls ignore left, top, width and height.
			LayoutParams layoutParams = (LayoutParams) webView
					.getLayoutParams();
			layoutParams.leftMargin = left;
			layoutParams.topMargin = top;
			layoutParams.width = width;
			layoutParams.height = height;
			webView.setLayoutParams(layoutParams);
		}
		configureWebView(webView, url);
	}

	@SuppressWarnings("deprecation")
	public void configureWebView(WebView webView, String url) {
		// 0x000000 has zero alpha, so the background is transparent.
		webView.setBackgroundColor(0x000000);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i("LoadWebView", "执行了shouldOverrideUrlLoading ,url = "
						+ url);
				view.loadUrl(url);
				// Returning true after loading it here keeps every link inside this WebView.
				return true;
			}

			// 证书出错时取消加载
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				super.onReceivedSslError(view, handler, error);
				LogUtil.i("LoadWebView", "执行了onReceivedSslError");
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtil.i("LoadWebView", "执行了onPageStarted");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtil.i("LoadWebView", "执行了onPageFinished");
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				LogUtil.i("LoadWebView", "执行了onReceivedError");
			}
		});
		webView.loadUrl(url);
	}

	public void removeWebView() {
		if (webView != null) {
			this.removeView(webView);
			// Detached before destroy, then nulled so loadPage recreates it.
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
			if (webView.canGoBack()) {
				webView.goBack();// 返回前一个页面
				return true;
			} else {
				removeWebView();
			}
		}
		// Also reached after removal, so the back event still propagates.
		return false;
	}
}
