/*
 * Hosts the main screen in a SlidingMenu with left and right panels and a centre frame whose
 * content fragments are swapped by tag. Fragments are cached in fragmentMap and switched by hiding
 * every cached one, then showing or adding the target and toggling an open menu. Removing a
 * fragment drops it from the map, so the next request builds a fresh instance. Cache clearing
 * measures two folders, clears on a worker thread and reports back through handler.
 */
package com.evvenix.hots.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.evvenix.AnalyticsHelper;
import com.evvenix.AppConfig;
import com.evvenix.hots.R;
import com.evvenix.hots.fragment.GameAlbumsFragment;
import com.evvenix.hots.fragment.GameAroundFragment;
import com.evvenix.hots.fragment.HeroFragment;
import com.evvenix.hots.fragment.InfoFragment;
import com.evvenix.hots.fragment.LeftFragment;
import com.evvenix.hots.fragment.LoginFragment;
import com.evvenix.hots.fragment.PersonalFragment;
import com.evvenix.hots.fragment.RightFragment;
import com.evvenix.hots.fragment.SettingFragment;
import com.evvenix.module.user.helper.MechatHelper;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.widget.SlidingMenu;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class SlidingActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	/**
	 * True for 2 seconds after the first Back press while the menu is showing; handler message 0
	 * clears it.
	 */
	private boolean exitPending = false;
	/**
	 * Built on the main thread with the activity, so message 1, sent from the cache-clearing
	 * thread, shows its toast and dismisses the dialog on the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				exitPending = false;
				break;
			case 1:
				ToastUtils.show(SlidingActivity.this, "删除成功");
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			}
		};
	};

	/**
	 * Returns true for every Back press, so the default finish never runs. With the menu showing,
	 * the first press arms exitPending and schedules its reset in 2000 ms, and a second press
	 * before then exits; otherwise the press only toggles the menu.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidingMenu.isMenuShowing() && !exitPending) {
				exitPending = true;
				ToastUtils.show(this, "再按一次退出程序");
				handler.sendEmptyMessageDelayed(0, 2000);
			} else if (slidingMenu.isMenuShowing() && exitPending) {
				exitApp();
			} else {
				showContent();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitApp() {
		finish();
		BaseActivity.exitApp();
	}

	LeftFragment leftFragment;
	RightFragment rightFragment;
	public static final String TAG_INFO = "Info";
	public static final String TAG_PERSONAL = "Personal";
	public static final String TAG_LOGIN = "Login";
	public static final String TAG_SETTING = "Setting";
	public static final String TAG_GAME_ALBUMS = "GameAlbums";
	public static final String TAG_GAME_AROUND = "GameAround";
	public static final String TAG_GUIDE = "Guide";
	/**
	 * Tag-to-fragment cache of what has been added to the centre frame; a tag missing here is
	 * created on demand by showFragment.
	 */
	private HashMap<String, Fragment> fragmentMap = new HashMap<String, Fragment>();
	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_main_page);
		fragmentMap.clear();
		this.initSlidingMenu();
		this.initListeners();

		AnalyticsHelper.updateOnlineConfig(this);

		showContentDelayed();
		//初始化分享
		ShareSDK.initSDK(this);
	}

	/**
	 * Toggles the menu 500 ms later unless it is already showing; exceptions during the toggle are
	 * only printed.
	 */
	public void showContentDelayed() {
		slidingMenu.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (!slidingMenu.isMenuShowing()) {
						showContent();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);
	}

	// 初始化slidingMenu
	private void initSlidingMenu() {
		slidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		View left = getLayoutInflater().inflate(R.layout.left_frame, null);
		slidingMenu.setLeftView(left);
		View Right = getLayoutInflater().inflate(R.layout.right_frame, null);
		slidingMenu.setRightView(Right);
		View Center = getLayoutInflater().inflate(R.layout.center_frame, null);
		slidingMenu.setCenterView(Center);
		slidingMenu.setSlidingEnabled(true, false);
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		leftFragment = new LeftFragment();
		ft.replace(R.id.left_frame, leftFragment);
		rightFragment = new RightFragment();
		ft.replace(R.id.right_frame, rightFragment);
		InfoFragment infoFragment = new InfoFragment();
		// The TAG_INFO tag lets removeFragment find this fragment through the FragmentManager.
		ft.replace(R.id.center_frame, infoFragment,TAG_INFO);
		// The first transaction is committed with commit(), every later one with
		// commitAllowingStateLoss(); the fragment map starts with only the info fragment registered.
		ft.commit();
		fragmentMap.put(TAG_INFO, infoFragment);

	}

	private void initListeners() {
	}

	public void showContent() {
		slidingMenu.toggleMenu();
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	public void showInfoFragment() {
		removeAllFragments();
		showFragment(TAG_INFO);
	}

	public void showAlbumsFragment() {
		removeAllFragments();
		showFragment(TAG_GAME_ALBUMS);
	}

	public void showAroundFragment() {
		removeAllFragments();
		showFragment(TAG_GAME_AROUND);
	}

	public void openIntroduction() {
		MechatHelper.applyOnlineConfig();
	}

	public void openAbout() {
		AnalyticsHelper.checkUpdateManual(this);
	}

	public void showPersonalFragment() {
		removeAllFragments();
		removeFragment(TAG_LOGIN);
		showFragment(TAG_PERSONAL);
	}

	/**
	 * Updates the left panel before swapping, and removes the login fragment so its cached
	 * instance is discarded; onLogout mirrors this for the personal fragment.
	 */
	public void onLoginSuccess() {
		removeAllFragments();
		leftFragment.setLoggedIn(true);
		removeFragment(TAG_LOGIN);
		showFragment(TAG_PERSONAL);
	}

	public void onLogout() {
		removeAllFragments();
		leftFragment.setLoggedIn(false);
		removeFragment(TAG_PERSONAL);
		showFragment(TAG_LOGIN);
	}

	/**
	 * If measuring a folder throws, the size summed so far is still shown, for example only the
	 * image folder's size when the cache folder fails.
	 */
	public void showClearCacheDialog() {
		long size = 0;
		try {
			size += FileSizeUtils.getFolderSize(AppConfig.imageDir);
			size += FileSizeUtils.getFolderSize(AppConfig.cacheDir);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否清理该应用的缓存文件？(" + FileSizeUtils.formatSize(size) + ")");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				progressDialog = new ProgressDialog(SlidingActivity.this);
				progressDialog.setMessage("清理中...");
				// Not cancelable, so the dialog stays until handler message 1 dismisses it after
				// clearAppCache returns.
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setIndeterminate(true);
				progressDialog.show();

				new Thread(new Runnable() {
					@Override
					public void run() {
						FileSizeUtils.clearAppCache(SlidingActivity.this);
						handler.sendEmptyMessage(1);
					}
				}).start();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public void showGuideFragment() {
		removeAllFragments();
		showFragment(TAG_GUIDE);
	}

	public void showSettingFragment() {
		removeAllFragments();
		showFragment(TAG_SETTING);
	}

	/**
	 * The menu key toggles the sliding menu, and returning false keeps the options menu from
	 * opening.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		showContent();
		return false;
	}

	/**
	 * Hides rather than removes, so each cached fragment keeps its state. One transaction covers
	 * all of them, and commitAllowingStateLoss lets it run after state is saved.
	 */
	private void removeAllFragments() {
		try {
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			Iterator<Entry<String, Fragment>> it = fragmentMap.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, Fragment> entry = it.next();
				Fragment fragment = entry.getValue();
				if (fragment != null) {
					ft.hide(fragment);
				}
			}
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks the fragment up in the FragmentManager, not the map, so it also finds the info
	 * fragment added at start; with no match it returns null and changes nothing.
	 */
	public Fragment removeFragment(String tag) {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment != null) {
			ft.remove(fragment);
			ft.commitAllowingStateLoss();
			fragmentMap.remove(tag);
		}
		return fragment;
	}

	/**
	 * A cached fragment is shown again; otherwise createFragment builds one, which is added to the
	 * centre frame under its tag and cached. An unknown tag adds nothing, but an open menu is
	 * still toggled.
	 */
	public void showFragment(String tag) {
		Fragment fragment = fragmentMap.get(tag);
		if (fragment != null) {
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			ft.show(fragment);
			ft.commitAllowingStateLoss();
		} else {
			fragment = createFragment(tag);
			if (fragment != null) {
				FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
				ft.add(R.id.center_frame, fragment, tag);
				ft.commitAllowingStateLoss();
				fragmentMap.put(tag, fragment);
			}
		}
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.toggleMenu();
		}
	}

	/**
	 * Each tag constant maps to a new fragment, with TAG_GUIDE giving a HeroFragment; any other
	 * string gives null.
	 */
	private Fragment createFragment(String tag) {
		Fragment fragment = null;
		if (tag.equals(TAG_INFO)) {
			fragment = new InfoFragment();
		} else if (tag.equals(TAG_GAME_ALBUMS)) {
			fragment = new GameAlbumsFragment();
		} else if (tag.equals(TAG_GAME_AROUND)) {
			fragment = new GameAroundFragment();
		} else if (tag.equals(TAG_PERSONAL)) {
			fragment = new PersonalFragment();
		} else if (tag.equals(TAG_LOGIN)) {
			fragment = new LoginFragment();
		} else if (tag.equals(TAG_SETTING)) {
			fragment = new SettingFragment();
		}else if(tag.equals(TAG_GUIDE)){
			fragment = new HeroFragment();
		}
		return fragment;
	}

}
