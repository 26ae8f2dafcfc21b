/*
 * Finds the launcher activities declared for the app's own package and builds each with a
 * launcher-style intent. It draws each decor view into a bitmap and writes it as a PNG. The test
 * fails when no entry is found or any step throws.
 */
package com.oblevex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertFalse;

/**
 * The start: opens each launcher entry of the app as a phone's launcher does, under Robolectric,
 * and saves a picture of its window as target/<Activity>.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		assertFalse(entries.isEmpty());
		for (ResolveInfo entry : entries) {
			// A copy of the launcher intent with an explicit component, as a launcher sends.
			Intent intent = new Intent(main).setClassName(entry.activityInfo.packageName,
					entry.activityInfo.name);
			// asSubclass throws if the entry's class is not an Activity; setup runs through
			// resume, so the window is laid out.
			Activity activity = Robolectric.buildActivity(
					Class.forName(entry.activityInfo.name).asSubclass(Activity.class), intent)
					.setup().get();
			View window = activity.getWindow().getDecorView();
			// The bitmap takes the decor view's size after setup; a zero width or height makes
			// createBitmap throw.
			Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
					Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(picture));
			// The path is relative to the working directory and target/ must exist; two entries
			// with the same simple class name write the same file.
			String file = "target/" + activity.getClass().getSimpleName() + ".png";
			try (FileOutputStream out = new FileOutputStream(file)) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("started " + entry.activityInfo.name + ", window saved as " + file);
		}
	}
}
