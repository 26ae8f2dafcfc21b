/*
 * Tests AboutActivity as a small browser. They cover the page it loads from the name extra, the
 * resource URLs it records while a page loads, and the analyse menu that lists them. They also
 * cover saving a tapped picture, the page-download dialog, and Back moving between list and page.
 * WebViewClient callbacks are called directly through the Robolectric shadow. A local HttpServer
 * on loopback serves one PNG for any path, and idle() advances the main looper clock that paces
 * the list.
 */
package com.oblevex;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.oblevex.data.MyDataManager;
import com.oblevex.ui.R;
import com.oblevex.web.AboutActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends AppTest {
	private AboutActivity open(Intent intent) {
		return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Fills a RoboMenu through the activity's own menu code, checks that the first item is
	 * analyse, and selects it as an options-panel choice.
	 */
	private static void analyse(AboutActivity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(activity.getString(R.string.analyse), menu.getItem(0).getTitle());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
	}

	/**
	 * A full Back press, down then up, must not close the screen.
	 */
	private static void back(AboutActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
	}

	/**
	 * The adapter items are the row views themselves; each row's tag holds its URL.
	 */
	private static View row(ListView list, int i) {
		return (View) list.getAdapter().getItem(i);
	}

	/** J12: song search; analyse lists URLs newest first every 800 ms; a tapped picture downloads as the song on OK, the screen closes; Back shows the page. */
	@Test
	public void analyseAndDownloadPicture() throws Exception {
		// A 3x5 PNG; its height of 5 later identifies the downloaded icon.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] bytes = png.toByteArray();
		// Port 0 lets the system pick a free port, and every path gets the same bytes.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		try {
			// Removing the target file first means the final byte check sees only this download.
			File file = new File(MyDataManager.DOWNPHOTOFILEDIR, "A_T.jpg");
			file.delete();
			AboutActivity activity = open(new Intent(app, AboutActivity.class).putExtra("name", "A_T"));
			WebView web = activity.findViewById(R.id.myWebView);
			// The search page carries the name extra as its word parameter.
			assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("word=A_T"));
			String pic = "http://127.0.0.1:" + server.getAddress().getPort() + "/p.jpg";
			WebViewClient client = shadowOf(web).getWebViewClient();
			// Two resources are recorded: the picture first, the stylesheet second.
			client.onLoadResource(web, pic);
			client.onLoadResource(web, "http://h/a.css");
			analyse(activity);
			idle(0);
			ViewFlipper flipper = activity.findViewById(R.id.myWebViewFlipper);
			// Analyse turns the flipper to the list page.
			assertEquals(1, flipper.getDisplayedChild());
			ListView list = activity.findViewById(R.id.myPackageListView);
			// Only the newest URL is listed at once, and the label shows 1 of 2.
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("http://h/a.css", row(list, 0).getTag());
			assertEquals(activity.getString(R.string.srcNum) + "1/2",
					((TextView) activity.findViewById(R.id.myPackageActivityName)).getText().toString());
			// Rows arrive every 800 ms: at 799 there is still one, and at 800 the older picture
			// URL fills row 1.
			idle(799);
			assertEquals(1, list.getAdapter().getCount());
			idle(1);
			assertEquals(pic, row(list, 1).getTag());
			ImageView icon = row(list, 1).findViewById(R.id.packageIcon);
			// The icon loads on another thread; up to 200 rounds of 10 ms wait for the bitmap that
			// is 5 pixels high.
			for (int i = 0; i < 200 && ((BitmapDrawable) icon.getDrawable()).getBitmap().getHeight() != 5; i++) {
				Thread.sleep(10);
				idle(0);
			}
			assertEquals(5, ((BitmapDrawable) icon.getDrawable()).getBitmap().getHeight());
			// Cancel closes the question without saving; OK saves the picture.
			for (int button : new int[] { R.id.dialog_affirm_item_cancle, R.id.dialog_affirm_item_ok }) {
				list.performItemClick(row(list, 1), 1, 1);
				Dialog ask = ShadowDialog.getLatestDialog();
				ask.findViewById(button).performClick();
				assertFalse(ask.isShowing());
			}
			// Finishing follows the download on another thread, so real time is awaited for up to
			// 5 s.
			for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
				Thread.sleep(25);
			}
			assertTrue(activity.isFinishing());
			// The file is named from the name extra, A_T.jpg, although the bytes are PNG.
			assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(0, flipper.getDisplayedChild());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	/** J12: start page; a navigation restarts the URL list and stops its replay; one Back shows the page, the next goes back once; analyse shows the list again; a page download asks with its file name, OK hands it to ACTION_VIEW, Cancel does not. */
	@Test
	public void pageDownloadAndNavigation() {
		// With no name extra, the start page loads.
		AboutActivity activity = open(new Intent(app, AboutActivity.class));
		WebView web = activity.findViewById(R.id.myWebView);
		assertEquals("http://m.baidu.com/app", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onLoadResource(web, "http://h/old.js");
		// The client loads the new URL itself and returns true; the URL list starts over, so
		// old.js drops out.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://h/next"));
		assertEquals("http://h/next", shadowOf(web).getLastLoadedUrl());
		client.onLoadResource(web, "http://h/new.js");
		client.onLoadResource(web, "http://h/new.css");
		analyse(activity);
		idle(0);
		ListView list = activity.findViewById(R.id.myPackageListView);
		assertEquals("http://h/new.css", row(list, 0).getTag());
		ViewFlipper flipper = activity.findViewById(R.id.myWebViewFlipper);
		// With history available, the first Back only leaves the list for the page.
		shadowOf(web).setCanGoBack(true);
		back(activity);
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(0, shadowOf(web).getGoBackInvocations());
		// A new navigation stops the replay: 5 s later the list still holds one row.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://h/last"));
		idle(5000);
		assertEquals(1, list.getAdapter().getCount());
		// Back on the page goes back in history once.
		back(activity);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		client.onLoadResource(web, "http://h/last.js");
		// Analyse shows the list at once, and idling lists the newest URL.
		analyse(activity);
		assertEquals(1, flipper.getDisplayedChild());
		idle(0);
		assertEquals("http://h/last.js", row(list, 0).getTag());
		String url = "http://h/f/a.apk";
		// Cancel runs first, then OK; both times the dialog offers a.apk, the last path segment of
		// the URL.
		for (int id : new int[] { R.id.dialog_input_affirm_btnCalcel, R.id.dialog_input_affirm_btnOk }) {
			shadowOf(web).getDownloadListener().onDownloadStart(url, "", "", "x/y", 1);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("a.apk", ((TextView) dialog.findViewById(R.id.dialog_input_affirm_EditView))
					.getText().toString());
			dialog.findViewById(id).performClick();
			assertFalse(dialog.isShowing());
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals(Uri.parse(url), next.getData());
		// Only one activity was started, so Cancel started none.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
