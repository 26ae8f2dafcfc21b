package com.oblevex;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.oblevex.data.Core;
import com.oblevex.data.MyDataManager;
import com.oblevex.data.MyShareData;
import com.oblevex.music.MusicManager;
import com.oblevex.openGL.util.BrowserGroup;
import com.oblevex.openGL.util.Group;
import com.oblevex.util.MusicService;
import com.oblevex.util.MyPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: a fresh app state for each test (the code keeps its state in statics) and
 * the device's parts that Robolectric leaves out: the bound MusicService, the media decoder,
 * MediaStore rows and a GL10 that accepts every call.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** Length of every song the decoder stand-in reports, in ms. */
	protected static final int SONG_MS = 10000;
	protected Application app;

	@Before
	public void freshApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// MyDataManager's folders are fixed once: files saved by an earlier test are still there
		new File(MyDataManager.MYSAVAROOTPATH + "/music/loadData/MyMusicListPath.hai").delete();
		File[] photos = new File(MyDataManager.DOWNPHOTOFILEDIR).listFiles();
		for (int i = 0; photos != null && i < photos.length; i++) {
			photos[i].delete();
		}
		setStatic(MyDataManager.class, "mMyDataManager", null);
		setStatic(MyDataManager.class, "map", new HashMap<String, Object>());
		setStatic(MyShareData.class, "mMyShareData", null);
		setStatic(MyPlayer.class, "mMyPlayer", null);
		setStatic(MusicService.class, "myPlayer", null);
		setStatic(MusicManager.class, "mMusicManager", null);
		Core.PLAY_STATUS = Core.STOP;
		Core.HadSetDataSource = false;
		Core.sort_current = 0;
		Core.txtName = "";
		Group.currenID = 0;
		Group.setStart(true);
		BrowserGroup.setIndex(0);
		MediaStoreRows.rows.clear();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MusicService.class),
				Robolectric.setupService(MusicService.class).onBind(null));
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static Object getField(Object owner, String name) throws Exception {
		Class<?> type = owner.getClass();
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
				if (type == null) {
					throw e;
				}
			}
		}
	}

	/** Writes a file with the given bytes, making its folder. */
	protected static File write(File file, byte[] bytes) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		return file;
	}

	/** A GL10 that answers every call with its return type's default, as a driver would. */
	protected static GL10 gl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class }, (proxy, method, args) -> {
					Class<?> t = method.getReturnType();
					return t == int.class ? 0 : t == boolean.class ? false : null;
				});
	}

	/** Serves MediaStore audio rows: album, artist, path, size, title, duration. */
	protected static void mediaStoreSong(String album, String artist, String path, String title) {
		if (MediaStoreRows.rows.isEmpty()) {
			Robolectric.setupContentProvider(MediaStoreRows.class, "media");
		}
		MediaStoreRows.rows.add(new Object[] { album, artist, path, 1234L, title, SONG_MS });
	}

	public static class MediaStoreRows extends ContentProvider {
		static final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "album", "artist", "_data",
					"_size", "title", "duration" });
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
