/*
 * Shows a service agreement page in a WebView, or the privacy page when the launching intent
 * carries from=privacy, and routes the links the page opens. The JavaScript bridge named JavaBind
 * and NetWebViewClient apply the same rules. Links containing one of four market scheme markers go
 * to the matching app if it is found installed, or else to the http part of the link. Links
 * containing http or HTTP go to an external viewer. Any other text is taken as an activity class
 * name in this package, that activity is started and this screen closes. Failures are reported
 * back to the page by calling its webViewErr function.
 */
package com.solnomex.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import app.account.util.ResourceUtil;
import com.melredor.MLBaseActivity;
import com.melredor.sdk.MLSDK;

import java.util.Iterator;
import java.util.List;

public class ServiceGame extends MLBaseActivity {
	private WebView			webView;
	private Button	 		service_cancel;
	private String 			url;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(ResourceUtil.getResId(this,
				"R.layout.ml_service_game"));
		super.onCreate(savedInstanceState);

		webView = (WebView) findViewById(ResourceUtil.getResId(this, "R.id.service_webview"));
		service_cancel = (Button) findViewById(ResourceUtil.getResId(this, "R.id.ml_btn_service_cancel"));
		
		WebSettings webSettings = webView.getSettings();
		
		// JavaScript must be enabled for the page to call the bridge methods exposed under the
		// name JavaBind.
		webSettings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavaBind(), "JavaBind");
		
		webView.setWebViewClient(new NetWebViewClient());
		webView.setWebChromeClient(new WebChromeClient()); 
		
		service_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Built from the SDK main URL, with the current channel id as a query parameter.
		url = MLSDK.getInstance().getMainURL()+"/v3/uc/agreement?channelId="+MLSDK.getInstance().getCurrChannel();
		
		Intent intent = getIntent();
		if(intent != null){
			// Only the exact value privacy switches pages; a missing extra or any other value
			// keeps the agreement URL.
			String from = intent.getStringExtra("from");
			if(from != null && from.equals("privacy")){
				url = MLSDK.getInstance().getMainURL()+"/v3/uc/privacy?channelId="+MLSDK.getInstance().getCurrChannel();
			}
		}
		
		if (url == null || url.equals(""))
			return;
		webView.loadUrl(url);
	}
	//交给外部应用打开链接，失败时通知页面
	final void toDoHttp_https(String http){
		// Hands the link to whatever app handles ACTION_VIEW for it. If startActivity throws, for
		// example because no app handles the scheme, the page's webViewErr function is called with
		// the link. When reached from shouldOverrideUrlLoading this runs on the main thread, so
		// loadUrl can be called directly.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
		    Uri content_url = Uri.parse(http);
		    intent.setData(content_url);
		    startActivity(intent);
		} catch (Exception e) {
			webView.loadUrl("javascript:webViewErr(\"" + http + "\")");
		}
	}
	/** 页面按类名只能打开本包的账号界面 */
	final Class<?> accountPage(String name) throws ClassNotFoundException {
		// The package name plus a dot is required as a prefix, so com.solnomex.account.SmsLogin
		// passes, while com.solnomex.accountx.Foo or a bare class name is rejected. Rejection
		// throws ClassNotFoundException, so callers handle it on the same path as a name that does
		// not exist.
		if (!name.startsWith(ServiceGame.class.getPackage().getName() + ".")) {
			throw new ClassNotFoundException(name);
		}
		return Class.forName(name);
	}
	/** 供辅助类调用的入口 */
	public static void handleSchemeUrl(ServiceGame page, String url) {
		page.toDoHttp_https(url);
	}
	// H5交互初始化类(主要为JS增加桥梁对象)
	private class JavaBind {
		/**
		 * Called by page script through the bridge. A null or empty link just closes this screen.
		 * Every path that starts an activity then returns or finishes, and any exception,
		 * including a rejected class name, ends in the webViewErr callback.
		 */
		@SuppressWarnings("unchecked")
		@JavascriptInterface
		public void toDoHttp_https(String http) {
			Intent intent = null;
			try {
				if (http != null && !"".equals(http)) {
					// Only the first marker found, in the order tested below, decides which
					// package is checked; a link containing two markers is judged by the earlier
					// branch.
					if (http.indexOf("taobao:") > -1 || http.indexOf("hiapk:") > -1 || http.indexOf("dangdang:") > -1 || http.indexOf("appchina:") > -1) {
						boolean canOpen = true;
						if (http.indexOf("taobao:") > -1) {
							// canOpen stays true only if the package is in the installed list or
							// getApplicationInfo reports it disabled. When the package is absent,
							// getApplicationInfo throws, and the catch clears canOpen, as it does
							// for any other failure of the lookup.
							try {
								@SuppressWarnings("rawtypes")
								List pkg = getPackageManager().getInstalledPackages(0);
								Iterator<PackageInfo> it = pkg.iterator();
								boolean flag = false;
								while (it.hasNext()) {
									PackageInfo packageInfo = it.next();
									if ("com.taobao.taobao".equals(packageInfo.packageName)) {
										flag = true;
										break;
									}
								}
								if (!flag) {
									ApplicationInfo ai = getPackageManager().getApplicationInfo("com.taobao.taobao", 0);
									if (ai.enabled == false) {
										flag = true;
									}
								}
								if (!flag) {
									canOpen = false;
								}
							} catch (Exception e1) {
								e1.printStackTrace();
								canOpen = false;
							}
						} else if (http.indexOf("hiapk:") > -1) {
							// Same check as the first branch, for the second marker's package.
							try {
								@SuppressWarnings("rawtypes")
								List pkg2 = getPackageManager().getInstalledPackages(0);
								Iterator<PackageInfo> it2 = pkg2.iterator();
								boolean flag2 = false;
								while (it2.hasNext()) {
									PackageInfo packageInfo2 = it2.next();
									if ("com.hiapk.marketpho".equals(packageInfo2.packageName)) {
										flag2 = true;
										break;
									}
								}
								if (!flag2) {
									ApplicationInfo ai2 = getPackageManager().getApplicationInfo("com.hiapk.marketpho", 0);
									if (ai2.enabled == false) {
										flag2 = true;
									}
								}
								if (!flag2) {
									canOpen = false;
								}
							} catch (Exception e1) {
								e1.printStackTrace();
								canOpen = false;
							}
						} else if (http.indexOf("dangdang:") > -1) {
							// Same check, for the third marker's package.
							try {
								@SuppressWarnings("rawtypes")
								List pkg3 = getPackageManager().getInstalledPackages(0);
								Iterator<PackageInfo> it3 = pkg3.iterator();
								boolean flag3 = false;
								while (it3.hasNext()) {
									PackageInfo packageInfo3 = it3.next();
									if ("com.dangdang.dangdangsalestation".equals(packageInfo3.packageName)) {
										flag3 = true;
										break;
									}
								}
								if (!flag3) {
									ApplicationInfo ai3 = getPackageManager().getApplicationInfo("com.dangdang.dangdangsalestation", 0);
									if (ai3.enabled == false) {
										flag3 = true;
									}
								}
								if (!flag3) {
									canOpen = false;
								}
							} catch (Exception e1) {
								e1.printStackTrace();
								canOpen = false;
							}
						} else if (http.indexOf("appchina:") > -1) {
							// Same check, for the fourth marker's package.
							try {
								@SuppressWarnings("rawtypes")
								List pkg4 = getPackageManager().getInstalledPackages(0);
								Iterator<PackageInfo> it4 = pkg4.iterator();
								boolean flag4 = false;
								while (it4.hasNext()) {
									PackageInfo packageInfo4 = it4.next();
									if ("com.dragon.android.mobomarket".equals(packageInfo4.packageName)) {
										flag4 = true;
										break;
									}
								}
								if (!flag4) {
									ApplicationInfo ai4 = getPackageManager().getApplicationInfo("com.dragon.android.mobomarket", 0);
									if (ai4.enabled == false) {
										flag4 = true;
									}
								}
								if (!flag4) {
									canOpen = false;
								}
							} catch (Exception e1) {
								e1.printStackTrace();
								canOpen = false;
							}
						}

						// When canOpen is true, the whole link is opened by the app that claims
						// its scheme.
						if (canOpen) {
							intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(http);
							intent.setData(uri);
							startActivity(intent);
							return;
						} else {
							intent = new Intent(Intent.ACTION_VIEW);
							// Otherwise only the text from the first http onward is opened, so a
							// link of the form marker:...http... keeps just its http tail. A link
							// with no http gives indexOf -1, substring throws, and the catch
							// reports the error to the page.
							Uri uri = Uri.parse(http.substring(http.indexOf("http")));
							intent.setData(uri);
							startActivity(intent);
							return;
						}
					}

					// The test looks for the substring anywhere, not as a prefix, and matches only
					// these two spellings: Http in mixed case fails both and falls to the
					// class-name branch, where accountPage rejects it.
					if (http.indexOf("http") > -1 || http.indexOf("HTTP") > -1) {
						intent = new Intent(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(http);
						intent.setData(content_url);
						startActivity(intent);
						return;
					} else {
						// Any other text is treated as a fully qualified activity class of this
						// package.
						intent = new Intent(ServiceGame.this,accountPage(http));
					}
					ServiceGame.this.startActivity(intent);
					// The screen closes only after the new activity has started; an exception
					// skips both calls.
					ServiceGame.this.finish();
				} else {
					ServiceGame.this.finish();
				}
			} catch (Exception e) {
				// 桥接方法不在界面线程上运行，WebView 只能在界面线程调用
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:webViewErr(\"" + http + "\")");
					}
				});
			}
		}
	}
	/**
	 * Routes links by the same rules as JavaBind, but runs on the main thread and returns true on
	 * every path, so the WebView never follows a link itself. A null or empty link is ignored here
	 * instead of closing the screen.
	 */
	private class NetWebViewClient extends WebViewClient{
		
		//http或https链接交给外部打开，其他按类名启动本包的账号界面
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				Intent intent = null;

				if (url != null && !"".equals(url)) {
					// Repeats the bridge's install checks; canOpen is decided the same way as in
					// JavaBind.
					if (url.indexOf("taobao:") > -1 || url.indexOf("hiapk:") > -1 || url.indexOf("dangdang:") > -1 || url.indexOf("appchina:") > -1) {
						boolean canOpen = true;
						if (url.indexOf("taobao:") > -1) {
							try {
								@SuppressWarnings("rawtypes")
								List pkg = getPackageManager().getInstalledPackages(0);
								@SuppressWarnings("unchecked")
								Iterator<PackageInfo> it = pkg.iterator();
								boolean flag = false;
								while (it.hasNext()) {
									PackageInfo packageInfo = it.next();
									if ("com.taobao.taobao".equals(packageInfo.packageName)) {
										flag = true;
										break;
									}
								}
								if (!flag) {
									ApplicationInfo ai = getPackageManager().getApplicationInfo("com.taobao.taobao", 0);
									if (ai.enabled == false) {
										flag = true;
									}
								}
								if (!flag) {
									canOpen = false;
								}
							} catch (Exception e1) {
								e1.printStackTrace();
								canOpen = false;
							}
						} else if (url.indexOf("hiapk:") > -1) {
							try {
								@SuppressWarnings("rawtypes")
								List pkg2 = getPackageManager().getInstalledPackages(0);
								@SuppressWarnings("unchecked")
								Iterator<PackageInfo> it2 = pkg2.iterator();
								boolean flag2 = false;
								while (it2.hasNext()) {
									PackageInfo packageInfo2 = it2.next();
									if ("com.hiapk.marketpho".equals(packageInfo2.packageName)) {
										flag2 = true;
										break;
									}
								}
								if (!flag2) {
									ApplicationInfo ai2 = getPackageManager().getApplicationInfo("com.hiapk.marketpho", 0);
									if (ai2.enabled == false) {
										flag2 = true;
									}
								}
								if (!flag2) {
									canOpen = false;
								}
							} catch (Exception e1) {
								e1.printStackTrace();
								canOpen = false;
							}
						} else if (url.indexOf("dangdang:") > -1) {
							try {
								@SuppressWarnings("rawtypes")
								List pkg3 = getPackageManager().getInstalledPackages(0);
								@SuppressWarnings("unchecked")
								Iterator<PackageInfo> it3 = pkg3.iterator();
								boolean flag3 = false;
								while (it3.hasNext()) {
									PackageInfo packageInfo3 = it3.next();
									if ("com.dangdang.dangdangsalestation".equals(packageInfo3.packageName)) {
										flag3 = true;
										break;
									}
								}
								if (!flag3) {
									ApplicationInfo ai3 = getPackageManager().getApplicationInfo("com.dangdang.dangdangsalestation", 0);
									if (ai3.enabled == false) {
										flag3 = true;
									}
								}
								if (!flag3) {
									canOpen = false;
								}
							} catch (Exception e1) {
								e1.printStackTrace();
								canOpen = false;
							}
						} else if (url.indexOf("appchina:") > -1) {
							try {
								@SuppressWarnings("rawtypes")
								List pkg4 = getPackageManager().getInstalledPackages(0);
								@SuppressWarnings("unchecked")
								Iterator<PackageInfo> it4 = pkg4.iterator();
								boolean flag4 = false;
								while (it4.hasNext()) {
									PackageInfo packageInfo4 = it4.next();
									if ("com.dragon.android.mobomarket".equals(packageInfo4.packageName)) {
										flag4 = true;
										break;
									}
								}
								if (!flag4) {
									ApplicationInfo ai4 = getPackageManager().getApplicationInfo("com.dragon.android.mobomarket", 0);
									if (ai4.enabled == false) {
										flag4 = true;
									}
								}
								if (!flag4) {
									canOpen = false;
								}
							} catch (Exception e1) {
								e1.printStackTrace();
								canOpen = false;
							}
						}
						if (canOpen) {
							intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(url);
							intent.setData(uri);
							startActivity(intent);
							return true;
						} else {
							intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(url.substring(url.indexOf("http")));
							intent.setData(uri);
							startActivity(intent);
							return true;
						}
					}
					if (url.indexOf("http") > -1 || url.indexOf("HTTP") > -1) {
						toDoHttp_https(url);
						return true;
					} else {
						intent = new Intent(ServiceGame.this,accountPage(url));
					}
					ServiceGame.this.startActivity(intent);
					ServiceGame.this.finish();
				}
			} catch (Exception e) {
				// The default handler's return value is discarded, so failures such as a rejected
				// class name still return true and the page stays where it is.
				super.shouldOverrideUrlLoading(view, url);
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Network images are turned back on once a page with a non-empty title finishes
			// loading.
			if (view.getTitle().length() > 0) {
				webView.getSettings().setBlockNetworkImage(false);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error swaps in the bundled offline page from assets, unless the activity is
			// already closing.
			if (!isFinishing()) {
				webView.loadUrl("file:///android_asset/nonet.html");
			}
		}
	}
}
