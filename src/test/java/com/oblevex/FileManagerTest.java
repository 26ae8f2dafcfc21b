/*
 * Drives FileMainActivity through Robolectric over a small temporary tree, checking browsing, the
 * eight-choice sort dialog, the long-press options and how the text reader handles encodings. Most
 * steps go through the static FileMainActivity.mAdapter. names() reads its rows as a comma list
 * that starts with "..", and the other helpers find a row by name in that list, then build it or
 * click it. Each test opens the activity at the root and then jumps into the temporary folder with
 * go().
 */
package com.oblevex;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblevex.data.Core;
import com.oblevex.fcm.FileMainActivity;
import com.oblevex.fcm.TextReadActivity;
import com.oblevex.ui.R;
import com.oblevex.util.MyMenuAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static com.oblevex.fcm.FileMainActivity.mAdapter;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FileManagerTest extends AppTest {
	/**
	 * Each test gets an empty folder that JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FileMainActivity fm;
	private ListView list;

	/** Files a, b, c of 80, 90, 70 kB and folder d, modified at minutes 3, 1, 4, 2. */
	private File tree() throws Exception {
		File base = tmp.getRoot();
		new File(base, "d").mkdir();
		for (int i = 0; i < 4; i++) {
			File f = new File(base, "abcd".substring(i, i + 1));
			// Only the first three entries get bytes; d stays a folder.
			if (i < 3)
				write(f, new byte[new int[] { 80, 90, 70 }[i] * 1000]);
			// The minute offsets make the times distinct: from oldest to newest they run b, d, a,
			// c.
			f.setLastModified(1600000000000L + new int[] { 3, 1, 4, 2 }[i] * 60000);
		}
		return base;
	}

	private void open() {
		fm = Robolectric.buildActivity(FileMainActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, FileMainActivity.class))
				.setup().get();
		list = fm.findViewById(R.id.mcp_listviewMain);
	}

	/**
	 * Moves to dir without any UI event by setting both the adapter's path and the static
	 * fileRoot.
	 */
	private static void go(File dir) {
		mAdapter.setPath(dir.getPath());
		FileMainActivity.fileRoot = dir;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private String path() {
		return text(fm.findViewById(R.id.tv_currentPath));
	}

	/**
	 * Rows as file names, each followed by a comma; the parent row's path ends in "..", so its
	 * name reads "..".
	 */
	private static String names() {
		String s = "";
		for (int i = 0; i < mAdapter.getCount(); i++)
			s += new File((String) mAdapter.getItem(i)).getName() + ",";
		return s;
	}

	/**
	 * Returns the row index of name in the current listing, or -1 if it is absent.
	 */
	private static int pos(String name) {
		return Arrays.asList(names().split(",")).indexOf(name);
	}

	private View row(String name) {
		// Builds a fresh row with no recycled view, ready for reading its text or clicking it.
		return mAdapter.getView(pos(name), null, list);
	}

	private void itemClick(String name) {
		// The row index serves as both position and id.
		list.performItemClick(row(name), pos(name), pos(name));
	}

	private boolean key(int code) {
		return fm.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/**
	 * Opens the menu, taps its first cell to reach the sort dialog, picks choice k, and returns
	 * the rows after sorting.
	 */
	private String sort(int k) throws Exception {
		key(KeyEvent.KEYCODE_MENU);
		// The popup can only be reached through the activity's menuPopup field.
		GridView grid = ((PopupWindow) getField(fm, "menuPopup")).getContentView()
				.findViewById(R.id.menu_gridview);
		grid.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, k, k);
		assertEquals(k, Core.sort_current);
		return names();
	}

	private ListView options(String name) {
		assertTrue(row(name).performLongClick());
		// The options list is the first child of the dialog's dialog_context container.
		return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_context)).getChildAt(0);
	}

	private void reads(File f) {
		// The file reaches the reader through the static Core.txtName, so the test checks both the
		// started activity and that value.
		Intent next = shadowOf(fm).getNextStartedActivity();
		assertEquals(TextReadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(f.getPath(), Core.txtName);
	}

	private void rename(String name, String shown, String to) {
		// Option 2 opens the rename dialog, whose field shows the name without its extension (e
		// for e.txt).
		options(name).performItemClick(null, 2, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = dialog.findViewById(R.id.dialog_inputContent);
		assertEquals(shown, field.getText().toString());
		field.setText(to);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main-thread work posted by OK before the folder is checked.
		ShadowLooper.idleMainLooper();
		// Renaming keeps the view in the same folder.
		assertEquals(tmp.getRoot().getPath(), path());
	}

	/** J9: launcher lists "/"; rows open folders, "../", Back, root go up; Menu's first cell sorts. */
	@Test
	public void browsesAndSorts() throws Exception {
		File base = tree(), d = new File(base, "d");
		open();
		// The root listing has no ".." row, so the count equals the root's own entries.
		assertEquals("/", path());
		assertEquals(new File("/").list().length, mAdapter.getCount());
		go(base);
		// The count leaves out the ".." row: a, b, c and d make 4.
		assertEquals(fm.getString(R.string.num) + 4, text(fm.findViewById(R.id.tv_filesNum)));
		// The ".." row shows no attribute text.
		assertEquals("", text(row("..").findViewById(R.id.tv_FileAtt)));
		// Sizes are shown in units of 1024 bytes: 80000 / 1024 = 78.125, shown as 78K.
		assertEquals("78K", text(row("a").findViewById(R.id.tv_FileSize)));
		row("d").performClick();
		assertEquals(d.getPath(), path());
		// Back is consumed while a parent exists and moves up one level.
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		assertEquals(base.getPath(), path());
		itemClick("d");
		assertEquals(d.getPath(), path());
		itemClick("..");
		assertEquals(base.getPath(), path());
		// Tapping a file leaves the current folder unchanged, so the next ".." tap goes from base
		// to its parent.
		itemClick("a");
		row("..").performClick();
		assertEquals(base.getParent(), path());
		View root = fm.findViewById(R.id.btnRootPath);
		root.performClick();
		assertEquals("/", path());
		// Back at the root disables the root button and shows a toast.
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(root.isEnabled());
		assertEquals("已经是根目录了", ShadowToast.getTextOfLatestToast());
		go(base);
		// The menu key toggles the popup open, closed and open again; the field is read again
		// after reopening rather than reusing the first object.
		key(KeyEvent.KEYCODE_MENU);
		PopupWindow menu = (PopupWindow) getField(fm, "menuPopup");
		assertTrue(menu.isShowing());
		key(KeyEvent.KEYCODE_MENU);
		assertFalse(menu.isShowing());
		key(KeyEvent.KEYCODE_MENU);
		menu = (PopupWindow) getField(fm, "menuPopup");
		assertTrue(menu.isShowing());
		GridView grid = menu.getContentView().findViewById(R.id.menu_gridview);
		MyMenuAdapter cells = (MyMenuAdapter) grid.getAdapter();
		// Six cells, titled from the second row of Core.menuItems.
		assertEquals(6, cells.getCount());
		for (int i = 0; i < 6; i++)
			assertEquals(fm.getString(Core.menuItems[1][i]),
					text(cells.getView(i, null, grid).findViewById(R.id.itemName)));
		// The first cell closes the menu and opens the sort dialog with eight choices.
		grid.performItemClick(null, 0, 0);
		assertFalse(menu.isShowing());
		ListView sorts = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(8, sorts.getCount());
		// Choice 2 lists newest first: c (minute 4), a, d, b (minute 1), after the ".." row.
		sorts.performItemClick(null, 2, 2);
		assertEquals(2, Core.sort_current);
		assertEquals("..,c,a,d,b,", names());
	}

	/** J9: each sort choice orders as compareTo says, "../" first; 0 keeps listFiles order. */
	@Test
	public void sortsSevenWays() throws Exception {
		File base = tree();
		// all is the directory's own listing order; files is the same order without folder d.
		String all = String.join(",", base.list()) + ",", files = all.replace("d,", "");
		open();
		go(base);
		assertEquals("..," + all, names());
		// Choice 1 lists oldest first and choice 2 newest first. Choice 3 goes by size from the
		// largest file b down, with folder d last, and choice 4 is its reverse. Choice 5 puts
		// folders before files and choice 6 files before folders. Choice 7 gives the same order as
		// choice 1 here. Index 0 is not used in the loop.
		String[] orders = { null, "b,d,a,c,", "c,a,d,b,", "b,a,c,d,", "d,c,a,b,", "d," + files,
				files + "d,", "b,d,a,c," };
		for (int k = 1; k < 8; k++)
			assertEquals("..," + orders[k], sort(k));
		// Choice 0 leaves the rows in the order the previous choice left; only reloading the
		// folder with go brings back the listing order.
		assertEquals("..," + orders[7], sort(0));
		go(base);
		assertEquals("..," + all, names());
	}

	/** J10: long-press options: open a folder or file, rename keeping the extension, read as text. */
	@Test
	public void fileOptions() throws Exception {
		File base = tree(), d = new File(base, "d");
		// A one-byte e.txt provides a name with an extension for the rename check.
		write(new File(base, "e.txt"), new byte[1]);
		open();
		go(base);
		ListView opts = options("d");
		// Seven entries: six actions and a last one labelled with R.string.quit.
		int[] labels = { R.string.optionsDialog_1, R.string.optionsDialog_2, R.string.optionsDialog_3,
				R.string.optionsDialog_4, R.string.optionsDialog_5, R.string.optionsDialog_6, R.string.quit };
		assertEquals(7, opts.getCount());
		for (int i = 0; i < 7; i++)
			assertEquals(fm.getString(labels[i]),
					text(opts.getAdapter().getView(i, null, opts).findViewById(R.id.dialog_list_oneItem)));
		// Option 0 on a folder closes the dialog and opens that folder.
		opts.performItemClick(null, 0, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(d.getPath(), path());
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		assertEquals(base.getPath(), path());
		// The same option on a file starts the reader.
		options("e.txt").performItemClick(null, 0, 0);
		reads(new File(base, "e.txt"));
		rename("e.txt", "e", "f");
		assertTrue(new File(base, "f.txt").exists() && !new File(base, "e.txt").exists());
		assertTrue(names().contains(",f.txt,"));
		// A name without an extension is shown and replaced whole, and the result stays a file.
		rename("a", "a", "g");
		assertTrue(names().contains(",g,") && new File(base, "g").isFile());
		// Option 3 reads any file as text, here one without .txt.
		options("g").performItemClick(null, 3, 3);
		reads(new File(base, "g"));
	}

	/** J11: a tapped file opens the reader: name, then from 700 ms on its lines, in five encodings. */
	@Test
	public void readsFiveEncodings() throws Exception {
		String s = "abc中文\n第二行";
		// Files t0, t2 and t3 start with a byte order mark (i % 3 != 1); t1 is UTF-8 and t4 is
		// GBK, both without one.
		String[] cs = { "UTF-8", "UTF-8", "UTF-16LE", "UTF-16BE", "GBK" };
		for (int i = 0; i < 5; i++)
			write(tmp.newFile("t" + i), (i % 3 == 1 ? s : "\uFEFF" + s).getBytes(cs[i]));
		open();
		go(tmp.getRoot());
		for (int i = 0; i < 5; i++) {
			row("t" + i).performClick();
			TextReadActivity reader = Robolectric.buildActivity(TextReadActivity.class,
					shadowOf(fm).getNextStartedActivity()).setup().get();
			assertEquals("t" + i, text(reader.findViewById(R.id.txt_title)));
			TextView main = reader.findViewById(R.id.txt_main);
			// Right after start only the title is set and the text is still empty.
			assertEquals("", text(main));
			// After 700 ms of main-looper time, the loop sleeps and idles up to 400 times, about 2
			// s, until the text is posted.
			ShadowLooper.idleMainLooper(700, MILLISECONDS);
			for (int k = 0; k < 400 && text(main).isEmpty(); k++) {
				Thread.sleep(5);
				ShadowLooper.idleMainLooper();
			}
			// Each line is shown after a tab and followed by an empty line. A leftover BOM
			// character is removed before comparing, and the charset name labels any failure.
			assertEquals(cs[i], "\tabc中文\n\n\t第二行\n\n", text(main).replace("\uFEFF", ""));
		}
	}
}
