package com.oblevex.fcm;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.oblevex.data.Core;
import com.oblevex.ui.R;
import com.oblevex.util.FileListAdapter;
import com.oblevex.util.MyMenuAdapter;
import com.oblevex.util.OptionsDialog;

import java.io.File;

/**
 * Browses the file system from "/". fileRoot is the directory being listed, and every navigation
 * step updates it along with mAdapter.setPath.
 */
public class FileMainActivity extends Activity{
	private ListView mListView;
	//主目录文件
	public static File fileRoot;
	//listView的adapter
	public static FileListAdapter mAdapter;
	private Button btnRoot;
	//显示当前路径
	public static TextView tvCurrentPath;
	//显示文件个数
	public static TextView tvFileNum;
	//菜单布局
	private View view;
	//弹出的菜单
	private PopupWindow menuPopup;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.file_main);
		 btnRoot=(Button)findViewById(R.id.btnRootPath);
		 btnRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resets both fileRoot and the adapter to "/", so that later back or "../" steps
				// start from the root.
				fileRoot=new File("/");
				mAdapter.setPath("/");
				
			}
		});
		 tvCurrentPath=(TextView)findViewById(R.id.tv_currentPath);
		 tvFileNum=(TextView)findViewById(R.id.tv_filesNum);
		 tvCurrentPath.setText(getResources().getString(R.string.num)+"/");
		
		 mListView=(ListView)findViewById(R.id.mcp_listviewMain);
		 mAdapter=new FileListAdapter(this);
		 mAdapter.setPath("/");
		 tvFileNum.setText(mAdapter.getCount()+"");
		 mListView.setAdapter(mAdapter);
		 fileRoot=new File("/");
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String path=(String)parent.getItemAtPosition(position);
				System.out.println("listView itemClick:path="+path);
				// The "../" entry lists the parent of fileRoot.
				if(path.equalsIgnoreCase("../")){
					//处理上层目录
					path=fileRoot.getParent();
					fileRoot=new File(path);
					mAdapter.setPath(path);
				}else{//当前路径
					File file=new File(path);
					// Only a readable directory is opened. Clicking a file or an unreadable
					// directory leaves the list and fileRoot as they are.
					if(file.isDirectory()&&file.canRead()){
						fileRoot=file;
						mAdapter.setPath(path);
					}
				}
			}
		});
		 initMenu();
	}
	/**
	 * 初始化菜单
	 */
	private void initMenu() {
		view=getLayoutInflater().inflate(R.layout.mymenu, null);
		GridView mGridView=(GridView)view.findViewById(R.id.menu_gridview);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup is closed first. Only the first grid item has an action, which opens
				// the option dialog with Core.sorts.
				menuPopup.dismiss();
				switch (position) {
				case 0:
					showSortDialog(Core.sorts);
					break;
				default:
					break;
				}
			}
		});
		MyMenuAdapter menuAdapter = new MyMenuAdapter(this);  
		mGridView.setAdapter(menuAdapter);
		
	}
	/**
	 * The chosen index is stored in Core.sort_current. Any choice other than 0 reloads the current
	 * directory listing.
	 */
	protected void showSortDialog(int sorts[]) {

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Core.sort_current = which;
				if (which != 0)
					mAdapter.setPath(fileRoot.getPath());
			}
		};
		OptionsDialog dialog = new OptionsDialog(this);
		dialog.setItems(sorts, listener);
		dialog.setTitle(R.string.soft);
		dialog.show();
	}
	/**
	 * Toggles the menu: an open popup is dismissed, otherwise a new PopupWindow is built around
	 * the same inflated view.
	 */
	private void showMenu() {
		if(menuPopup!=null&&menuPopup.isShowing()){
			menuPopup.dismiss();
		}else{
			menuPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			menuPopup.setFocusable(true);
			menuPopup.showAtLocation((View) findViewById(R.id.lineLayout_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			menuPopup.setTouchable(true);
			menuPopup.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					System.out.println("MotionEvent.ACTION_OUTSIDE:4");
					System.out.println("MotionEvent.ACTION_OUTSIDE:"+event.getMetaState());
					// Returning false lets every touch go on to the popup's normal handling.
					return false;
				}
			});
		}
	}
	/**
	 * Android手机实体按键捕捉(onKeyDown)
	 * 如果KEYCODE_MENU显示菜单
	 * 如果KEYCODE_BACK 返回上一级目录
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("test", "keyCode:"+keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			showMenu();
			break;
		// Back moves up one directory and consumes the key. At "/" getParent is null, so the root
		// button is disabled, a toast is shown and the key falls through to the default handling.
		case KeyEvent.KEYCODE_BACK:
			String path;
			if(fileRoot!=null){
				path=fileRoot.getParent();
				if(path==null){
					btnRoot.setEnabled(false);
					Toast.makeText(this, "已经是根目录了", Toast.LENGTH_SHORT).show();
				}else{
					fileRoot=new File(path);
					mAdapter.setPath(path);
					return true;
				}
			}
		default:
			break;
		}
			
		return super.onKeyDown(keyCode, event);
	}
}
