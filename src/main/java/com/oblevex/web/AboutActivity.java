/*
 * Shows a web page in a WebView and records the URL of every resource that page loads, so the user
 * can browse those URLs as a list. The page is either a fixed start page or a search for the
 * "name" intent extra. Any menu item flips the ViewFlipper to a list page, where mHandler adds the
 * recorded URLs to a SrcAdapter one every 800 ms, newest first, with a running counter. Tapping an
 * image row asks for confirmation and hands the URL to MyDownLoadManager, while downloads the page
 * starts itself are confirmed and opened with an ACTION_VIEW intent. The fields list, index and
 * flagFlipper are shared by the web callbacks, the replay handler and the back key.
 */
package com.oblevex.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.oblevex.down.MyDownLoadManager;
import com.oblevex.ui.R;
import com.oblevex.util.BaseDialog;

import java.net.URLEncoder;
import java.util.ArrayList;

public class AboutActivity extends Activity {

	private ProgressBar mProgressBar;
	private WebView mWebView;
	private ViewFlipper mViewFlipper;
	private BaseDialog mDialog;

	private SrcAdapter srcAdapter;
	private TextView tvNum;

	/**
	 * URLs of the resources loaded by the current page, in load order; emptied whenever a new link
	 * is followed.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Position of the next URL to replay; it counts down from the last entry, and the replay stops
	 * once it reaches -1.
	 */
	private int index = 0;
	/**
	 * True while the list page is showing; showNextView and the back key read it to decide whether
	 * to flip.
	 */
	private Boolean flagFlipper = false;
	/**
	 * Search term from the "name" extra; when set, it names every downloaded file and closes the
	 * activity once a download completes.
	 */
	private String songName = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_about);
		mViewFlipper = (ViewFlipper) findViewById(R.id.myWebViewFlipper);
		mProgressBar = (ProgressBar) findViewById(R.id.myWebProgressBar);
		mWebView = (WebView) findViewById(R.id.myWebView);
		this.songName = this.getIntent().getStringExtra("name");

		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		// Without a name the start page loads; otherwise the trimmed name is URL-encoded into the
		// search query.
		if (this.songName == null)
			mWebView.loadUrl("http://m.baidu.com/app");
		else
			mWebView.loadUrl("http://m.baidu.com/ssid=0/from=0/bd_page_type=1/uid=wiaui_1324714451_7364/pu=sz%40224_220/img?tn=bdwis&word="
							+ URLEncoder.encode(songName.trim()));
		mWebView.setDownloadListener(mDownloadListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.analyse);
		return super.onCreateOptionsMenu(menu);
	}
	

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Log.i("hai", "featureId=" + featureId);
		// Only one item is ever added, so any selection opens the list page.
		showNextView();
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * The first call builds the list page, adds it as the flipper's second child and flips to it.
	 * Later calls reuse the adapter, empty it and flip only when the web view is showing. In both
	 * cases the replay restarts from the last recorded URL.
	 */
	private void showNextView() {
		if (srcAdapter != null) {
			Log.i("hai", "showNextView1111111111");
			srcAdapter.clear();
			index = list.size() - 1;
			// From the web view, flip to the list again.
			if (!flagFlipper)
				mViewFlipper.showNext();
		} else {
			Log.i("hai", "showNextView222222");
			View view = LayoutInflater.from(this).inflate(R.layout.package_main,
					null);
			tvNum = (TextView) view.findViewById(R.id.myPackageActivityName);
			tvNum.setText(getString(R.string.srcNum) + "");
			ListView mListView = (ListView) view
					.findViewById(R.id.myPackageListView);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View view,
						int arg2, long arg3) {
					// Only rows built from package_item carry the icon, and their tag holds the
					// row's URL.
					if (view != null && view.findViewById(R.id.packageIcon) != null) {
						String name = view.getTag().toString();
						downFile(name);
					}
				}
			});
			srcAdapter = new SrcAdapter(this);
			mListView.setAdapter(srcAdapter);
			index = list.size() - 1;
			mViewFlipper.addView(view);
			mViewFlipper.showNext();
		}

		// Message 1 starts the timed replay; with no recorded URLs nothing is added and the
		// counter shows only its label.
		if (list.size() > 0) {
			mHandler.sendEmptyMessage(1);
		}

		flagFlipper = true;
	}

	/**
	 * Shows a confirmation dialog titled with the file name; on OK the URL and name go to the
	 * download manager, and either button dismisses the dialog.
	 */
	protected void downFile(final String name) {
		final BaseDialog bd = new BaseDialog(this);
		bd.showMyDialog(getString(R.string.tip), getFileName(name),
				new View.OnClickListener() {
					public void onClick(View v) {
						if (v.getId() == R.id.dialog_affirm_item_ok) {
							MyDownLoadManager.getMyDownLoadManager()
									.downFile(name, getFileName(name),
											new MyDownLoadManager.MyDownLisener() {

												public void startDownMIMEType(
														String fileType) {

													Message msg = Message
															.obtain();
													Bundle b = new Bundle();
													b.putString("fileName",
															getFileName(name));
													msg.setData(b);

													Log.e("hai",
															"startDownMIMEType");
												}

												public void downProgress(
														int current, int total) {
													Log.e("hai",
															"downProgress current="
																	+ current
																	+ "  total="
																	+ total);
												}

												public void completed() {
													// After a search-driven download finishes, the
													// activity closes.
													if(songName!=null)finish();
													Log.e("hai", "completed");
												}
											});
						}
						bd.dismiss();
					}
				});
	}

	private int STARTDOWNLOAD = 22;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each message adds list[index] and schedules the next one 800 ms later. With 3
				// URLs, index starts at 2, so list[2], list[1] and list[0] are added with the
				// counter at 1/3, 2/3 and 3/3. The fourth message finds index at -1 and ends the
				// chain.
				if (index >= 0) {
					srcAdapter.addElement(list.get(index));
					mHandler.sendEmptyMessageDelayed(1, 800);
					int size = list.size();
					tvNum.setText(getString(R.string.srcNum) + (size - index)
							+ "/" + size);
					index--;
				}

				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	private WebViewClient mWebViewClient = new WebViewClient() {
		// Every link loads inside this WebView, and the progress bar reappears. Recorded URLs are
		// dropped so that the list reflects only the new page.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			Log.i("hai", "shouldOverrideUrlLoading" + url);

			mProgressBar.setVisibility(View.VISIBLE);
			list.clear();
			// The replay of the emptied list stops.
			mHandler.removeMessages(1);
			return true;
		}

		public void onLoadResource(WebView view, String url) {
			Log.i("hai", "onLoadResource" + "\turl=" + url);
			// Each resource is recorded, duplicates included.
			list.add(url);
			super.onLoadResource(view, url);
		}
	};

	private WebChromeClient mWebChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			mProgressBar.setProgress(newProgress);
			// The bar hides once loading reports 100.
			if (newProgress >= 100) {

				mProgressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

	};

	private DownloadListener mDownloadListener = new DownloadListener() {

		public void onDownloadStart(final String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// For downloads the page starts, the dialog is prefilled with the file name;
			// confirming passes the URL to whichever app handles ACTION_VIEW.
			mDialog = new BaseDialog(AboutActivity.this);
			mDialog.setTitle(R.string.down_file);
			String title = getFileName(url);
			mDialog.showInputAffirmText("", title, new BaseDialog.MyInputTextListener() {
				public void afterInputValue(String value, boolean okValue) {
					if (okValue) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
					mDialog.dismiss();
				}
			});
			mDialog.show();
		}
	};

	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The list page takes the back key first, then web history, then the default
			// behaviour. Only the key-down acts, so one press steps back once.
			if (flagFlipper) {
				// The flipper has two children, so showNext from the list page returns to the web
				// view.
				mViewFlipper.showNext();
				flagFlipper = false;
				return true;
			}
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);

	}

	private String getFileName(String path) {
		String name;
		if (songName != null) {
			name = songName;
		} else {
			// Takes the text after the last '/'. For example, ".../a/b.mp3" gives "b.mp3", while a
			// path with no '/' or ending in '/' gives "".
			int start = (path.lastIndexOf('/')) + 1;
			int end = path.length();

			// 如果不含/符号
			if ((start <= 0) || (end <= start)) {
				name = "";
			} else {
				name = path.substring(start, end);
			}
		}

		return name;
	}
	
}
