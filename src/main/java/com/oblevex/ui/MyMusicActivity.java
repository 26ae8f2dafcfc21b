/*
 * Main player screen. It binds to MusicService and receives a MyPlayer, restores the saved song
 * list, index, position and duration, and wires the on-screen buttons, D-pad keys, broadcasts and
 * menu into playOrPause, playNext, playLast and play. Playback state is split between this
 * instance (list, index, current, duration) and static fields in Core and BrowserGroup. play() and
 * the seek bar read and write those static fields. The player stays null until onServiceConnected,
 * which calls initData before attaching mMyPlayerListener, so the lyric view exists before any
 * player callback arrives. MyPlayer pushes times back through that listener into the seek bar, the
 * time labels and the lyrics. onPause saves the index, the position and the duration for the next
 * start.
 */
package com.oblevex.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.oblevex.data.Core;
import com.oblevex.data.MusicInforMation;
import com.oblevex.data.MyDataManager;
import com.oblevex.data.MyShareData;
import com.oblevex.music.MenuDialog;
import com.oblevex.music.MusicManager;
import com.oblevex.music.MyDialogLoad;
import com.oblevex.music.MySurfaceView;
import com.oblevex.openGL.util.BrowserGLSurfaceView;
import com.oblevex.openGL.util.BrowserGroup;
import com.oblevex.util.BaseDialog;
import com.oblevex.util.BitmapUtil;
import com.oblevex.util.MLog;
import com.oblevex.util.MusicService;
import com.oblevex.util.MusicService.LocalBinder;
import com.oblevex.util.MyGalleryToolAdapter;
import com.oblevex.util.MyGridViewAdapter;
import com.oblevex.util.MyPlayer;
import com.oblevex.util.MyPlayer.MyPlayerListener;
import com.oblevex.util.MyVolumeManager;
import com.oblevex.util.ShowMyLrc;
import com.oblevex.volume.VolumeManager;
import com.oblevex.web.AboutActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity is its own click listener, so every button's clicks go to onClick, which finds the
 * button by comparing view identity.
 */
public class MyMusicActivity extends Activity implements OnClickListener {
	private String TAG = "test";
	private RelativeLayout mBackground;
	private ViewFlipper mViewFlipper;
	private ImageButton btnPlayMode, btnVolum, btnLast, btnNext;
	/**
	 * This field is static, so it holds the button of the most recently created instance of this
	 * activity.
	 */
	private static ImageButton btnStart;
	private SeekBar progressSeekBar;
	private MyVolumeManager volumeManager;
	private TextView tvCurrent, tvDuration, tvTitle;
	private NotificationManager notifiManger;
	private PendingIntent pengIntent;
	private WakeLock wl;
	private ListView myLrcListView;
	private ArrayList<String> list;
	/**
	 * playOrPause sets this to the list entry at index. getPath hands it out once and then
	 * replaces it with an empty string.
	 */
	private String path = null;
	private MyPlayer player;
	private MyDataManager myDataManager;
	/**
	 * index is the position of the current song in list. current keeps the paused position so
	 * resume can seek back to it. duration is the seek bar's maximum and is saved in onPause.
	 */
	private int current = 0, index = 0, duration = 0;
	private ShowMyLrc myLrc;
	/**
	 * These three keys are where onPause stores values in MyDataManager and where initData and
	 * onResume read them back.
	 */
	private String currentIndexName = "currentIndexName";
	private String indexName = "indexName";
	private String durationName = "durationName";
	private BrowserGLSurfaceView mBrowserGLSurfaceView;
	private BroadcastReceiver mBroadcastReceiver;
	private MenuDialog mMenuDialog;
	/**
	 * This is the message code mHandler handles after the loading dialog has been shown for an
	 * empty song list.
	 */
	private static final int SEARCH_SONGS = 0;
	private MyDialogLoad dialogLoading;
	private GridView gridView;
	private Gallery galleryTool;
	MyGalleryToolAdapter toolAdapter;
	private String noticMsg;
	private ImageView artistPhoto;

