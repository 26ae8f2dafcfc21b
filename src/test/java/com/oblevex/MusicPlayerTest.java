/*
 * Robolectric tests that drive the music player screen, the song browser and the lyric parser
 * through clicks, key events and listener calls. They check the title view, the posted
 * notification, the shared play status, the position bar, saved preferences and the volume popup.
 * Helpers first write one-byte .mp3 files under the external music folder and hand their paths to
 * MyDataManager, so songs() must run before open(). Playback time moves only when the main looper
 * is idled. Work that runs on other threads, such as the storage scan and the volume timer, is
 * awaited by polling with short real sleeps.
 */
package com.oblevex;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblevex.data.Core;
import com.oblevex.data.MyDataManager;
import com.oblevex.music.MenuDialog;
import com.oblevex.music.MyDialogLoad;
import com.oblevex.openGL.util.BrowserGLRenderer;
import com.oblevex.openGL.util.BrowserGLSurfaceView;
import com.oblevex.openGL.util.BrowserGroup;
import com.oblevex.ui.MusicListActivity;
import com.oblevex.ui.MyMusicActivity;
import com.oblevex.ui.R;
import com.oblevex.util.BaseDialog;
import com.oblevex.util.MusicService;
import com.oblevex.util.MyPlayer;
import com.oblevex.util.MyVolumeManager;
import com.oblevex.util.ShowMyLrc;
import com.oblevex.web.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make bitmaps hold real pixels, which the picture checks read back with getPixel.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicPlayerTest extends AppTest {
	/**
	 * Songs and their .lrc files sit together in this folder on emulated external storage; the
	 * lyric test relies on the shared base name.
	 */
	private static File dir() {
		return new File(Environment.getExternalStorageDirectory(), "music");
	}

	/**
	 * Each song is a one-byte placeholder, so only its name matters. Paths are registered in
	 * argument order and the player follows that order: one, two, three plays one first and wraps
	 * from one back to three.
	 */
	private static List<String> songs(String... names) throws Exception {
		ArrayList<String> list = new ArrayList<String>();
		for (String n : names) {
			list.add(write(new File(dir(), n + ".mp3"), new byte[] { 1 }).getPath());
		}
		MyDataManager.getInstance().setMusicList(list);
		return list;
	}

	/**
	 * setup() runs create, start and resume, so the screen is laid out and listening before the
	 * first click.
	 */
	private ActivityController<MyMusicActivity> open() {
		return Robolectric.buildActivity(MyMusicActivity.class,
				new Intent(app, MyMusicActivity.class)).setup();
	}

	/**
	 * Advances the main looper clock by ms and runs every task due in that span; the player's
	 * timed updates move only through this.
	 */
	private static void idle(int ms) {
		ShadowLooper.idleMainLooper(ms, MILLISECONDS);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Idling with zero runs whatever the click posted before the caller asserts.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle(0);
	}

	/**
	 * Calls the activity's handler directly rather than dispatching, so only the activity's own
	 * onKeyDown sees the key.
	 */
	private static void key(Activity a, int code) {
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle(0);
	}

	/**
	 * Reads adapter items, not row views, so rows compare as their plain strings.
	 */
	private static List<Object> items(ListView lv) {
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.add(lv.getAdapter().getItem(i));
		}
		return out;
	}

	/**
	 * Every notification posted so far, as recorded by the shadow notification manager.
	 */
	private List<Notification> notices() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	/**
	 * A song title must agree in three places: the title view, the first notification's ticker and
	 * its body text.
	 */
	private void assertTitle(Activity a, String title) {
		assertEquals(title, text(a, R.id.tv_main_title));
		assertEquals(title, notices().get(0).tickerText.toString());
		assertEquals(title, notices().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)
				.toString());
	}

	/** J3: play/pause/resume with time labels, wrap both ways, next on finish, modes, saved state. */
	@Test
	public void player() throws Exception {
		// Three songs allow wrap-around at both ends.
		songs("one", "two", "three");
		ActivityController<MyMusicActivity> c = open();
		MyMusicActivity a = c.get();
		SeekBar bar = a.findViewById(R.id.seekBarVolume);
		click(a, R.id.btn_main_start);
		assertTitle(a, "one");
		assertEquals(Core.START, Core.PLAY_STATUS);
		// At 3500 ms the current label shows whole seconds, so 00:03; the duration label and the
		// bar maximum both come from the song length.
		idle(3500);
		assertEquals("00:03", text(a, R.id.tv_main_current));
		assertEquals("00:10", text(a, R.id.tv_main_duration));
		assertEquals(SONG_MS, bar.getMax());
		// Progress is expected near 3000, not 3500, within 200 ms.
		assertEquals(3000, bar.getProgress(), 200);
		// While a song plays, the centre key pauses it.
		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Core.PAUSE, Core.PLAY_STATUS);
		int paused = MyPlayer.getInstance().getCurrentPosition();
		idle(2000);
		// While paused, two seconds of clock leave the position unchanged.
		assertEquals(paused, MyPlayer.getInstance().getCurrentPosition());
		click(a, R.id.btn_main_start);
		idle(1500);
		// Another 1500 ms after resuming shows 00:04 on the label and about 1000 more on the bar.
		assertEquals("00:04", text(a, R.id.tv_main_current));
		assertEquals(paused + 1000, bar.getProgress(), 200);
		// Previous from the first song wraps to the last, and next from the last wraps to the
		// first.
		click(a, R.id.btn_main_last);
		assertTitle(a, "three");
		click(a, R.id.btn_main_next);
		assertTitle(a, "one");
		click(a, R.id.btn_main_next);
		assertTitle(a, "two");
		// Letting two run past its length plus 2000 ms shows completion moving on to three.
		idle(SONG_MS + 2000);
		assertTitle(a, "three");
		List<Object> modes = new ArrayList<Object>();
		// Each of the five clicks reads back the drawable it set, through ImageView's private
		// mResource field. The fifth repeats the first, so the button cycles through four modes.
		for (int i = 0; i < 5; i++) {
			click(a, R.id.imgbtn_main_playMode);
			modes.add(getField(a.findViewById(R.id.imgbtn_main_playMode), "mResource"));
		}
		assertEquals(Arrays.<Object>asList(R.drawable.desktop_playmode_list_circle_btn,
				R.drawable.desktop_playmode_random_btn, R.drawable.desktop_playmode_sequence_btn,
				R.drawable.desktop_playmode_single_circle_btn,
				R.drawable.desktop_playmode_list_circle_btn), modes);
		// Pausing the activity writes the player state.
		c.pause();
		// Dropping the singleton and its in-memory map makes getInstance start afresh, so the
		// reads below see only what pause stored.
		setStatic(MyDataManager.class, "mMyDataManager", null);
		setStatic(MyDataManager.class, "map", new HashMap<String, Object>());
		MyDataManager data = MyDataManager.getInstance();
		// About 2000 ms into three, the time left over from running past the end of two.
		int saved = data.getInt("currentIndexName", -1);
		assertEquals(2000, saved, 200);
		// indexName is zero-based: 2 is the third song.
		assertEquals(2, data.getInt("indexName", -1));
		assertEquals(SONG_MS, data.getInt("durationName", -1));
		// A new player screen restores the duration label, the bar maximum and the exact progress
		// from the saved values.
		MyMusicActivity b = open().get();
		bar = b.findViewById(R.id.seekBarVolume);
		assertEquals("00:10", text(b, R.id.tv_main_duration));
		assertEquals(SONG_MS, bar.getMax());
		assertEquals(saved, bar.getProgress());
	}

	/**
	 * The artist view must hold a BitmapDrawable or the cast fails.
	 */
	private static Bitmap photo(Activity a) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.artist_photo)).getDrawable())
				.getBitmap();
	}

	/** J3 issue 4: the artist_title picture shows at 150x150 with round corners; else drawable b. */
	@Test
	public void artistPhoto() throws Exception {
		List<String> list = songs("s1", "s2");
		// The first song gets artist A and title T, so its picture file A_T.png joins artist and
		// title; the second song has no MediaStore entry.
		mediaStoreSong("Al", "A", list.get(0), "T");
		// A 40x30 solid green source makes every pixel of the scaled picture green.
		Bitmap pic = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		pic.eraseColor(Color.GREEN);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		pic.compress(Bitmap.CompressFormat.PNG, 100, png);
		write(new File(MyDataManager.DOWNPHOTOFILEDIR, "A_T.png"), png.toByteArray());
		MyMusicActivity a = open().get();
		// Even before playing, the saved picture shows on the start screen.
		assertEquals(Color.GREEN, photo(a).getPixel(75, 75));
		click(a, R.id.btn_main_start);
		Bitmap shown = photo(a);
		assertEquals(150, shown.getWidth());
		assertEquals(150, shown.getHeight());
		// The top-left corner is fully transparent from the rounding, while the centre stays
		// green.
		assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
		assertEquals(Color.GREEN, shown.getPixel(75, 75));
		// s2 has no artist entry, so the centre pixel must match the centre of the packaged
		// fallback drawable.
		click(a, R.id.btn_main_next);
		Bitmap b = BitmapFactory.decodeResource(a.getResources(), R.drawable.b);
		assertEquals(b.getPixel(b.getWidth() / 2, b.getHeight() / 2), photo(a).getPixel(75, 75));
	}

	/** J4: play with no song list scans external storage for .mp3 files, then plays the first. */
	@Test
	public void scan() throws Exception {
		// Three .mp3 files at depths zero, one and two; the .txt and .wav files must be passed
		// over.
		File ext = Environment.getExternalStorageDirectory();
		List<String> mp3 = new ArrayList<String>();
		for (String n : new String[] { "a.mp3", "x/b.mp3", "x/y/c.mp3" }) {
			mp3.add(write(new File(ext, n), new byte[] { 1 }).getPath());
		}
		write(new File(ext, "x/d.txt"), new byte[] { 1 });
		write(new File(ext, "e.wav"), new byte[] { 1 });
		MyMusicActivity a = open().get();
		// With no song list, start shows the loading dialog while the scan runs.
		click(a, R.id.btn_main_start);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof MyDialogLoad && d.isShowing());
		idle(1000);
		// The scan finishes off the main thread: up to 400 rounds of a 5 ms sleep and 100 ms of
		// looper time wait for the current list to fill.
		for (int i = 0; i < 400 && MyDataManager.getInstance().getCurrentList().isEmpty(); i++) {
			Thread.sleep(5);
			idle(100);
		}
		List<String> found = new ArrayList<String>(MyDataManager.getInstance().getCurrentList());
		// Scan order is not checked, only the set. The expected paths are already sorted, since
		// a.mp3 < x/b.mp3 < x/y/c.mp3.
		Collections.sort(found);
		assertEquals(mp3, found);
		click(a, R.id.btn_main_start);
		String first = MyDataManager.getInstance().getCurrentList().get(0);
		// The title is the file name without its folder and the four characters of .mp3, so
		// .../x/b.mp3 gives b.
		assertTitle(a, first.substring(first.lastIndexOf('/') + 1, first.length() - 4));
	}

	/** J5: the song's .lrc in time order follows the clock, a list scroll seeks; else the placeholder. */
	@Test
	public void lyrics() throws Exception {
		// Only with has a .lrc of the same base name beside it.
		songs("with", "without");
		write(new File(dir(), "with.lrc"),
				"[ar:Singer]\n[ti:Song]\n[00:01.00]one\n[00:03.00]two\n[00:05.00]three\n".getBytes());
		MyMusicActivity a = open().get();
		ListView lv = a.findViewById(R.id.listViewLrc);
		// The centre key starts the first song when nothing plays.
		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		// The ar and ti tags become labelled rows ahead of the timed lines, which follow in time
		// order.
		assertEquals(Arrays.<Object>asList("演唱：Singer", "歌曲：Song", "one", "two", "three"), items(lv));
		idle(3500);
		assertEquals(0, getField(lv, "mResurrectToPosition"));
		// The list's scroll listener is called by hand: row 4 (three, at 00:05) is first visible,
		// then scrolling stops. That seeks playback to the row's time, 5000 ms within 50.
		AbsListView.OnScrollListener s = (AbsListView.OnScrollListener) getField(lv, "mOnScrollListener");
		s.onScroll(lv, 4, 1, 5);
		s.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle(0);
		assertEquals(5000, MyPlayer.getInstance().getCurrentPosition(), 50);
		// A song without lyrics falls back to a placeholder of a blank row, the app name and No
		// Lrc.
		click(a, R.id.btn_main_next);
		assertEquals(Arrays.<Object>asList(" ", a.getString(R.string.app_name), "No Lrc"), items(lv));
	}

	/** J5 rules: metadata first, several times a line, a bare time takes the next text, lines join; UTF-8 without a mark, times without hundredths. */
	@Test
	public void lrcRules() throws Exception {
		ListView lv = new ListView(app);
		ShowMyLrc lrc = new ShowMyLrc(app, lv);
		// The file mixes four metadata tags, one line with two times written out of order, a bare
		// time, a time with hundredths, a line continued without a time and a repeated time.
		File f = write(new File(app.getFilesDir(), "r.lrc"), ("[ar:S]\n[al:B]\n[ti:T]\n[by:M]\n"
				+ "[00:20.00]first\n[00:40.00][00:30.00]twice\n[00:50.00]\n[01:02.50]next\n"
				+ "[01:10.00]a\nb\n[01:10.00]dup\n").getBytes());
		lrc.showLrcByPath(f.getPath());
		// Metadata rows get 0, 5000, 10000 and 15000, one per 5 s, and 30000 and 40000 both map to
		// twice in ascending order. The bare 00:50.00 takes next from the following line, and
		// 01:02.50 gives 62500. 01:10.00 keeps a joined with b as ab, and its repeat with dup adds
		// no row.
		assertArrayEquals(new int[] { 0, 5000, 10000, 15000, 20000, 30000, 40000, 50000, 62500,
				70000 }, lrc.getTimesIndex());
		assertEquals(Arrays.<Object>asList("演唱：S", "专辑：B", "歌曲：T", "歌词制作：M", "first",
				"twice", "twice", "next", "next", "ab"), items(lv));
		// UTF-8 text without a byte-order mark; [00:05] without hundredths reads as 5000 ms, and
		// with no tags no metadata rows lead.
		File u = write(new File(app.getFilesDir(), "u.lrc"), "[00:05]你好\n[00:07.50]再见\n".getBytes("UTF-8"));
		lrc.showLrcByPath(u.getPath());
		assertArrayEquals(new int[] { 5000, 7500 }, lrc.getTimesIndex());
		assertEquals(Arrays.<Object>asList("你好", "再见"), items(lv));
	}

	/** J6: one step a level, filled below the volume; a tap sets it; the button again mutes, closes; left alone it closes after 8 s. */
	@Test
	public void volume() throws Exception {
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Level 3 is set before opening, so the popup starts with three filled steps.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		MyMusicActivity a = open().get();
		click(a, R.id.imgbtn_main_volume);
		PopupWindow p = MyVolumeManager.popup;
		assertTrue(p.isShowing());
		ViewGroup steps = (ViewGroup) p.getContentView();
		// There is one child step per level, as many as the stream's maximum.
		assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), steps.getChildCount());
		for (int i = 0; i < steps.getChildCount(); i++) {
			// Steps below the level are opaque and the rest are the same colour at alpha 0x20;
			// with level 3, children 0, 1 and 2 are filled.
			assertEquals(i < 3 ? 0xFF123123 : 0x20123123,
					((ColorDrawable) steps.getChildAt(i).getBackground()).getColor());
		}
		// Tapping child i sets level i, so child 5 gives 5 and child 4 becomes filled.
		steps.getChildAt(5).performClick();
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(0xFF123123, ((ColorDrawable) steps.getChildAt(4).getBackground()).getColor());
		assertFalse(am.isStreamMute(AudioManager.STREAM_MUSIC));
		// The auto-close timer is reached through the private volumeManager and timer fields.
		Timer t = (Timer) getField(getField(a, "volumeManager"), "timer");
		// A second press of the button while the popup is open mutes the stream and closes the
		// popup.
		click(a, R.id.imgbtn_main_volume);
		t.cancel();
		assertTrue(am.isStreamMute(AudioManager.STREAM_MUSIC));
		assertFalse(p.isShowing());
		click(a, R.id.imgbtn_main_volume);
		assertTrue(p.isShowing() && steps.isAttachedToWindow());
		// The timer runs in real time, so up to 100 sleeps of 100 ms, 10 s in all, cover the 8 s
		// close; idling runs what the timer posts to the main thread.
		for (int i = 0; i < 100 && steps.isAttachedToWindow(); i++) {
			Thread.sleep(100);
			idle(0);
		}
		assertFalse(p.isShowing() || steps.isAttachedToWindow());
	}

	/** J3: leaving by Back, even before the service binds, saves the index and frees the screen lock. */
	@Test
	public void leavesWithoutMenuExit() throws Exception {
		songs("one");
		// bindService to MusicService fails, so teardown runs with no service ever bound.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicService.class));
		ActivityController<MyMusicActivity> c = open();
		// The screen lock is held while the player is open.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		c.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(0, MyDataManager.getInstance().getInt("indexName", -1));
	}

	/**
	 * Menu shows MenuDialog. A tab above 0 is picked in the grid first, then the item's view,
	 * built by the gallery adapter, is clicked. The menu must close, and the newest dialog is
	 * returned, which is the menu itself when the item opens none.
	 */
	private static Dialog menu(Activity a, int tab, int item) {
		key(a, KeyEvent.KEYCODE_MENU);
		MenuDialog m = (MenuDialog) ShadowDialog.getLatestDialog();
		assertTrue(m.isShowing());
		if (tab > 0) {
			AdapterView<?> grid = m.findViewById(R.id.gridView_popupMenu);
			grid.performItemClick(null, tab, tab);
		}
		AdapterView<?> g = m.findViewById(R.id.gallery_popupMenu);
		g.performItemClick(g.getAdapter().getView(item, null, g), item, item);
		idle(0);
		assertFalse(m.isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Five signs of a running player, all expected together: a notification, the held screen lock,
	 * a receiver for PlayMusicAction, a bound service, and the activity not finishing.
	 */
	private void assertLive(Activity a, boolean live) {
		assertEquals(live, !notices().isEmpty());
		assertEquals(live, ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(live, !shadowOf(app).getReceiversForIntent(new Intent(Core.PlayMusicAction))
				.isEmpty());
		assertEquals(live, !shadowOf(app).getBoundServiceConnections().isEmpty());
		assertEquals(live, !a.isFinishing());
	}

	/** J7: the Menu key's song list, song info, picture search (without a name for a song MediaStore lacks) and exit. */
	@Test
	public void menu() throws Exception {
		List<String> list = songs("one", "two");
		// Only the first song has MediaStore data: album Alb, artist Sia, title T.
		mediaStoreSong("Alb", "Sia", list.get(0), "T");
		MyMusicActivity a = open().get();
		click(a, R.id.btn_main_start);
		// Item 0 of the first tab opens the song list screen.
		menu(a, 0, 0);
		assertEquals(MusicListActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Item 1 shows the song info dialog, with the title as heading and fields taken from
		// MediaStore and the song length.
		BaseDialog info = (BaseDialog) menu(a, 0, 1);
		assertTrue(info.isShowing());
		assertEquals("T", ((TextView) info.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("Title:T\nAlbum:Alb\nPath:" + list.get(0) + "\nDuration:" + SONG_MS
				+ "mm\nSize:1234", ((TextView) ((ViewGroup) info.findViewById(R.id.dialog_context))
						.getChildAt(0)).getText().toString());
		// Item 4 opens the picture search with the name artist_title, here Sia_T.
		menu(a, 0, 4);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("Sia_T", web.getStringExtra("name"));
		// Song two has no MediaStore entry, so the search starts without a name.
		click(a, R.id.btn_main_next);
		menu(a, 0, 4);
		assertFalse(shadowOf(a).getNextStartedActivity().hasExtra("name"));
		assertLive(a, true);
		// Item 1 of the second tab exits and releases all five.
		menu(a, 1, 1);
		assertLive(a, false);
	}

	/** J8 issue 3: a titled plane a song (a name without extension too), flings wrap, long-press or centre plays, Back opens the player. */
	@Test
	public void browser() throws Exception {
		List<String> list = songs("one", "two");
		// A third song named three has no extension; it still gets a plane and plays under the
		// full name.
		list.add(write(new File(dir(), "three"), new byte[] { 1 }).getPath());
		MyDataManager.getInstance().setMusicList(list);
		MyMusicActivity player = open().get();
		// The list screen is built from the player's context, and songs it plays show their titles
		// on the player.
		MusicListActivity b = Robolectric.buildActivity(MusicListActivity.class,
				new Intent(player, MusicListActivity.class)).setup().get();
		BrowserGLSurfaceView v = b.findViewById(R.id.music_list_GLSurfaceView);
		// The renderer and its group of planes are reached through the view's private field.
		BrowserGLRenderer r = (BrowserGLRenderer) getField(v, "renderer");
		BrowserGroup g = r.getGroup();
		assertEquals(3, g.size());
		Bitmap plain = BitmapFactory.decodeResource(b.getResources(), R.drawable.music_list_bg);
		for (int i = 0; i < 3; i++) {
			// Each plane's picture differs from the plain background, so a title was drawn on it.
			assertFalse(((Bitmap) getField(g.get(i), "mBitmap")).sameAs(plain));
		}
		// A positive fling steps back and wraps from 0 to 2. A negative one steps forward: 2 wraps
		// to 0, then 0 goes to 1. The fling with -500, -50 leaves 1 unchanged.
		v.onFling(null, null, 200, 150);
		assertEquals(2, BrowserGroup.getIndex());
		v.onFling(null, null, -200, -150);
		assertEquals(0, BrowserGroup.getIndex());
		v.onFling(null, null, -200, -150);
		v.onFling(null, null, -500, -50);
		assertEquals(1, BrowserGroup.getIndex());
		// A long press plays the plane in front, index 1, two.
		v.onLongPress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle(0);
		assertTitle(player, "two");
		// Flinging forward to index 2 and pressing centre plays three.
		v.onFling(null, null, -200, -150);
		key(b, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTitle(player, "three");
		// The renderer's surface and draw callbacks run once at 320x480 and must complete without
		// throwing.
		r.onSurfaceCreated(gl(), null);
		r.onSurfaceChanged(gl(), 320, 480);
		r.onDrawFrame(gl());
		// Back from the browser starts the player screen.
		key(b, KeyEvent.KEYCODE_BACK);
		assertEquals(MyMusicActivity.class.getName(),
				shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}
}
