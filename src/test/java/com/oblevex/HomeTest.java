/*
 * Checks the launcher's six-face ring, the app picker and the stored settings file under
 * Robolectric. The ring is driven by setting Group's static rotation directly with front(), by
 * sending keys or touches to MyGLSurfaceView, and then by running renderer frames by hand with the
 * GL10 from gl(). The activity those frames start is what each check reads. MyDataManager is
 * rebuilt between a write and a read with fresh(), so values really come back from the file.
 */
package com.oblevex;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.oblevex.data.MyDataManager;
import com.oblevex.openGL.MyGLSurfaceView;
import com.oblevex.openGL.OpenGLRenderer;
import com.oblevex.openGL.util.Group;
import com.oblevex.pkg.PackageListActivity;
import com.oblevex.ui.LoadingActivity;
import com.oblevex.ui.R;
import com.oblevex.util.BitmapUtil;
import com.oblevex.util.MyPackageManager;
import com.oblevex.util.MyPackageManager.ResolveInfoItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE mode gives bitmaps real pixel data, which the sameAs checks compare.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {
	/**
	 * Intent extra carrying the share type, 1 to 4 as in MyPackageManager.getAllShare; faces 1 to
	 * 4 send their own index.
	 */
	private static final String TYPE = "com.oblevex.intent.type";

	private static File data() {
		// java.io.File collapses the doubled slash, so this is the same file AppTest deletes
		// before each test.
		return new File(MyDataManager.MYSAVAROOTPATH + "/music/loadData//MyMusicListPath.hai");
	}

	/** A fresh MyDataManager, as at the app's start: it reads the stored file. */
	private static MyDataManager fresh() throws Exception {
		// Clearing both the instance and its map makes getInstance read the stored file again.
		setStatic(MyDataManager.class, "mMyDataManager", null);
		setStatic(MyDataManager.class, "map", new java.util.HashMap<String, Object>());
		return MyDataManager.getInstance();
	}

	/** Installs an activity pkg.Main with a filter of the action and a type (with '/') or category. */
	private ComponentName install(String pkg, String action, String typeOrCategory) throws Exception {
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		ShadowPackageManager spm = shadowOf(app.getPackageManager());
		spm.addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(action);
		if (typeOrCategory.contains("/")) {
			f.addDataType(typeOrCategory);
		} else {
			f.addCategory(typeOrCategory);
		}
		spm.addIntentFilterForActivity(c, f);
		return c;
	}

	private LoadingActivity home() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, LoadingActivity.class.getName());
		return Robolectric.buildActivity(LoadingActivity.class, main).setup().get();
	}

	private static MyGLSurfaceView view(Activity a) {
		return (MyGLSurfaceView) a.findViewById(R.id.myGLSurfaceView);
	}

	private static OpenGLRenderer renderer(Activity a) throws Exception {
		return (OpenGLRenderer) getField(view(a), "renderer");
	}

	/** Stops the ring with face id in front. */
	private static void front(int id) {
		// Faces are 60 degrees apart: face 0 gives 0, face 2 gives 240 and face 5 gives 60.
		// setStart(false) keeps the ring from turning away.
		Group.rotaStep = (360 - 60 * id) % 360;
		Group.setStart(false);
	}

	/** Runs 60 frames as the GL thread would and returns what they started. */
	private static Intent frames(Activity a) throws Exception {
		OpenGLRenderer r = renderer(a);
		// Surface setup runs before the frames, at the same 480 x 800 size the touch check gives
		// the view.
		r.onSurfaceCreated(gl(), null);
		r.onSurfaceChanged(gl(), 480, 800);
		for (int i = 0; i < 60; i++) {
			r.onDrawFrame(gl());
		}
		// Null when the frames started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void key(Activity a, int code) {
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/** Touches the view from (x0, y0) to (x1, y1) in 40 ms. */
	private static void touch(View v, float x0, float y0, float x1, float y1) {
		// Down at 0 ms, a move to the midpoint at 20 ms, up at 40 ms; equal start and end points
		// make a tap.
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2,
				(y0 + y1) / 2, 0));
		v.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private static void set(Object owner, String name, Object value) throws Exception {
		// The field is looked up on MyGLSurfaceView itself, so only fields declared there can be
		// set.
		Field f = MyGLSurfaceView.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}

	/** J1: the launcher's ring shows a..f on faces 5..0; D-pad centre starts the front face's screen; Back finishes. */
	@Test
	public void dpadCentreLaunchesFrontFace() throws Exception {
		LoadingActivity a = home();
		// The group is read after setup, when its faces are already built.
		Group g = renderer(a).getGroup();
		int[] drawables = { R.drawable.f, R.drawable.e, R.drawable.d, R.drawable.c, R.drawable.b,
				R.drawable.a };
		String[] screens = { "com.oblevex.web.AboutActivity", PackageListActivity.class.getName(),
				PackageListActivity.class.getName(), PackageListActivity.class.getName(),
				PackageListActivity.class.getName(), "com.oblevex.ui.MyMusicActivity" };
		assertEquals(6, g.size());
		for (int i = 0; i < 6; i++) {
			// Face i has ID i and shows the drawables f down to a in order: face 0 shows f and
			// face 5 shows a.
			assertEquals(i, g.get(i).getID());
			assertTrue(((Bitmap) getField(g.get(i), "mBitmap")).sameAs(
					BitmapFactory.decodeResource(a.getResources(), drawables[i])));
			// Each face is brought to the front in turn; the centre key followed by frames
			// launches its screen.
			front(i);
			key(a, KeyEvent.KEYCODE_DPAD_CENTER);
			Intent next = frames(a);
			assertEquals(screens[i], next.getComponent().getClassName());
			// Only faces 1 to 4 send the type extra, equal to their index; faces 0 and 5 send
			// none, read as -1.
			assertEquals(i > 0 && i < 5 ? i : -1, next.getIntExtra(TYPE, -1));
		}
		// Turned counter-clockwise, face 0 is in front at -345 degrees and face 5 at -45 is not.
		Group.rotaStep = -345;
		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(screens[0], frames(a).getComponent().getClassName());
		// Back on the launcher finishes the activity.
		key(a, KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
	}

	/** J1: only a tap at the centre launches; only a fling ending in the lower third turns the ring, its way. */
	@Test
	public void tapAndFlingRules() throws Exception {
		LoadingActivity a = home();
		MyGLSurfaceView v = view(a);
		set(v, "width", 480);
		set(v, "height", 800);
		// With the size set to 480 x 800, the centre is (240, 400) and the lower third begins
		// below y = 800 * 2 / 3, about 533.
		front(2);
		// A tap at (100, 100), away from the centre, launches nothing.
		touch(v, 100, 100, 100, 100);
		assertNull(frames(a));
		// front(2) runs again so the ring is stopped with face 2 in front before the centre tap.
		front(2);
		touch(v, 240, 400, 240, 400);
		assertEquals(2, frames(a).getIntExtra(TYPE, -1));
		// A leftward drag at y = 100, above the lower third, leaves flingRota at 0.
		touch(v, 400, 100, 100, 100);
		assertEquals(0f, Group.flingRota, 0f);
		// The same drag at y = 700, inside the lower third, restarts the ring with a fling above
		// 10.
		touch(v, 400, 700, 100, 700);
		assertTrue(Group.isStart() && Group.flingRota > 10);
		float step = Group.rotaStep;
		// A single frame then turns the ring more than 10 degrees downward, the way of the
		// leftward drag.
		renderer(a).onDrawFrame(gl());
		assertTrue(Group.rotaStep < step - 10);
	}

	/** J1 with a chosen app: the stored item comes back whole, face 3 shows its icon and label and launches it. */
	@Test
	public void chosenAppShowsAndLaunches() throws Exception {
		// A launcher filter makes the package launchable and gets it listed by getAllPackageInfo.
		ComponentName c = install("com.example.photo", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
		ResolveInfoItem item = null;
		for (ResolveInfoItem i : MyPackageManager.getInstance(app).getAllPackageInfo()) {
			if (i.getPackageName().equals(c.getPackageName())) {
				item = i;
			}
		}
		// appPhoto is the key under which the choice shown on face 3 is stored.
		String key = app.getString(R.string.appPhoto);
		MyDataManager.getInstance().setObject(key, item);
		MyDataManager.getInstance().save();
		// A fresh manager reads the item from the file, so it has gone through serialization.
		ResolveInfoItem back = (ResolveInfoItem) fresh().getObject(key);
		assertEquals(item.getLabel(), back.getLabel());
		assertEquals(c.getPackageName(), back.getPackageName());
		// The icon was kept as lossless PNG bytes, so the decoded icon matches the package's icon
		// pixel for pixel.
		Bitmap icon = BitmapUtil.drawableToBitmap(back.getIcon());
		assertTrue(icon.sameAs(BitmapUtil.drawableToBitmap(
				app.getPackageManager().getPackageInfo(c.getPackageName(), 0).applicationInfo
						.loadIcon(app.getPackageManager()))));

		LoadingActivity a = home();
		Bitmap face = (Bitmap) getField(renderer(a).getGroup().get(3), "mBitmap");
		// Face 3 holds the icon with its label drawn on it by drawTextBitmap.
		assertTrue(face.sameAs(view(a).drawTextBitmap(icon, back.getLabel())));
		front(3);
		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		// The centre key launches the chosen app's component.
		assertEquals(c, frames(a).getComponent());
	}

	/** J2: image share handlers first, then the other apps once each, one every 200 ms; Cancel keeps, OK saves and returns home. */
	@Test
	public void pickerListsSharesFirstAndSavesOnOk() throws Exception {
		// One handler each for image, text and video shares.
		install("com.example.gallery", Intent.ACTION_SEND, "image/*");
		install("com.example.notes", Intent.ACTION_SEND, "text/plain");
		install("com.example.movies", Intent.ACTION_SEND, "video/*");
		MyPackageManager pm = MyPackageManager.getInstance(app);
		// Type 1 selects text and type 4 video, in SHARETYPES order.
		assertEquals("com.example.notes", pm.getAllShare(1).get(0).getPackageName());
		assertEquals("com.example.movies", pm.getAllShare(4).get(0).getPackageName());
		List<String> expected = new ArrayList<String>();
		// For type 3 the image handler comes first, then every installed package not yet listed,
		// once each.
		expected.add("com.example.gallery");
		for (ResolveInfoItem i : pm.getAllPackageInfo()) {
			if (!expected.contains(i.getPackageName())) {
				expected.add(i.getPackageName());
			}
		}
		Intent intent = new Intent().setClassName(app, PackageListActivity.class.getName())
				.putExtra(TYPE, 3);
		PackageListActivity a = Robolectric.buildActivity(PackageListActivity.class, intent)
				.setup().get();
		ListView list = (ListView) a.findViewById(R.id.myPackageListView);
		List<String> shown = new ArrayList<String>();
		// The list grows by one row per 200 ms: it has 1 row before the first idle, and the extra
		// round checks that it stops at the full count.
		for (int n = 1; n <= expected.size() + 1; n++) {
			assertEquals(Math.min(n, expected.size()), list.getAdapter().getCount());
			ShadowLooper.idleMainLooper(200, MILLISECONDS);
		}
		for (int n = 0; n < expected.size(); n++) {
			View row = list.getAdapter().getView(n, null, list);
			// Each row's tag is its ResolveInfoItem.
			shown.add(((ResolveInfoItem) row.getTag()).getPackageName());
		}
		assertEquals(expected, shown);
		String key = a.getString(R.string.appPhoto);
		// Cancel is tried first, then OK, each time on the first row.
		for (int button : new int[] { R.id.dialog_affirm_item_cancle, R.id.dialog_affirm_item_ok }) {
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			Dialog d = ShadowDialog.getLatestDialog();
			d.findViewById(button).performClick();
			assertFalse(d.isShowing());
			// Only OK finishes the picker and stores the gallery item under appPhoto; Cancel
			// stores nothing.
			assertEquals(button == R.id.dialog_affirm_item_ok, a.isFinishing());
			Object saved = fresh().getObject(key);
			assertEquals(button == R.id.dialog_affirm_item_ok ? "com.example.gallery" : null,
					saved == null ? null : ((ResolveInfoItem) saved).getPackageName());
		}
		// After OK the picker starts the launcher activity.
		assertEquals(LoadingActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** J14: an allowed value comes back from the file; a class outside the list empties the read-back map and keeps the file. */
	@Test
	public void storedSettingsRefuseForeignClasses() throws Exception {
		MyDataManager m = MyDataManager.getInstance();
		m.setString("k", "v");
		// A String and an int array are both accepted by the stored file.
		m.setObject("i", new int[] { 7 });
		m.save();
		m = fresh();
		assertEquals("v", m.getString("k"));
		assertEquals(7, ((int[]) m.getObject("i"))[0]);
		// Date is not among the accepted classes.
		m.setObject("d", new Date());
		m.save();
		// Reading a file that holds a refused class loses every entry, k included, but the file
		// itself is kept.
		assertNull(fresh().getString("k"));
		assertTrue(data().exists());
	}
}
