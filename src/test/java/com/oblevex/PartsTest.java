/*
 * Tests separate pieces used by the player, each driven without the player screen. They cover view
 * capture to a PNG file, artist picture lookup from those files, the surface view's background and
 * picture drawing, the single replaceable notification, the input dialog and the three-page
 * flipper. The picture tests share MyDataManager.DOWNPHOTOFILEDIR, so photo() removes a stale file
 * first and the checks see only what capture() writes.
 */
package com.oblevex;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;

import com.oblevex.data.MyDataManager;
import com.oblevex.data.MyShareData;
import com.oblevex.music.MusicManager;
import com.oblevex.music.MySurfaceView;
import com.oblevex.text.MyViewFlipper;
import com.oblevex.ui.MyMusicActivity;
import com.oblevex.ui.R;
import com.oblevex.util.BaseDialog;
import com.oblevex.util.MyCapture;
import com.oblevex.util.MyNotificationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics, so saved and drawn bitmaps hold real pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartsTest extends AppTest {
	private static File photo(String name) {
		File file = new File(MyDataManager.DOWNPHOTOFILEDIR, name);
		file.delete();
		return file;
	}

	/**
	 * measure receives raw sizes as specs with no mode, then layout fixes the red view at 20x10,
	 * the size and colour the checks read.
	 */
	private static void capture(String name) {
		View view = new View(RuntimeEnvironment.getApplication());
		view.setBackgroundColor(Color.RED);
		view.measure(20, 10);
		view.layout(0, 0, 20, 10);
		new MyCapture().captureView(view, name);
	}

	/** J13: MyCapture saves the view's pixels as a PNG named after the file without its extension. */
	@Test
	public void captureSavesPng() throws Exception {
		// The capture name A_T.jpg loses its extension, so the file appears as A_T.png.
		File file = photo("A_T.png");
		capture("A_T.jpg");
		byte[] png = Files.readAllBytes(file.toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(20, saved.getWidth());
		assertEquals(Color.RED, saved.getPixel(10, 5));
	}

	/** J13: MyShareData finds a captured photo as artist_title, or as the artist alone. */
	@Test
	public void captureIsArtistPhoto() {
		photo("A_T.png");
		photo("B.png");
		// B has no extension and still saves as B.png.
		capture("A_T.jpg");
		capture("B");
		mediaStoreSong("L", "A", "/a.mp3", "T");
		mediaStoreSong("L", "B", "/b.mp3", "U");
		mediaStoreSong("L", "C", "/c.mp3", "T");
		MyShareData data = MyShareData.getInstance(app);
		// A finds A_T.png by artist and title. B, with title U, has no B_U.png and falls back to
		// B.png. C has neither C_T.png nor C.png.
		assertNotNull(data.getArtistBitmap("/a.mp3"));
		assertNotNull(data.getArtistBitmap("/b.mp3"));
		assertNull(data.getArtistBitmap("/c.mp3"));
	}

	/** J13: MySurfaceView paints the scaled background when its surface is created, and after setFilePath its picture over a new background. */
	@Test
	public void surfaceViewDraws() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MySurfaceView view = new MySurfaceView(activity, null);
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
		int w = view.getWidth(), h = view.getHeight();
		Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A proxy holder hands out a canvas over the screen bitmap for lockCanvas and returns null
		// for every other method, so drawing lands where the test can read it.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(
				SurfaceHolder.class.getClassLoader(), new Class<?>[] { SurfaceHolder.class },
				(p, m, a) -> m.getName().equals("lockCanvas") ? new Canvas(screen) : null);
		view.surfaceCreated(holder);
		// The background is scaled to the view's size, and the screen's centre pixel equals its
		// centre pixel.
		Bitmap bg = MusicManager.getInstance().getCurrentBackground();
		assertEquals(w, bg.getWidth());
		assertEquals(h, bg.getHeight());
		assertEquals(bg.getPixel(w / 2, h / 2), screen.getPixel(w / 2, h / 2));
		// The proxy goes into the private holder field, so drawing after setFilePath uses the same
		// screen bitmap.
		Field field = MySurfaceView.class.getDeclaredField("holder");
		field.setAccessible(true);
		field.set(view, holder);
		// Clearing the screen leaves only what setFilePath draws.
		screen.eraseColor(0);
		view.setFilePath("x");
		shadowOf(Looper.getMainLooper()).idle();
		bg = MusicManager.getInstance().getCurrentBackground();
		// The 150x150 picture is centred across and sits a fifth of the spare height down; a
		// 320x480 view gives x 85, y 66. Its centre matches the example drawable's centre, and the
		// corner shows the new background.
		int x = (w - 150) / 2, y = (h - 150) / 5;
		Bitmap example = BitmapFactory.decodeResource(app.getResources(), R.drawable.example);
		assertEquals(example.getPixel(example.getWidth() / 2, example.getHeight() / 2),
				screen.getPixel(x + 75, y + 75));
		assertEquals(bg.getPixel(0, 0), screen.getPixel(0, 0));
	}

	/** J13: MyNotificationManager posts the message as one notification that the next message replaces. */
	@Test
	public void notificationShowsLatestMessage() {
		// The intent target is set before any message is shown.
		MyNotificationManager.setMyIntent(app, MyMusicActivity.class);
		MyNotificationManager.showNotificationMSG("a");
		MyNotificationManager.showNotificationMSG("b");
		List<Notification> all = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, all.size());
		assertEquals("b", all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/** J13: BaseDialog's input question asked with true takes what is typed and hands it to OK. */
	@Test
	public void inputQuestionTakesTypedText() {
		BaseDialog d = new BaseDialog(Robolectric.buildActivity(Activity.class).setup().get());
		StringBuilder got = new StringBuilder();
		// The last argument true makes the field editable; OK passes the typed value and true, so
		// the builder reads newtrue.
		d.showInputAffirmText("", "old", (value, ok) -> got.append(value + ok), true);
		EditText field = d.findViewById(R.id.dialog_input_affirm_EditView);
		assertTrue(field.isEnabled());
		field.setText("new");
		d.findViewById(R.id.dialog_input_affirm_btnOk).performClick();
		assertEquals("newtrue", got.toString());
	}

	/** J13: MyViewFlipper holds three pages and showNext walks them round. */
	@Test
	public void flipperTurnsThreePages() {
		MyViewFlipper flipper = new MyViewFlipper(app, null);
		assertEquals(3, flipper.getChildCount());
		int first = flipper.getDisplayedChild();
		flipper.showNext();
		// Each showNext moves one page modulo 3, so three calls return to the first.
		assertEquals((first + 1) % 3, flipper.getDisplayedChild());
		flipper.showNext();
		flipper.showNext();
		assertEquals(first, flipper.getDisplayedChild());
	}
}
