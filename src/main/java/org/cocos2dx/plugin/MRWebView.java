/*
 * Builds a panel holding a WebView, close, back and forward buttons and a title view, attaches it
 * hidden over the activity's content, and shows it when a URL is opened. The constructor runs init
 * once. init inflates the layout by resource name, adds it to the activity, then finds each child
 * view by id and wires its listeners. The WebViewClient callbacks keep the back and forward
 * buttons enabled only while the WebView's history allows those moves. openURL switches both
 * buttons off before a load, so they stay off until the page finishes or fails.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An instance belongs to the activity passed in, and all of its views are found through that
 * activity's window.
 */
public class MRWebView {
	// 上下文句柄
	public Activity m_activity = null;

	// webview的布局视图对象
	public WebView m_webview = null;
	// 带有控制按钮的webview的外围的布局
	public LinearLayout m_layout = null;

	/**
	 * These views are found after the WebView listeners are set, but the page callbacks use them,
	 * so they must be assigned before the first load; init finishes before openURL can start one.
	 */
	public Button m_btnClose = null;
	public Button m_btnBack = null;
	public Button m_btnForward = null;
	public TextView m_tvWebTitle = null;

	/**
	 * 初始化函数
	 * 
	 * @param curActivity
	 *            当前的页面句柄
	 */
	public MRWebView(Activity curActivity) {
		m_activity = curActivity;
		init();
	}

	public void init() {
		// The guard keeps a second init call from adding another copy of the layout to the
		// activity.
		if (m_webview == null) {
			// 获取 LayoutInflater 对象
			LayoutInflater layoutInflater = m_activity.getLayoutInflater();

			// 获取 布局视图对象
			int idLayout = ResUtil.getResourseIdByName(
					m_activity.getPackageName(), "layout", "mr_layout_comm_webview");
			// The layout id is looked up by name at run time, so a layout with that name must
			// exist in the app's package.
			XmlResourceParser parser = m_activity.getResources().getLayout(idLayout);
			m_layout = (LinearLayout) layoutInflater.inflate(parser, null);
			// The panel starts hidden; openURL shows it, and the close button hides it again.
			m_layout.setVisibility(View.GONE);

			// 把布局视中添加到activity中去
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			// addContentView places the panel over the activity's existing content and fills the
			// window.
			m_activity.addContentView(m_layout, lp);

			// 从布局视图中获取webview组件
			int idWebView = ResUtil.getResourseIdByName(m_activity.getPackageName(), "id", "mr_id_comm_webview");
			// The activity's findViewById searches its window, so it can find the WebView only
			// after the layout has been added by addContentView above.
			m_webview = (WebView) m_activity.findViewById(idWebView);

			// With no cache, every load fetches the page from the network.
			m_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			m_webview.getSettings().setAppCacheEnabled(false);
			m_webview.getSettings().setJavaScriptEnabled(true);
			m_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

			// 设置Web视图对文件的下载的临听函数
			m_webview.setDownloadListener(new DownloadListener() {
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					Log.i("tag", "url=" + url);
					Log.i("tag", "userAgent=" + userAgent);
					Log.i("tag", "contentDisposition=" + contentDisposition);
					Log.i("tag", "mimetype=" + mimetype);
					Log.i("tag", "contentLength=" + contentLength);

					// 使用系统组件下载
					Uri uri = Uri.parse(url);
					// Downloads are handed to whatever app handles ACTION_VIEW for the URL;
					// nothing is saved by this WebView itself.
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					m_activity.startActivity(intent);
				}
			});
			// 设置web View的监听函数
			m_webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.d("MRWebView", url);
					// Loading the URL here and returning true keeps followed links inside this
					// panel rather than sending them to another app.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap face) {
					super.onPageStarted(view, url, face);
					// While a page loads, both history buttons are off; onPageFinished or
					// onReceivedError switches them back on from canGoBack and canGoForward.
					m_btnBack.setEnabled(false);
					m_btnForward.setEnabled(false);
					m_tvWebTitle.setEnabled(true);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					m_btnBack.setEnabled(m_webview.canGoBack());
					m_btnForward.setEnabled(m_webview.canGoForward());
					m_tvWebTitle.setEnabled(true);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					m_btnBack.setEnabled(m_webview.canGoBack());
					m_btnForward.setEnabled(m_webview.canGoForward());
					m_tvWebTitle.setEnabled(true);
				}
			});
			// 设置WebView 的Chrome的监听函数
			m_webview.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, JsResult result) {
					// Returning true means no dialog is shown for the page's alert, confirm or
					// prompt; each is answered at once, the confirm and prompt as cancelled, so the
					// page's script goes on.
					result.confirm();
					return true;
				}

				@Override
				public boolean onJsConfirm(WebView view, String url,
						String message, JsResult result) {
					result.cancel();
					return true;
				}

				@Override
				public boolean onJsPrompt(WebView view, String url,
						String message, String defaultValue,
						JsPromptResult result) {
					result.cancel();
					return true;
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The window's progress range is 0 to 10000, and newProgress runs 0 to 100, so
					// it is scaled by 100; for example, 45 becomes 4500.
					m_activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
					super.onProgressChanged(view, newProgress);
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
				}
			});

			int idBtnClose = ResUtil.getResourseIdByName(m_activity.getPackageName(), "id", "mr_id_btn_web_close");
			m_btnClose = (Button) m_activity.findViewById(idBtnClose);
			m_btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Close only hides the panel; the page and its history stay in the WebView,
					// which the next openURL reuses.
					m_layout.setVisibility(View.GONE);
				}
			});

			// 设置WebView的返回按钮的事件响应
			int idBtnBack = ResUtil.getResourseIdByName(m_activity.getPackageName(), "id", "mr_id_btn_web_back");
			m_btnBack = (Button) m_activity.findViewById(idBtnBack);
			m_btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked again on click, so a press does nothing if the history no longer
					// allows the move.
					if (m_webview.canGoBack()) {
						m_webview.goBack();
					}
				}
			});

			// 设置WebView的前进按钮的事件响应
			int idBtnForward = ResUtil.getResourseIdByName(m_activity.getPackageName(), "id", "mr_id_btn_web_forward");
			m_btnForward = (Button) m_activity.findViewById(idBtnForward);
			m_btnForward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_webview.canGoForward()) {
						m_webview.goForward();
					}
				}
			});

			// 从布局视图中获取标题 TextView
			int idTvWebTitle = ResUtil.getResourseIdByName(m_activity.getPackageName(), "id", "mr_id_sta_web_title");
			m_tvWebTitle = (TextView) m_activity.findViewById(idTvWebTitle);
			m_tvWebTitle.setClickable(true);
		}
	}

	/**
	 * 打开WebView打指定的website
	 * 
	 * @param strURL
	 *            该参数指定当前网站的URL
	 */
	public void openURL(String strURL) {
		// The buttons are set off before the load; the page callbacks decide later whether history
		// allows them.
		m_btnBack.setEnabled(false);
		m_btnForward.setEnabled(false);
		m_layout.setVisibility(View.VISIBLE);
		m_webview.loadUrl(strURL);
	}
}