	private MySurfaceView mySurfaceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerMReceiver();
		Log.i("hai", "current volume="
				+ VolumeManager.getInstance(this).getCurrentVolum());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_main);
		artistPhoto = (ImageView) findViewById(R.id.artist_photo);
		mBackground = (RelativeLayout) findViewById(R.id.main_CenterLinearLayoutBlackGround);

		mViewFlipper = (ViewFlipper) findViewById(R.id.myMainViewFlipper);

		btnPlayMode = (ImageButton) findViewById(R.id.imgbtn_main_playMode);
		btnVolum = (ImageButton) findViewById(R.id.imgbtn_main_volume);
		btnLast = (ImageButton) findViewById(R.id.btn_main_last);
		btnStart = (ImageButton) findViewById(R.id.btn_main_start);
		btnNext = (ImageButton) findViewById(R.id.btn_main_next);
		tvCurrent = (TextView) findViewById(R.id.tv_main_current);
		tvDuration = (TextView) findViewById(R.id.tv_main_duration);
		tvTitle = (TextView) findViewById(R.id.tv_main_title);
		btnPlayMode.setOnClickListener(this);
		btnVolum.setOnClickListener(this);
		btnLast.setOnClickListener(this);
		btnStart.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		progressSeekBar = (SeekBar) findViewById(R.id.seekBarVolume);
		progressSeekBar.setOnSeekBarChangeListener(seekBarVolumeListener);
		// Binding is asynchronous, so player stays null and list stays unloaded until
		// onServiceConnected runs.
		bindMusicService();
		initNotification();
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// This screen-bright lock is released in the menu exit path, or in onDestroy when the
		// screen closes another way.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
		wl.acquire();
	}

	/**
	 * The receiver plays the song at the index held in BrowserGroup each time Core.PlayMusicAction
	 * is broadcast. It depends on list and player, which are set in onServiceConnected.
	 */
	private void registerMReceiver() {
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The index is read from BrowserGroup, the same static holder play() writes to, so
				// the browser view and this screen agree on the current song.
				index = BrowserGroup.getIndex();
				play(list.get(index));
			}
		};

		IntentFilter mIntentFilter = new IntentFilter(
				Core.PlayMusicAction);
		registerReceiver(mBroadcastReceiver, mIntentFilter);
	}

	private void bindMusicService() {
		connection();
	}

	private void connection() {
		Intent intent = new Intent(this, MusicService.class);
		bindService(intent, sc, Context.BIND_AUTO_CREATE);
		MLog.LogI("connected");
	}

	/**
	 * MyPlayer calls these methods as playback progresses. durationTime sets the seek bar's range,
	 * and currentTime moves the seek bar, the elapsed label and the highlighted lyric line
	 * together.
	 */
	private MyPlayerListener mMyPlayerListener = new MyPlayerListener() {

		@Override
		public void stop() {
			tvDuration.setText("0");
			tvCurrent.setText("0");
			tvCurrent.setText("00:00");
			tvDuration.setText("00:00");
		}

		@Override
		public void start() {
		}

		@Override
		public void setDataSource(String src, String lrc) {
			// Each new source reloads lyrics from its lrc path and refreshes the artist picture,
			// which setBackgroud takes from the current path in MusicManager.
			myLrc.showLrcByPath(lrc);
			setBackgroud();
		}

		@Override
		public void seekProgressTo(int progress) {
			progressSeekBar.setProgress(progress);
			// After a seek, the lyric view is cleared so the highlight can be rebuilt from the
			// next currentTime call.
			myLrc.clean();
		}

		@Override
		public void durationTime(String durationTimeStr, int duration) {
			Log.i(TAG, "duration=" + duration);
			MyMusicActivity.this.duration = duration;
			tvDuration.setText(durationTimeStr);
			progressSeekBar.setMax(duration);
		}

		@Override
		public void currentTime(String currentTimeStr, int current) {
			tvCurrent.setText(currentTimeStr);
			myLrc.setValue(current);
			progressSeekBar.setProgress(current);
		}

	};

	/**
	 * Handles SEARCH_SONGS: the loading dialog fills and returns the list, and the count message
	 * is built in finally, so it runs even when setList throws, using whatever list then holds.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_SONGS:
				try {
					list = dialogLoading.setList(list);
				} catch (Exception e) {
				} finally {
					myToast(getResources().getString(R.string.scan1)
							+ list.size()
							+ getResources().getString(R.string.scan2));
				}
				break;

			default:
				break;
			}
		}
	};
	private ServiceConnection sc = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			player = null;
			notifiManger.cancelAll();
			MLog.LogI("onServiceDisconnected=" + name);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MLog.LogI("name=" + name);
			// The binder hands back the service's player object. All playback in this class goes
			// through it.
			player = ((LocalBinder) service).getMusicService();

			// initData creates myLrc before the listener is attached, because listener callbacks
			// call myLrc.
			initData();
			player.setmMyPlayerListener(mMyPlayerListener);

			player.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					MLog.LogI("setOnCompletionListener");
					// Reset before moving on. playNext sets status START, so play() resets the
					// player again anyway.
					player.reset();
					playNext();
				}
			});
			// The volume panel is created here, after the service connects.
			volumeManager = new MyVolumeManager(MyMusicActivity.this);
		}

	};

	/**
	 * This listener drives the playback position, not the volume: the seek bar's range is the song
	 * duration set in durationTime and initData.
	 */
	private OnSeekBarChangeListener seekBarVolumeListener = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek happens only after play() has loaded a source and set HadSetDataSource.
			if (Core.HadSetDataSource) {
				player.seekTo(seekBar.getProgress());
			}
			// STOP counts here as well as PAUSE.
			if (Core.PLAY_STATUS == Core.PAUSE || Core.PLAY_STATUS == Core.STOP) {
				// While paused or stopped, the chosen position is kept in current, and playOrPause
				// seeks there when playback resumes.
				current = seekBar.getProgress();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};

	/**
	 * The notification is built once. FLAG_NO_CLEAR keeps it from being swiped away, and tapping
	 * it reopens this activity through pengIntent.
	 */
	private void initNotification() {
		notifiManger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.setClass(this, MyMusicActivity.class);
		notifi = new Notification();
		pengIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notifi.contentIntent = pengIntent;
		notifi.icon = R.drawable.icon;
		notifi.flags = Notification.FLAG_NO_CLEAR;
		showNotiMSg(getString(R.string.welcome));
	}

	/**
	 * showNotiMSg updates this single notification object and posts it again under the same id.
	 */
	private Notification notifi;

	/**
	 * Restores the state saved in onPause. For example, a saved duration of 180000 and position of
	 * 60000 set the seek bar's maximum to 180000 with the thumb at one third, and both labels are
	 * formatted by player.getTimeStr.
	 */
	private void initData() {
		myDataManager = MyDataManager.getInstance();

		list = myDataManager.getCurrentList();
		index = myDataManager.getInt(indexName, 0);
		current = myDataManager.getInt(currentIndexName, 0);

		duration = myDataManager.getInt(durationName, 0);
		tvDuration.setText(player.getTimeStr(duration));
		progressSeekBar.setMax(duration);
		progressSeekBar.setProgress(current);
		tvCurrent.setText(player.getTimeStr(current));
		myLrcListView = (ListView) findViewById(R.id.listViewLrc);
		myLrc = new ShowMyLrc(this, myLrcListView);
		myLrcListView.setOnScrollListener(new OnScrollListener() {

			// This holds the index of the first visible lyric row, updated on every scroll.
			private int currentIndex = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println("scrollState:" + scrollState);
				// When scrolling stops, playback jumps to the time of the top visible lyric line.
				// If row 3 is on top and its time entry is 45000, seekTo(45000) is called. The
				// length check skips rows that have no time entry.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					int[] lrcTimeIndexs = myLrc.getTimesIndex();
					if (lrcTimeIndexs != null
							&& lrcTimeIndexs.length > currentIndex) {
						player.seekTo(lrcTimeIndexs[currentIndex]);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				currentIndex = firstVisibleItem;
			}

		});
	}

	@Override
	protected void onPause() {
		// The manager is fetched again here because initData may not have run yet. The position is
		// saved only once the service has connected and supplied a player.
		myDataManager = MyDataManager.getInstance();
		if (player != null)
			myDataManager.setInt(currentIndexName, player.getCurrentPosition());
		myDataManager.setInt(indexName, index);
		myDataManager.setInt(durationName, duration);
		myDataManager.save();

		super.onPause();
	}

	@Override
	public void finish() {
		Log.i("hai", "============finish()");
		super.finish();
	}

	/**
	 * Moves forward with wrap-around: with 5 songs, index 4 becomes 0. Otherwise the index goes up
	 * by one.
	 */
	private void playNext() {
		myToast("playNext");
		if (list == null || list.size() < 1) {
			myToast(R.string.noSRC);
			return;
		}
		if (index >= list.size() - 1) {
			index = 0;
		} else {
			index++;
		}
		// Setting status START before play() makes play() reset the player before loading the next
		// source.
		Core.PLAY_STATUS = Core.START;
		play(list.get(index));
	}

	/**
	 * Moves backward with wrap-around: with 5 songs, index 0 becomes 4.
	 */
	private void playLast() {
		myToast("playLast");
		if (list == null || list.size() < 1) {
			myToast(R.string.noSRC);
			return;
		}
		if (index <= 0) {
			index = list.size() - 1;
		} else {
			index--;
		}
		Core.PLAY_STATUS = Core.START;
		play(list.get(index));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Left and right flip the pages, center toggles playback, and menu opens or closes the
		// menu dialog. The event is always passed on to super as well, so default key handling
		// still runs.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT: // 向左
				mViewFlipper.showPrevious();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT: // 向右
				mViewFlipper.showNext();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER: // 中间
				playOrPause();
				break;
			case KeyEvent.KEYCODE_MENU: // 菜单点击
				if (mMenuDialog != null && mMenuDialog.isShowing()) {
					mMenuDialog.dismiss();
				} else {
					initMenuDialog();
					Log.e(TAG, "onCreateOptionsMenu hhhhh>>");
				}
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * lg stays -1 when there is no list. path is taken from the list only when index lies inside
	 * it; with 3 songs and index 5, path keeps its earlier value.
	 */
	private void playOrPause() {
		int lg = -1;
		if (list != null) {
			lg = list.size();
		}
		if (lg > index && lg >= 0) {
			path = list.get(index);
		}
		// With no song to play, a loading dialog is shown and SEARCH_SONGS is posted so mHandler
		// fills the list once the dialog is up.
		if (path == null) {
			myToast(R.string.hadnotAdd);
			dialogLoading = new MyDialogLoad(this);
			dialogLoading.show();
			mHandler.sendEmptyMessage(SEARCH_SONGS);
			return;
		}

		// PLAY_STATUS START means playing and PAUSE means paused; any other value starts the
		// current path from the beginning.
		if (Core.PLAY_STATUS == Core.START) {
			player.pause();
			// The pause position is kept in current for the resume branch below.
			current = player.getCurrentPosition();
			btnStart.setImageResource(R.drawable.main_pause);
			Core.PLAY_STATUS = Core.PAUSE;

		} else if (Core.PLAY_STATUS == Core.PAUSE) {
			// Resuming starts the player, seeks to the saved position and then clears it, so a
			// later seek bar release while playing does not reuse it.
			player.start();
			player.seekTo(current);
			current = 0;
			btnStart.setImageResource(R.drawable.main_start);
			Core.PLAY_STATUS = Core.START;

		} else {
			this.play(path);
			Core.PLAY_STATUS = Core.START;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnLast) {
			playLast();
		} else if (v == btnNext) {
			playNext();
		} else if (v == btnStart) {
			playOrPause();
		} else if (v == btnVolum) {
			// A tap while the panel is showing passes true to setMute and dismiss. A tap while it
			// is hidden passes false and shows the panel anchored to the volume button.
			if (volumeManager.isShowing()) {
				volumeManager.setMute(true);
				volumeManager.dismiss(true);
			} else {
				volumeManager.setMute(false);
				volumeManager.show(btnVolum);
			}
		} else if (v == btnPlayMode) {
			changePlayMode();
		}

	}

	/**
	 * This counts play-mode taps. changePlayMode uses the count modulo 4 and then increments it.
	 */
	private int playModeIndex = 0;

	private void changePlayMode() {
		// The first tap selects case 0 (list circle icon) and the fifth tap cycles back to case 0.
		// Only the button image changes in this method.
		switch (playModeIndex++ % 4) {
		case 0:
			btnPlayMode
					.setImageResource(R.drawable.desktop_playmode_list_circle_btn);
			break;
		case 1:
			btnPlayMode.setImageResource(R.drawable.desktop_playmode_random_btn);
			break;
		case 2:
			btnPlayMode
					.setImageResource(R.drawable.desktop_playmode_sequence_btn);
			break;
		case 3:
			btnPlayMode
					.setImageResource(R.drawable.desktop_playmode_single_circle_btn);
			break;

		default:
			break;
		}
	}

	/**
	 * Loads and starts a path synchronously. The player is reset first only when the status says a
	 * source is already playing or paused.
	 */
	private void play(String path) {
		try {
			Log.i(TAG, "path:" + path);
			if (Core.PLAY_STATUS == Core.PAUSE || Core.PLAY_STATUS == Core.START) {
				player.reset();
			}
			player.setDataSource(path);
			player.prepare();
			player.start();
			// The index is published to BrowserGroup so the browser view and the broadcast
			// receiver stay on the same song.
			BrowserGroup.setIndex(index);
			Core.HadSetDataSource = true;
			// The title is the file name between the last '/' and the last '.', e.g.
			// "/sdcard/music/song.mp3" gives "song"; a name without '.' is shown whole.
			int dot = path.lastIndexOf(".");
			setShowTitle(path.substring(path.lastIndexOf("/") + 1,
					dot > path.lastIndexOf("/") ? dot : path.length()));
			btnStart.setImageResource(R.drawable.main_start);

		} catch (IllegalStateException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
	}

	private void myToast(String text) {
	}

	private void myToast(int resId) {

	}

	/**
	 * The title is shown both on screen and as the notification text.
	 */
	private void setShowTitle(String msg) {
		tvTitle.setText(msg);
		showNotiMSg(msg);
	}

	private void showNotiMSg(String msg) {
		// 通过notifi.tickerText设置状态栏消息
		notifi.tickerText = msg;
		// 通过notifi.setLatestEventInfo设置下拉菜单条目布局
		notifi.setLatestEventInfo(this, getResources()
				.getString(R.string.app_name), msg, pengIntent);
		// Posting with the fixed id 0 replaces the previous message instead of adding a new
		// notification.
		notifiManger.notify(0, notifi);
	}

	/**
	 * The menu is built again each time the menu key opens it. The grid chooses which tool list, 0
	 * or 1, the gallery shows, and a gallery click is interpreted from both that list index and
	 * the clicked position.
	 */
	private void initMenuDialog() {
		Log.e(TAG, "initMenuPopupWindow");
		mMenuDialog = new MenuDialog(this);
		View view = mMenuDialog.getView(R.layout.popupmenu);
		gridView = (GridView) view.findViewById(R.id.gridView_popupMenu);
		gridView.setAdapter(new MyGridViewAdapter(this));
		if (gridView.getChildCount() > 0) {
			gridView.getChildAt(0).setSelected(true);
		}
		toolAdapter = new MyGalleryToolAdapter(this);
		toolAdapter.setListByIndex(0);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Log.e(TAG, "gridView ID;" + arg2 + "gridView  arg3=" + arg3);
				switch (arg2) {
				case 0:
					toolAdapter.setListByIndex(0);
					toolAdapter.notifyDataSetChanged();
					break;
				case 1:
					toolAdapter.setListByIndex(1);
					toolAdapter.notifyDataSetChanged();
					break;
				}

			}
		});
		galleryTool = (Gallery) view.findViewById(R.id.gallery_popupMenu);

		galleryTool.setAdapter(toolAdapter);
		galleryTool.setAlwaysDrawnWithCacheEnabled(true);
		galleryTool.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Log.e(TAG, "ID;" + arg2 + "  arg3=" + arg3);
				switch (arg2) {
				case 0:
					// With tool list 0, the first item opens the song list screen, first passing
					// the current index through BrowserGroup.
					if (toolAdapter.getListIndex() == 0) {
						Intent intent = new Intent();
						intent.setClass(MyMusicActivity.this,
								MusicListActivity.class);
						BrowserGroup.setIndex(index);
						startActivity(intent);
					} else if (toolAdapter.getListIndex() == 1) {

					}
					break;
				case 1:
					if (toolAdapter.getListIndex() == 0) {
						// The details dialog opens even when no song information exists, in which
						// case detail stays null.
						BaseDialog bd = new BaseDialog(MyMusicActivity.this);
						MusicInforMation mMusicInforMation = MyShareData
								.getInstance(MyMusicActivity.this)
								.getCurrentMusicInforMation();
						String detail = null;
						if (mMusicInforMation != null) {
							bd.setTitle(mMusicInforMation.getTitle());

							detail = "Title:" + mMusicInforMation.getTitle() + "\n"
									+ "Album:" + mMusicInforMation.getAlbum()
									+ "\n" + "Path:"
									+ mMusicInforMation.getPath() + "\n"
									+ "Duration:"
									+ mMusicInforMation.getDuration() + "mm\n"
									+ "Size:" + mMusicInforMation.getSize();
						}
						bd.showAlertDialog(detail);
						bd.show();
					} else if (toolAdapter.getListIndex() == 1) {

						// The exit item undoes setup in reverse: it unregisters the receiver,
						// releases the wake lock, unbinds the service and clears notifications
						// before finishing.
						unregisterReceiver(mBroadcastReceiver);
						wl.release();
						unbindService(sc);
						notifiManger.cancelAll();
						finish();
					}
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					// The about page receives "author_title" as its name extra; for example,
					// author "A" and title "B" give "A_B".
					Intent intent = new Intent();
					// Without song information the page opens with no search word.
					if (MyShareData.getInstance(MyMusicActivity.this)
							.getCurrentMusicInforMation() != null) {
						intent.putExtra("name", MyShareData.getInstance(
								MyMusicActivity.this)
								.getCurrentMusicInforMation().getAuthor()
								+ "_"
								+ MyShareData.getInstance(MyMusicActivity.this)
										.getCurrentMusicInforMation().getTitle());
					}
					intent.setClass(MyMusicActivity.this, AboutActivity.class);
					startActivity(intent);
					break;
				case 5:
					break;
				case 6:
					break;

				default:
					break;
				}
				// The dialog closes after any gallery item, including positions that do nothing.
				mMenuDialog.dismiss();

			}
		});
		// The dialog's offset is half the screen height minus the height of linearLayout1 minus 2;
		// with a height of 800 and a 100-pixel layout that gives 298.
		mMenuDialog.show(Core.height
				/ 2
				- MyMusicActivity.this
						.findViewById(R.id.linearLayout1).getHeight() - 2);

		Log.e(TAG, "onCreateContextMenu inited");
	}

	public String getNoticMsg() {
		return noticMsg;
	}

	public void setNoticMsg(String noticMsg) {
		this.noticMsg = noticMsg;
	}

	/**
	 * While path is non-null, the first call returns it and later calls return an empty string
	 * until playOrPause sets it again. A null path stays null.
	 */
	public String getPath() {
		String path;
		if (this.path == null) {
			path = null;
		} else {
			path = this.path;
			this.path = "";
		}
		return path;
	}

	/**
	 * Inflates the music list page, fills its GL browser with data and appends it as a new
	 * ViewFlipper page.
	 */
	private void addNewFlipperView() {
		View view = getLayoutInflater().inflate(R.layout.music_list, null);
		mBrowserGLSurfaceView = (BrowserGLSurfaceView) view
				.findViewById(R.id.music_list_GLSurfaceView);
		mBrowserGLSurfaceView.addData();
		mViewFlipper.addView(view);
	}

	@Override
	protected void onResume() {
		// Only when MusicManager has no current path is one seeded from the saved list and index,
		// so setBackgroud has a song to look up.
		if (MusicManager.getInstance().getCurrentPlaySongPath() == null) {
			myDataManager = MyDataManager.getInstance();
			list = myDataManager.getCurrentList();
			index = myDataManager.getInt(indexName, 0);
			// A saved index sets the current song path if it lies from 0 to list.size() - 1.
			if (index >= 0 && index < list.size()) {
				MusicManager.getInstance().setCurrentPlaySongPath(
						list.get(index));
			}
		}
		setBackgroud();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The isHeld check is needed because the exit menu item may already have released the
		// lock.
		if (wl.isHeld())
			wl.release();
		super.onDestroy();
	}

	/**
	 * Shows the artist picture for the current song path, falling back to a bundled image, scaled
	 * to 150 by 150 with corners rounded at radius 5.
	 */
	public void setBackgroud() {
		String path = MusicManager.getInstance().getCurrentPlaySongPath();
		Bitmap bm = MyShareData.getInstance(this).getArtistBitmap(path);
		if (bm == null) {
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.b);
		}
		bm = BitmapUtil.formatBitmap(bm, 150, 150);
		bm = BitmapUtil.toRoundCorner(bm, 5);
		artistPhoto.setImageBitmap(bm);
	}
}
